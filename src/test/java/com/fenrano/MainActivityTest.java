package com.fenrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrano.data.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends Support {

    @Test
    public void homeLoadsConfigAndFolders() {
        PreferenceUtil.getInstance().saveUserName("guest123");
        PreferenceUtil.getInstance().saveUserEmail("ann@example.com");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_container) != null);
        System.out.println(visibleTexts(activity.getWindow().getDecorView()));
        assertTrue(PreferenceUtil.getInstance().getListFolder().contains("Cooking"));
    }
}
