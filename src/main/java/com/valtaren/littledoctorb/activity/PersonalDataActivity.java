/*
 * Shows and edits the signed-in user's profile. Each time the screen resumes it posts the session
 * id and user id to the personalInfo endpoint and fills the avatar, name, sex, mobile and profile
 * views from the reply. A sex change posts one field to updatePerInfo. An avatar change runs a
 * camera shot or gallery pick, then a square crop, scales the result to 250x250, writes it as a
 * JPEG and uploads it to updateFile. In all three requests, code "303" opens ShowExitDialog, any
 * other non-"200" code toasts the server's reason, and both callbacks dismiss the loading
 * indicator.
 */
package com.valtaren.littledoctorb.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.bean.PersonBean;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.PhotoUtil;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.utils.ToastUtils;
import com.valtaren.littledoctorb.view.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;

/*
 * 个人资料
 */
public class PersonalDataActivity extends MyBaseActivity implements View.OnClickListener {
	/**
	 * Request codes kept distinct so onActivityResult can tell which launched activity returned;
	 * camera results lead to CAMERA_CROP_RESULT and gallery results lead to PHOTO_CROP_RESOULT.
	 */
	private static final int PHOTO_CROP_RESOULT = 1884;
	private static final int CAMERA_CROP_RESULT = 1883;
	private static final int CAMERA_WITH_DATA = 1882;
	private static final int PHOTO_PICKED_WITH_DATA = 1881;
	/**
	 * Used both as the crop output width and height and as the scale target in setBitmap.
	 */
	private static final int ICON_SIZE = 250;
	private LinearLayout titlt_back;
	private TextView cen_title;
	private RelativeLayout per_rl_icon;
	private RelativeLayout rl_sex;
	private RelativeLayout rl_sehngri;
	private CircleImageView my_portrait;
	private TextView per_phone01;
	private TextView text_sex;
	private TextView text_age;
	private TextView text_shengri;
	private Button queding_fanhui;
	/**
	 * Set just before the camera is launched and read again when its result arrives, because the
	 * camera writes to this file instead of returning the image in the result intent.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private File icon;
	private Bitmap imageBitmap;
	private Loading loading;
	/**
	 * Last profile text loaded from the server, handed to DescribeActivity when the profile row is
	 * tapped.
	 */
	private String profile;

	@Override
	protected void loadView() {
		setContentView(R.layout.activity_personal_deta);
	}

	@Override
	protected void initView() {
		// Created here because Process, which runs later, shows it straight away.
		loading = new Loading(PersonalDataActivity.this, null);
		titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
		cen_title = (TextView) findViewById(R.id.cen_title);
		per_rl_icon = (RelativeLayout) findViewById(R.id.per_rl_icon);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_sehngri = (RelativeLayout) findViewById(R.id.rl_sehngri);
		my_portrait = (CircleImageView) findViewById(R.id.my_portrait);
		per_phone01 = (TextView) findViewById(R.id.per_phone01);
		text_sex = (TextView) findViewById(R.id.text_sex);
		text_age = (TextView) findViewById(R.id.text_age);
		text_shengri = (TextView) findViewById(R.id.text_shengri);
		queding_fanhui = (Button) findViewById(R.id.queding_fanhui);
	}

	@Override
	protected void Process() {
		// Process runs on every resume and after each successful update, so this show is paired
		// with the dismiss in getPerData's callbacks.
		loading.show();
		cen_title.setText(R.string.grzl);
		titlt_back.setOnClickListener(this);
		queding_fanhui.setOnClickListener(this);
		per_rl_icon.setOnClickListener(this);
		rl_sehngri.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		getPerData();
	}

	/*
	 * 获取个人资料
	 */
	private void getPerData() {
		// Falls back to "" and 0 when no session has been stored; the request is still sent with
		// those values.
		String sessionId = sp.getString("sessionId", "");
		int userId = sp.getInt("userId", 0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("userId", userId + "");
		http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("personalInfo"),
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				PersonBean personBean = gson.fromJson(responseInfo.result, PersonBean.class);
				if ("200".equals(personBean.getData().getCode())) {
					setBillData(personBean);
				} else if ("303".equals(personBean.getData().getCode())) {
					new ShowExitDialog(PersonalDataActivity.this);
				} else {
					ToastUtils.showToast(PersonalDataActivity.this, personBean.getData().getReason());
				}
				// Dismissed on every response code, not only on success.
				loading.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loading.dismiss();
			}
		});
	}

	/**
	 * Fills the views from the result object: sex "0" shows 男 and "1" shows 女, while any other
	 * value leaves the sex text as it was; the view named text_age receives the mobile field.
	 */
	private void setBillData(PersonBean personBean) {
		bitmapUtils.display(my_portrait, personBean.getData().getResult().getAvatar());
		per_phone01.setText(personBean.getData().getResult().getRealname());
		if ("0".equals(personBean.getData().getResult().getSex())) {
			text_sex.setText("男");
		} else if ("1".equals(personBean.getData().getResult().getSex())) {
			text_sex.setText("女");
		}
		text_age.setText(personBean.getData().getResult().getMobile());
		profile = personBean.getData().getResult().getProfile();
		text_shengri.setText(profile);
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
		case R.id.queding_fanhui:
			finish();
			break;
		case R.id.per_rl_icon:
			showExitDialog();
			break;
		case R.id.rl_sex:
			showSexDialog();
			break;
		case R.id.rl_sehngri:
			// Opens DescribeActivity with the cached profile; when the user returns, onResume
			// reloads the data, so changes made there show up here.
			Intent intent = new Intent(PersonalDataActivity.this, DescribeActivity.class);
			intent.putExtra("profile", profile);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume also refreshes the screen after returning from the camera,
		// gallery, crop and profile screens.
		Process();
	}

	/*
	 * 修改性别
	 */
	private void showSexDialog() {
		// Reuses the avatar dialog layout and relabels its two options as male and female; the
		// codes sent match those read in setBillData ("0" male, "1" female).
		final AlertDialog dialog = new AlertDialog.Builder(PersonalDataActivity.this).create();
		// 显示对话框
		dialog.show();
		// The window is configured only after show(), and its content is replaced by the custom
		// layout.
		Window window = dialog.getWindow();
		// 更改背景
		window.setBackgroundDrawable(new ColorDrawable());
		// 设置布局文件
		window.setContentView(R.layout.layout_mydialog);
		TextView paizhao = (TextView) window.findViewById(R.id.paizhao);
		TextView xiangce = (TextView) window.findViewById(R.id.xiangce);
		paizhao.setText("男");
		xiangce.setText("女");
		paizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The loading indicator is shown before the request; setSaveData's callbacks
				// dismiss it.
				loading.show();
				setSaveData("sex", "0");
			}
		});
		xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				loading.show();
				setSaveData("sex", "1");
			}
		});
		TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Posts the session, the user id and one extra field named by type, e.g. ("sex", "1") adds
	 * sex=1. On "200" it calls Process, which shows loading again and refetches, so the screen
	 * reflects the server's stored value.
	 */
	private void setSaveData(String type, String s) {
		String sessionId = sp.getString("sessionId", "");
		int userId = sp.getInt("userId", 0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("userId", userId + "");
		params.addBodyParameter(type, s);
		http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("updatePerInfo"),
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				PersonBean personBean = gson.fromJson(responseInfo.result, PersonBean.class);
				if ("200".equals(personBean.getData().getCode())) {
					Process();
				} else if ("303".equals(personBean.getData().getCode())) {
					new ShowExitDialog(PersonalDataActivity.this);
				} else {
					ToastUtils.showToast(PersonalDataActivity.this, personBean.getData().getReason());
				}
				loading.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loading.dismiss();
			}
		});
	}

	/*
	 * 修改头像功能
	 */
	private void showExitDialog() {
		// Same dialog layout with its default labels: the first option takes a photo, the second
		// picks one from the gallery.
		final AlertDialog dialog = new AlertDialog.Builder(PersonalDataActivity.this).create();
		// 显示对话框
		dialog.show();
		Window window = dialog.getWindow();
		// 更改背景
		window.setBackgroundDrawable(new ColorDrawable());
		// 设置布局文件
		window.setContentView(R.layout.layout_mydialog);
		TextView paizhao = (TextView) window.findViewById(R.id.paizhao);
		TextView xiangce = (TextView) window.findViewById(R.id.xiangce);
		paizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doTakePhoto();
				dialog.dismiss();
			}
		});
		xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPickPhotoFromGallery();
				dialog.dismiss();
			}
		});
		TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			File path = new File(Environment.getExternalStorageDirectory() + "/DCIM/Photo");
			// Creates DCIM/Photo on external storage when it does not exist yet, so the camera has
			// a directory to write into.
			if (!path.exists()) {
				path.mkdirs();
			}
			// The random name keeps each shot from overwriting the previous one in DCIM/Photo.
			mCurrentPhotoFile = new File(path, PhotoUtil.getRandomFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * EXTRA_OUTPUT asks the camera to save the full image to the given file, which is why the
	 * CAMERA_WITH_DATA branch crops mCurrentPhotoFile instead of reading the result intent.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * Registers the new photo with the media scanner and then opens the system crop activity; any
	 * exception here, not only a missing crop activity, ends in the failure toast.
	 */
	protected void doCropPhoto(File f) {
		try {
			// Add the image to the media store
			MediaScannerConnection.scanFile(this, new String[] { f.getAbsolutePath() },
					new String[] { null }, null);
			// Launch gallery to crop the photo
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, CAMERA_CROP_RESULT);
		} catch (Exception e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Requests a 1:1 crop scaled to ICON_SIZE on each side, and return-data true asks for the
	 * cropped bitmap to come back in the "data" extra.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);
		return intent;
	}

	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		return intent;
	}

	/**
	 * Uses the same crop extras as getCropImageIntent but starts the crop directly under
	 * PHOTO_CROP_RESOULT, for images picked from the gallery.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CROP_RESOULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed step ends the avatar chain here, so nothing is cropped or
		// uploaded.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			doCropPhoto(mCurrentPhotoFile);
			break;
		// 从相册取返回
		case PHOTO_PICKED_WITH_DATA:
			// The gallery returns the chosen image's content URI, which goes straight to the crop
			// activity.
			startPhotoZoom(data.getData());
			break;
		case CAMERA_CROP_RESULT:
			// 保存裁切后的小图
			imageBitmap = data.getParcelableExtra("data");
			icon = setBitmap(imageBitmap, "icon.jpg");
			loading.show();
			setIconData(icon);
			break;
		case PHOTO_CROP_RESOULT:
			/**
			 * 获取裁剪后的图像，
			 * 并将Bitmap对象，保存于实例变量imageBitmap中
			 */
			Bundle extras = data.getExtras();
			// When the crop returns no extras, nothing is saved or uploaded and the loading
			// indicator is not shown.
			if (extras != null) {
				imageBitmap = extras.getParcelable("data");
				icon = setBitmap(imageBitmap, "icon.jpg");
				loading.show();
				setIconData(icon);
			}
			break;
		}
	}

	/**
	 * Sends the image file as the multipart field "file" along with the session; on "200" it calls
	 * Process so the new avatar URL is fetched and displayed.
	 */
	private void setIconData(File icon) {
		String sessionId = sp.getString("sessionId", "");
		int userId = sp.getInt("userId", 0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("userId", userId + "");
		params.addBodyParameter("file", icon);
		http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("updateFile"),
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				PersonBean personBean = gson.fromJson(responseInfo.result, PersonBean.class);
				if ("200".equals(personBean.getData().getCode())) {
					Process();
				} else if ("303".equals(personBean.getData().getCode())) {
					new ShowExitDialog(PersonalDataActivity.this);
				} else {
					ToastUtils.showToast(PersonalDataActivity.this, personBean.getData().getReason());
				}
				loading.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loading.dismiss();
			}
		});

	}

	/**
	 * Scales the bitmap to 250x250, writes it as a JPEG at quality 100 to the named file at the
	 * root of external storage, and returns that file. Both callers pass "icon.jpg", so each
	 * upload overwrites the previous one; any exception yields null.
	 */
	private File setBitmap(Bitmap bm, String name) {
		File file;
		Bitmap bmpCompressed;
		try {
			// 先对Bitmap进行压缩
			bmpCompressed = Bitmap.createScaledBitmap(bm, ICON_SIZE, ICON_SIZE, true);
			// 创建新文件
			file = new File(Environment.getExternalStorageDirectory() + "/" + name);
			// 用于向文件中写数据
			FileOutputStream fo = new FileOutputStream(file);
			// 将压缩后的图像保存于文件中
			bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, fo);
			fo.close();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}
}
