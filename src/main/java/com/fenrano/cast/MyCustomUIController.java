package com.fenrano.cast;

import android.view.View;

import com.google.android.gms.cast.framework.media.uicontroller.UIController;

/**
 * Wraps one view and disables it on every media status update.
 */
class MyCustomUIController extends UIController {
    private final View mView;

    public MyCustomUIController(View view) {
        mView = view;
    }

    @Override
    public void onMediaStatusUpdated() {
        // The parent's handling runs first, before the view is disabled.
        super.onMediaStatusUpdated();
        mView.setEnabled(false);
    }
}
