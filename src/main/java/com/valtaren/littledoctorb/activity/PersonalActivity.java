/*
 * Shows the signed-in user's profile page. It posts the stored session and user id to the
 * personal-info endpoint, then fills in the avatar, name, organization and title, and the two
 * verification indicators. The parsed PersonBean is kept in a field, and the click handler later
 * reads it to decide whether the real-name and qualification pages may open. onResume calls
 * Process again, so the listeners are re-attached and the profile is fetched again each time the
 * page comes back. Logout asks for confirmation, posts to the logout endpoint, clears the stored
 * session values and opens the login page.
 */
package com.valtaren.littledoctorb.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.littledoctorb.MainActivity;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.bean.ExitBean;
import com.valtaren.littledoctorb.bean.PersonBean;
import com.valtaren.littledoctorb.service.FloatViewService;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.utils.ToastUtils;
import com.valtaren.littledoctorb.view.CircleImageView;

/**
 *个人中心页面
 */
public class PersonalActivity extends MyBaseActivity implements View.OnClickListener {

	private LinearLayout per_back;
	//账户与设置
	private RelativeLayout per_zhanghu;
	private RelativeLayout per_exit;
	//支付密码
	private RelativeLayout per_zhifumm;
	//实名认证
	private RelativeLayout per_realname;
	private RelativeLayout safe_center;
	private CircleImageView per_icon;
	private LinearLayout per_center;
	private TextView per_name;
	private TextView per_zhiwei;
	private ImageView iv_idcard_rz;
	private TextView idcard_rz;
	private ImageView zizhi_card;
	private TextView idcard_zz;
	private PersonBean personBean;
	private Loading loading;
	/**
	 * loading1 covers the profile fetch. loading covers logout and is only created when the user
	 * confirms exit, so setExit must not run before that confirm button creates it.
	 */
	private Loading loading1;

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_personal);
	}

	@Override
	protected void initView() {
		// Shown before the views are looked up; both callbacks in getPerData dismiss it.
		loading1 = new Loading(PersonalActivity.this, null);
		loading1.show();

		per_back = (LinearLayout) findViewById(R.id.per_back);
		per_exit = (RelativeLayout) findViewById(R.id.per_exit);
		per_zhifumm = (RelativeLayout) findViewById(R.id.per_zhifumm);
		per_realname = (RelativeLayout) findViewById(R.id.per_realname);
		per_zhanghu = (RelativeLayout) findViewById(R.id.per_zhanghu);
		safe_center = (RelativeLayout) findViewById(R.id.safe_center);
		per_icon = (CircleImageView) findViewById(R.id.per_icon);
		per_center = (LinearLayout) findViewById(R.id.per_center);
		per_name = (TextView) findViewById(R.id.per_name);
		per_zhiwei = (TextView) findViewById(R.id.per_zhiwei);
		iv_idcard_rz = (ImageView) findViewById(R.id.iv_idcard_rz);
		idcard_rz = (TextView) findViewById(R.id.idcard_rz);
		zizhi_card = (ImageView) findViewById(R.id.zizhi_card);
		idcard_zz = (TextView) findViewById(R.id.idcard_zz);

	}

	@Override
	protected void setAllClick() {

	}

	@Override
	protected void Process() {
		per_exit.setOnClickListener(this);
		safe_center.setOnClickListener(this);
		per_back.setOnClickListener(this);
		per_zhifumm.setOnClickListener(this);
		per_realname.setOnClickListener(this);
		per_icon.setOnClickListener(this);
		per_center.setOnClickListener(this);
		per_zhanghu.setOnClickListener(this);
		getPerData();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Re-running Process re-attaches the same listeners and fetches the profile again, so
		// changes made while this page was hidden show up on return.
		this.Process();
	}

	/**
	 * 获取个人信息
	 */
	private void getPerData() {
		// When nothing is stored these default to an empty sessionId and userId 0. The id is sent
		// as a decimal string, for example 42 becomes "42".
		String sessionId = sp.getString("sessionId", "");
		int userId = sp.getInt("userId", 0);
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("sessionId", sessionId);
		rp.addBodyParameter("userId", userId + "");
		http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("personalInfo"), rp, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						personBean = gson.fromJson(responseInfo.result, PersonBean.class);
						// The response code is a string. "200" saves two fields and updates the
						// views, "303" opens ShowExitDialog, and any other code shows the server's
						// reason. loading1 is dismissed after all three branches.
						if ("200".equals(personBean.getData().getCode())) {
							// 成功
							sp.putString("certificationStatus", personBean.getData().getResult().getCertificationStatus());
							sp.putString("icon", personBean.getData().getResult().getAvatar());
							setBillData(personBean);
						} else if ("303".equals(personBean.getData().getCode())) {
							new ShowExitDialog(PersonalActivity.this);
						} else {
							ToastUtils.showToast(PersonalActivity.this, personBean.getData().getReason());
						}
						loading1.dismiss();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						loading1.dismiss();
					}
				});
	}

	// 设置个人信息
	private void setBillData(PersonBean personBean) {
		// The avatar is only loaded when the URL is non-empty; otherwise per_icon keeps whatever
		// image the layout gives it.
		if (!TextUtils.isEmpty(personBean.getData().getResult().getAvatar())) {
			bitmapUtils.display(per_icon, personBean.getData().getResult().getAvatar());
		}
		per_name.setText(personBean.getData().getResult().getUsername());
		// Without an organization only the title is shown. Otherwise the two are joined with no
		// separator, so "City Hospital" and "Doctor" become "City HospitalDoctor".
		if (TextUtils.isEmpty(personBean.getData().getResult().getOrganization())) {
			per_zhiwei.setText(personBean.getData().getResult().getTitle());
		} else {
			per_zhiwei.setText(personBean.getData().getResult().getOrganization()+personBean.getData().getResult().getTitle());
		}

		//身份证状态
		String status = personBean.getData().getResult().getIdcardStatus();
		// Statuses "0" and "2" both show the iv_idcard_rz image, "1" shows the rzz text and "3"
		// shows the yrz text. Any other value, including null, leaves both views as they were.
		if ("0".equals(status)) {
			iv_idcard_rz.setVisibility(View.VISIBLE);
			idcard_rz.setVisibility(View.GONE);
		} else if ("1".equals(status)) {
			// 认证中
			iv_idcard_rz.setVisibility(View.GONE);
			idcard_rz.setVisibility(View.VISIBLE);
			idcard_rz.setText(R.string.rzz);
		} else if ("2".equals(status)) {
			iv_idcard_rz.setVisibility(View.VISIBLE);
			idcard_rz.setVisibility(View.GONE);
		} else if ("3".equals(status)) {
			// 已认证
			iv_idcard_rz.setVisibility(View.GONE);
			idcard_rz.setVisibility(View.VISIBLE);
			idcard_rz.setText(R.string.yrz);
		}

		// Uses the same four-way mapping as the id-card status, applied to zizhi_card and
		// idcard_zz.
		String certificationStatus = personBean.getData().getResult().getCertificationStatus();
		if ("0".equals(certificationStatus)) {
			zizhi_card.setVisibility(View.VISIBLE);
			idcard_zz.setVisibility(View.GONE);
		} else if ("1".equals(certificationStatus)) {
			// 认证中
			zizhi_card.setVisibility(View.GONE);
			idcard_zz.setVisibility(View.VISIBLE);
			idcard_zz.setText(R.string.rzz);
		} else if ("2".equals(certificationStatus)) {
			zizhi_card.setVisibility(View.VISIBLE);
			idcard_zz.setVisibility(View.GONE);
		} else if ("3".equals(certificationStatus)) {
			// 已认证
			zizhi_card.setVisibility(View.GONE);
			idcard_zz.setVisibility(View.VISIBLE);
			idcard_zz.setText(R.string.yrz);
		}

	}

	@Override
	public void onClick(View v) {
		// Built on every click, though only the per_icon and per_center cases use it.
		Intent intentpp = new Intent(this, PersonalDataActivity.class);
		switch (v.getId()) {
		case R.id.per_back:
			finish();
			break;
		case R.id.per_icon:
			startActivity(intentpp);
			break;
		case R.id.per_center:
			startActivity(intentpp);
			break;
		case R.id.per_realname:
			//实名认证
			if(personBean!=null){
				String status = personBean.getData().getResult().getIdcardStatus();
				if("0".equals(status)||"2".equals(status)){
					Intent intentrz = new Intent(this, NameApproveActivity.class);
					startActivity(intentrz);
				}
			}
			break;
		case R.id.safe_center:
			//安全中心：资质认证
			if(personBean!=null){
				String idcardStatus = personBean.getData().getResult().getIdcardStatus();
				// The qualification page requires the id-card status to be something other than
				// "0" or "2". Once that passes, it opens only when certificationStatus is "0" or
				// "2".
				if("0".equals(idcardStatus)||"2".equals(idcardStatus)){
					ToastUtils.showToast(this, "请先进行实名认证！");
				}else{
					String certificationStatus = personBean.getData().getResult().getCertificationStatus();
					if("0".equals(certificationStatus)||"2".equals(certificationStatus)){
						Intent intentsf = new Intent(this, QualificationsActivity.class);
						startActivity(intentsf);
					}
				}
			}

			break;
		case R.id.per_zhanghu:
			//账户与设置
			Intent intentset = new Intent(this, SettingActivity.class);
			startActivity(intentset);
			break;
		case R.id.per_zhifumm:
			//支付密码
			Intent intent = new Intent(this, PayMentActivity.class);
			startActivity(intent);
			break;
		case R.id.per_exit:
			//退出
			showExitDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出确认
	 */
	private void showExitDialog() {
		// The dialog is shown first, and its window content is then replaced with
		// layout_mydialog2. A no-argument ColorDrawable has color 0, so the window background
		// becomes transparent. The title, message and buttons are looked up through the window
		// rather than the activity.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable());
		window.setContentView(R.layout.layout_mydialog2);
		TextView tt =(TextView) window.findViewById(R.id.dialog_title);
		tt.setText("提示");
		TextView tm = (TextView) window.findViewById(R.id.dialog_message);
		tm.setText("确定退出？");
		TextView tvbt1 = (TextView) window.findViewById(R.id.dialog_btn1);
		tvbt1.setText("退出");
		tvbt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// loading is assigned here, right before setExit, because setExit's callbacks
				// dismiss this field.
				loading = new Loading(PersonalActivity.this, "正在退出，请稍后~");
				loading.show();
				setExit();
			}
		});
		TextView tvbt2 = (TextView) window.findViewById(R.id.dialog_btn2);
		tvbt2.setText("取消");
		tvbt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	
	/**
	 * 退出登录
	 */
	private void setExit(){
		String sessionId = sp.getString("sessionId", "");
		int userId = sp.getInt("userId", 0);
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("userId", userId + "");
		rp.addBodyParameter("sessionId", sessionId);
		http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("logout"), rp, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ExitBean exitBean = gson.fromJson(responseInfo.result, ExitBean.class);
						// On "200" the code clears the login flag, userId, sessionId, icon and
						// rongToken, calls MainActivity.setJPushData, stops FloatViewService and
						// opens LoginActivity. This activity is not finished here.
						if ("200".equals(exitBean.getData().getCode())) {
							ToastUtils.showToast(PersonalActivity.this, exitBean.getData().getReason());
							//成功
							// 登录状态
							sp.putBoolean("login", false);
							sp.putInt("userId", 0);
							sp.putString("sessionId", "");
							sp.putString("icon", "");
							sp.putString("rongToken", "");
							MainActivity.setJPushData();
							Intent intentff = new Intent(PersonalActivity.this,FloatViewService.class);
							stopService(intentff);
							Intent intent = new Intent(PersonalActivity.this,LoginActivity.class);
							startActivity(intent);
							
						} else if ("303".equals(exitBean.getData().getCode())) {
							new ShowExitDialog(PersonalActivity.this);
						} else {
							// Any code other than "200" or "303" still marks the user as logged
							// out and clears sessionId. It keeps userId, icon and rongToken, and
							// the page stays open.
							ToastUtils.showToast(PersonalActivity.this, exitBean.getData().getReason());
							// 登录状态
							sp.putBoolean("login", false);
							sp.putString("sessionId", "");
						}
						loading.dismiss();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// On a network failure only the loading dialog is closed; every stored
						// session value stays unchanged.
						loading.dismiss();
					}
				});
	}
}
