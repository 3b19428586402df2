/*
 * Drives the home tabs as the doctor or the escort against the test server. It covers the nearby
 * order list with paging, refresh and accepting; the user's own prediagnosis orders through start,
 * finish and cancel; and service records leading to a patient's record screen. Each test changes
 * server data first, then home() logs in, optionally stores a location, and builds MainActivity.
 * Lists are read through the fragment in R.id.content and its ListView adapter. Activities started
 * for a result are built by hand from the recorded intent, and their result is fed back with
 * receiveResult, since Robolectric does not launch them.
 */
package com.valtaren.littledoctorb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.valtaren.littledoctorb.activity.AccompanyLengthActivity;
import com.valtaren.littledoctorb.activity.NurseFinishActivity;
import com.valtaren.littledoctorb.activity.OrderDetailsActivity;
import com.valtaren.littledoctorb.activity.PersonalDetailsActivity;
import com.valtaren.littledoctorb.activity.PrediagnosisDetailsActivity;
import com.valtaren.littledoctorb.activity.StartReceivingActivity;
import com.valtaren.littledoctorb.fragment.OrderFragment;
import com.valtaren.littledoctorb.fragment.PrediagnosisFragment;
import com.valtaren.littledoctorb.server.ApiServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The home tabs' order lists (nearby, my prediagnosis, service records) and their screens. */
public class OrderTest extends ScreenSteps {

    @Test
    public void nearbyOrdersPagesRouteAndAcceptFromDetails() throws Exception {
        // Clearing patient C's sex and identification gives a row with missing values to compare.
        unknownSexAndIdentification(ApiServer.PATIENT_C);
        MainActivity a = home(ApiServer.DOCTOR, true);
        ListView l = list(a, R.id.order_item);
        waitFor(() -> count(l) == 10);
        // Row 2 bound onto a fresh view must look the same as row 2 bound onto row 0's view, so
        // the adapter resets badge and age rather than keeping old values.
        assertEquals(look(l, 2, null, R.id.order_item_renzheng, R.id.order_item_age),
                look(l, 2, row(l, 0), R.id.order_item_renzheng, R.id.order_item_age));
        View f = content(a).getView().findViewById(R.id.order_fresh);
        // Pulling up loads the next page: the count goes from 10 to 12.
        pullUp(l, f);
        waitFor(() -> count(l) == 12);
        // Rows 10 and 11 are orders 1011 and 1012, each shown as address plus detailed address.
        assertEquals(addr(1011) + addr(1012), text(row(l, 10), R.id.order_item_address) + text(row(l, 11), R.id.order_item_address));
        l.performItemClick(row(l, 0), 0, 0);
        // Opening details and backing out, then backTo(), brings the list back to its first page
        // of 10.
        Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get()
                .findViewById(R.id.titlt_back).performClick();
        backTo();
        waitFor(() -> count(l) == 10);
        pullUp(l, f);
        waitFor(() -> count(l) == 12);
        // Pulling down refreshes to the first 10, in order 1001 to 1010.
        pullDown(l, f);
        waitFor(() -> count(l) == 10);
        settle();
        for (int i = 0; i < 10; i++) assertEquals(addr(1001 + i), text(row(l, i), R.id.order_item_address));
        l.performItemClick(row(l, 0), 0, 0);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OrderDetailsActivity.class.getName(), req.intent.getComponent().getClassName());
        // It is built as OrderDetailsActivity but assigned to PrediagnosisDetailsActivity, so the
        // first is a subclass of the second.
        PrediagnosisDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, req.intent).setup().get();
        assertEquals("王秀英", text(d.getWindow().getDecorView(), R.id.order_details_name));
        assertEquals("接单", text(d.getWindow().getDecorView(), R.id.order_details_ok));
        List<Overlay> o = ((MapView) d.findViewById(R.id.bd_map)).getMap().getOverlays();
        // Three overlays: the polyline at index 0, then the start and end markers.
        waitFor(() -> o.size() == 3);
        Marker s = (Marker) o.get(1), e = (Marker) o.get(2);
        assertEquals(R.mipmap.map_location_origin, s.getIcon().getResId());
        assertEquals(R.mipmap.map_location_destination, e.getIcon().getResId());
        // The start marker sits at the stored location, and the end marker's longitude is order
        // 1001's x.
        assertEquals(ApiServer.LAT, s.getPosition().latitude, 1e-9);
        assertEquals(server.order("1001").x, e.getPosition().longitude, 1e-9);
        assertEquals(2, ((Polyline) o.get(0)).getPoints().size());
        // Accepting finishes the details screen; once its result is fed back, home switches to
        // PrediagnosisFragment with status 1.
        d.findViewById(R.id.order_details_ok).performClick();
        assertTrue(d.isFinishing());
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        waitFor(() -> content(a) instanceof PrediagnosisFragment);
        assertEquals(1, content(a).getArguments().getInt("status"));
        assertEquals("1", server.order("1001").status);
        assertEquals(ApiServer.DOCTOR, server.order("1001").doctorId);
        assertEquals("接单成功", toast());
    }

    @Test
    public void rowAcceptRefusedWhenTakenThenAcceptedAndEmptyTexts() throws Exception {
        MainActivity a = home(ApiServer.ESCORT, true);
        ListView l = list(a, R.id.order_item);
        waitFor(() -> count(l) == 2);
        // Order 3002 is marked taken on the server before the click, so the accept is refused and
        // the order keeps doctorId 0.
        server.order("3002").status = "1";
        row(l, 1).findViewById(R.id.order_item_ok).performClick();
        waitFor(() -> "订单已被接单或已取消".equals(toast()));
        assertTrue(content(a) instanceof OrderFragment);
        assertEquals(0, server.order("3002").doctorId);
        // Accepting 3001 from its row switches home to PrediagnosisFragment, as accepting from
        // details does.
        row(l, 0).findViewById(R.id.order_item_ok).performClick();
        waitFor(() -> content(a) instanceof PrediagnosisFragment);
        assertEquals("接单成功", toast());
        assertEquals("1", server.order("3001").status);
        assertEquals(ApiServer.ESCORT, server.order("3001").doctorId);
        // With no orders left, tab 0 shows its empty text and hides the list; tab 2 shows its own
        // empty text.
        tab(a, 0);
        waitFor(() -> content(a).getView().findViewById(R.id.order_wudingdan).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(a, R.id.order_item).getVisibility());
        tab(a, 2);
        waitFor(() -> content(a).getView().findViewById(R.id.prediagnosis_wudingdan).getVisibility() == View.VISIBLE);
        assertEquals("暂无服务记录", text(content(a).getView(), R.id.prediagnosis_wudingdan));
    }

    @Test
    public void myPrediagnosisStartFinishDetailsAndCancel() throws Exception {
        unknownSexAndIdentification(ApiServer.PATIENT_B);
        MainActivity a = home(ApiServer.DOCTOR, false);
        tab(a, 1);
        ListView l = list(a, R.id.prediagnosis_item);
        // Order 1101 offers start and 1102 offers finish.
        waitFor(() -> count(l) == 2);
        assertEquals(look(l, 1, null, R.id.prediagnosis_item_renzheng, R.id.prediagnosis_item_age),
                look(l, 1, row(l, 0), R.id.prediagnosis_item_renzheng, R.id.prediagnosis_item_age));
        assertEquals("开始接诊", text(row(l, 0), R.id.prediagnosis_item_ok));
        assertEquals("待完成", text(row(l, 1), R.id.prediagnosis_item_ok));
        assertEquals("李建国", text(row(l, 1), R.id.prediagnosis_item_name));
        // Start sets 1101 to status 2 and opens StartReceivingActivity with its id.
        row(l, 0).findViewById(R.id.prediagnosis_item_ok).performClick();
        Intent i = started();
        assertEquals("2", server.order("1101").status);
        assertOpened(i, StartReceivingActivity.class, "1101");
        Class<?>[] finish = {StartReceivingActivity.class, NurseFinishActivity.class, AccompanyLengthActivity.class};
        // The finish screen follows expert: "1", "2" and "3" open the three classes in array
        // order.
        for (int e = 0; e < 3; e++) {
            sp.putString("expert", "" + (e + 1));
            row(l, 1).findViewById(R.id.prediagnosis_item_ok).performClick();
            assertOpened(started(), finish[e], "1102");
        }
        // The details screen for 1102 returns RESULT_OK, and home then opens the finish screen for
        // expert "3", still set from the loop.
        l.performItemClick(row(l, 1), 1, 1);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("1102", req.intent.getStringExtra("orderid"));
        PrediagnosisDetailsActivity d = Robolectric.buildActivity(PrediagnosisDetailsActivity.class, req.intent).setup().get();
        d.findViewById(R.id.order_details_ok).performClick();
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        assertOpened(started(), AccompanyLengthActivity.class, "1102");
        pullUp(l, content(a).getView().findViewById(R.id.prediagnosis_fresh));
        settle();
        // Cancel asks for confirmation; confirming returns 1102 to status "0" with no doctor,
        // which leaves a single row.
        row(l, 1).findViewById(R.id.prediagnosis_quxiao).performClick();
        settle();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_btn1).performClick();
        waitFor(() -> count(l) == 1);
        assertEquals("0", server.order("1102").status);
        assertEquals(0, server.order("1102").doctorId);
        assertEquals("待完成", text(row(l, 0), R.id.prediagnosis_item_ok));
    }

    @Test
    public void serviceRecordsOpenPatientRecords() throws Exception {
        // Nine more references to the first case give the patient enough records for a second
        // page.
        List<ApiServer.CaseRecord> cases = server.patient("101").cases;
        for (int i = 0; i < 9; i++) cases.add(cases.get(0));
        // Orders 1001 to 1012 are marked status "3" for the doctor; with the records already
        // there, the first page holds 10 and a pull up brings 13.
        for (int i = 1001; i <= 1012; i++) {
            server.order("" + i).status = "3";
            server.order("" + i).doctorId = ApiServer.DOCTOR;
        }
        MainActivity a = home(ApiServer.DOCTOR, true);
        tab(a, 2);
        ListView l = list(a, R.id.prediagnosis_item);
        waitFor(() -> count(l) == 10);
        pullUp(l, content(a).getView().findViewById(R.id.prediagnosis_fresh));
        waitFor(() -> count(l) == 13);
        // After backTo() the list returns to 10, and settle() checks that no late page adds rows.
        backTo();
        waitFor(() -> count(l) == 10);
        settle();
        assertEquals(10, count(l));
        View r = row(l, 0);
        assertEquals("王秀英", text(r, R.id.service_item_name));
        // Tapping the icon starts the patient record screen with suffererId.
        r.findViewById(R.id.service_icon).performClick();
        Intent i = started();
        assertEquals("101", i.getStringExtra("suffererId"));
        PersonalDetailsActivity p = Robolectric.buildActivity(PersonalDetailsActivity.class, i).setup().get();
        View v = p.getWindow().getDecorView();
        ListView c = p.findViewById(R.id.pds_item);
        // The first page of records holds 10; a pull up gives 11.
        waitFor(() -> count(c) == 10);
        assertEquals("王秀英", text(v, R.id.pds_name));
        assertEquals("女  68岁  高血压", text(v, R.id.pds_sex));
        assertEquals("A", text(v, R.id.pds_xuexing));
        assertEquals("青霉素", text(v, R.id.pds_guominshi));
        View f = p.findViewById(R.id.pds_fresh);
        pullUp(c, f);
        waitFor(() -> count(c) == 11);
        // Switching to the "mine" tab leaves one record; assertTabs then checks which arrow shows
        // and the tab's text colour.
        p.findViewById(R.id.pds_wdzhenduan).performClick();
        waitFor(() -> count(c) == 1);
        settle();
        assertEquals(1, count(c));
        assertEquals("李华", text(row(c, 0), R.id.ad_pds_name));
        assertTabs(p, View.GONE, R.color.bulee);
        p.findViewById(R.id.pds_quanbubl).performClick();
        waitFor(() -> count(c) == 10);
        assertTabs(p, View.VISIBLE, R.color.grey02);
        pullUp(c, f);
        waitFor(() -> count(c) == 11);
        pullDown(c, f);
        waitFor(() -> count(c) == 10);
        // The phone button opens the dialer with the patient's number rather than placing a call.
        p.findViewById(R.id.pds_phone).performClick();
        i = started();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:13900000101", i.getDataString());
    }

    /** Home for the user, with a location when located (else none is ever stored). */
    private MainActivity home(int user, boolean located) throws Exception {
        login(user);
        if (located) locate(ApiServer.LAT, ApiServer.LNG);
        // Kept in the inherited main field.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // When located, waits until the location has been written to preferences.
        if (located) waitFor(() -> !sp.getString("latitude", "").isEmpty());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return main.get();
    }

    private void tab(MainActivity a, int i) {
        ((RecyclerView) a.findViewById(R.id.hor_sco)).findViewHolderForAdapterPosition(i).itemView.performClick();
        a.getSupportFragmentManager().executePendingTransactions();
    }

    private Intent started() throws Exception {
        Intent[] i = new Intent[1];
        // Assigning inside the condition keeps the intent that ended the wait.
        waitFor(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
        return i[0];
    }

    private static void assertOpened(Intent i, Class<?> c, String id) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        assertEquals(id, i.getStringExtra("id"));
    }

    private void assertTabs(Activity p, int allArrow, int mineColor) {
        assertEquals(allArrow, p.findViewById(R.id.pds_sanjiao01).getVisibility());
        // Exactly one of the two arrows is visible.
        assertEquals(allArrow == View.GONE ? View.VISIBLE : View.GONE, p.findViewById(R.id.pds_sanjiao02).getVisibility());
        assertEquals(app.getResources().getColor(mineColor), ((TextView) p.findViewById(R.id.pds_wdzhenduan_name)).getCurrentTextColor());
    }

    private static Fragment content(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static ListView list(MainActivity a, int id) {
        return content(a).getView().findViewById(id);
    }

    private static int count(ListView l) {
        // -1 before an adapter is set, so a wait for a count of 0 or more cannot pass too early.
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount();
    }

    private static View row(ListView l, int i) {
        // Binds a fresh view for row i on each call; clicks on it reach the adapter's listeners.
        return l.getAdapter().getView(i, null, l);
    }

    private void unknownSexAndIdentification(String patient) {
        server.patient(patient).sex = null;
        server.patient(patient).identification = null;
    }

    /** Row i's badge (text, colour) and age line, bound on a fresh or a reused view. */
    private static String look(ListView l, int i, View reused, int badge, int age) {
        View v = l.getAdapter().getView(i, reused, l);
        TextView b = v.findViewById(badge);
        return b.getText() + " " + b.getCurrentTextColor() + " " + text(v, age);
    }

    private String addr(int id) {
        ApiServer.Order o = server.order("" + id);
        return o.address + o.detailedAddress;
    }
}
