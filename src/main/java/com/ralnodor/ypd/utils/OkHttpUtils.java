/*
 * Sends GET requests through one lazily created OkHttpClient. doGet reads the body into a String
 * and hands it to an OkCallback, while oKHttpGet passes OkHttp's own Callback straight through.
 * Both run their callbacks on OkHttp worker threads, so UI work must be posted to the main thread.
 */
package com.ralnodor.ypd.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 网络请求工具：回调在子线程中执行
 */
public class OkHttpUtils {

    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();

    public interface OkCallback {
        void onFailure(Exception e);

        void onResponse(String result);
    }

    /**
     * synchronized keeps two threads from creating separate instances and clients.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public void doGet(String url, final OkCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses also arrive here. string reads the whole body and closes it.
                callback.onResponse(response.body().string());
            }
        });
    }

    public static void oKHttpGet(String url, Callback callback) {
        getInstance().client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
