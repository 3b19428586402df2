/*
 * Withdrawal screen that shows the balance passed in the "balance" extra. A payout channel comes
 * back from ChannelActivity through onActivityResult, which sets type, id and the channel label.
 * The entered amount is checked against the balance and a 10000 cap, then a dialog asks for the
 * payment password. The password is trimmed, hashed to lowercase MD5 hex and POSTed to transfer
 * with the amount, type and account id. Code 200 toasts and finishes, 303 opens ShowExitDialog,
 * and anything else toasts the reason and keeps the form open.
 */
package com.valtaren.littledoctorb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.bean.TiXianBean;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WithdrawActivity extends MyBaseActivity implements View.OnClickListener {


    private LinearLayout titlt_back;
    private TextView cen_title;
    private RelativeLayout tx_qudao;
    private TextView withdraw_zffs;
    private TextView withdraw_yue;
    private TextView withdraw_quanbutixian;
    private Button withdraw_tixian;
    private EditText withdraw_mon;
    private String balance;
    private Intent intent;
    private Loading loading;
    /**
     * Request code for ChannelActivity, matched in onActivityResult.
     */
    private final int KEY = 200;


    @Override
    protected void loadView() {
        setContentView(R.layout.activity_withdraw);
    }

    @Override
    protected void initView() {
        intent = getIntent();
        // Kept as the raw string: shown in the label, copied into the amount field by
        // withdraw_quanbutixian and parsed as a double for validation.
        balance = intent.getStringExtra("balance");
        loading = new Loading(this, null);
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        tx_qudao = (RelativeLayout) findViewById(R.id.tx_qudao);
        withdraw_zffs = (TextView) findViewById(R.id.withdraw_zffs);
        withdraw_yue = (TextView) findViewById(R.id.withdraw_yue);
        withdraw_quanbutixian = (TextView) findViewById(R.id.withdraw_quanbutixian);
        withdraw_tixian = (Button) findViewById(R.id.withdraw_tixian);
        withdraw_mon = (EditText) findViewById(R.id.withdraw_mon);
    }

    @Override
    protected void Process() {
        cen_title.setText(R.string.tixian);
        withdraw_yue.setText("可用余额  " + balance + "元");
        tx_qudao.setOnClickListener(this);
        titlt_back.setOnClickListener(this);
        withdraw_tixian.setOnClickListener(this);
        withdraw_quanbutixian.setOnClickListener(this);
    }

    @Override
    protected void setAllClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlt_back:
                finish();
                break;
            case R.id.tx_qudao:
                Intent intent = new Intent(this, ChannelActivity.class);
                startActivityForResult(intent, KEY);
                break;
            case R.id.withdraw_quanbutixian:
                // Copies the balance text verbatim. A balance with decimals such as "120.50" then
                // fails the integer parse below and is rejected.
                withdraw_mon.setText(balance);
                break;
            case R.id.withdraw_tixian:
                final String money = withdraw_mon.getText().toString().trim();
                // An empty type means no channel has been chosen yet; type starts as "" and is set
                // only from ChannelActivity's result.
                if (TextUtils.isEmpty(type)) {
                    ToastUtils.showToast(this, "请选择支付渠道！");
                } else if (TextUtils.isEmpty(money)) {
                    ToastUtils.showToast(this, "请输入提现金额！");
                } else {
                    // The amount must be a whole number: "50.5" or "abc" leaves amount at 0, which
                    // the < 1 test rejects. An unparseable balance becomes 0 and rejects every
                    // amount. With balance "120.50", 100 passes, 121 fails, and 10001 fails the
                    // cap even with a larger balance.
                    int amount = 0;
                    try {
                        amount = Integer.parseInt(money);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    double balanceAmount = 0;
                    try {
                        balanceAmount = Double.parseDouble(balance);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (amount < 1 || amount > balanceAmount || amount > 10000) {
                        ToastUtils.showToast(this, "提现的金额无效！");
                    } else {
                        showPayDialog(money);
                    }
                }
                break;
        }
    }

    private void showPayDialog(final String money) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View alertDialogView = View.inflate(this, R.layout.layout_mydialog3, null);
        dialog.setView(alertDialogView, 0, 0, 0, 0);
        final EditText editText = (EditText) alertDialogView.findViewById(R.id.dialog_message);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Brings up the soft keyboard as soon as the dialog is shown, so the password can
                // be typed at once.
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        // The content is set again after show() because AlertDialog builds its own layout on first
        // show.
        window.setContentView(R.layout.layout_mydialog3);
        TextView title = (TextView) window.findViewById(R.id.dialog_title);
        title.setText("请输入密码");
        // The password is read from this view in the window's final content, which is the field
        // the user types into.
        final EditText tvmessage = (EditText) window.findViewById(R.id.dialog_message);
        TextView tvbt1 = (TextView) window.findViewById(R.id.dialog_btn1);
        tvbt1.setText("确认");
        tvbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loading.show();
                // The dialog closes and the loading overlay appears before the request; both
                // callbacks dismiss the overlay.
                setTixianData(tvmessage.getText().toString().trim(), money);
            }
        });
        TextView tvbt2 = (TextView) window.findViewById(R.id.dialog_btn2);
        tvbt2.setText("取消");
        tvbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void setTixianData(String pwd, String money) {
        String sessionId = sp.getString("sessionId", "");
        int userId = sp.getInt("userId", 0);
        // Only the MD5 hex of the password is sent, not the typed text.
        String newpwd = md5(pwd);

        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("payPwd", newpwd);
        params.addBodyParameter("amount", money);
        params.addBodyParameter("type", type);
        // Account id from the channel result. It is set together with type, so the non-empty type
        // check has already ensured a channel result arrived.
        params.addBodyParameter("thirdAccount", id);

        http.send(HttpRequest.HttpMethod.POST,
                ServerConfig.api("transfer"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        TiXianBean bean = gson.fromJson(responseInfo.result, TiXianBean.class);
                        if ("200".equals(bean.getData().getCode())) {
                            ToastUtils.showToast(WithdrawActivity.this, bean.getData().getReason());
                            // Only code 200 closes the screen. Other codes and network failures
                            // leave the form filled for another attempt.
                            finish();
                        } else if ("303".equals(bean.getData().getCode())) {
                            new ShowExitDialog(WithdrawActivity.this);
                        } else {
                            ToastUtils.showToast(WithdrawActivity.this, bean.getData().getReason());
                        }
                        loading.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showToast(WithdrawActivity.this, "网络不好哦~");
                        loading.dismiss();
                    }
                });
    }

    /**
     * Hashes the UTF-8 bytes and writes each of the 16 digest bytes as two lowercase hex digits,
     * padding with "0" below 0x10, for 32 characters. After masking, byte 0x0A becomes "0a" and
     * byte -1 becomes "ff". Both checked exceptions are rethrown unchecked, and a null argument
     * throws NullPointerException.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    private String type = "";
    private String id;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled ChannelActivity leaves the earlier type, id and label unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case KEY:
                type = data.getStringExtra("type");
                id = data.getStringExtra("id");
                // "0" and "1" pick the label text. Any other non-empty type still passes the
                // withdraw check but leaves the label as it was.
                if ("0".equals(type)) {
                    withdraw_zffs.setText(R.string.zfb);
                } else if ("1".equals(type)) {
                    withdraw_zffs.setText(R.string.weixin);
                }
                break;
        }
    }
}
