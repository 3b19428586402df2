/*
 * Reads a string, int or double from a JSONObject. Each returns "", 0 or 0.0 when the key is
 * absent, holds JSON null, or cannot be converted, and any JSONException is printed.
 */
package com.telbelio.library;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonIsNull {

	public static String isNull(String keyStr, JSONObject json) {
		String json_data = "";
		try {
			if (!json.isNull(keyStr)) {
				json_data = json.getString(keyStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json_data;

	}
	public static int isNull__(String keyStr, JSONObject json) {
		int json_data = 0;
		try {
			// isNull is true for both a missing key and JSON null, so both fall back to the
			// default.
			if (!json.isNull(keyStr)) {
				json_data = json.getInt(keyStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json_data;

	}
	public static double isNull_(String keyStr, JSONObject json) {
		double json_data = 0;
		try {
			if (!json.isNull(keyStr)) {
				json_data = json.getDouble(keyStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json_data;

	}

}
