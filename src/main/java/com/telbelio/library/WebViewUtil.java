/*
 * Prefixes a WebView's current user agent string with an app marker, changing its settings in
 * place.
 */
package com.telbelio.library;

import android.webkit.WebView;

public class WebViewUtil {

	/*
	 * 在webview的ua前加上应用标识
	 */
	public static void Web(WebView view) {
		String userAgent = view.getSettings().getUserAgentString();
		// The marker and two spaces go in front of whatever agent is set now, so calling Web twice
		// on one view adds the marker twice.
		String systemUserAgentStr = "exampleapp  " + userAgent;
		view.getSettings().setUserAgentString(systemUserAgentStr);// 更改webview的userAgent
	}
}
