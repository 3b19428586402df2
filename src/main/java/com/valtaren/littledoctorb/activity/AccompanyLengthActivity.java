/*
 * Lets the user enter a care duration for an order and posts it to the doDiagnose endpoint. The
 * order id comes from the launching intent's "id" extra, the session and user id come from the sp
 * preferences, and the request goes through the inherited http client. The JSON reply is parsed
 * into ReceptionBean. A loading dialog is shown before the request and dismissed in both
 * callbacks, and the screen closes once any reply or failure arrives.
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
import com.valtaren.littledoctorb.bean.ReceptionBean;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.utils.ToastUtils;

/**
 * 陪护完成界面，填写陪护时长
 */
public class AccompanyLengthActivity extends MyBaseActivity implements View.OnClickListener {

    private LinearLayout titlt_back;
    private TextView cen_title;
    private EditText accompany_length;
    private Button accompany_ok;
    private Loading loading;
    private String orderid;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_accompany_length);
    }

    @Override
    protected void initView() {
        // Read once during view setup and reused for every submit, so the launcher must supply the
        // "id" extra.
        orderid = getIntent().getStringExtra("id");
        loading = new Loading(this, null);
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        accompany_length = (EditText) findViewById(R.id.accompany_length);
        accompany_ok = (Button) findViewById(R.id.accompany_ok);
    }

    @Override
    protected void Process() {
        cen_title.setText(R.string.pc_phwc);
        titlt_back.setOnClickListener(this);
        accompany_ok.setOnClickListener(this);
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
            case R.id.accompany_ok:
                // Trimmed so that input made only of spaces counts as empty and is rejected before
                // any request is made.
                String length = accompany_length.getText().toString().trim();
                if (TextUtils.isEmpty(length)) {
                    ToastUtils.showToast(this, "请输入陪护时长");
                } else {
                    // The dialog goes up before the request is sent, and each callback takes it
                    // down again.
                    loading.show();
                    setWanCheng(length);
                }
                break;
        }
    }

    private void setWanCheng(String length) {
        // If nothing was stored at login, an empty session and user 0 are sent.
        String sessionId = sp.getString("sessionId", "");
        int userId = sp.getInt("userId", 0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("id", orderid);
        params.addBodyParameter("length", length);
        http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("doDiagnose"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ReceptionBean bean = gson.fromJson(responseInfo.result, ReceptionBean.class);
                // Code "200" and any code other than "303" both just toast the server's reason;
                // "303" instead creates a ShowExitDialog.
                if ("200".equals(bean.getData().getCode())) {
                    ToastUtils.showToast(AccompanyLengthActivity.this, bean.getData().getReason());
                } else if ("303".equals(bean.getData().getCode())) {
                    new ShowExitDialog(AccompanyLengthActivity.this);
                } else {
                    ToastUtils.showToast(AccompanyLengthActivity.this, bean.getData().getReason());
                }
                loading.dismiss();
                // The screen closes on every parsed reply, whatever its code.
                finish();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loading.dismiss();
                // A network failure also closes the screen, without any message.
                finish();
            }
        });
    }
}
