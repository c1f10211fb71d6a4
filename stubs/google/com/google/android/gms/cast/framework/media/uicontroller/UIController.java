// Stand-in for the Google Play services Cast framework (stubs/): called members only.
package com.google.android.gms.cast.framework.media.uicontroller;

public abstract class UIController {
    public void onMediaStatusUpdated() {
    }
}
