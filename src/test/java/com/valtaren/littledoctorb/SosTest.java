/*
 * Runs the SOS flow in Robolectric with a logged-in doctor and a device fix set beside the
 * ApiServer position. A tap on the floating service's window view starts SOSActivity, and that
 * start stops the service. The activity creates or reuses a chat room on the server, then shows
 * participants as map markers and a horizontal gallery. The SOS state is kept in prefs ("sostype",
 * "chatroomid"): confirming close clears it, while leaving by back and the second button keeps it.
 * Helpers read markers, the room text of the ConversationFragment, and drive the back key and its
 * dialog.
 */
package com.valtaren.littledoctorb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.valtaren.littledoctorb.activity.SOSActivity;
import com.valtaren.littledoctorb.server.ApiServer;
import com.valtaren.littledoctorb.service.FloatViewService;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class SosTest extends ScreenSteps {
    /**
     * 0.001 degrees off the server's point, so the room's y and the marker's longitude can be
     * matched against these values.
     */
    private static final double LAT = ApiServer.LAT + 0.001, LNG = ApiServer.LNG + 0.001;

    private MainActivity connected() {
        login(ApiServer.DOCTOR);
        locate(LAT, LNG);
        return open(MainActivity.class, null);
    }

    /** The markers' icons and the gallery size once the participants are shown. */
    private static List<Integer> participants(SOSActivity s, int n) throws Exception {
        // Every overlay is cast to Marker, so any other overlay fails the test; icons are
        // collected in overlay order.
        List<Overlay> overlays = s.<MapView>findViewById(R.id.bd_map).getMap().getOverlays();
        List<Integer> icons = new ArrayList<>();
        for (Overlay o : overlays) icons.add(((Marker) o).getIcon().getResId());
        assertEquals(n, s.<RecyclerView>findViewById(R.id.recy_hor).getAdapter().getItemCount());
        return icons;
    }

    private static String room(SOSActivity s) {
        Fragment f = s.getSupportFragmentManager().findFragmentById(R.id.temp1);
        // The fragment's view text is taken as the room id; null while no conversation is
        // attached.
        return f instanceof ConversationFragment ? ((TextView) f.getView()).getText().toString() : null;
    }

    private static void back(SOSActivity s, int button) {
        // The key goes straight to onKeyDown, and the confirm dialog it opens is answered with the
        // given button.
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialogClick(button);
    }

    @Test
    public void floatingButtonOpensSosWhichCreatesRoomAndCloses() throws Exception {
        connected();
        FloatViewService service = Robolectric.setupService(FloatViewService.class);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        views.get(views.size() - 1).performClick();
        Intent i = next(SOSActivity.class);
        // The start comes from a service, so the intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Earlier stop records are drained so the next read sees only the stop caused by
        // SOSActivity's setup.
        while (shadowOf(app).getNextStoppedService() != null) { }
        ActivityController<SOSActivity> c = Robolectric.buildActivity(SOSActivity.class, i).setup();
        SOSActivity s = c.get();
        assertEquals(FloatViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        waitFor(() -> s.<RecyclerView>findViewById(R.id.recy_hor).getAdapter() != null);
        ApiServer.Room r = server.room("7002");
        assertEquals("7002", room(s));
        // No saved room means a new room, 7002, whose first user is "2" and whose y is the device
        // latitude.
        assertEquals("2", r.users.get(0).userId);
        assertEquals(LAT, r.y, 1e-9);
        assertEquals(Arrays.asList(R.mipmap.chat_doctor), participants(s, 1));
        Marker m = (Marker) s.<MapView>findViewById(R.id.bd_map).getMap().getOverlays().get(0);
        assertEquals(LNG, m.getPosition().longitude, 1e-9);

        // chat_change toggles the chat container on and off.
        click(s, R.id.chat_change);
        assertTrue(shown(s, R.id.temp1));
        click(s, R.id.chat_change);
        assertFalse(shown(s, R.id.temp1));
        click(s, R.id.titlt_back);
        dialogClick(R.id.dialog_btn1);
        assertTrue(s.isFinishing());
        // Confirming close resets sostype to false and chatroomid to an empty string.
        assertEquals("false ", sp.getBoolean("sostype", true) + " " + sp.getString("chatroomid", null));
        c.destroy();
        // Destroying the activity removes its receive and send listeners from RongIM.
        assertNull(RongIM.getInstance().getOnReceiveMessageListener());
        assertNull(RongIM.getInstance().getSendMessageListener());
    }

    @Test
    public void sosEntryReusesRoomShowsImagesAndKeepsInBackground() throws Exception {
        // Saved SOS state makes the home screen show the SOS entry and reuse that room instead of
        // creating 7002.
        sp.putBoolean("sostype", true);
        sp.putString("chatroomid", ApiServer.SOS_ROOM);
        MainActivity main = connected();
        assertTrue(shown(main, R.id.sos_jinkou));
        click(main, R.id.sos_jinkou);
        SOSActivity s = openNext(SOSActivity.class);
        waitFor(() -> s.<RecyclerView>findViewById(R.id.recy_hor).getAdapter() != null);
        assertEquals(ApiServer.SOS_ROOM, room(s));
        assertNull(server.room("7002"));
        assertEquals(Arrays.asList(R.mipmap.chat_people, R.mipmap.chat_location, R.mipmap.chat_doctor), participants(s, 3));

        // sos_image toggles the image list, which holds 1 image for this room.
        click(s, R.id.sos_image);
        assertTrue(shown(s, R.id.sos_recycler));
        waitFor(() -> s.<RecyclerView>findViewById(R.id.sos_recycler).getAdapter() != null);
        assertEquals(1, s.<RecyclerView>findViewById(R.id.sos_recycler).getAdapter().getItemCount());
        click(s, R.id.sos_image);
        assertFalse(shown(s, R.id.sos_recycler));

        back(s, R.id.dialog_btn2);
        assertTrue(s.isFinishing());
        // Leaving with the second button finishes the screen but keeps the saved state, so the
        // room stays "7001".
        assertEquals("true 7001", sp.getBoolean("sostype", false) + " " + sp.getString("chatroomid", null));
    }

    @Test
    public void chatRoomJoinErrorToastsOnForegroundActivity() throws Exception {
        login(ApiServer.DOCTOR);
        locate(LAT, LNG);
        // The room id comes as an extra; no conversation is attached until loading ends.
        SOSActivity s = open(SOSActivity.class, new Intent(app, SOSActivity.class).putExtra("chatroomid", ApiServer.SOS_ROOM));
        assertNull(room(s));
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        ConversationFragment f = new ConversationFragment();
        f.setUri(Uri.parse("rong://com.valtaren.littledoctorb/conversation/chatroom?targetId=7001"));
        // A conversation for room 7001 is attached by hand; the failed join must show the
        // network-unavailable toast.
        s.getSupportFragmentManager().beginTransaction().add(R.id.temp1, f).commitNow();
        waitFor(() -> s.getString(R.string.network_not_available).equals(toast()));
    }
}
