/*
 * Wraps a fluent HTTP client for GET, form POST and multipart image upload. Each call returns the
 * response body as a string only on status 200 and null for any other status. Client errors are
 * printed and rethrown. GET and form POSTs use the ten-second connect and read timeouts. The JSON
 * variant turns the object's top-level keys into form fields before sending.
 */
package com.telbelio.library;

import android.content.Context;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MyHttpRequest {

    /**
     * Stored by the constructor but not read by any method here.
     */
    private Context context;
    /**
     * Timeouts are in seconds; each call multiplies by 1000, so 10 becomes 10000 ms.
     */
    public static final int CONNECT_TIME_OUT = 10;
    public static final int READ_TIME_OUT = 10;


    public MyHttpRequest(Context context) {
        this.context = context;
    }

    /**
     * 网络请求
     *
     * @param url
     * @return
     */
    public String doGet(String url) throws Exception {

        Log.i("http_get", url);

        try {

            HttpRequest request = HttpRequest.get(url);

            request.readTimeout(READ_TIME_OUT * 1000);
            request.connectTimeout(CONNECT_TIME_OUT * 1000);
            // Reading code() runs the request; only 200 counts, so a 201 or a redirect end status
            // still yields null.
            if (request.code() == HttpURLConnection.HTTP_OK) {

                return request.body();
            }
        } catch (HttpRequest.HttpRequestException e) {
            e.printStackTrace();
            throw e;
        }
        return null;
    }

    /**
     * 网络请求
     *
     * @param url
     * @return
     */
    public String doPost(String url, Map<String, String> map) throws Exception {

        // Logs the URL followed by the map's toString output.
        Log.i("http_get", url + map);

        try {

            // Encodes the map as URL-encoded form fields in UTF-8.
            HttpRequest request = HttpRequest.post(url).form(map, "UTF-8");

            request.readTimeout(READ_TIME_OUT * 1000);
            request.connectTimeout(CONNECT_TIME_OUT * 1000);

            if (request.code() == HttpURLConnection.HTTP_OK) {
                return request.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return null;
    }

    /**
     * 网络请求
     *
     * @param url
     * @return
     */
    public String doPost(String url, JSONObject jsonObject) throws Exception {
        try {
            // Same handling as the Map version: the object's keys go as UTF-8 form fields, the body
            // is returned only on 200, null otherwise, and errors are rethrown.
            Map<String, String> map = new HashMap<String, String>();
            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns numbers and nested objects into their string form.
                map.put(key, jsonObject.optString(key));
            }
            HttpRequest request = HttpRequest.post(url).form(map, "UTF-8");
            request.readTimeout(READ_TIME_OUT * 1000);
            request.connectTimeout(CONNECT_TIME_OUT * 1000);
            if (request.code() == HttpURLConnection.HTTP_OK) {
                return request.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return null;
    }

    /**
     * 上传图片
     *
     * @param filePath
     * @param url
     * @param fileName
     * @return
     */
    public static String uploadImage(String filePath, String url, String fileName) throws Exception {
        try {

            HttpRequest request = HttpRequest.post(url);
            // Sends the file as a multipart part named image, with fileName as the reported file
            // name.
            request.part("image", fileName, new File(filePath));

            if (request.code() == HttpURLConnection.HTTP_OK) {
                return request.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return null;
    }
}
