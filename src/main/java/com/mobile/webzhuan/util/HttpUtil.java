/*
 * Performs blocking HTTP calls with OkHttp and returns the response body as text. Each method
 * builds a fresh client for every call. Any non-2xx status or exception yields an empty string, so
 * a failure looks the same as an empty body. On Android the calls must run off the main thread, or
 * the thrown exception is swallowed and "" is returned.
 */
package com.mobile.webzhuan.util;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {
    public static String requestPost(String url, HashMap<String, String> map) {
        String resultStr = "";
        try {

            FormBody.Builder builder = new FormBody.Builder();
            // Each map entry becomes one form field; a null map or a null value throws, which the
            // catch below turns into "".
            for (String key : map.keySet()) {
                builder.add(key, map.get(key));
            }
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url).post(builder.build()).build();
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // string() reads the whole body into memory, and the response is closed
                // afterwards.
                resultStr = response.body().string();
            }
            response.close();
        } catch (Exception e) {
        }
        return resultStr;
    }

    public static String request(String url) {
        String resultStr = "";
        try {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url).get().build();
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                resultStr = response.body().string();
            }
            response.close();
        } catch (Exception e) {
        }
        return resultStr;
    }
}
