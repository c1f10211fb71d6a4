package com.fenrano.util;

public class Constant {

    /** True while a Cast session is connected; the session listeners keep it current. */
    public static boolean IS_CAST = false;
}
