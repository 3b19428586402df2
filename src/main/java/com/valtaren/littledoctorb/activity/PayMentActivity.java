/*
 * Sets the user's payment password. Both entries must be non-empty and equal; then the first is
 * passed through WithdrawActivity.md5 and posted with the session and user id to setPayPwd. The
 * reply is parsed into XfmmBean: "200" toasts the server's reason and closes the screen, "303"
 * creates a ShowExitDialog, and other codes toast the reason and keep the screen open. A loading
 * dialog covers the request and is dismissed in both callbacks.
 */
package com.valtaren.littledoctorb.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.bean.XfmmBean;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.utils.ToastUtils;

/**
 * 设置支付密码
 */
public class PayMentActivity extends MyBaseActivity implements View.OnClickListener {

    private LinearLayout titlt_back;
    private TextView cen_title;
    private EditText payment_pwd1, payment_pwd2;
    private Button payment_ok;
    private Loading loading;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_payment);
    }

    @Override
    protected void initView() {
        loading = new Loading(this, null);
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        payment_pwd1 = (EditText) findViewById(R.id.payment_pwd1);
        payment_pwd2 = (EditText) findViewById(R.id.payment_pwd2);
        payment_ok = (Button) findViewById(R.id.payment_ok);
    }

    @Override
    protected void Process() {
        cen_title.setText(R.string.zfmm_zfmm);
        titlt_back.setOnClickListener(this);
        payment_ok.setOnClickListener(this);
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
            case R.id.payment_ok:
                String pwd1 = payment_pwd1.getText().toString().trim();
                String pwd2 = payment_pwd2.getText().toString().trim();
                // Both values are trimmed before checking, so outer spaces are ignored in the
                // emptiness and match tests; for example, " 1234" and "1234 " count as equal.
                if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
                    ToastUtils.showToast(this, "请输入支付密码");
                } else if (!pwd1.equals(pwd2)) {
                    ToastUtils.showToast(this, "两次输入的密码不一致");
                } else {
                    loading.show();
                    // Only pwd1 is sent, since at this point it equals pwd2.
                    setPayPwd(pwd1);
                }
                break;
        }
    }

    private void setPayPwd(String pwd) {
        String sessionId = sp.getString("sessionId", "");
        // An empty session and user 0 are sent if nothing was stored at login.
        int userId = sp.getInt("userId", 0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId + "");
        // Hashed with the same WithdrawActivity.md5 helper the login screen uses, so only that
        // helper's output is posted.
        params.addBodyParameter("payPwd", WithdrawActivity.md5(pwd));
        http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("setPayPwd"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                XfmmBean bean = gson.fromJson(responseInfo.result, XfmmBean.class);
                if ("200".equals(bean.getData().getCode())) {
                    ToastUtils.showToast(PayMentActivity.this, bean.getData().getReason());
                    finish();
                } else if ("303".equals(bean.getData().getCode())) {
                    new ShowExitDialog(PayMentActivity.this);
                } else {
                    ToastUtils.showToast(PayMentActivity.this, bean.getData().getReason());
                }
                // Runs after every branch, including after finish on success.
                loading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure the entries stay so the user can resubmit.
                loading.dismiss();
            }
        });
    }
}
