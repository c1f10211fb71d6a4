/*
 * Drives the registration form shown by SplashActivity under Robolectric. openRegister opens the
 * form from the choice screen. register fills the four fields, clicks Register and returns the
 * latest toast; toasts are cleared first, so null means none was shown. The tests cover the order
 * of the form's checks, the return to the choice after a success, and a server error that leaves
 * the form open.
 */
package com.fenrano.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fenrano.R;
import com.fenrano.Support;
import com.fenrano.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterFragmentTest extends Support {

    static SplashActivity openRegister() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        activity.findViewById(R.id.btn_choose_register).performClick();
        // The register button exists only once the fragment has been added, so the test waits for
        // it rather than looking it up at once.
        waitFor(() -> activity.findViewById(R.id.btn_register) != null);
        return activity;
    }

    /** Fills the form and presses Register; returns the toast shown at once, if any. */
    static String register(SplashActivity activity, String name, String pass, String rePass, String mail) {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.edt_user_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edt_user_pass)).setText(pass);
        ((EditText) activity.findViewById(R.id.edt_re_pass)).setText(rePass);
        ((EditText) activity.findViewById(R.id.edt_mail)).setText(mail);
        activity.findViewById(R.id.btn_register).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void fiveChecksInTheirOrder() throws Exception {
        SplashActivity activity = openRegister();
        // Each call fills one more field than the call before, so each message shows which check
        // runs next: name, password, repeat, match, then e-mail. "pw" against "px" is what reaches
        // the match check.
        assertEquals(activity.getString(R.string.user_name_empty), register(activity, "", "", "", ""));
        assertEquals(activity.getString(R.string.user_pass_empty), register(activity, "bob", "", "", ""));
        assertEquals(activity.getString(R.string.re_pass_empty), register(activity, "bob", "pw", "", ""));
        assertEquals(activity.getString(R.string.re_pass_not_match), register(activity, "bob", "pw", "px", ""));
        assertEquals(activity.getString(R.string.user_mail_empty), register(activity, "bob", "pw", "pw", ""));
        // None of the rejected forms registered anything under the empty e-mail.
        assertFalse(server().isRegistered(""));
    }

    @Test
    public void validInputIsRegistered_andTheChoiceShowsAgain() throws Exception {
        SplashActivity activity = openRegister();
        register(activity, "bob", "pw", "pw", "bob@example.com");
        // Success is taken as the container holding no fragment, and only then is the toast read.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.splash_container) == null);
        assertEquals("Registered bob@example.com", ShadowToast.getTextOfLatestToast());
        assertTrue(server().isRegistered("bob@example.com"));
    }

    @Test
    public void serverErrorShowsItsMessage_andTheFormStays() throws Exception {
        SplashActivity activity = openRegister();
        register(activity, "bob", "pw", "pw", "bob-at-example");
        // Unlike the checks above, this message arrives later, so the test waits for it instead of
        // taking register's return value.
        waitFor(() -> "Invalid e-mail address".equals(ShadowToast.getTextOfLatestToast()));
        try {
            serverAnswers(503);
            register(activity, "bob", "pw", "pw", "bob@example.com");
            waitFor(() -> "Service Unavailable".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            stopServer();
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.splash_container) instanceof RegisterFragment);
    }
}
