/*
 * Form for completing an order. The order id comes from the "id" extra, both text fields must be
 * non-empty, and the confirm button POSTs them with session fields to doDiagnose. loadView creates
 * the Loading overlay and binds views, initView attaches click handling to those views, and
 * Process reads the id, so the base class must run loadView before the other two. After any
 * response or failure, the overlay is dismissed and the screen finishes.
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
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.bean.ReceptionBean;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.utils.ToastUtils;

public class StartReceivingActivity extends MyBaseActivity implements View.OnClickListener {


    private LinearLayout titlt_back;
    private TextView cen_title;
    private Button receiving_ok;
    private EditText rece_ed01, rece_ed02;
    private Loading loading;
    /**
     * Order id from the launching intent. It is null if the extra is absent and is sent unchanged
     * as the "id" parameter.
     */
    private String order;
    private Intent intent;

    @Override
    protected void loadView() {
        intent = getIntent();
        loading = new Loading(this, null);
        setContentView(R.layout.activity_start_receiving);
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        rece_ed01 = (EditText) findViewById(R.id.rece_ed01);
        rece_ed02 = (EditText) findViewById(R.id.rece_ed02);
        receiving_ok = (Button) findViewById(R.id.receiving_ok);
    }

    @Override
    protected void initView() {
        titlt_back.setOnClickListener(this);
        receiving_ok.setOnClickListener(this);
        cen_title.setText(R.string.ksjz);
    }

    @Override
    protected void Process() {
        order = intent.getStringExtra("id");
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
            case R.id.receiving_ok:
                // Trimming makes whitespace-only input count as empty.
                String prescription = rece_ed01.getText().toString().trim();
                String guidance = rece_ed02.getText().toString().trim();
                if (TextUtils.isEmpty(prescription)) {
                    ToastUtils.showToast(this, "请输入");
                } else if (TextUtils.isEmpty(guidance)) {
                    ToastUtils.showToast(this, "请输入");
                } else {
                    // The overlay shown here is dismissed in both request callbacks.
                    loading.show();
                    setWanCheng(prescription, guidance);
                }
                break;
        }
    }

    private void setWanCheng(String prescription, String guidance) {
        // Falls back to an empty session and user 0 when nothing is stored.
        String sessionId = sp.getString("sessionId", "");
        int userId = sp.getInt("userId", 0);

        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", sessionId);
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("id", order);
        params.addBodyParameter("prescription", prescription);
        params.addBodyParameter("guidance", guidance);

        http.send(HttpRequest.HttpMethod.POST,
                ServerConfig.api("doDiagnose"),
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ReceptionBean bean = gson.fromJson(responseInfo.result, ReceptionBean.class);
                        // Codes are compared as strings. "303" opens ShowExitDialog instead of a
                        // toast, and every other code shows the server's reason.
                        if ("200".equals(bean.getData().getCode())) {
                            ToastUtils.showToast(StartReceivingActivity.this, bean.getData().getReason());
                        } else if ("303".equals(bean.getData().getCode())) {
                            new ShowExitDialog(StartReceivingActivity.this);
                        } else {
                            ToastUtils.showToast(StartReceivingActivity.this, bean.getData().getReason());
                        }
                        loading.dismiss();
                        // Finishes after any parsed response, including 303 and error codes, so
                        // the form closes whatever the server answered.
                        finish();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loading.dismiss();
                        finish();
                    }
                });
    }
}
