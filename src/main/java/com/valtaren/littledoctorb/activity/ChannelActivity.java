/*
 * Collects a withdrawal channel and an account and returns them to the caller through setResult.
 * The caller receives the extra "type" as "0" when channel_zfb is checked, or "1" for any other
 * checked button, and the extra "id" as the trimmed account text. Leaving by the back bar finishes
 * without setting a result.
 */
package com.valtaren.littledoctorb.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.utils.ToastUtils;

/**
 * 选择提现渠道，返回type(0支付宝/1微信)和id(账号)
 */
public class ChannelActivity extends MyBaseActivity implements View.OnClickListener {

    private LinearLayout titlt_back;
    private TextView cen_title;
    private RadioGroup channel_qudao;
    private RadioButton channel_zfb, channel_weixin;
    private EditText channel_zhanghao;
    private Button channel_ok;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_channel);
    }

    @Override
    protected void initView() {
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        channel_qudao = (RadioGroup) findViewById(R.id.channel_qudao);
        channel_zfb = (RadioButton) findViewById(R.id.channel_zfb);
        channel_weixin = (RadioButton) findViewById(R.id.channel_weixin);
        channel_zhanghao = (EditText) findViewById(R.id.channel_zhanghao);
        channel_ok = (Button) findViewById(R.id.channel_ok);
    }

    @Override
    protected void Process() {
        cen_title.setText(R.string.qd_txqd);
        channel_zfb.setText(R.string.zfb);
        channel_weixin.setText(R.string.weixin);
        titlt_back.setOnClickListener(this);
        channel_ok.setOnClickListener(this);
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
            case R.id.channel_ok:
                // getCheckedRadioButtonId returns -1 when nothing in the group is checked, which
                // is why that case is tested first.
                int checked = channel_qudao.getCheckedRadioButtonId();
                String id = channel_zhanghao.getText().toString().trim();
                // The checks run in order: channel first, then account, so with both missing only
                // the channel prompt shows.
                if (checked == -1) {
                    ToastUtils.showToast(this, "请选择提现渠道");
                } else if (TextUtils.isEmpty(id)) {
                    ToastUtils.showToast(this, "请输入账号");
                } else {
                    Intent intent = new Intent();
                    // Example: with the weixin button checked the caller gets type "1". The choice
                    // is sent as a String, not an int.
                    intent.putExtra("type", checked == R.id.channel_zfb ? "0" : "1");
                    intent.putExtra("id", id);
                    // RESULT_OK and the intent must be set before finish so the caller's
                    // onActivityResult receives both extras.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
