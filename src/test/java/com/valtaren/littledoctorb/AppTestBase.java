package com.valtaren.littledoctorb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.valtaren.littledoctorb.server.ApiServer;
import com.valtaren.littledoctorb.utils.PreferencesUtils;
import com.valtaren.littledoctorb.utils.ServerConfig;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The server stand-in on 127.0.0.1 for each test, the app's setting pointed at it, and shared steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    protected Application app;
    protected PreferencesUtils sp;

    @Before
    public void startServer() {
        server = ApiServer.start();
        System.setProperty(ServerConfig.API_PROPERTY, server.apiBase());
        System.setProperty(ServerConfig.UPDATE_PROPERTY, server.updateBase());
        app = RuntimeEnvironment.getApplication();
        sp = new PreferencesUtils(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores a session for the user as LoginActivity does. */
    protected ApiServer.Session login(int userId) {
        ApiServer.Session s = server.login(server.user(userId).mobile);
        sp.putBoolean("login", true);
        sp.putInt("userId", s.userId);
        sp.putString("sessionId", s.sessionId);
        sp.putString("mobile", s.mobile);
        sp.putString("icon", s.avatar);
        sp.putString("rongToken", s.rongToken);
        sp.putString("expert", s.expert);
        return s;
    }

    /** Android's last known location, which the location stand-in reports. */
    protected void locate(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Idles the main looper until the condition holds: answers come from a background thread. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Lets pending requests answer (for checks that nothing happened). */
    protected void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the screen's pending loads answer (a late page-one answer replaces the adapter), then
     *  scrolls the list to its end and pulls up on the refresh view (load more). */
    protected void pullUp(ListView l, View refresh) throws Exception {
        settle();
        int last = l.getAdapter().getCount() - 1;
        l.setSelection(last);
        waitFor(() -> l.getLastVisiblePosition() == last);
        pull(refresh, -150);
    }

    /** Scrolls the list to its top and pulls down on the refresh view (refresh). */
    protected void pullDown(ListView l, View refresh) throws Exception {
        l.setSelection(0);
        waitFor(() -> l.getFirstVisiblePosition() == 0);
        pull(refresh, 150);
    }

    private static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 300 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 300 + dy, 0));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
