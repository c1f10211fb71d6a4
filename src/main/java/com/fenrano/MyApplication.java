/*
 * Keeps the running Application in a static so code without a Context can reach resources and
 * files, and creates the FirebaseAnalytics instance at startup.
 */
package com.fenrano;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MyApplication extends Application {

    private static MyApplication mInstance;
    public static FirebaseAnalytics firebaseAnalytics;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication self() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
}
