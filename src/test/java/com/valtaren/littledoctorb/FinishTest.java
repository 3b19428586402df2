/*
 * Opens each finish screen the way the prediagnosis list does, with the order id as the "id"
 * extra, and checks that the local ApiServer moves the order from status 2 to 3 only when the form
 * is complete. The doctor case also checks the case record and the finance credit that finishing
 * writes. The nurse case first sends an expired session, which must end the screen with a login
 * dialog and leave the order unchanged. The escort case needs a length.
 */
package com.valtaren.littledoctorb;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.valtaren.littledoctorb.activity.AccompanyLengthActivity;
import com.valtaren.littledoctorb.activity.NurseFinishActivity;
import com.valtaren.littledoctorb.activity.StartReceivingActivity;
import com.valtaren.littledoctorb.server.ApiServer;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The finish screens as the prediagnosis list opens them (extra id), doDiagnose. */
public class FinishTest extends AppTestBase {

    @Test
    public void doctorNeedsPrescriptionAndGuidanceThenFinishes() throws Exception {
        login(ApiServer.DOCTOR);
        // Order 1102 is used as the server already has it, at status 2.
        Activity s = open(StartReceivingActivity.class, "1102");
        s.findViewById(R.id.receiving_ok).performClick();
        type(s, R.id.rece_ed01, "氨氯地平片 5mg");
        s.findViewById(R.id.receiving_ok).performClick();
        type(s, R.id.rece_ed01, "");
        type(s, R.id.rece_ed02, "低盐饮食");
        s.findViewById(R.id.receiving_ok).performClick();
        settle();
        // Three incomplete submits (nothing, prescription only, guidance only) give exactly three
        // toasts, the last being 请输入, and the order stays at status 2.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("请输入", toast());
        assertFalse(s.isFinishing());
        assertEquals("2", server.order("1102").status);
        type(s, R.id.rece_ed01, "氨氯地平片 5mg");
        // With both fields filled, the submit succeeds and finishes the screen.
        s.findViewById(R.id.receiving_ok).performClick();
        waitFor(s::isFinishing);
        assertEquals("服务完成", toast());
        assertEquals("3", server.order("1102").status);
        ApiServer.CaseRecord c = last(server.patient("102").cases);
        assertEquals("氨氯地平片 5mg", c.prescription);
        assertEquals("低盐饮食", c.guidance);
        assertEquals(ApiServer.DOCTOR, c.doctorId);
        ApiServer.User u = server.user(ApiServer.DOCTOR);
        ApiServer.Finance f = last(u.finance);
        // Finishing credits the doctor with a type 3 record of 100 from the patient, status 0.
        // This raises the balance to 600.00, with the two decimals that BigDecimal.equals needs.
        assertEquals("3 100 李建国 0", f.type + " " + f.money + " " + f.username + " " + f.status);
        assertEquals(new BigDecimal("600.00"), u.balance);
    }

    @Test
    public void nurseAndEscortFinishAndExpiredSession() throws Exception {
        started("2001", ApiServer.NURSE);
        // Replaces the session that login stored, so the server rejects the finish call.
        sp.putString("sessionId", "expired");
        Activity n = open(NurseFinishActivity.class, "2001");
        n.findViewById(R.id.nurse_ok).performClick();
        waitFor(n::isFinishing);
        // The rejected call finishes the screen and shows a dialog telling the user to log in
        // again, while the order stays at 2.
        assertEquals("登录已过期，请重新登录", ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("2", server.order("2001").status);
        // A fresh login restores a valid session for the retry.
        login(ApiServer.NURSE);
        Activity m = open(NurseFinishActivity.class, "2001");
        m.findViewById(R.id.nurse_ok).performClick();
        waitFor(m::isFinishing);
        assertEquals("3", server.order("2001").status);
        started("3001", ApiServer.ESCORT);
        Activity e = open(AccompanyLengthActivity.class, "3001");
        e.findViewById(R.id.accompany_ok).performClick();
        settle();
        // An empty length is refused locally with a toast and the screen stays open.
        assertEquals("请输入陪护时长", toast());
        assertFalse(e.isFinishing());
        type(e, R.id.accompany_length, "3");
        e.findViewById(R.id.accompany_ok).performClick();
        waitFor(e::isFinishing);
        assertEquals("3", server.order("3001").status);
        // The typed length "3" is stored on the order as a string.
        assertEquals("3", server.order("3001").length);
    }

    /**
     * Sets the order to status 2 and assigns it to the given user through doctorId, whatever the
     * role, then logs that user in so the finish call is accepted.
     */
    private void started(String id, int user) {
        server.order(id).status = "2";
        server.order(id).doctorId = user;
        login(user);
    }

    /**
     * Builds the screen with the order id as the "id" extra and runs it through setup, so onCreate
     * sees the id.
     */
    private Activity open(Class<? extends Activity> c, String id) {
        return Robolectric.buildActivity(c, new Intent(app, c).putExtra("id", id)).setup().get();
    }

    /**
     * Sets the text directly, so no key events or input filters are involved.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Returns the most recently added element; an empty list throws IndexOutOfBoundsException.
     */
    private static <T> T last(java.util.List<T> l) {
        return l.get(l.size() - 1);
    }
}
