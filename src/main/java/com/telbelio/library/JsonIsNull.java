package com.telbelio.library;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonIsNull {

	/**
	 * A missing key or JSON null gives "". A value that cannot be read as a string is logged and
	 * also gives "".
	 */
	public static String isNull(String keyStr, JSONObject banners) {
		String json_data = "";
		try {
			if (!banners.isNull(keyStr)) {
				json_data = banners.getString(keyStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json_data;

	}
	/**
	 * A missing, null or non-numeric value gives 0, and the double variant below gives 0.0.
	 */
	public static int isNull__(String keyStr, JSONObject banners) {
		int json_data = 0;
		try {
			if (!banners.isNull(keyStr)) {
				json_data = banners.getInt(keyStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json_data;

	}
	public static double isNull_(String keyStr, JSONObject banners) {
		double json_data = 0;
		try {
			if (!banners.isNull(keyStr)) {
				json_data = banners.getDouble(keyStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json_data;

	}

}
