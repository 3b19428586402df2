/*
 * Finishes a consultation order: the order id arrives in the "id" extra, and tapping the confirm
 * button posts it with the session data to the "doDiagnose" API. Unlike the real-name screen, this
 * activity closes after every outcome, whether the server accepts, rejects, expires the session or
 * the network fails. initView must run before Process, because Process attaches listeners to the
 * views found there.
 */
package com.valtaren.littledoctorb.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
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
 * 护士完成界面
 * 
 * 
 */

public class NurseFinishActivity extends MyBaseActivity implements View.OnClickListener {
	private LinearLayout titlt_back;
	private TextView cen_title;

	private TextView tvtime1;
	private TextView tvtime2;
	private TextView tvtime3;
	private Button nurse_ok;
	private Intent intent;
	private long time;
	private String orderid;
	private Loading loading;

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_nursefinish);
	}

	@Override
	protected void initView() {
		intent = getIntent();
		
		loading = new Loading(this, null);
		
		// Read once and sent unchanged as the "id" parameter of the request.
		orderid = intent.getStringExtra("id");
		
		titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
		cen_title = (TextView) findViewById(R.id.cen_title);
		nurse_ok = (Button) findViewById(R.id.nurse_ok);

	}


	@Override
	protected void Process() {
		titlt_back.setOnClickListener(this);
		nurse_ok.setOnClickListener(this);   
		  
		cen_title.setText(R.string.ksdd);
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
		case R.id.nurse_ok:
			// The spinner is dismissed in both callbacks of setWanCheng.
			loading.show();
			setWanCheng();
			break;
			
		default:
			break;
		}

	}
	
	/**
	 * Posts sessionId and userId from sp, defaulting to "" and 0, together with the order id. Code
	 * 200 or any other code shows the server's reason, while 303 opens ShowExitDialog.
	 */
	private void setWanCheng() {
		String sessionId = sp.getString("sessionId", "");
		int userId = sp.getInt("userId", 0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("userId", userId+"");
		params.addBodyParameter("id", orderid);
		http.send(HttpRequest.HttpMethod.POST,
				ServerConfig.api("doDiagnose"), params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ReceptionBean receptionBean = gson.fromJson(responseInfo.result,
								ReceptionBean.class);
						if ("200".equals(receptionBean.getData().getCode())) {
							ToastUtils.showToast(NurseFinishActivity.this, receptionBean.getData().getReason());
						}else if("303".equals(receptionBean.getData().getCode())){
							new ShowExitDialog(NurseFinishActivity.this);
						}else{
							ToastUtils.showToast(NurseFinishActivity.this, receptionBean.getData().getReason());
						}
						loading.dismiss();
						// The screen closes even when the server rejected the request, so the user
						// cannot retry without reopening it.
						finish();
						
					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.showToast(NurseFinishActivity.this, "网络不好哦~");
						loading.dismiss();
						// A network failure also closes the screen after the toast.
						finish();
					}
				});
	}


}
