/*
 * Holds one shared OkHttp client with 10-second connect and read timeouts. post turns a map into a
 * form body and sends it, and get sends a plain GET with the caller's callback. Both return at
 * once, and their callbacks run on OkHttp's worker threads, not the UI thread.
 */
package com.games.hywl.sdk.okhttp;

import android.content.Context;
import android.webkit.WebSettings;

import com.games.hywl.sdk.util.LOG;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One OkHttp client for the game-center server and image downloads.
 */
public class HttpRequest {

    /**
     * Shared by every request so they reuse one connection pool and dispatcher.
     */
    public static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static final Request.Builder requestBuilder = new Request.Builder();

    /**
     * The params as a form; a null value is sent as "".
     */
    public static RequestBody getBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // For example, {"uid": null} goes out as the field "uid=".
            builder.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return builder.build();
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * Posts the params as a form without waiting; the answer is only logged.
     */
    public static void post(final String url, Map<String, String> headers, final Map<String, String> params) {
        Request.Builder builder = new Request.Builder().url(url).post(getBody(params));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any earlier value of the same name rather than adding a second
            // one.
            builder.header(header.getKey(), header.getValue());
        }
        okHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LOG.i("post " + url + " failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read here for the log line and the
                // response is then closed to release its connection.
                LOG.i("post " + url + ", body " + params + ", res.." + response.body().string());
                response.close();
            }
        });
    }

    public static void get(String url, Callback callback) {
        okHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
