/* Stand-in for xUtils 2's RequestParams (not served by any registry): the string and File body
   parameters of a request; null values are left out. */
package com.lidroid.xutils.http;

import com.github.kevinsawicki.http.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> strings = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        if (value != null) strings.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        if (file != null) files.put(name, file);
    }

    /** For HttpUtils: GET puts the strings in the query; POST sends them as a url-encoded UTF-8
     *  form, or everything as multipart/form-data when a File was added. */
    public HttpRequest build(HttpMethod method, String url, int readTimeout) throws Exception {
        if (method == HttpMethod.GET) {
            StringBuilder query = new StringBuilder(url);
            for (Map.Entry<String, String> e : strings.entrySet()) {
                query.append(query.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            return HttpRequest.get(query).connectTimeout(15000).readTimeout(readTimeout);
        }
        HttpRequest request = HttpRequest.post(url).connectTimeout(15000).readTimeout(readTimeout);
        if (files.isEmpty()) return request.form(strings, "UTF-8");
        for (Map.Entry<String, String> e : strings.entrySet()) request.part(e.getKey(), e.getValue());
        for (Map.Entry<String, File> e : files.entrySet()) {
            request.part(e.getKey(), e.getValue().getName(), "application/octet-stream", e.getValue());
        }
        return request;
    }
}
