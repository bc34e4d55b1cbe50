/*
 * Lists the merchant's qualification images and adds new ones in a chained flow. First a title is
 * required. Then a photo is picked or taken, cropped (request 6), saved to a path and uploaded as
 * multipart to TJTP. The server's pic is then sent with the title to YYZZADD, and on success the
 * title is cleared and the list reloaded. Each network step runs on OkHttp's thread and moves the
 * chain on through handler codes: 0 list loaded, 1 upload done, 4 add done, 2 server message, 3
 * generic failure.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.ShangjiaziziAdapter;
import com.ralnodor.ypd.Bean.YyzzimgBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.ImageUriUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.application.BaseServerConfig;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 商家资质：资质图片列表（点击查看大图，长按删除），填写名称后选图上传添加
 */
public class ShangjiaZhiziActivity extends Activity implements View.OnClickListener {
    private RecyclerView sjzzrecy;
    private EditText et_title;
    /**
     * Written on the network thread by send when what is 0, then read by the handler.
     */
    private List<YyzzimgBean> list;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A new adapter is built on every reload, with the whole list.
                    sjzzrecy.setAdapter(new ShangjiaziziAdapter(ShangjiaZhiziActivity.this, list));
                    break;
                case 1:
                    // addZizhi reads the title field now, so text edited during the upload is the
                    // text that gets sent.
                    addZizhi((String) msg.obj);
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    ToastUtil.showShort("网络连接失败！");
                    break;
                case 4:
                    // After a successful add, the title is cleared and the list fetched again.
                    et_title.setText("");
                    requestData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangjiazizi);
        sjzzrecy = (RecyclerView) findViewById(R.id.sjzzrecy);
        sjzzrecy.setLayoutManager(new LinearLayoutManager(this));
        et_title = (EditText) findViewById(R.id.et_title);
        findViewById(R.id.fanhui).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            case R.id.tv_add:
                // The title is checked before any picture step, because addZizhi sends it only
                // after the upload finishes.
                if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
                    ToastUtil.showShort("请输入资质名称");
                    return;
                }
                // Two launchers are given. The result for request 1 is read with a data Uri, and
                // the one for request 2 without one.
                ImageUriUtil.openOrCreatePhoto(this, intent -> startActivityForResult(intent, 1),
                        intent -> startActivityForResult(intent, 2));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling at any step stops the chain, and nothing is uploaded.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The picked image's Uri goes to the crop step, whose result returns as request 6.
                ImageUriUtil.miuiStartPhotoZoom(this, data.getData(), intent -> startActivityForResult(intent, 6));
                break;
            case 2:
                ImageUriUtil.miuiStartPhotoZoom(this, intent -> startActivityForResult(intent, 6));
                break;
            case 6:
                // The crop result is saved under "SJZZ.jpg". A null path ends the flow with no
                // upload and no message.
                ImageUriUtil.setPicToViewer(this, "SJZZ.jpg", (bitmap, path) -> {
                    if (path != null) {
                        upload(path);
                    }
                });
                break;
        }
    }

    /** 资质列表 */
    public void requestData() {
        // When offline, the list is not requested and the current rows stay.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        send(BaseServerConfig.YYZZZS + "&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl(), 0);
    }

    private void addZizhi(String pic) {
        try {
            // pic is appended as received, while the title is URL-encoded as UTF-8. what 4 makes a
            // success reload the list.
            send(BaseServerConfig.YYZZADD + "&token=" + SpUtil.get("token", "") + "&pic=" + pic
                    + "&title=" + URLEncoder.encode(et_title.getText().toString().trim(), "UTF-8") + XingZhengURl.xzurl(), 4);
        } catch (Exception e) {
            // Any failure building the URL shows the same toast as a network failure.
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * what is used twice. It picks whether the body is parsed into list (only for 0), and it is
     * the message sent on success.
     */
    private void send(String url, final int what) {
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    if ("10000".equals(obj.getString("code"))) {
                        if (what == 0) {
                            list = JsonUtil.parseJsonToList(obj.getString("resultCode"), new TypeToken<List<YyzzimgBean>>() {
                            }.getType());
                        }
                        // For what 4, nothing is parsed, and only the success signal is sent.
                        handler.sendEmptyMessage(what);
                    } else {
                        handler.obtainMessage(2, obj.getString("message")).sendToTarget();
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    /** 上传图片，成功后以返回的 pic 添加资质 */
    private void upload(String path) {
        File file = new File(path);
        // The form sends token, foldername "zizhi", imgname "pic", the app version, the stored
        // mobile and the file as part "pic".
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", (String) SpUtil.get("token", ""))
                .addFormDataPart("foldername", "zizhi")
                .addFormDataPart("imgname", "pic")
                .addFormDataPart("version", String.valueOf(VersionUtil.getLocalVersion(this)))
                .addFormDataPart("mobile", (String) SpUtil.get("user_mobile", ""))
                .addFormDataPart("pic", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file))
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(BaseServerConfig.TJTP).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    if ("10000".equals(obj.getString("code"))) {
                        // The uploaded image's pic is read from the resultCode object and passed
                        // on to addZizhi as message 1.
                        handler.obtainMessage(1, obj.getJSONObject("resultCode").getString("pic")).sendToTarget();
                    } else {
                        handler.obtainMessage(2, obj.getString("message")).sendToTarget();
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }
}
