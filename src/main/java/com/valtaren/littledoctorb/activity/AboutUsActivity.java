/*
 * Shows the About screen: it sets the title, wires the back bar to close the activity, and fills
 * the version label with this package's versionName. Process uses the views that initView looks
 * up, so those lookups have to happen first.
 */
package com.valtaren.littledoctorb.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends MyBaseActivity implements View.OnClickListener {

    private LinearLayout titlt_back;
    private TextView cen_title;
    private TextView about_version;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initView() {
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        about_version = (TextView) findViewById(R.id.about_version);
    }

    @Override
    protected void Process() {
        cen_title.setText(R.string.gy_gywm);
        titlt_back.setOnClickListener(this);
        try {
            // Flag 0 asks for this app's own package info with no extras; if NameNotFoundException
            // is thrown, the stack trace is printed and the label keeps its layout text.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            about_version.setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setAllClick() {

    }

    @Override
    public void onClick(View v) {
        // Only the back bar is handled; other clicks fall through the switch with no effect.
        switch (v.getId()) {
            case R.id.titlt_back:
                finish();
                break;
        }
    }
}
