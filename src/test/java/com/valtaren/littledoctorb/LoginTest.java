/*
 * Drives LoginActivity through empty fields, a wrong password and the right one, then compares
 * what the login stored in shared preferences with the test server's user record. It also shows
 * that a stale sessionId makes PersonalActivity show a one-button expiry dialog; confirming it
 * logs out and returns to LoginActivity. Both tests rely on the inherited server, sp and waitFor.
 */
package com.valtaren.littledoctorb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtaren.littledoctorb.activity.LoginActivity;
import com.valtaren.littledoctorb.activity.PersonalActivity;
import com.valtaren.littledoctorb.server.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

    @Test
    public void loginChecksFieldsShowsRefusalAndStoresSession() throws Exception {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = a.findViewById(R.id.login_mobile), pwd = a.findViewById(R.id.login_pwd);
        View ok = a.findViewById(R.id.login_denglu);
        // Empty fields are refused by toast in order: mobile first, then password.
        ok.performClick();
        assertEquals("请输入手机号", toast());
        mobile.setText(server.user(ApiServer.DOCTOR).mobile);
        ok.performClick();
        assertEquals("请输入密码", toast());
        pwd.setText("654321");
        ok.performClick();
        // The wrong password is answered asynchronously, so the test waits for the refusal toast;
        // login stays false.
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertFalse(sp.getBoolean("login", false));
        pwd.setText(ApiServer.PASSWORD);
        ok.performClick();
        // A successful login finishes the activity and starts MainActivity.
        waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ApiServer.User u = server.user(ApiServer.DOCTOR);
        // Every stored field is compared with the server's record for DOCTOR, whose expert value
        // is "1".
        assertTrue(sp.getBoolean("login", false));
        assertEquals(ApiServer.DOCTOR, sp.getInt("userId", 0));
        assertTrue(server.loggedIn(sp.getString("sessionId", "")));
        assertEquals(u.mobile, sp.getString("mobile", ""));
        assertEquals(u.avatar, sp.getString("icon", ""));
        assertEquals(u.rongToken, sp.getString("rongToken", ""));
        assertEquals("1", sp.getString("expert", ""));
    }

    @Test
    public void expiredSessionLogsOutToLogin() throws Exception {
        login(ApiServer.DOCTOR);
        // The session is replaced after login so that the next request is treated as expired.
        sp.putString("sessionId", "stale");
        Activity a = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Waits for a dialog that exists and whose window already contains the message view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_message) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("登录已过期，请重新登录", ((TextView) d.getWindow().findViewById(R.id.dialog_message)).getText().toString());
        // The second button is hidden, leaving confirmation as the only choice.
        assertEquals(View.GONE, d.getWindow().findViewById(R.id.dialog_btn2).getVisibility());
        d.getWindow().findViewById(R.id.dialog_btn1).performClick();
        // Confirming clears login and sessionId, finishes the activity and starts LoginActivity
        // through the application.
        assertFalse(sp.getBoolean("login", true));
        assertEquals("", sp.getString("sessionId", "x"));
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
