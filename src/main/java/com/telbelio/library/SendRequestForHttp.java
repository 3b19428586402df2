/*
 * Runs an HTTP GET, waits for it, and parses the reply as JSON. getHttp hands off to
 * sendRequestForGet, which checks connectivity, starts an HttpGetOrPost task and blocks on its
 * get() until the background work ends. HttpGetOrPost is a MyAsyncTask that fetches the body with
 * MyHttpRequest in doWhatInBackground. It wraps either the parsed JSONObject or the thrown
 * exception in an AsyncTaskResult, so a network or parse failure comes back as a result holding an
 * error rather than as an exception. Before the work starts it shows a cancellable loading dialog
 * with the given message.
 */
package com.telbelio.library;

import android.content.Context;
import android.util.Log;

import com.telbelio.library.async.AsyncTaskResult;
import com.telbelio.library.async.MyAsyncTask;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class SendRequestForHttp {
/**
 * Overwritten by every sendRequestForGet call, so it only ever refers to the most recently started
 * task.
 */
static HttpGetOrPost sendHttp;
	/**
	 * 根据url，利用get获取数据
	 * @param mContext 上下文
	 * @param url	url地址
	 * @return 请求结果，无网络或请求被中断时为null
	 */
	public static AsyncTaskResult<JSONObject> getHttp(Context mContext, String url) {
		AsyncTaskResult<JSONObject> result = sendRequestForGet(mContext, url);
		return result;
	}

	/**
	 * 执行异步get请求并等待其结果
	 * @param mContext
	 * @param url
	 * @return
	 */
	private static AsyncTaskResult<JSONObject> sendRequestForGet(Context mContext, String url) {
		// Stays null when offline, or when waiting for the task is interrupted, cancelled or fails,
		// so callers must check for null.
		AsyncTaskResult<JSONObject> result = null;
		if (NetworkUtils.isConnectionAvailable(mContext)) {
			sendHttp = new HttpGetOrPost(mContext, "正在加载数据...",url);
			try {
				// get() blocks the calling thread until doInBackground returns. If the task is
				// cancelled, for example by backing out of the loading dialog, get() throws
				// CancellationException and result stays null.
				result = sendHttp.execute().get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (CancellationException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.toast(mContext,"请检查网络连接");
		}
		return result;
	}


	static class HttpGetOrPost extends MyAsyncTask {
		private Context mContext;
		private String loadingMsg;
		private String url;
		public HttpGetOrPost(Context context, String loadingMsg,String url) {
			super(context);
			mContext=context;
			this.loadingMsg = loadingMsg;
			this.url=url;
		}

		@Override
		protected AsyncTaskResult<JSONObject> doWhatInBackground(Object... params) {
			AsyncTaskResult<JSONObject> result = null;
			try {
				String body = new MyHttpRequest(mContext).doGet(url);
				// A body that is not a JSON object throws JSONException here, which the catch
				// turns into an error result instead of a failed task.
				JSONObject json = new JSONObject(body);
				result = new AsyncTaskResult<JSONObject>(json);
			} catch (Exception e) {
				result = new AsyncTaskResult<JSONObject>(e);
			}
			return result;
		}

		@Override
		protected void handleResult(AsyncTaskResult<JSONObject> result) {
		}

		@Override
		protected void doWhatPreExecute() {
			// Only warns the user; unlike the offline check in MyAsyncTask.onPreExecute, nothing
			// here cancels the task.
			if (!NetworkUtils.isConnectionAvailable(mContext)) {
				ToastUtils.toast(mContext, "请检查网络连接");
			}
			showLoadingDialog(loadingMsg);
		}

		@Override
		protected void handleCancel() {
			Log.i("network", "onCancelled() called");
		}
	}
}
