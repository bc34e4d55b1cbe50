/*
 * Deletes the shop account after a confirmation dialog. The delete button's dialog calls zhuxiao
 * on its positive button, and zhuxiao sends the request. The callback posts 1 on success or 0
 * otherwise to handler. On 1, handler clears the stored token, user id and qfyx, then finishes.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.application.BaseServerConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 注销账号：确认后注销本店账号，清除登录信息
 */
public class RegisterTwo extends Activity implements View.OnClickListener {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Only these three keys are blanked; market_id and the other stored values are
                // kept.
                SpUtil.put("token", "");
                SpUtil.put("user_id", "");
                SpUtil.put("qfyx", "");
                ToastUtil.showShort("注销成功");
                finish();
            } else {
                ToastUtil.showShort("注销失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_two);
        findViewById(R.id.fanhui).setOnClickListener(this);
        findViewById(R.id.tv_zhuxiao).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only two views are registered, so every other click here comes from the delete button.
        if (v.getId() == R.id.fanhui) {
            finish();
            return;
        }
        new AlertDialog(this).builder().setTitle("注销账号").setMsg("注销后店铺信息将无法恢复，是否确认注销？")
                .setPositiveButton("确认注销", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zhuxiao();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private void zhuxiao() {
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        // CANCELLATION is followed by "&"-joined parameters: the stored market id, the token and
        // the xzurl() suffix.
        String url = BaseServerConfig.CANCELLATION + "&marketId=" + SpUtil.get("market_id", "")
                + "&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only code "10000" counts as success. The broad catch also turns a missing key or
                // a failed body read into message 0, just as an I/O failure does.
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    handler.sendEmptyMessage("10000".equals(obj.getString("code")) ? 1 : 0);
                } catch (Exception e) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }
}
