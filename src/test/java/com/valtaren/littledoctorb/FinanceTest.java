/*
 * Tests MainActivity's finance tab, the withdraw screen with its channel picker, and pay-password
 * setup against the local ApiServer. Tests seed or read the server's User records (finance list,
 * balance, payPwd) and drive the screens through ScreenSteps helpers. Activity results are handed
 * back by hand with receiveResult, using the intent that next() captured, so a result only counts
 * once the test forwards it. Withdrawals go through a confirm dialog whose password field
 * payPassword fills.
 */
package com.valtaren.littledoctorb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.RadioButton;

import com.valtaren.littledoctorb.activity.ChannelActivity;
import com.valtaren.littledoctorb.activity.PayMentActivity;
import com.valtaren.littledoctorb.activity.PersonalActivity;
import com.valtaren.littledoctorb.activity.WithdrawActivity;
import com.valtaren.littledoctorb.server.ApiServer;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FinanceTest extends ScreenSteps {

    /**
     * Logs in, builds MainActivity into the inherited main field and also returns it, then opens
     * the tab labelled 财务结算. It then waits for the finance list and its adapter to exist, because
     * the records come from a background answer.
     */
    private MainActivity financeTab(int user) throws Exception {
        login(user);
        this.main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = this.main.get();
        assertTrue(clickText(main.findViewById(R.id.hor_sco), "财务结算"));
        waitFor(() -> main.findViewById(R.id.finance_item) != null && ((ListView) main.findViewById(R.id.finance_item)).getAdapter() != null);
        return main;
    }

    /**
     * Binds row i on a fresh view and joins name and amount with a space, e.g. "提现 200".
     */
    private static String row(ListView list, int i) {
        android.view.View v = list.getAdapter().getView(i, null, list);
        return text(v, R.id.ad_fin_name) + " " + text(v, R.id.ad_fin_money);
    }

    /** Row i's amount, its colour and the status' visibility, bound on a fresh or a reused view. */
    private static String look(ListView list, int i, View reused) {
        // Passing a view already bound for another row shows whether getView resets colour and
        // status visibility rather than keeping the old row's.
        TextView money = list.getAdapter().getView(i, reused, list).findViewById(R.id.ad_fin_money);
        // The status view is looked up through the amount view's parent, so this works on a
        // recycled row too.
        View status = ((View) money.getParent()).findViewById(R.id.ad_fin_status);
        return money.getText() + " " + money.getCurrentTextColor() + " " + status.getVisibility();
    }

    /**
     * The balance travels as a String extra, as MainActivity sends it.
     */
    private WithdrawActivity withdraw(String balance) {
        return open(WithdrawActivity.class, new Intent(app, WithdrawActivity.class).putExtra("balance", balance));
    }

    /**
     * Skips the real picker: clicks the channel row, then returns RESULT_OK for the captured
     * ChannelActivity intent with the given type and a fixed account id "acc".
     */
    private void channel(WithdrawActivity w, String type) throws Exception {
        click(w, R.id.tx_qudao);
        shadowOf(w).receiveResult(next(ChannelActivity.class), Activity.RESULT_OK, new Intent().putExtra("type", type).putExtra("id", "acc"));
    }

    /**
     * Types the amount, presses withdraw and returns the toast; null means the amount passed and
     * the password dialog is shown.
     */
    private static String amount(WithdrawActivity w, String money) {
        type(w, R.id.withdraw_mon, money);
        return toastOf(w, R.id.withdraw_tixian);
    }

    /**
     * Types into the latest dialog's message field and presses its first button, which sends the
     * withdraw request.
     */
    private static void payPassword(String pwd) {
        ((android.widget.EditText) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_message)).setText(pwd);
        dialogClick(R.id.dialog_btn1);
    }

    @Test
    public void financeTabShowsRecordsAndWithdraws() throws Exception {
        ApiServer.User u = server.user(ApiServer.DOCTOR);
        // Prepends ten copies of the first record so the list exceeds one page: page one shows 10
        // rows and load-more brings it to 14.
        for (int i = 0; i < 10; i++) u.finance.add(0, u.finance.get(0));
        MainActivity main = financeTab(ApiServer.DOCTOR);
        assertEquals("500", text(main, R.id.finance_yue));
        ListView list = main.findViewById(R.id.finance_item);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("提现 200", row(list, 0));
        assertTrue(row(list, 1).startsWith("退款"));
        assertEquals("李建国 + 120", row(list, 2));
        // Row 1 bound on a fresh view must look exactly like row 1 bound on a view already used
        // for row 2.
        assertEquals(look(list, 1, null), look(list, 1, list.getAdapter().getView(2, null, list)));
        pullUp(list, main.findViewById(R.id.finance_fresh));
        waitFor(() -> list.getAdapter().getCount() == 14);

        click(main, R.id.finance_tixian);
        WithdrawActivity w = openNext(WithdrawActivity.class);
        assertEquals("500", w.getIntent().getStringExtra("balance"));
        click(w, R.id.tx_qudao);
        Intent request = next(ChannelActivity.class);
        ChannelActivity channel = open(ChannelActivity.class, request);
        ((RadioButton) channel.findViewById(R.id.channel_weixin)).setChecked(true);
        type(channel, R.id.channel_zhanghao, "wx-li");
        click(channel, R.id.channel_ok);
        // Choosing the WeChat radio returns type "1" with the typed account as id, and the
        // withdraw screen shows it as 微信.
        Intent result = shadowOf(channel).getResultIntent();
        assertEquals("1", result.getStringExtra("type"));
        assertEquals("wx-li", result.getStringExtra("id"));
        shadowOf(w).receiveResult(request, shadowOf(channel).getResultCode(), result);
        assertEquals("微信", text(w, R.id.withdraw_zffs));
        click(w, R.id.tx_qudao);
        request = next(ChannelActivity.class);
        ChannelActivity back = open(ChannelActivity.class, request);
        // Back from the picker must leave the earlier choice in place, not clear it.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        shadowOf(w).receiveResult(request, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertEquals("微信", text(w, R.id.withdraw_zffs));

        // The take-all button copies the whole balance "500" into the amount field, which passes
        // the checks and opens the password dialog.
        click(w, R.id.withdraw_quanbutixian);
        assertEquals("500", text(w, R.id.withdraw_mon));
        assertNull(toastOf(w, R.id.withdraw_tixian));
        payPassword(ApiServer.PAY_PASSWORD);
        waitFor(w::isFinishing);
        assertEquals("提现申请成功", toast());
        // Back on the tab, the balance reloads to 0 and the list returns to its first page of 10
        // rows.
        backTo();
        waitFor(() -> "0".equals(text(main, R.id.finance_yue)));
        settle();
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(0, u.balance.signum());
        ApiServer.Finance f = u.finance.get(u.finance.size() - 1);
        // The last record is the withdrawal: type 1, amount 500.
        assertEquals("1 500", f.type + " " + f.money);
    }

    @Test
    public void withdrawAmountRulesAndWrongPayPassword() throws Exception {
        login(ApiServer.DOCTOR);
        WithdrawActivity w = withdraw("500");
        // The channel is checked before the amount, so even a valid 100 is refused here.
        assertEquals("请选择支付渠道！", amount(w, "100"));
        channel(w, "0");
        assertEquals("支付宝", text(w, R.id.withdraw_zffs));
        assertEquals("请输入提现金额！", amount(w, ""));
        // Zero and anything above the 500 balance, such as 501, are rejected.
        for (String bad : new String[] {"0", "501"}) {
            assertEquals(bad, "提现的金额无效！", amount(w, bad));
        }
        // With a 20000 balance, 10001 is still rejected, so a limit other than the balance
        // applies.
        WithdrawActivity big = withdraw("20000");
        channel(big, "1");
        assertEquals("提现的金额无效！", amount(big, "10001"));

        // A valid amount with a wrong password gives the server's error toast, the screen stays
        // open and the balance is unchanged. BigDecimal.equals compares scale, so the expected
        // value must be 500.00, not 500.
        assertNull(amount(w, "100"));
        payPassword("123456");
        waitFor(() -> "支付密码错误".equals(toast()));
        assertFalse(w.isFinishing());
        assertEquals(new BigDecimal("500.00"), server.user(ApiServer.DOCTOR).balance);
    }

    @Test
    public void payPasswordLetsNurseWithdraw() throws Exception {
        MainActivity main = financeTab(ApiServer.NURSE);
        click(main, R.id.finance_tixian);
        // Without a pay password, the withdraw button shows a toast and WithdrawActivity is never
        // started, even after settle.
        waitFor(() -> "请先设置支付密码".equals(toast()));
        settle();
        assertFalse(started(WithdrawActivity.class));

        click(main, R.id.iv_per);
        PersonalActivity personal = openNext(PersonalActivity.class);
        click(personal, R.id.per_zhifumm);
        PayMentActivity pay = openNext(PayMentActivity.class);
        type(pay, R.id.payment_pwd1, "246810");
        // Only the first field is filled, so the prompt asks for the password; the next step gives
        // two different values and gets the mismatch message.
        assertEquals("请输入支付密码", toastOf(pay, R.id.payment_ok));
        type(pay, R.id.payment_pwd2, "246811");
        assertEquals("两次输入的密码不一致", toastOf(pay, R.id.payment_ok));
        type(pay, R.id.payment_pwd2, "246810");
        click(pay, R.id.payment_ok);
        waitFor(pay::isFinishing);
        // The server stores the password hashed with WithdrawActivity.md5, not as typed.
        assertEquals(WithdrawActivity.md5("246810"), server.user(ApiServer.NURSE).payPwd);

        click(main, R.id.finance_tixian);
        // With a password set, the same button now opens the withdraw screen with the nurse's
        // balance "0".
        assertEquals("0", next(WithdrawActivity.class).getStringExtra("balance"));
    }
}
