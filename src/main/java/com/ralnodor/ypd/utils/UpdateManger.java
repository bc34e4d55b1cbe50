/*
 * Drives a forced app update. checkUpdateInfo shows a dialog that cannot be dismissed, and its
 * button calls download. download fetches the URL stored under downloadUrl on an OkHttp thread and
 * writes it to update.apk in the app's external files directory. When the copy finishes, install
 * is posted to the main thread and opens the package in the system installer through a
 * FileProvider URI.
 */
package com.ralnodor.ypd.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新：提示必须更新，下载服务器上的安装包（SpUtil 中的 downloadUrl）并打开安装
 */
public class UpdateManger {

    private static final int REQUEST_STORAGE = 1001;
    private final Context context;
    private final Activity activity;
    /**
     * Bound to the main looper so that install runs on the UI thread even though the download
     * finishes on a worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UpdateManger(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /** 弹出更新提示（强制更新，不可取消） */
    public void checkUpdateInfo() {
        new AlertDialog(activity).builder()
                .setTitle("版本更新")
                .setMsg("发现新版本，请更新后使用")
                .setCancelable(false)
                .setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getExternalFilesDir needs no storage permission from API 19 (minSdk)
                        download();
                    }
                }).show();
    }

    /**
     * Meant to be forwarded from the Activity's permission result. Other request codes are
     * ignored, and a grant starts the download.
     */
    public void onActRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            download();
        } else {
            ToastUtil.showShort("没有存储权限，无法下载新版本");
        }
    }

    private void download() {
        ToastUtil.showShort("正在下载新版本...");
        // The same file name is reused, so each download overwrites the previous package.
        final File apk = new File(context.getExternalFilesDir(null), "update.apk");
        // An empty stored URL makes Request.Builder throw before any call is sent.
        new OkHttpClient().newCall(new Request.Builder().url((String) SpUtil.get("downloadUrl", "")).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showShort("下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response is closed here because its body is never read on a failed status.
                if (!response.isSuccessful()) {
                    response.close();
                    ToastUtil.showShort("下载失败");
                    return;
                }
                // try-with-resources closes both streams. An IOException while copying leaves
                // onResponse before install is posted.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        install(apk);
                    }
                });
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared for the app, and the content URI needs
        // the read grant added below.
        intent.setDataAndType(FileProvider.getUriForFile(context, "com.ralnodor.ypd.fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is required when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
