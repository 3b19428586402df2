/*
 * Serves two roles. Its static factories wrap a caught Throwable with a type code for no
 * connection, timeout, server status or JSON failure. getAppExceptionMsg and toast map that type
 * to a user-facing message. getUncaughtExceptionHandler builds an instance holding a Context for
 * crash handling: it logs app and device details with the stack trace, shows a closing notice,
 * waits three seconds, and kills the process.
 */
package com.telbelio.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

public class AppException extends Exception implements Thread.UncaughtExceptionHandler {
	
	/**
	 * Type codes stored in mType; they pick the message in getAppExceptionMsg and toast.
	 */
	public final static int TYPE_NO_CONNECTION = 0x01;			// 无可用网络
	public final static int TYPE_TIME_OUT = 0x02;				// 连接超时
	public final static int TYPE_CODE = 0x03;					// 访问服务器出错
	public final static int TYPE_JSON = 0x04;					// 数据处理错误
	
	private static final String TAG = "AppException";
	
	private Thread.UncaughtExceptionHandler mDefaultHandler;			// 系统默认异常处理
	private int mType;
	private int mCode;
	private Throwable mEx;
	private Context mCtx;
	
	/**
	 * Used only for crash handling; mCtx must be non-null, since uncaughtException reads the
	 * package info through it.
	 */
	private AppException(Context ctx) {
		this.mCtx = ctx;
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	private AppException(int type, Throwable ex) {
		this.mType = type;
		this.mEx = ex;
	}
	
	private AppException(int type, int code, Throwable ex) {
		this.mType = type;
		this.mCode = code;
		this.mEx = ex;
	}
	
	/**
	 * 提供给http请求错误时使用的构造方法
	 * 
	 * @param ex		原始异常信息
	 */
	public static AppException noConnection(Throwable ex) {
		return new AppException(TYPE_NO_CONNECTION, ex);
	}
	public static AppException timeout(Throwable ex) {
		return new AppException(TYPE_TIME_OUT, ex);
	}
	/**
	 * The code is kept and shown in the message; code(404, ex) yields a text ending in 404.
	 */
	public static AppException code(int code, Throwable ex) {
		return new AppException(TYPE_CODE, code, ex);
	}
	
	/**
	 * 提供给json解析时使用的构造函数
	 */
	public static AppException json(Throwable ex) {
		return new AppException(TYPE_JSON, ex);
	}
	
	/**
	 * 获取APP异常消息
	 */
	public String getAppExceptionMsg(Context ctx) {
		// Unknown types, including those from the Context constructor, give an empty string.
		String msg = "";
		switch (mType) {
		case TYPE_NO_CONNECTION:
			msg = "无可用连接";
			break;
		case TYPE_TIME_OUT:
			msg = "连接超时，请稍后重试";
			break;
		case TYPE_CODE:
			msg = "访问服务器出错，错误代码: " + mCode;
			break;
		case TYPE_JSON:
			msg = "数据处理错误，请联系管理员";
			break;
		default:
			break;
		}    
		return msg;
	}
	/**
	 * 
	 * 获取底层异常信息类
	 */
	public Throwable getAppExcptionThrowable(){
		return mEx;
	}
	
	
	/**
	 * 通知用户体异常
	 */
	public void toast(Context ctx) {
		// The same mapping as getAppExceptionMsg, but shown to the user through ToastUtils instead
		// of returned.
		String msg = "";
		switch (mType) {
			case TYPE_NO_CONNECTION:
				msg = "无可用连接";
				break;
			case TYPE_TIME_OUT:
				msg = "连接超时，请稍后重试";
				break;
			case TYPE_CODE:
				msg = "访问服务器出错，错误代码:" + mCode;
				break;
			case TYPE_JSON:
				msg = "数据处理错误，请联系管理员";
				break;
			default:
				break;
		}
		ToastUtils.toast(ctx, msg);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 自定义异常处理
		StringBuilder sb = new StringBuilder();
		PackageInfo pi;
		// If the package lookup fails, the report is not logged, but the notice and shutdown still
		// run.
		try {
			pi = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0);
			sb.append("version_code:").append(pi.versionCode).append('\n');
			sb.append("version_name:").append(pi.versionName).append('\n');
			sb.append("user_info:")
			.append(Build.VERSION.RELEASE).append(',')
			.append(Build.MODEL)
			.append('\n');
			sb.append("exception:").append(ex.getMessage() + '\n');
			StackTraceElement[] ests = ex.getStackTrace();
			for (StackTraceElement est : ests) {
				sb.append(est.toString() + '\n');
			}
			
			Log.d(TAG, sb.toString());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// 提示用户即将关闭
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				ToastUtils.toast(mCtx, "系统发生未知错误，马上要意外关闭");
				Looper.loop();
			}
		}).start();
		
		// 休眠等待用户知晓异常
		try {
			// Three seconds gives the toast time to appear before the process ends.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// 结束APP
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * 获取APP崩溃异常报告处理类
	 */
	public static AppException getUncaughtExceptionHandler(Context ctx) {
		// The returned handler takes effect only after being passed to
		// Thread.setDefaultUncaughtExceptionHandler.
		return new AppException(ctx);
	}
	
	
	
}
