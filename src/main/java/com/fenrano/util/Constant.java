package com.fenrano.util;

import android.view.View;

/**
 * Holds state shared by the whole process; the tests set IS_CAST back to false before each one.
 */
public class Constant {

    /** True while a Cast session is connected; the session listeners keep it current. */
    public static boolean IS_CAST = false;

    /** Full screen for a page's video: the status and navigation bars hidden, the layout kept. */
    public static final int FULLSCREEN_UI_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
}
