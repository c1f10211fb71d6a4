package com.fenrano;

import android.app.Activity;

import com.fenrano.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.Robolectric;

/**
 * Starts the app as its host would, not a test: the stand-in API server first, then the launcher
 * activity in Robolectric; prints the screen it reaches.
 */
public class Launcher extends Support {

    public static void main(String[] args) {
        // Runs start() through JUnit so the Robolectric runner is set up; the exit code is 0 only
        // when it passed.
        boolean started = new JUnitCore().run(Launcher.class).wasSuccessful();
        System.exit(started ? 0 : 1);
    }

    @Test
    public void start() {
        // setup() takes the activity through create, start and resume, so its first screen's views
        // exist.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Shows: " + visibleTexts(activity.getWindow().getDecorView()));
    }
}
