/*
 * Collects a real name, an ID card number and a cropped photo of the user, then uploads them as a
 * real-name authentication request to the "authRealname" API. Tapping the photo opens a dialog
 * offering the camera or the gallery. Either result is passed to a 1:1 crop activity, and the
 * cropped bitmap comes back in onActivityResult. There setBitmap saves it as a 250x250 JPEG in the
 * cache directory and stores it in the icon field. The submit handler then checks the name, the ID
 * number, icon and the terms checkbox before setRealName posts everything.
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
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.valtaren.littledoctorb.bean.RealNameBean;
import com.valtaren.littledoctorb.utils.IdcardValidator;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.PhotoUtil;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 实名认证
 */

public class NameApproveActivity extends MyBaseActivity implements View.OnClickListener {
	private LinearLayout titlt_back;
	private TextView cen_title;

	private ImageView name_icon;
	private RelativeLayout lj_renzheng;
	private EditText shenfen_card, real_name;
	private TextView real_name01;
	private LinearLayout yiliao_tiaokuan;
	private LinearLayout shenfen_miaoshu;
	private TextView shenfen_card01;
	private TextView nmpp_tk;

	/**
	 * Cached JPEG from setBitmap; stays null until a crop result arrives, and the submit handler
	 * treats null as "no photo chosen". It is uploaded as the "file" part and deleted only after a
	 * 200 response.
	 */
	private File icon;
	private Bitmap imageBitmap;
	/**
	 * Camera target file chosen in doTakePhoto; the camera writes the picture here, so the
	 * CAMERA_WITH_DATA branch reads this field rather than the result Intent.
	 */
	private File mCurrentPhotoFile;
	
	/**
	 * Four request codes let onActivityResult tell apart a camera shot, a gallery pick and the two
	 * crop results that follow them.
	 */
	private static final int CAMERA_WITH_DATA = 1882;
	private static final int PHOTO_PICKED_WITH_DATA = 1881;
	private static final int CAMERA_CROP_RESULT = 1883;
	private static final int PHOTO_CROP_RESOULT = 1884;
	/**
	 * Used as the crop output width and height and again as the scale size in setBitmap, so every
	 * saved photo is 250x250 pixels.
	 */
	private static final int ICON_SIZE = 250;
	private CheckBox nmpp_fuwu;
	/**
	 * Mirrors the terms checkbox through the listener set in Process; submission is refused while
	 * it is false.
	 */
	private boolean ischaecked = false;
	private Loading loading;
	
	@Override
	protected void loadView() {
		setContentView(R.layout.activity_nameapprove);
	}

	@Override
	protected void initView() {
		// Shown when a submission starts and dismissed in both network callbacks.
		loading = new Loading(this, null);
		
		titlt_back = (LinearLayout) findViewById(R.id.titlt_back);
		cen_title = (TextView) findViewById(R.id.cen_title);
		name_icon = (ImageView) findViewById(R.id.name_icon);
		lj_renzheng = (RelativeLayout) findViewById(R.id.lj_renzheng);

		shenfen_card = (EditText) findViewById(R.id.shenfen_card);
		real_name = (EditText) findViewById(R.id.real_name);
		real_name01 = (TextView) findViewById(R.id.real_name01);
		
		yiliao_tiaokuan = (LinearLayout) findViewById(R.id.yiliao_tiaokuan);
		shenfen_miaoshu = (LinearLayout) findViewById(R.id.shenfen_miaoshu);
		shenfen_card01 = (TextView) findViewById(R.id.shenfen_card01);
		nmpp_fuwu = (CheckBox) findViewById(R.id.nmpp_fuwu);
		nmpp_tk = (TextView) findViewById(R.id.nmpp_tk);

	}

	@Override
	protected void Process() {
		cen_title.setText(R.string.smrz);
		
		titlt_back.setOnClickListener(this);
		lj_renzheng.setOnClickListener(this);
		name_icon.setOnClickListener(this);
		nmpp_tk.setOnClickListener(this);
		
		nmpp_fuwu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ischaecked  = isChecked;
			}
		});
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
		case R.id.name_icon:
			showExitDialog();
			break;
		case R.id.lj_renzheng:
			// Checks run in order, and the first failure shows its toast and returns without
			// sending anything; for example, an empty name with a valid ID shows only the name
			// message.
			String sf_card = shenfen_card.getText().toString().trim();
			String name = real_name.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				ToastUtils.showToast(this, "名字不能为空！");
				return;
			}
			if(!NameApproveActivity.isCard(sf_card)){
				ToastUtils.showToast(this, "请输入正确的身份证号！");
				return;
			}
			if(icon==null){
				ToastUtils.showToast(this, "请选择手持身份证照片！");
				return;
			}
			if(!ischaecked){
				ToastUtils.showToast(this, "请勾选医疗服务条款！");
				return;
			}
			// The spinner stays up until setRealName's callback dismisses it on success or
			// failure.
			loading.show();
			setRealName(name,sf_card);
			break;

		case R.id.nmpp_tk:
			Intent intentqq = new Intent(this,FuwuWebActivity.class);
			intentqq.putExtra("type", "2");
			startActivity(intentqq);
			break;
			
		default:
			break;
		}

	}
	
	/**
	 * Reads sessionId and userId from sp, defaulting to "" and 0 when they are absent, and sends
	 * them with the photo file, name and ID as a POST body. Response code 200 shows the reason,
	 * deletes the cached photo and closes the screen; 303 opens ShowExitDialog; any other code
	 * shows the reason and leaves the form open for another try.
	 */
	private void setRealName(String name,String sf_card) {
		String sessionId = sp.getString("sessionId", "");
		int userId = sp.getInt("userId", 0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("userId", userId+"");
		params.addBodyParameter("file", icon);
		params.addBodyParameter("realname", name);
		params.addBodyParameter("idcard", sf_card);
		http.send(HttpRequest.HttpMethod.POST,
				ServerConfig.api("authRealname"), params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						RealNameBean realNameBean = gson.fromJson(responseInfo.result,
								RealNameBean.class);
						if ("200".equals(realNameBean.getData().getCode())) {
							ToastUtils.showToast(NameApproveActivity.this, realNameBean.getData().getReason());
							// The file is removed only on success, so after any other outcome icon
							// still points to an existing photo and can be resent.
							icon.delete();
							finish();
						}else if("303".equals(realNameBean.getData().getCode())){
							new ShowExitDialog(NameApproveActivity.this);
						}else{
							ToastUtils.showToast(NameApproveActivity.this, realNameBean.getData().getReason());
						}
						loading.dismiss();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.showToast(NameApproveActivity.this, "网络不好哦~");
						loading.dismiss();
					}
				});
	}
	
	/**
	 * 验证身份证
	 * @param card
	 * @return
	 */
	public static boolean isCard(String card){
		// Builds a new IdcardValidator on each call and returns its verdict for the trimmed input.
		return new IdcardValidator().isValidatedAllIdcard(card);
	}

	private void showExitDialog() {
		// show() comes first so that the custom layout set on the window replaces the content the
		// AlertDialog installs when it is shown.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable());
		// 设置窗口的内容页面
		window.setContentView(R.layout.layout_mydialog);
		// 为按钮绑定点击事件监听器
		TextView paizhao = (TextView) window.findViewById(R.id.paizhao);
		TextView xiangce = (TextView) window.findViewById(R.id.xiangce);
		// Each option starts its flow and then closes the chooser; cancel only closes it.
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

	/**
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
		try {
			// Creates the DCIM/Photo folder under external storage if needed and gives each shot a
			// random name from PhotoUtil.
			File file = new File(Environment.getExternalStorageDirectory()+"/DCIM/Photo");
			if (!file.exists()) {
				file.mkdirs();
			}
			mCurrentPhotoFile = new File(file, PhotoUtil.getRandomFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {

			// Reached when no activity can handle the capture Intent.
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}
	
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// With EXTRA_OUTPUT the camera writes the full image to this file instead of returning it
		// in the result data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 拍照后裁剪
	 * 
	 * @param f
	 *            拍照得到的图片
	 */
	protected void doCropPhoto(File f) {
		try {
			// 启动裁剪功能
			MediaScannerConnection.scanFile(NameApproveActivity.this, new String[] { f.getAbsolutePath() }, new String[] { null }, null);
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, CAMERA_CROP_RESULT);
		} catch (Exception e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}
	
	public static Intent getCropImageIntent(Uri photoUri) {
		// Requests a square crop of ICON_SIZE by ICON_SIZE, and return-data true makes the cropper
		// return the bitmap in the "data" extra.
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

	/**
	 * 用户相册选择
	 * 
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}
	
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		return intent;
	}

	/**
	 * Same crop settings as getCropImageIntent, but it is launched directly with
	 * PHOTO_CROP_RESOULT and is used for gallery picks.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", ICON_SIZE);
		intent.putExtra("outputY", ICON_SIZE);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTO_CROP_RESOULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed step ends the chain, so icon keeps whatever photo it held before.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case CAMERA_WITH_DATA: // 调用相机拍照

			// Camera and gallery results each lead to a crop; only the two crop results save and
			// display a photo.
			doCropPhoto(mCurrentPhotoFile);
			break;

		case PHOTO_PICKED_WITH_DATA: // 直接从相册获取
			startPhotoZoom(data.getData());
			break;

		case CAMERA_CROP_RESULT:
			imageBitmap = data.getParcelableExtra("data");
			// Both crop paths write to the same identity.jpg, so a new photo overwrites the
			// previous one.
			icon = setBitmap(imageBitmap, "identity.jpg");
			name_icon.setImageBitmap(imageBitmap);

			break;
		case PHOTO_CROP_RESOULT:
			Bundle extra = data.getExtras();
			if (extra != null) {
				imageBitmap = extra.getParcelable("data");
				icon = setBitmap(imageBitmap, "identity.jpg");
				name_icon.setImageBitmap(imageBitmap);
			}

			break;
		}
	}
	
	private File setBitmap(Bitmap bm, String picName) {
		File file;
		try {
			// Scales to 250x250 whatever the input size and writes JPEG at quality 100. On any
			// exception it returns null, and the submit check then reports that no photo was
			// chosen.
			Bitmap bmpCompressed = Bitmap.createScaledBitmap(bm, ICON_SIZE, ICON_SIZE, true);
			file = new File(getCacheDir(), picName);// 定义一个File：存放到应用私有的缓存目录，上传成功后删除
			FileOutputStream fo = new FileOutputStream(file);// 定义文件输出流fo，与该文件联系起来
			bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, fo);
			fo.close();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}

}
