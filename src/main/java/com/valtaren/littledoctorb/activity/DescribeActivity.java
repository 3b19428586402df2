/*
 * Edits the user's profile text. The field is prefilled from the "profile" intent extra, and on
 * confirm the trimmed text is posted with the session and user id to the updatePerInfo endpoint.
 * The reply is parsed into PersonBean: code "200" closes the screen, "303" creates a
 * ShowExitDialog, and any other code toasts the server's reason while the screen stays open. A
 * loading dialog covers the request and is dismissed on every reply or failure.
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
import com.valtaren.littledoctorb.bean.PersonBean;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.utils.ToastUtils;

/**
 * 修改个人简介
 */
public class DescribeActivity extends MyBaseActivity implements View.OnClickListener {

    private LinearLayout titlt_back;
    private TextView cen_title;
    private EditText describe_ed;
    private Button describe_ok;
    private Loading loading;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_describe);
    }

    @Override
    protected void initView() {
        loading = new Loading(this, null);
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        describe_ed = (EditText) findViewById(R.id.describe_ed);
        describe_ok = (Button) findViewById(R.id.describe_ok);
    }

    @Override
    protected void Process() {
        cen_title.setText(R.string.jj_grjj);
        // If the extra is absent, TextView treats the null as empty text, so the field starts
        // blank.
        describe_ed.setText(getIntent().getStringExtra("profile"));
        titlt_back.setOnClickListener(this);
        describe_ok.setOnClickListener(this);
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
            case R.id.describe_ok:
                String profile = describe_ed.getText().toString().trim();
                // Empty or space-only input is rejected here and no request is sent.
                if (TextUtils.isEmpty(profile)) {
                    ToastUtils.showToast(this, "请输入个人简介");
                } else {
                    loading.show();
                    setSaveData(profile);
                }
                break;
        }
    }

    private void setSaveData(String profile) {
        String sessionId = sp.getString("sessionId", "");
        // An empty session and user 0 are the values sent when nothing was stored at login.
        int userId = sp.getInt("userId", 0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("profile", profile);
        http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("updatePerInfo"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                PersonBean bean = gson.fromJson(responseInfo.result, PersonBean.class);
                if ("200".equals(bean.getData().getCode())) {
                    finish();
                } else if ("303".equals(bean.getData().getCode())) {
                    new ShowExitDialog(DescribeActivity.this);
                } else {
                    ToastUtils.showToast(DescribeActivity.this, bean.getData().getReason());
                }
                // Dismissed after the branch so it runs for every code, including after finish on
                // success.
                loading.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure only the dialog is dismissed; the typed text stays so the
                // user can submit again.
                loading.dismiss();
            }
        });
    }
}
