/*
 * Manages distance-banded delivery fees for one delivery type taken from the intent. Every request
 * goes through send, which appends the token and type and reports through the Handler by what
 * code: 1 for a network or parse failure, 2 for a server message, 3 when the rules are loaded, and
 * 4 after an add or delete. A 4 clears the inputs and reloads, so the list always shows the
 * server's current rules.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Bean.HcMarketDeliveryrules;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.application.BaseServerConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 配送规则（即刻达 type 1 / 定时达 type 2 / 3小时达 type 3）：按距离区间设置配送费，添加、长按删除
 */
public class JiShiDaActivity extends Activity implements View.OnClickListener {
    private ListView lv_rules;
    private EditText et_start, et_end, et_price;
    /**
     * Delivery type from the intent. It is sent with every request and also sets the title.
     */
    private String type;
    /**
     * Replaced on the network thread only when a load, what 3, succeeds. It backs both the
     * displayed rows and the rule ids used for deletion.
     */
    private List<HcMarketDeliveryrules> rules = new ArrayList<>();

    /**
     * Created on the main thread, so every case below runs there.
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
                    List<String> rows = new ArrayList<>();
                    for (HcMarketDeliveryrules r : rules) {
                        // Example: start 0, end 3 and price 5 produce the row "0-3公里    配送费5元".
                        // Row order follows the rules list, so positions match for deletion.
                        rows.add(r.start + "-" + r.end + "公里    配送费" + r.price + "元");
                    }
                    // A new adapter each time, built from the latest rules.
                    lv_rules.setAdapter(new ArrayAdapter<>(JiShiDaActivity.this, android.R.layout.simple_list_item_1, rows));
                    break;
                case 4:
                    // Inputs are cleared only after the server accepted an add or delete. A failed
                    // add keeps what was typed.
                    et_start.setText("");
                    et_end.setText("");
                    et_price.setText("");
                    requestData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jishida);
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.iv_title)).setText("1".equals(type) ? "即刻达" : "2".equals(type) ? "定时达" : "3小时达");
        lv_rules = (ListView) findViewById(R.id.lv_rules);
        et_start = (EditText) findViewById(R.id.et_start);
        et_end = (EditText) findViewById(R.id.et_end);
        et_price = (EditText) findViewById(R.id.et_price);
        findViewById(R.id.iv_fanhui).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        lv_rules.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog(JiShiDaActivity.this).builder().setTitle("删除规则").setMsg("是否删除此配送规则？")
                        .setPositiveButton("确认删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes by the id at this position in rules. This matches the
                                // displayed row only while the list has not been reloaded since it
                                // was drawn.
                                send(BaseServerConfig.DELETEJSD + "&id=" + rules.get(position).id, 4);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                return true;
            }
        });
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fanhui:
                finish();
                break;
            case R.id.tv_add:
                String start = et_start.getText().toString().trim();
                String end = et_end.getText().toString().trim();
                String price = et_price.getText().toString().trim();
                // Checks run in order: all fields filled, distances numeric, end greater than
                // start. The price is only checked for being non-empty.
                if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end) || TextUtils.isEmpty(price)) {
                    ToastUtil.showShort("请填写完整的配送规则");
                } else if (!isNumber(start) || !isNumber(end)) {
                    ToastUtil.showShort("请填写正确的配送距离");
                } else if (Double.valueOf(end) <= Double.valueOf(start)) {
                    ToastUtil.showShort("结束距离需大于开始距离");
                } else {
                    // Values are appended to the URL as typed. send then adds the token and type.
                    send(BaseServerConfig.ADDJSD + "&start=" + start + "&end=" + end + "&price=" + price, 4);
                }
                break;
        }
    }

    private void requestData() {
        // Uses what 3, the only code for which send parses and stores the response list.
        send(BaseServerConfig.SELECTJSD, 3);
    }

    private static boolean isNumber(String s) {
        // Accepts anything Double.valueOf parses, including forms such as "1e2" and "NaN".
        try {
            Double.valueOf(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** 发送请求，成功时以 what 通知 handler（3 为规则列表） */
    private void send(String url, final int what) {
        // With no connection, nothing is sent and the Handler gets no message. Only the toast is
        // shown.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        // The shared parameters are appended to every call, so list, add and delete are all scoped
        // to the token and type.
        url = url + "&token=" + SpUtil.get("token", "") + "&type=" + type + XingZhengURl.xzurl();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject res = new JSONObject(response.body().string());
                    if ("10000".equals(res.getString("code"))) {
                        // Only the list request replaces rules. Add and delete only trigger a
                        // reload through what 4.
                        if (what == 3) {
                            rules = JsonUtil.parseJsonToList(res.getString("resultCode"), new TypeToken<List<HcMarketDeliveryrules>>() {
                            }.getType());
                        }
                        handler.sendEmptyMessage(what);
                    } else {
                        // The server message becomes the payload of what 2.
                        handler.obtainMessage(2, res.getString("message")).sendToTarget();
                    }
                } catch (Exception e) {
                    // Any failure here, including a missing field or a parse error, is reported as
                    // a network failure.
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }
}
