/*
 * Drives the register screen opened from login and hands its result back to login by hand. setUp
 * keeps the intent that started register, so the result can be fed back to login through
 * receiveResult. fill sets every field and always uses the same phone. toastOfRegister waits for a
 * toast after pressing register, while errorOfRegister reads a field's inline error straight after
 * the click.
 */
package com.lorrera.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gardeRio.AppHost;
import com.lorrera.cctv.lite.R;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.AKe224cPrivacy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering from the login screen: the form's checks, the stand-in's answers, and the new
 * account's first login.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAKe224cRegisterTest {
    private UserAKe224cLogin login;
    private UserAKe224cRegister register;
    private Intent opened;

    @Before
    public void setUp() throws Exception {
        AppHost.startCloud();
        login = AppHost.startToLogin();
        login.findViewById(R.id.txtke224cidregister).performClick();
        register = AppHost.follow(login, UserAKe224cRegister.class, 1000);
        // Kept for receiveResult, which needs the intent the result answers.
        opened = register.getIntent();
    }

    private void fill(String user, String pwd, String again, String email) {
        ((EditText) register.findViewById(R.id.etke224ciduser)).setText(user);
        ((EditText) register.findViewById(R.id.etke224cidpass)).setText(pwd);
        ((EditText) register.findViewById(R.id.etke224cidpass_confirm)).setText(again);
        ((EditText) register.findViewById(R.id.ke224cidphone)).setText("555123");
        ((EditText) register.findViewById(R.id.etke224cidemail)).setText(email);
    }

    private String toastOfRegister() {
        // Cleared so that only this press's toast ends the wait.
        ShadowToast.reset();
        register.findViewById(R.id.btnke224cidregister).performClick();
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    private CharSequence errorOfRegister(int field) {
        register.findViewById(R.id.btnke224cidregister).performClick();
        // Read at once, since the test expects the field error right after the click.
        return ((EditText) register.findViewById(field)).getError();
    }

    @Test
    public void registeredNameComesBackAndLogsIn() {
        fill("alice", "secret1", "secret1", "alice@example.com");
        // The agreement box must be ticked, or register answers with the privacy hint instead.
        register.findViewById(R.id.ckke224cidregister_sure).performClick();
        register.findViewById(R.id.btnke224cidregister).performClick();
        // Success finishes register with RESULT_OK; finishing is polled because the server answers
        // asynchronously.
        AppHost.runUntil(register::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // The result is handed to login by hand; login must then put the new name into its user
        // field.
        shadowOf(login).receiveResult(opened, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals("alice", ((EditText) login.findViewById(R.id.etke224ciduser)).getText().toString());
        ((EditText) login.findViewById(R.id.ke224cidet_password)).setText("secret1");
        login.findViewById(R.id.btnke224cidlogin).performClick();
        AppHost.follow(login, AKe224cHome.class, 15000);
    }

    @Test
    public void formChecksAndTakenName() {
        register.findViewById(R.id.tvke224cidshowpro).performClick();
        assertEquals(AKe224cPrivacy.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // An empty email is reported before the agreement check, and only with the email filled
        // does the missing agreement show.
        fill("bob", "secret1", "secret1", "");
        assertEquals(register.getString(R.string.input_ke224csnot_empty), toastOfRegister());
        fill("bob", "secret1", "secret1", "bob@example.com");
        assertEquals(register.getString(R.string.privacy_hintke224cs), toastOfRegister());
        // Ticks the agreement, which stays ticked for the rest of the test.
        register.findViewById(R.id.ckke224cidregister_sure).performClick();

        // A five-character password is refused, while the seven-character one used elsewhere is
        // accepted.
        fill("bob", "short", "short", "bob@example.com");
        assertEquals(register.getString(R.string.error_ke224csinvalid_password), errorOfRegister(R.id.etke224cidpass));
        fill("bob", "secret1", "secret2", "bob@example.com");
        assertEquals(register.getString(R.string.pass_not_matchke224cs), errorOfRegister(R.id.etke224cidpass_confirm));
        // An address with no dot after the @ is refused.
        fill("bob", "secret1", "secret1", "bob@example");
        assertEquals(register.getString(R.string.error_ke224csinvalid_email), errorOfRegister(R.id.etke224cidemail));
        // After idling, the screen is still open, so none of the inline errors let the form go
        // through.
        ShadowLooper.idleMainLooper();
        assertFalse(register.isFinishing());

        // A name that already exists gets its own toast and leads to no new screen.
        fill("demo", "secret1", "secret1", "demo2@example.com");
        assertEquals(register.getString(R.string.user_ke224csname_already_exists), toastOfRegister());
        assertFalse(register.isFinishing());
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
