/*
 * Drives the real-name and qualification screens against the local ApiServer that AppTestBase
 * starts, as the nurse user. The tests check the toast each rejected input gives and what the
 * server's User record holds after a successful upload. Photos are picked through ScreenSteps
 * helpers. Right after each pick the crop must sit in the app's cache dir and not on external
 * storage. Once the upload finishes, the cache file must be gone.
 */
package com.valtaren.littledoctorb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.valtaren.littledoctorb.activity.FuwuWebActivity;
import com.valtaren.littledoctorb.activity.NameApproveActivity;
import com.valtaren.littledoctorb.activity.QualificationsActivity;
import com.valtaren.littledoctorb.server.ApiServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;

public class ApprovalTest extends ScreenSteps {

    /**
     * Fills both fields, clicks the submit button and returns the toast text that click produced,
     * so each rule can be checked with one assertEquals.
     */
    private static String submit(NameApproveActivity a, String name, String idcard) {
        type(a, R.id.real_name, name);
        type(a, R.id.shenfen_card, idcard);
        return toastOf(a, R.id.lj_renzheng);
    }

    @Test
    public void realNameApprovalSubmits() throws Exception {
        login(ApiServer.NURSE);
        click(personal(), R.id.per_realname);
        // The personal screen's real-name row has to start NameApproveActivity, which is then
        // opened from that intent.
        NameApproveActivity a = openNext(NameApproveActivity.class);
        click(a, R.id.name_icon);
        pickPhoto(a);
        assertPrivate("identity.jpg");
        // The photo is picked and both fields are valid, but the terms box is still unchecked, so
        // submit stops at the terms message.
        assertEquals("请勾选医疗服务条款！", submit(a, "张丽", "11010519491231002X"));

        click(a, R.id.nmpp_tk);
        // The terms link starts the web screen with type "2", and that screen must load the
        // agreement URL for the same type from the API base.
        Intent terms = next(FuwuWebActivity.class);
        assertEquals("2", terms.getStringExtra("type"));
        WebView web = open(FuwuWebActivity.class, terms).findViewById(R.id.fuwu_web);
        assertEquals(server.apiBase() + "agreement.do?content=json&type=2", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().startsWith("exampleapp  "));

        ((CheckBox) a.findViewById(R.id.nmpp_fuwu)).setChecked(true);
        // The box is now checked, so this click reaches the server; waitFor idles the looper until
        // the background answer finishes the activity.
        click(a, R.id.lj_renzheng);
        waitFor(a::isFinishing);
        assertEquals("提交成功，等待审核", toast());
        ApiServer.User u = server.user(ApiServer.NURSE);
        // Status, name, ID and upload count are joined into one string, so a single failure shows
        // all four: status 1 and exactly one upload.
        assertEquals("1 张丽 11010519491231002X 1", u.idcardStatus + " " + u.realname + " " + u.idcard + " " + u.uploads.size());
        assertSquare(u.uploads.get(0));
        // The temporary crop is deleted once the submit succeeds.
        assertFalse(new File(app.getCacheDir(), "identity.jpg").exists());
    }

    /** The cropped photo is kept in the app's own folder, not on shared storage. */
    private void assertPrivate(String name) {
        // Both conditions are required: a file only on shared storage, or in both places, fails.
        assertFalse(new File(Environment.getExternalStorageDirectory(), name).exists());
        assertTrue(new File(app.getCacheDir(), name).exists());
    }


    /**
     * No photo is picked here, so every valid ID must get past the ID check and stop at the photo
     * message. Each invalid one, including the empty string, stops at the ID message. A name of
     * one space counts as empty.
     */
    @Test
    public void realNameRules() throws Exception {
        login(ApiServer.NURSE);
        NameApproveActivity a = open(NameApproveActivity.class, new Intent(app, NameApproveActivity.class));
        assertEquals("名字不能为空！", submit(a, " ", "11010519491231002X"));
        String[] valid = {"11010519491231002X", "110105491231002"};
        String[] invalid = {"110105194912310021", "110105194902310026", "110105491331002", ""};
        for (String id : valid) {
            assertEquals(id, "请选择手持身份证照片！", submit(a, "张丽", id));
        }
        for (String id : invalid) {
            assertEquals(id, "请输入正确的身份证号！", submit(a, "张丽", id));
        }
        // None of these refused submits reached the server, so the status is still 0.
        assertEquals("0", server.user(ApiServer.NURSE).idcardStatus);
    }

    @Test
    public void qualificationsUploadFourPhotosOnce() throws Exception {
        login(ApiServer.NURSE);
        QualificationsActivity q = open(QualificationsActivity.class, new Intent(app, QualificationsActivity.class));
        int[] rows = {R.id.zizhi1, R.id.zizhi2, R.id.zizhi3, R.id.zizhi4};
        for (int i = 0; i < 3; i++) {
            click(q, rows[i]);
            pickPhoto(q);
        }
        // With three of four photos, save reports the missing-qualification message.
        assertEquals("请选择资质！", toastOf(q, R.id.cen_you));
        click(q, rows[3]);
        pickPhoto(q);
        for (int i = 1; i <= 4; i++) assertPrivate("zizhi" + i + ".jpg");
        // With all four photos, the click gives no toast, and even after settle the screen has not
        // finished.
        assertNull(toastOf(q, R.id.cen_you));
        settle();
        assertFalse(q.isFinishing());

        // Advances the main looper clock one second before clicking twice in a row. The record
        // must then show four uploads, not eight, so the double click submits once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        click(q, R.id.cen_you);
        click(q, R.id.cen_you);
        waitFor(q::isFinishing);
        settle();
        ApiServer.User u = server.user(ApiServer.NURSE);
        assertEquals("1 4", u.certificationStatus + " " + u.uploads.size());
        assertSquare(u.uploads.get(3));
        assertFalse(new File(app.getCacheDir(), "zizhi4.jpg").exists());
        // The new status is also saved to preferences as "1".
        assertEquals("1", sp.getString("certificationStatus", null));
    }
}
