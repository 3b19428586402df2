/*
 * Displays a terms page in a WebView. It loads the agreement endpoint from ServerConfig.api, with
 * the intent's "type" extra appended as a query parameter, after WebViewUtil.Web has prepared the
 * view.
 */
package com.valtaren.littledoctorb.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbelio.library.WebViewUtil;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.utils.ServerConfig;

/**
 * 服务条款网页
 */
public class FuwuWebActivity extends MyBaseActivity implements View.OnClickListener {

    private LinearLayout titlt_back;
    private TextView cen_title;
    private WebView fuwu_web;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_fuwu_web);
    }

    @Override
    protected void initView() {
        titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
        cen_title = (TextView) findViewById(R.id.cen_title);
        fuwu_web = (WebView) findViewById(R.id.fuwu_web);
    }

    @Override
    protected void Process() {
        cen_title.setText(R.string.fwtk);
        titlt_back.setOnClickListener(this);
        String type = getIntent().getStringExtra("type");
        WebViewUtil.Web(fuwu_web);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        fuwu_web.setWebViewClient(new WebViewClient());
        // If the "type" extra is missing, string concatenation appends "&type=null".
        fuwu_web.loadUrl(ServerConfig.api("agreement") + "&type=" + type);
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
        }
    }
}
