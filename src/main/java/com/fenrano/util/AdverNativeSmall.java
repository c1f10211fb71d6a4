package com.fenrano.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The small native ad slot shown under a playing video.
 */
public class AdverNativeSmall extends FrameLayout {

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public AdverNativeSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
