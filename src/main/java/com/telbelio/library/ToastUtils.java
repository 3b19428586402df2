/*
 * Shows toast messages, and each call builds and shows a new Toast: text and a position number as
 * short toasts, a string resource id as a long one.
 */
package com.telbelio.library;

import android.content.Context;
import android.widget.Toast;

/**
 * 通用的Toast工具类
 */
public class ToastUtils {
	boolean isToastShow=false;
	static Toast toast;
	public static void toast(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void toastInt(Context context, int position) {
		// Converts the int to its decimal text, so 7 shows as "7" rather than being taken as a
		// resource id by the int overload.
		Toast.makeText(context, Integer.toString(position), Toast.LENGTH_SHORT).show();
	}

}
