/*
 * Edits one shop field, the name or the phone number, and saves it to the server. The "pd" extra
 * chooses which field. Input is checked locally, then sent as one async GET request. The result
 * goes through a main-thread Handler, which shows a toast and closes the activity with RESULT_OK
 * on success. On any failure the screen stays open so the user can retry.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.application.BaseServerConfig;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 修改店铺名称（pd "0"）或店铺电话（pd "1"）：extra conte 为原内容，title 为标题；保存成功后返回
 */
public class Xiugaiwenzhi extends Activity implements View.OnClickListener {
    private EditText et_conte;
    /**
     * "1" means phone. Any other value, including null, is treated as the shop name.
     */
    private String pd;

    /**
     * Receives the network outcome on the main thread. what 1 means saved. Any other message
     * carries a text to show in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ToastUtil.showShort("修改成功");
                // Returns no data. The caller must reload the value itself.
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.showShort((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugaiwenzhi);
        pd = getIntent().getStringExtra("pd");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        et_conte = (EditText) findViewById(R.id.et_conte);
        et_conte.setText(getIntent().getStringExtra("conte"));
        if ("1".equals(pd)) {
            // Phone mode only switches the keyboard to phone input. The format is still checked in
            // onClick.
            et_conte.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        findViewById(R.id.fanhui).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fanhui) {
            finish();
            return;
        }
        // Leading and trailing spaces are trimmed before both the empty check and the upload.
        String conte = et_conte.getText().toString().trim();
        if (TextUtils.isEmpty(conte)) {
            ToastUtil.showShort("请输入内容");
        } else if ("1".equals(pd) && !conte.matches("\\d{7,12}")) {
            ToastUtil.showShort("请输入正确的电话号码");
        } else if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
        } else {
            save(conte);
        }
    }

    private void save(String conte) {
        try {
            // The token comes from SpUtil. The value goes in the "phone" or "title" parameter,
            // UTF-8 URL-encoded, before the xzurl() suffix. For example, a space in a name becomes
            // "+".
            String url = BaseServerConfig.BDCSGLGG + "&token=" + SpUtil.get("token", "")
                    + ("1".equals(pd) ? "&phone=" : "&title=") + URLEncoder.encode(conte, "UTF-8") + XingZhengURl.xzurl();
            // enqueue runs the request off the main thread and calls back on an OkHttp thread.
            // That is why every result goes through the handler rather than touching views.
            new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.obtainMessage(0, "网络连接失败").sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        JSONObject obj = new JSONObject(response.body().string());
                        // Only the code "10000" counts as success. In every other case the
                        // server's "message" text is shown.
                        if ("10000".equals(obj.getString("code"))) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.obtainMessage(0, obj.getString("message")).sendToTarget();
                        }
                    } catch (Exception e) {
                        // Covers a body that is not JSON, or a body missing "code" or "message".
                        handler.obtainMessage(0, "数据异常").sendToTarget();
                    }
                }
            });
        } catch (Exception e) {
            // Catches errors thrown while building or queuing the request, such as an address
            // Request.Builder rejects. No callback runs in that case.
            ToastUtil.showShort("数据异常");
        }
    }
}
