/*
 * Checks how SplashActivity starts. A signed-out user sees the Login and Register choice; each
 * choice puts its fragment into splash_container, and ivBack empties the container again. A saved
 * login state instead starts MainActivity and finishes the splash, and the choice buttons are
 * absent.
 */
package com.fenrano.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenrano.MainActivity;
import com.fenrano.R;
import com.fenrano.Support;
import com.fenrano.account.LoginFragment;
import com.fenrano.account.RegisterFragment;
import com.fenrano.data.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends Support {

    @Test
    public void signedOutUserChoosesLoginOrRegister_andBackReturnsToTheChoice() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).containsAll(java.util.List.of("Login", "Register")));

        activity.findViewById(R.id.btn_choose_login).performClick();
        // Fragment changes are waited for rather than asserted at once, because the click does not
        // swap the fragment before it returns.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.splash_container) instanceof LoginFragment);
        activity.findViewById(R.id.ivBack).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.splash_container) == null);

        activity.findViewById(R.id.btn_choose_register).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.splash_container) instanceof RegisterFragment);
    }

    @Test
    public void signedInUserGoesOnToHome() {
        // The login state is saved before buildActivity, because setup is where the splash decides
        // which screen comes next.
        PreferenceUtil.getInstance().saveLoginState(true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.btn_choose_login));
    }
}
