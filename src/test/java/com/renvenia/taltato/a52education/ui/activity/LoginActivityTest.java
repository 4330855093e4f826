/*
 * Checks the login screen: launch resolves the package's launcher intent, asserts it points at
 * LoginActivity and builds that activity, and logIn types a user name and password into the two
 * fields and presses the login button. A correct password must finish the screen, open
 * LoadingConfigActivity and leave staff ID, organisation ID, token and user name in
 * SessionManager; a wrong one must show the server's message as a toast and start nothing.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.bean.LoginTeacherInfo;
import com.renvenia.taltato.a52education.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTestBase {

    private LoginActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renvenia.taltato.a52education");
        // Fails early if the manifest's launcher entry is not the login screen, before any typing
        // happens.
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    private void logIn(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void rightPasswordSavesTeacherAndOpensLoadingConfig() throws Exception {
        final LoginActivity activity = launch();
        logIn(activity, "teacher", "123456");
        // Waiting for the finish lets the login request and its reply be processed before the
        // session is read.
        idleUntil(activity::isFinishing);

        assertEquals(LoadingConfigActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LoginTeacherInfo teacher = SessionManager.getInstance().getTeacherInfo();
        assertEquals("ST001", teacher.getStaffId());
        assertEquals("ORG001", teacher.getOrganizationId());
        // The token's value comes from the server, so only its presence is checked.
        assertNotNull(teacher.getToken());
        assertEquals("teacher", SessionManager.getInstance().getUserName());
        // the password is never written to the app's data
        assertFalse(activity.getSharedPreferences("app_prefs", 0).getAll()
                .containsValue("123456"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        final LoginActivity activity = launch();
        logIn(activity, "teacher", "wrong");
        idleUntil(() -> latestToastText() != null);

        assertEquals("用户名或密码错误", latestToastText());
        // Null means no activity was started, so the user stays on the login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
