/*
 * Drives the personal-centre screens in Robolectric against the ApiServer fake, using the
 * ScreenSteps helpers to log in, click rows and read what appears. A verified doctor sees filled
 * badges, and only the data and payment rows open screens. An unverified nurse is sent to name
 * approval and gets a toast instead of qualifications. Profile edits (sex, avatar, description)
 * are checked both on screen and in the server's user record. The settings-to-about route and the
 * message list's paging and empty state are also covered. Server lists and users are changed
 * directly before the screens load them.
 */
package com.valtaren.littledoctorb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valtaren.littledoctorb.activity.AboutUsActivity;
import com.valtaren.littledoctorb.activity.DescribeActivity;
import com.valtaren.littledoctorb.activity.LoginActivity;
import com.valtaren.littledoctorb.activity.MessageActivity;
import com.valtaren.littledoctorb.activity.NameApproveActivity;
import com.valtaren.littledoctorb.activity.PayMentActivity;
import com.valtaren.littledoctorb.activity.PersonalActivity;
import com.valtaren.littledoctorb.activity.PersonalDataActivity;
import com.valtaren.littledoctorb.activity.QualificationsActivity;
import com.valtaren.littledoctorb.activity.SettingActivity;
import com.valtaren.littledoctorb.server.ApiServer;
import com.valtaren.littledoctorb.utils.DataUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PersonalTest extends ScreenSteps {

    /**
     * Draining with Object.class matches no activity, so every earlier start is discarded and only
     * a start caused by this click can make the result true.
     */
    private boolean routes(PersonalActivity p, int row, Class<?> screen) {
        started(Object.class);
        click(p, row);
        return started(screen);
    }

    @Test
    public void personalCentreSummaryRoutesAndLogout() throws Exception {
        ApiServer.Session s = login(ApiServer.DOCTOR);
        MainActivity main = open(MainActivity.class, null);
        click(main, R.id.iv_per);
        PersonalActivity p = openNext(PersonalActivity.class);
        // The profile arrives asynchronously, so the name is polled before any field is read.
        waitFor(() -> "李医生".equals(text(p, R.id.per_name)));
        assertEquals("北京协和医院内科副主任医师", text(p, R.id.per_zhiwei));
        assertEquals("已认证 已认证", text(p, R.id.idcard_rz) + " " + text(p, R.id.idcard_zz));
        assertTrue(shown(p, R.id.idcard_rz) && shown(p, R.id.idcard_zz));
        // For a verified user the "go verify" images stay hidden; the test below checks the
        // opposite case.
        assertFalse(shown(p, R.id.iv_idcard_rz) || shown(p, R.id.zizhi_card));
        assertTrue(routes(p, R.id.per_icon, PersonalDataActivity.class));
        assertTrue(routes(p, R.id.per_center, PersonalDataActivity.class));
        assertTrue(routes(p, R.id.per_zhifumm, PayMentActivity.class));
        // A verified user's real-name and qualification rows start nothing.
        assertFalse(routes(p, R.id.per_realname, NameApproveActivity.class));
        assertFalse(routes(p, R.id.safe_center, QualificationsActivity.class));

        // Logout needs the dialog's first button; it must clear the login flag and session in
        // prefs and end the session on the server.
        click(p, R.id.per_exit);
        dialogClick(R.id.dialog_btn1);
        next(LoginActivity.class);
        assertFalse(sp.getBoolean("login", true));
        assertEquals("", sp.getString("sessionId", null));
        assertFalse(server.loggedIn(s.sessionId));
    }

    @Test
    public void unverifiedUserBadgesAndGates() throws Exception {
        login(ApiServer.NURSE);
        PersonalActivity p = personal();
        assertTrue(shown(p, R.id.iv_idcard_rz) && shown(p, R.id.zizhi_card));
        assertFalse(shown(p, R.id.idcard_rz) || shown(p, R.id.idcard_zz));
        assertTrue(routes(p, R.id.per_realname, NameApproveActivity.class));
        // The gate answers with a toast and must not queue a start, which the next assertion
        // checks.
        assertEquals("请先进行实名认证！", toastOf(p, R.id.safe_center));
        assertFalse(started(QualificationsActivity.class));
        // The status is changed on the server, so only a freshly loaded screen sees it.
        server.user(ApiServer.NURSE).idcardStatus = "3";
        assertTrue(routes(personal(), R.id.safe_center, QualificationsActivity.class));
    }

    @Test
    public void personalDataSexAvatarAndProfile() throws Exception {
        login(ApiServer.DOCTOR);
        ApiServer.User u = server.user(ApiServer.DOCTOR);
        click(personal(), R.id.per_icon);
        // A controller is kept so the screen can be paused and resumed at the end, forcing it to
        // reload the profile.
        ActivityController<PersonalDataActivity> c = Robolectric.buildActivity(PersonalDataActivity.class, next(PersonalDataActivity.class)).setup();
        PersonalDataActivity d = c.get();
        waitFor(() -> "李华".equals(text(d, R.id.per_phone01)));
        // The age field holds the phone number and the birthday field holds the profile text; all
        // three are compared in one string.
        assertEquals("女 13800000001 " + u.profile, text(d, R.id.text_sex) + " " + text(d, R.id.text_age) + " " + text(d, R.id.text_shengri));

        click(d, R.id.rl_sex);
        dialogClick(R.id.paizhao);
        waitFor(() -> "男".equals(text(d, R.id.text_sex)));
        // The server stores the new sex as "0".
        assertEquals("0", u.sex);

        String avatar = u.avatar;
        click(d, R.id.per_rl_icon);
        pickPhoto(d);
        waitFor(() -> !avatar.equals(u.avatar));
        // The avatar URL must change before the uploaded image is checked.
        assertSquare(u.avatar);

        click(d, R.id.rl_sehngri);
        Intent i = next(DescribeActivity.class);
        // The current profile text is handed to the editor as the "profile" extra and prefilled
        // there.
        assertEquals(u.profile, i.getStringExtra("profile"));
        DescribeActivity e = open(DescribeActivity.class, i);
        assertEquals(u.profile, text(e, R.id.describe_ed));
        type(e, R.id.describe_ed, "擅长心血管病");
        click(e, R.id.describe_ok);
        waitFor(e::isFinishing);
        assertEquals("擅长心血管病", u.profile);
        // Only a resume reloads the saved text; without it the old value would stay.
        c.pause().resume();
        waitFor(() -> "擅长心血管病".equals(text(d, R.id.text_shengri)));
    }

    @Test
    public void settingsOpenAboutUs() throws Exception {
        login(ApiServer.DOCTOR);
        click(personal(), R.id.per_zhanghu);
        SettingActivity s = openNext(SettingActivity.class);
        assertEquals("系统设置", text(s, R.id.cen_title));
        click(s, R.id.set_gywm);
        AboutUsActivity a = openNext(AboutUsActivity.class);
        assertEquals("点点全科医护端 版本 1.0", text(a, R.id.about_name) + " " + text(a, R.id.about_version));
    }

    @Test
    public void messagesListAndEmptyText() throws Exception {
        List<ApiServer.Message> ms = server.user(ApiServer.DOCTOR).messages;
        long t = ms.get(3).createtime;
        // The first message is copied 9 more times to the front before login, so the data spans
        // more than one page; t is read before the inserts shift the indices.
        for (int i = 0; i < 9; i++) ms.add(0, ms.get(0));
        login(ApiServer.DOCTOR);
        click(open(MainActivity.class, null), R.id.main_message);
        MessageActivity m = openNext(MessageActivity.class);
        ListView list = m.findViewById(R.id.message_list);
        waitFor(() -> list.getAdapter() != null);
        // The first page shows 10 rows; pulling up on the refresh view loads the rest, for 13 in
        // all.
        assertEquals(10, list.getAdapter().getCount());
        pullUp(list, m.findViewById(R.id.message_fresh));
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("欢迎加入", text(list.getAdapter().getView(12, null, list), R.id.message_title));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新订单 您附近有新的上门诊疗订单。 " + DataUtils.getDateToString(t),
                text(row, R.id.message_title) + " " + text(row, R.id.message_neirong) + " " + text(row, R.id.message_time));
        assertFalse(shown(m, R.id.message_kong));

        // With the nurse's list emptied, the empty-text view must show and the adapter must hold 0
        // rows.
        server.user(ApiServer.NURSE).messages.clear();
        login(ApiServer.NURSE);
        MessageActivity none = open(MessageActivity.class, new Intent(app, MessageActivity.class));
        waitFor(() -> shown(none, R.id.message_kong));
        assertEquals(0, none.<ListView>findViewById(R.id.message_list).getAdapter().getCount());
    }
}
