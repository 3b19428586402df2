/*
 * Wraps AsyncTask so that subclasses only fill in four hooks, called from onPreExecute,
 * doInBackground, onPostExecute and onCancelled in the framework's order. The base class adds an
 * offline check that cancels the task just before the pre-execute hook runs. It turns any
 * exception from the background hook into an AsyncTaskResult holding that error. The loadingDialog
 * field is shared state: showLoadingDialog sets it, and hideLoadingDialog dismisses it on the
 * result, cancel and dialog-cancel paths. An exception thrown inside handleResult is printed and
 * does not reach the framework.
 */
package com.telbelio.library.async;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.telbelio.library.NetworkUtils;
import com.telbelio.library.ToastUtils;

import org.json.JSONObject;

/**
 * 封装AsyncTask，简化异步任务常规处理
 */

public abstract class MyAsyncTask extends AsyncTask<Object, String, AsyncTaskResult<JSONObject>>{
	private boolean mHasError;
	private boolean mIsUserCanceled;
	private int mLoadingMsg;
	/**
	 * Default failure and cancel texts, replaced only by the four-argument constructor.
	 */
	private String mFailMsg = "加载失败，请检查网络配置或联系网站管理员";
	private String mCancelMsg = "用户已取消";
	private Dialog mDialog;
	Context context;

	public MyAsyncTask(Context context) {
		this.context=context;
	}

	public MyAsyncTask(Context context, int loadingMsg) {
		this.context=context;
		mLoadingMsg = loadingMsg;
	}

	public MyAsyncTask(Context context, int loadingMsg, String failMsg, String cancelMsg) {
		this.context=context;
		mFailMsg = failMsg;
		mCancelMsg = cancelMsg;
	}

	@Override
	protected void onPreExecute() {
		if (!NetworkUtils.isOnline(context)) {
			ToastUtils.toast(context,"无可用连接");
			// cancel(true) does not end this method: doWhatPreExecute still runs next, and the
			// task then finishes through onCancelled rather than onPostExecute.
			cancel(true);
		}
		doWhatPreExecute();
		super.onPreExecute();
	}

	@Override
	protected AsyncTaskResult<JSONObject> doInBackground(Object... params) {
		AsyncTaskResult<JSONObject> result = null;
		try {
			result = doWhatInBackground(params);
		}catch (Exception anyError){
			// String.valueOf turns a null message into "null", since Log rejects a null message.
			Log.i("AsyncTask_error",String.valueOf(anyError.getMessage()));
			result = new AsyncTaskResult<JSONObject>(anyError);
		}

		return result;//指返回，然后执行onPostExecute（）为结果传递

	}

	@Override
	protected void onPostExecute(AsyncTaskResult<JSONObject> result) {
		// Hidden before handleResult runs, so the dialog closes even when handleResult throws.
		hideLoadingDialog();
		try{
			handleResult(result);
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		// doWhatPreExecute may have shown the loading dialog before the task was cancelled.
		hideLoadingDialog();
		handleCancel();
		super.onCancelled();
	}

	/**
	 * 用于 onPreExecute 的自定义操作
	 */
	protected abstract void doWhatPreExecute();

	/**
	 * 用于 doInBackground 的自定义操作
	 */
	protected abstract AsyncTaskResult<JSONObject> doWhatInBackground(Object... params);

	/**
	 * 用于 onPostExecute 的自定义操作
	 */
	protected abstract void handleResult(AsyncTaskResult<JSONObject> result);

	/**
	 * 用于 onCancelled 的自定义操作
	 */
	protected abstract void handleCancel();

	private ProgressDialog loadingDialog = null;
	public void showLoadingDialog(String mLoadingMsg) {
		// Indeterminate and cancelable, so backing out of the dialog cancels the task, which then
		// ends in onCancelled instead of onPostExecute.
		loadingDialog = ProgressDialog.show(context, "", mLoadingMsg, true, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
						hideLoadingDialog();
					}
				});
	}

	public void hideLoadingDialog() {
		// Null until showLoadingDialog has run, so tasks that never show a dialog pass straight
		// through.
		if (loadingDialog != null) {
			loadingDialog.hide();
			loadingDialog.dismiss();
		}
	}

}
