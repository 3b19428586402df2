/*
 * Collects four images from the user and uploads them in one multipart POST. Tapping a slot stores
 * its digit in type and opens a chooser for the camera or the gallery. onActivityResult chains the
 * capture or pick into a square crop request. The crop result is saved as a JPEG in the cache
 * directory and shown in the matching preview. The upload button sends the four files only once
 * all of them exist. The type and mCurrentPhotoFile fields carry state across these activity
 * round-trips, so each must be set before its request is launched.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.bean.ZiZhiBean;
import com.valtaren.littledoctorb.utils.Loading;
import com.valtaren.littledoctorb.utils.OnMultiClickListener;
import com.valtaren.littledoctorb.utils.PhotoUtil;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ShowExitDialog;
import com.valtaren.littledoctorb.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * sp, http and gson used below are not declared here and so come from MyBaseActivity.
 */
public class QualificationsActivity extends MyBaseActivity implements View.OnClickListener{
	/**
	 * 返回
	 */
	private LinearLayout titlt_back;
	/**
	 * 上传
	 */
	private TextView cen_you;
	/**
	 * 标题
	 */
	private TextView cen_title;
	/**
	 * 资质图片
	 */
	private ImageView zizhi_tu4;
	/**
	 * Each ImageView shows the cropped bitmap for the slot with the same digit.
	 */
	private ImageView zizhi_tu3;
	private ImageView zizhi_tu2;
	private ImageView zizhi_tu1;
	/**
	 * 拍照
	 */
	private LinearLayout zizhi4;
	/**
	 * Clicking zizhiN sets type to the string "N" before the chooser opens.
	 */
	private LinearLayout zizhi3;
	private LinearLayout zizhi2;
	private LinearLayout zizhi1;
	/**
	 * 资质图片文件
	 */
	private File icon4;
	/**
	 * Each stays null until a crop for its slot is saved; setBitmap returns null on failure, which
	 * empties the slot again.
	 */
	private File icon3;
	private File icon2;
	private File icon1;
	/**
	 * 加载框
	 */
	private Loading loading;
	/**
	 * 判断是哪张照片
	 */
	private String type;	
	/**
	 * Holds only the most recent cropped bitmap; every crop result overwrites it.
	 */
	private Bitmap imageBitmap;
	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_WITH_DATA = 1882;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_PICKED_WITH_DATA = 1881;
	/* 用来标识请求裁剪图片后的activity */
	private static final int CAMERA_CROP_RESULT = 1883;
	/**
	 * The two crop codes let the result handler read the bitmap differently: the gallery path uses
	 * getExtras(), the camera path uses getParcelableExtra().
	 */
	private static final int PHOTO_CROP_RESOULT = 1884;

	/* 拍照的照片存储位置 */
	/**
	 * 相机
	 */
	private File mCurrentPhotoFile;
    //照片的宽高
	private static final int ICON_SIZE = 250;
	/**
	 * The Loading dialog is created before the layout is inflated and is reused for every upload.
	 */
	@Override
	protected void loadView() {
		loading=new Loading(this, null);
		setContentView(R.layout.activity_qualifications);
	}

	@Override
	protected void initView() {
		titlt_back=(LinearLayout) findViewById(R.id.titlt_back);
		cen_title=(TextView) findViewById(R.id.cen_title);
		cen_you=(TextView) findViewById(R.id.cen_you);
		zizhi4=(LinearLayout) findViewById(R.id.zizhi4);
		zizhi3=(LinearLayout) findViewById(R.id.zizhi3);
		zizhi2=(LinearLayout) findViewById(R.id.zizhi2);
		zizhi1=(LinearLayout) findViewById(R.id.zizhi1);
		
		zizhi_tu4=(ImageView) findViewById(R.id.zizhi_tu4);
		zizhi_tu3=(ImageView) findViewById(R.id.zizhi_tu3);
		zizhi_tu2=(ImageView) findViewById(R.id.zizhi_tu2);
		zizhi_tu1=(ImageView) findViewById(R.id.zizhi_tu1);
	}

	/**
	 * cen_you is only made visible and given its text here; its click listener is set in
	 * setAllClick.
	 */
	@Override
	protected void Process() {
		cen_title.setText(R.string.zzrz);
		cen_you.setVisibility(View.VISIBLE);
		cen_you.setText(R.string.shangchuan);		
		titlt_back.setOnClickListener(this);
		zizhi1.setOnClickListener(this);
		zizhi2.setOnClickListener(this);
		zizhi3.setOnClickListener(this);
		zizhi4.setOnClickListener(this);
	}

	@Override
	protected void setAllClick() {
		cen_you.setOnClickListener(new OnMultiClickListener(){

			@Override
			public void onMultiClick(View v) {
				// All four files are required, and their list order becomes file1..file4 in
				// setZizhiData.
				if(icon1!=null&&icon2!=null&&icon3!=null&&icon4!=null){
					List<File> zizhi = new ArrayList<>();
					zizhi.add(icon1);
					zizhi.add(icon2);
					zizhi.add(icon3);
					zizhi.add(icon4);
					// Both the success and failure callbacks dismiss this loading dialog.
					loading.show();
					setZizhiData(zizhi);
				}else{
				  ToastUtils.showToast(QualificationsActivity.this, "请选择资质！");
				}
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zizhi1:
			// The digit must be stored now, because the crop result arrives in a later callback
			// and reads type to pick the slot.
			type="1";
			showExitDialog();
			break;
		case R.id.zizhi2:
			type="2";
			showExitDialog();
			break;
		case R.id.zizhi3:
			type="3";
			showExitDialog();
			break;
		case R.id.zizhi4:
			type="4";
			showExitDialog();
			break;
		case R.id.titlt_back:
			finish();
			break;
		case R.id.cen_you:
			if(icon1!=null&&icon2!=null&&icon3!=null&&icon4!=null){
				List<File> zizhi = new ArrayList<>();
				zizhi.add(icon1);
				zizhi.add(icon2);
				zizhi.add(icon3);
				zizhi.add(icon4);
				loading.show();
				setZizhiData(zizhi);
			}else{
			  ToastUtils.showToast(QualificationsActivity.this, "请选择资质！");
			}
			break;
		}
	}
	/**
	 * Reads sessionId (default "") and userId (default 0) from sp and sends userId as a decimal
	 * string. The list must hold at least four files, or get throws IndexOutOfBoundsException.
	 */
	private void setZizhiData(List<File> zizhi) {		
		String sessionId = sp.getString("sessionId", "");
		int userId = sp.getInt("userId", 0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionId", sessionId);
		params.addBodyParameter("userId", userId+"");
		params.addBodyParameter("file1", zizhi.get(0));
		params.addBodyParameter("file2", zizhi.get(1));
		params.addBodyParameter("file3", zizhi.get(2));
		params.addBodyParameter("file4", zizhi.get(3));
		// The request is sent asynchronously, and the screen stays up with the loading dialog
		// until one of the callbacks runs.
		http.send(HttpRequest.HttpMethod.POST, ServerConfig.api("qualiCertifications"), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ZiZhiBean ziZhiBean = gson.fromJson(responseInfo.result, ZiZhiBean.class);
				// Codes are compared as strings. "200" saves certificationStatus, shows the
				// reason, deletes the uploaded files and finishes. "303" opens ShowExitDialog. Any
				// other code only shows the reason.
				if ("200".equals(ziZhiBean.getData().getCode())) {
                    sp.putString("certificationStatus", ziZhiBean.getData().getResult().getCertificationStayus());
					ToastUtils.showToast(QualificationsActivity.this, ziZhiBean.getData().getReason());
					// These are the cache files written by setBitmap; the icon fields still point
					// at them, but the activity finishes right after.
					for (File f : zizhi) {
						f.delete();
					}
					finish();
				} else if ("303".equals(ziZhiBean.getData().getCode())) {
					new ShowExitDialog(QualificationsActivity.this);
				} else {
					ToastUtils.showToast(QualificationsActivity.this, ziZhiBean.getData().getReason());
				}
				// Runs after every branch, including the one that has already called finish().
				loading.dismiss();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// The files are kept, so the user can tap upload again without choosing the images
				// again.
				ToastUtils.showToast(QualificationsActivity.this, "网络不好哦~");
				loading.dismiss();
			}
		});
	}

	/**
	 * 选择拍照还是从相册获取
	 */
	private void showExitDialog() {
		// The dialog is shown before its window content is replaced, so the custom layout takes
		// the place of the default AlertDialog view. An empty ColorDrawable has color 0, which
		// makes the background transparent.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable());
		window.setContentView(R.layout.layout_mydialog);
		TextView paizhao = (TextView) window.findViewById(R.id.paizhao);
		TextView xiangce = (TextView) window.findViewById(R.id.xiangce);
		paizhao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each option starts its activity and then closes the chooser.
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
			// The full-size capture goes to DCIM/Photo on external storage, and the folder is
			// created first if it is missing.
			File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Photo");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Kept in a field because the CAMERA_WITH_DATA result reads the photo from here, not
			// from the returned Intent.
			mCurrentPhotoFile = new File(dir, PhotoUtil.getRandomFileName());

			Intent mIntent = getTakePickIntent(mCurrentPhotoFile);

			startActivityForResult(mIntent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// EXTRA_OUTPUT asks the camera app to write the image into f.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param f
	 */
	protected void doCropPhoto(File f) {
		try {
			// Scanning registers the new photo with the media store before the crop activity is
			// asked to open it.
			MediaScannerConnection.scanFile(this, new String[] { f.getAbsolutePath() },
					new String[] { null }, null);

			Intent intent = getCropImageIntent(Uri.fromFile(f));

			startActivityForResult(intent, CAMERA_CROP_RESULT);
		} catch (Exception e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}

	}

	public static Intent getCropImageIntent(Uri photoUri) {
		// Requests a 1:1 crop scaled to ICON_SIZE by ICON_SIZE (250 by 250). With return-data
		// true, the cropped bitmap comes back in the "data" extra.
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
	 * 从相册中取图片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// Launch picker to choose a photo
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getPhotoPickIntent() {
		// Opens a picker over external image media, and the chosen item comes back as a content
		// Uri in data.getData().
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		return intent;
	}

	/**
	 * Uses the same crop extras as getCropImageIntent but is launched at once under
	 * PHOTO_CROP_RESOULT, so its result takes the gallery branch.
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
		// Cancelled or failed results are ignored, so the slot keeps its previous image and file.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: {// 照片
				// Gallery flow step two: the picked Uri goes straight to the crop request.
				Uri uri = data.getData();
				startPhotoZoom(uri);
				break;
			}
			case PHOTO_CROP_RESOULT: {
				// If the cropper sends no extras, nothing is stored and the slot is unchanged.
				Bundle extras = data.getExtras();
				if (extras != null) {
					imageBitmap = extras.getParcelable("data");
					// If type matches none of the four digits, the bitmap is neither saved nor
					// shown.
					if("1".equals(type)){
					icon1 = setBitmap(imageBitmap, "zizhi1.jpg");
					zizhi_tu1.setImageBitmap(imageBitmap);	
					}else if("2".equals(type)){
						icon2 = setBitmap(imageBitmap, "zizhi2.jpg");
						zizhi_tu2.setImageBitmap(imageBitmap);
					}else if("3".equals(type)){
						icon3 = setBitmap(imageBitmap, "zizhi3.jpg");
						zizhi_tu3.setImageBitmap(imageBitmap);
					}else if("4".equals(type)){
						icon4 = setBitmap(imageBitmap, "zizhi4.jpg");
						zizhi_tu4.setImageBitmap(imageBitmap);
					}
				}
				break;
			}
			case CAMERA_WITH_DATA: {// 照相机
				// Camera flow step two: crops the file written through EXTRA_OUTPUT, using the
				// path saved in doTakePhoto.
				doCropPhoto(mCurrentPhotoFile);
				break;
			}
			case CAMERA_CROP_RESULT: {
				// Camera flow step three: reads the bitmap that return-data put in the "data"
				// extra.
				imageBitmap = data.getParcelableExtra("data");
				if("1".equals(type)){
					icon1 = setBitmap(imageBitmap, "zizhi1.jpg");
					zizhi_tu1.setImageBitmap(imageBitmap);	
					}else if("2".equals(type)){
						icon2 = setBitmap(imageBitmap, "zizhi2.jpg");
						zizhi_tu2.setImageBitmap(imageBitmap);
					}else if("3".equals(type)){
						icon3 = setBitmap(imageBitmap, "zizhi3.jpg");
						zizhi_tu3.setImageBitmap(imageBitmap);
					}else if("4".equals(type)){
						icon4 = setBitmap(imageBitmap, "zizhi4.jpg");
						zizhi_tu4.setImageBitmap(imageBitmap);
					}
				break;
			}
			}
		}
	}
	/**
	 * Scales the bitmap to 250 by 250 and writes it as JPEG at quality 100 to the cache directory.
	 * Each slot uses a fixed name such as zizhi2.jpg, so choosing that slot again overwrites the
	 * same file. Any exception is printed and null is returned.
	 */
	private File setBitmap(Bitmap bm, String picName) {
		File f = null;
		try {
			// 应用私有的缓存目录，上传成功后删除
			f = new File(getCacheDir(), picName);
			// Crop output is already 250 by 250, so this only changes the size when the cropper
			// ignored outputX and outputY.
			Bitmap resizeBmp = Bitmap.createScaledBitmap(bm, ICON_SIZE, ICON_SIZE, true);
			FileOutputStream fo = new FileOutputStream(f);
			resizeBmp.compress(Bitmap.CompressFormat.JPEG, 100, fo);
			fo.close();
		} catch (Exception e) {
			e.printStackTrace();
			f = null;
		}
		return f;
	}

}
