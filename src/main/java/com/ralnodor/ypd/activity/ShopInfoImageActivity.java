/*
 * Lets the user pick a shop logo from the gallery and upload it. The picked image is decoded,
 * saved to a file through FileUtilPl and previewed, and its path is kept in logoPath. The upload
 * button posts the file and the stored mobile as multipart on OkHttp's thread, and the handler
 * then either shows a toast or finishes with the returned pic.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.ralnodor.ypd.Bean.Identitybean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.FileUtilPl;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传店铺 LOGO：从相册选图后上传，返回图片地址 pic
 */
public class ShopInfoImageActivity extends Activity implements View.OnClickListener {

    private ImageView imag_logo;
    /**
     * Null until a picked image has been saved, and the upload button refuses to send while it is
     * null.
     */
    private String logoPath;
    /**
     * Codes: 1 is network or parse failure, 2 is a server message in obj, and 3 is success with
     * the uploaded pic in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    // The caller receives the uploaded image address in the "pic" extra with
                    // RESULT_OK.
                    Intent data = new Intent();
                    data.putExtra("pic", (String) msg.obj);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_info_image);
        imag_logo = (ImageView) findViewById(R.id.imag_logo);
        imag_logo.setOnClickListener(this);
        findViewById(R.id.fanhuicc).setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhuicc:
                finish();
                break;
            case R.id.imag_logo:
                // Opens the external image store for picking, and the result returns as request 1.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_upload:
                if (logoPath == null) {
                    ToastUtil.showShort("请选择店铺LOGO");
                } else {
                    upload();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data is handled, so a cancel keeps the earlier logo.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap image;
                // The stream is closed in finally even if decoding throws.
                try {
                    image = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) in.close();
                }
                // The bitmap is saved as "logo.jpg" with quality argument 100. Only after that
                // does the preview change.
                logoPath = FileUtilPl.saveFile(this, "logo.jpg", image, 100);
                imag_logo.setImageBitmap(image);
            } catch (IOException e) {
                ToastUtil.showShort("图片读取失败");
            }
        }
    }

    private void upload() {
        File file = new File(logoPath);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mobile", (String) SpUtil.get("user_mobile", ""))
                .addFormDataPart("pic", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file))
                .build();
        // The endpoint is a fixed address plus the xzurl parameters, not a BaseServerConfig
        // constant.
        String url = "http://backend.example/marketnormalbusiness/NormalBusiness/ImageUpload/upload?" + XingZhengURl.xzurl();
        new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    Message msg = handler.obtainMessage();
                    if ("10000".equals(json.getString("code"))) {
                        msg.what = 3;
                        // resultCode is parsed into an Identitybean, and only its pic is kept.
                        msg.obj = JsonUtil.parseJsonToBean(json.getString("resultCode"), Identitybean.class).pic;
                    } else {
                        msg.what = 2;
                        msg.obj = json.getString("message");
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }
}
