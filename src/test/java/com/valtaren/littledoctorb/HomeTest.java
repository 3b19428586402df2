/*
 * Checks MainActivity for a logged-in doctor with a known location. The cases are the four-tab
 * strip that swaps one fragment into R.id.content, the overlay-permission request or the floating
 * service, chat and push registration, the SOS push entry, and exit on the second back press.
 * home() sets the main and controller fields that shown(), tab() and highlight() read, so each
 * test that uses them calls home() first.
 */
package com.valtaren.littledoctorb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valtaren.littledoctorb.activity.MessageActivity;
import com.valtaren.littledoctorb.activity.PersonalActivity;
import com.valtaren.littledoctorb.activity.SOSActivity;
import com.valtaren.littledoctorb.fragment.FinanceFragment;
import com.valtaren.littledoctorb.fragment.OrderFragment;
import com.valtaren.littledoctorb.fragment.PrediagnosisFragment;
import com.valtaren.littledoctorb.server.ApiServer;
import com.valtaren.littledoctorb.service.FloatViewService;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

public class HomeTest extends AppTestBase {
    /**
     * The activity under test, set by home() and replaced after recreate.
     */
    private MainActivity main;
    /**
     * Kept so tests can drive lifecycle steps such as stop, restart, recreate and destroy.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity home() {
        login(ApiServer.DOCTOR);
        locate(ApiServer.LAT, ApiServer.LNG);
        // Location is set before setup so that MainActivity can read the last known position as it
        // starts.
        return main = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
    }

    private Fragment shown() {
        // The fragment now attached to the content container.
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private TextView tab(int i) {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so
        // tab(i) would throw for such an item.
        RecyclerView.ViewHolder h = ((RecyclerView) main.findViewById(R.id.hor_sco)).findViewHolderForAdapterPosition(i);
        return (TextView) h.itemView.findViewById(R.id.item_yiliao);
    }

    /** Which tabs have the highlight colour, e.g. "0100". */
    private String highlight() throws Exception {
        // Lets pending clicks and loads finish before the colours are read.
        settle();
        int blue = app.getResources().getColor(R.color.bulee), black = app.getResources().getColor(R.color.black_translucent);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int c = tab(i).getCurrentTextColor();
            // Any colour other than the two known ones shows as '?', so the comparison fails with
            // a readable string.
            sb.append(c == blue ? '1' : c == black ? '0' : '?');
        }
        return sb.toString();
    }

    @Test
    public void tabStripSwitchesFragmentsAndHighlight() throws Exception {
        home();
        assertTrue(shown() instanceof OrderFragment);
        assertEquals("1000", highlight());
        // Indexed by tab: tabs 1 and 2 both show PrediagnosisFragment and differ only by the
        // status argument, 1 or 3; 0 means that argument is not checked.
        Class<?>[] kinds = {OrderFragment.class, PrediagnosisFragment.class, PrediagnosisFragment.class, FinanceFragment.class};
        int[] status = {0, 1, 3, 0};
        // The visiting order 2, 1, 3, 0 means every click moves the highlight away from some other
        // tab.
        for (int i : new int[]{2, 1, 3, 0}) {
            tab(i).performClick();
            settle();
            assertEquals(kinds[i], shown().getClass());
            if (status[i] != 0) {
                assertEquals(status[i], shown().getArguments().getInt("status"));
            }
            // Builds the expected pattern by putting '1' at position i, e.g. i = 2 gives "00" +
            // "1" + "0" = "0010".
            assertEquals("tab " + i, "0000".substring(0, i) + "1" + "0000".substring(i + 1), highlight());
            // Each switch must replace the fragment, not add one on top.
            assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        }
        // a label view greyed for another tab, then recycled for the selected one
        RecyclerView strip = main.findViewById(R.id.hor_sco);
        RecyclerView.Adapter a = strip.getAdapter();
        // Binds one holder first as tab 2 (grey) and then as tab 0 (selected); it must turn blue,
        // so the adapter sets the colour in both cases.
        RecyclerView.ViewHolder h = a.createViewHolder(strip, 0);
        a.bindViewHolder(h, 2);
        a.bindViewHolder(h, 0);
        assertEquals(app.getResources().getColor(R.color.bulee), ((TextView) h.itemView.findViewById(R.id.item_yiliao)).getCurrentTextColor());
    }

    @Test
    public void overlayScreenOpensOnceAndRecreatedHomeShowsOneTab() throws Exception {
        home();
        // Without overlay permission, starting home opens the system overlay-permission screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        controller.pause().stop().restart().start().resume();
        // Going through stop and restart must not ask for the permission again.
        assertNull(shadowOf(app).getNextStartedActivity());
        main = controller.recreate().get();
        settle();
        // After recreate the restored activity still holds a single fragment, an OrderFragment,
        // with no duplicate added.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        assertTrue(shown() instanceof OrderFragment);
    }

    @Test
    public void homeConnectsAndOpensScreensAndExitsOnSecondBack() throws Exception {
        // With overlay permission granted, home starts FloatViewService instead of asking.
        ShadowSettings.setCanDrawOverlays(true);
        home();
        assertEquals(FloatViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        settle();
        // Home connects to chat using the stored token and registers the user's mobile as the push
        // alias and as the single push tag.
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        String mobile = server.user(ApiServer.DOCTOR).mobile;
        assertEquals(mobile, app.getSharedPreferences("jpush", 0).getString("alias", ""));
        assertEquals(Collections.singleton(mobile), app.getSharedPreferences("jpush", 0).getStringSet("tags", null));
        main.findViewById(R.id.iv_per).performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.main_message).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The first back press only shows a toast; the second finishes the activity and stops the
        // floating service.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        assertEquals(FloatViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void sosPushShowsEntryThatOpensTheRoom() throws Exception {
        home();
        View sos = main.findViewById(R.id.sos_jinkou);
        assertEquals(View.GONE, sos.getVisibility());
        Fragment before = shown();
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "紧急救助");
        // A push whose extra JSON has type "66" and an orderid must reveal the SOS entry, store
        // the order id as chatroomid and put a new OrderFragment in place of the old one.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"66\",\"orderid\":\"7001\"}");
        app.sendBroadcast(push);
        waitFor(() -> sos.getVisibility() == View.VISIBLE);
        assertEquals("7001", sp.getString("chatroomid", ""));
        assertNotSame(before, shown());
        assertTrue(shown() instanceof OrderFragment);
        // The entry opens SOSActivity with the stored chat room id.
        sos.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SOSActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7001", open.getStringExtra("chatroomid"));
        // After destroy, no MessageReceiver may remain registered.
        controller.destroy();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(w.getBroadcastReceiver() instanceof MainActivity.MessageReceiver);
        }
    }

    @Test
    public void shareCallbackScreenCloses() {
        // The share callback screen finishes itself during setup.
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
    }
}
