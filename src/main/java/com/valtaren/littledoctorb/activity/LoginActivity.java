/*
 * Signs the user in with a mobile number and password and, on success, stores the session in sp
 * and opens MainActivity. The password is passed through WithdrawActivity.md5 before it is posted
 * to the login endpoint, and the JSON reply is parsed into LoginBean. The values saved here, such
 * as userId and sessionId, are the ones the other screens in this code read back from sp when they
 * build their requests.
 */
package com.valtaren.littledoctorb.activity;

import android.content.Intent;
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
import com.valtaren.littledoctorb.MainActivity;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.bean.LoginBean;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ToastUtils;

/**
 * 登录界面
 */
public class LoginActivity extends MyBaseActivity implements View.OnClickListener {

    private LinearLayout titlt_back;
    private TextView cen_title;
    private EditText login_mobile, login_pwd;
    private Button login_denglu;
    private Loading loading;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        loading = new Loading(this, null);
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        login_mobile = (EditText) findViewById(R.id.login_mobile);
        login_pwd = (EditText) findViewById(R.id.login_pwd);
        login_denglu = (Button) findViewById(R.id.login_denglu);
    }

    @Override
    protected void Process() {
        // 登录是入口界面，不显示返回
        titlt_back.setVisibility(View.GONE);
        cen_title.setText(R.string.dl_denglu);
        login_denglu.setOnClickListener(this);
    }

    @Override
    protected void setAllClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_denglu:
                String mobile = login_mobile.getText().toString().trim();
                String pwd = login_pwd.getText().toString().trim();
                // Mobile is checked before password, so with both fields empty only the mobile
                // prompt shows.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showToast(this, "请输入手机号");
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(this, "请输入密码");
                } else {
                    loading.show();
                    setLogin(mobile, pwd);
                }
                break;
        }
    }

    private void setLogin(String mobile, String pwd) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        // Only the value returned by WithdrawActivity.md5 is posted, not the typed text.
        // PayMentActivity uses the same helper for the payment password.
        params.addBodyParameter("password", WithdrawActivity.md5(pwd));
        http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("login"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LoginBean bean = gson.fromJson(responseInfo.result, LoginBean.class);
                // Dismissed before branching so the dialog is gone whether MainActivity starts or
                // a toast appears.
                loading.dismiss();
                // There is no "303" branch here: any code other than "200" just toasts the
                // server's reason.
                if ("200".equals(bean.getData().getCode())) {
                    LoginBean.DataBean.ResultBean result = bean.getData().getResult();
                    // The login flag and every field below are written before MainActivity is
                    // started.
                    sp.putBoolean("login", true);
                    // userId is stored as an int; the other screens read it with getInt and
                    // default to 0.
                    sp.putInt("userId", result.getUserId());
                    sp.putString("sessionId", result.getSessionId());
                    sp.putString("mobile", result.getMobile());
                    sp.putString("icon", result.getAvatar());
                    sp.putString("rongToken", result.getRongToken());
                    sp.putString("expert", result.getExpert());
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing removes the login screen, so Back from MainActivity does not
                    // return here.
                    finish();
                } else {
                    ToastUtils.showToast(LoginActivity.this, bean.getData().getReason());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only clears the dialog; the inputs remain for another try.
                loading.dismiss();
            }
        });
    }
}
