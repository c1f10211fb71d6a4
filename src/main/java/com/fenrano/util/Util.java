/*
 * Shows a short Toast; call it from a thread with a Looper, such as the main thread.
 */
package com.fenrano.util;

import android.content.Context;
import android.widget.Toast;

public class Util {

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
