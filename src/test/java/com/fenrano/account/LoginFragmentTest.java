/*
 * Robolectric tests of the login screen reached from SplashActivity. openLogin taps the Login
 * choice and waits for the login fragment. login types a value into edt_user_name and taps the
 * login button. The tests check the saved account after a successful login, the toast shown for
 * empty, invalid and server-error input, and that a login still completes after the screen is left
 * early.
 */
package com.fenrano.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenrano.R;
import com.fenrano.Support;
import com.fenrano.data.PreferenceUtil;
import com.fenrano.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginFragmentTest extends Support {

    static SplashActivity openLogin() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        activity.findViewById(R.id.btn_choose_login).performClick();
        // The fragment transaction is committed asynchronously, so the test runs the looper until
        // btn_login exists.
        waitFor(() -> activity.findViewById(R.id.btn_login) != null);
        return activity;
    }

    static void login(SplashActivity activity, String mail) {
        ((EditText) activity.findViewById(R.id.edt_user_name)).setText(mail);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void eMailIsRegisteredSavedAndTheAppStartsAgain() throws Exception {
        SplashActivity activity = openLogin();
        login(activity, "ann@example.com");
        // A successful login finishes the activity and starts SplashActivity again, which then
        // sends the signed-in user on.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PreferenceUtil.getInstance().getLoginState());
        // The saved user name comes from the server's answer, not from the typed e-mail.
        assertEquals("guest123", PreferenceUtil.getInstance().getUserName());
        assertEquals("ann@example.com", PreferenceUtil.getInstance().getUserEmail());
        // Logging in both registered the address and recorded its last login on the server.
        assertTrue(server().isRegistered("ann@example.com"));
        assertNotNull(server().lastLogin("ann@example.com"));
    }

    @Test
    public void emptyFieldOrServerErrorShowsItsMessage() throws Exception {
        SplashActivity activity = openLogin();
        login(activity, "");
        // The empty case is checked at once, with no waiting, unlike the cases below.
        assertEquals(activity.getString(R.string.user_name_empty), ShadowToast.getTextOfLatestToast());
        login(activity, "not-an-address");
        waitFor(() -> "Invalid e-mail address".equals(ShadowToast.getTextOfLatestToast()));
        try {
            serverAnswers(503);
            login(activity, "ann@example.com");
            // The toast shows the HTTP reason phrase of the 503.
            waitFor(() -> "Service Unavailable".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopping the server restores normal answers for the tests that follow.
            stopServer();
        }
        // None of the failed attempts signs the user in.
        assertTrue(!PreferenceUtil.getInstance().getLoginState());
    }

    @Test
    public void leavingTheScreenBeforeTheAnswersArriveKeepsTheLogin() throws Exception {
        SplashActivity activity = openLogin();
        login(activity, "cy@example.com");
        activity.findViewById(R.id.ivBack).performClick();
        // settle() lets the calls still in flight finish and their answers run on the main looper.
        settle();
        assertNotNull(server().lastLogin("cy@example.com"));
        assertTrue(PreferenceUtil.getInstance().getLoginState());
        // The login is saved even though the screen was left, but no next activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
