/*
 * Covers SplashActivity's startup: the version check against the update base, the update dialog
 * and APK download, and the no-network dialog. Every path except quitting ends by starting another
 * activity, which next() polls for. The splash decides after a background answer and a wait of at
 * least two seconds, so next() has to poll rather than check once. Tests switch the update base
 * through the system property read by ServerConfig, and restore it afterwards.
 */
package com.valtaren.littledoctorb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.valtaren.littledoctorb.activity.LoginActivity;
import com.valtaren.littledoctorb.activity.SplashActivity;
import com.sun.net.httpserver.HttpServer;
import com.valtaren.littledoctorb.server.ApiServer;
import com.valtaren.littledoctorb.utils.ServerConfig;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppTestBase {

    /**
     * Builds a new splash each time, so one test can run several launches in a row.
     */
    private Activity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private Intent next() throws Exception {
        // A one-element array carries the result out of the lambda, which cannot assign a local
        // variable.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Dialog views live in the dialog's window, not in the activity's layout.
     */
    private static TextView view(Dialog dialog, int id) {
        return (TextView) dialog.getWindow().findViewById(id);
    }

    @Test
    public void sameVersionGoesOnAfterTwoSeconds() throws Exception {
        long start = System.currentTimeMillis();
        Activity a = splash();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // With the same version, the splash still waits at least 2000 ms before moving on.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        waitFor(a::isFinishing);
        // After login, the same launch goes to MainActivity instead of LoginActivity.
        login(ApiServer.DOCTOR);
        splash();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void newerVersionOffersUpdateAndRefusesForeignApk() throws Exception {
        server.setVersionCode(2);
        splash();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("新版本 2：修复已知问题，提升稳定性。", view(update, R.id.dialog_message).getText().toString());
        // A newer version code shows its notes and saves the APK URL under "url".
        assertEquals(server.updateBase() + "littledoctorb.apk", sp.getString("url", ""));
        view(update, R.id.dialog_btn1).performClick();
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(pd.isShowing());
        waitFor(() -> "网络不好哦~".equals(toast()));
        // The 4096-byte file is written completely and the progress max matches, yet the screen
        // shows the network toast, closes the progress dialog and moves on to LoginActivity.
        assertEquals(4096, pd.getMax());
        assertEquals(4096, new File(Environment.getExternalStorageDirectory(), "点点全科医护端.apk").length());
        assertFalse(pd.isShowing());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void unreadableVersionOrFailedDownloadStillGoesOn() throws Exception {
        // Port 0 lets the system pick a free port; each round sets body[0] before launching.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] body = new String[1];
        site.createContext("/", ex -> {
            byte[] b = body[0].getBytes("UTF-8");
            // With HttpExchange, a length of -1 means no body, so the empty answer is sent without
            // one.
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        site.start();
        System.setProperty(ServerConfig.UPDATE_PROPERTY, "http://127.0.0.1:" + site.getAddress().getPort() + "/");
        // An empty reply, an HTML page and cut-off XML must each still lead to LoginActivity.
        for (String xml : new String[] {"", "<html>busy</html>", "<info><version_code_doctor>"}) {
            body[0] = xml;
            splash();
            assertEquals(xml, LoginActivity.class.getName(), next().getComponent().getClassName());
        }
        site.stop(0);
        // Points the update base back at ApiServer for the download part.
        System.setProperty(ServerConfig.UPDATE_PROPERTY, server.updateBase());
        server.setVersionCode(2);
        splash();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Stops the server after the dialog appears, so accepting the update makes the download
        // fail, shows the toast and still moves on to login.
        server.stop();
        view(ShadowDialog.getLatestDialog(), R.id.dialog_btn1).performClick();
        waitFor(() -> "网络不好哦~".equals(toast()));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void noNetworkOffersSettingsOrQuits() throws Exception {
        // A null active network makes the splash show the no-network dialog at once.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未检测到网络", view(dialog, R.id.dialog_title).getText().toString());
        // The first button opens system settings and dismisses the dialog.
        view(dialog, R.id.dialog_btn1).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        Activity quit = splash();
        // On a new launch, the second button finishes the splash, and no further screen is started
        // even after settle.
        view(ShadowDialog.getLatestDialog(), R.id.dialog_btn2).performClick();
        assertTrue(quit.isFinishing());
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
