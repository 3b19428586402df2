/*
 * Shows the system settings screen: it sets the title text, wires the back arrow to finish the
 * activity, and makes the set_gywm row open AboutUsActivity through a plain explicit intent.
 */
package com.valtaren.littledoctorb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseActivity;

public class SettingActivity extends MyBaseActivity implements View.OnClickListener {

    private LinearLayout titlt_back;
    private TextView cen_title;
    private RelativeLayout set_gywm;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {

        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        set_gywm = (RelativeLayout) findViewById(R.id.set_gywm);
    }

    @Override
    protected void Process() {
        cen_title.setText(R.string.xtsz);

        titlt_back.setOnClickListener(this);
        set_gywm.setOnClickListener(this);

    }

    @Override
    protected void setAllClick() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.titlt_back:
                // The back arrow only finishes this screen; nothing is saved.
                finish();
                break;
            case R.id.set_gywm:

                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);

                break;
        }

    }
}
