/*
 * Collects a name, phone number, address, paid amount and remark, validates them on the button
 * tap, and sends them as query parameters of one GET request through OkHttp. The request's
 * callbacks run off the main thread and report back only by posting to mhandler: message 1 closes
 * the progress dialog and finishes with result code 1000, and message 3 closes it and shows a
 * toast. A failed call is retried once against the base from getFullURLtwo, counted by the shared
 * failCount field. Tapping xiansheng or nvsi swaps the highlight between them and sets the suffix
 * xb that is appended to the name.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.MyUrlUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FaBubudanActivity extends Activity implements View.OnClickListener {

    private RelativeLayout iv_back, btn_budan;
    private TextView xiansheng, nvsi;
    private EditText et_name, et_dianhua, et_bddizhi, et_jiage, et_bdbeizhu;
    /**
     * Suffix appended to the trimmed name at submit time; it starts as the xiansheng value, so a
     * user who never taps either option submits that one.
     */
    public String xb = "（先生）";
    /**
     * Holds the last built request URL; the failure callback overwrites it with the fallback
     * address before retrying.
     */
    private String url;

    /**
     * A new dialog is created and shown on each submit that passes validation and the network
     * check, and the handler dismisses it on either outcome.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;

    /**
     * Created during construction on the main thread, so the no-argument constructor ties it to
     * the main looper; the OkHttp callbacks reach the dialog and finish the activity only by
     * posting here.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        progressDrawableAlertDialog.dismiss();
                        Intent intent = new Intent();
                        // The result code is 1000 with an empty Intent, not RESULT_OK, so the
                        // starting screen has to compare against 1000 to see success.
                        FaBubudanActivity.this.setResult(1000, intent);
                        FaBubudanActivity.this.finish();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        progressDrawableAlertDialog.dismiss();
                        ToastUtil.showShort("连接服务器失败！");
                    } catch (Exception ex) {
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabubudan);
        init();
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        btn_budan = findViewById(R.id.btn_budan);
        xiansheng = findViewById(R.id.xiansheng);
        nvsi = findViewById(R.id.nvsi);

        et_name = findViewById(R.id.et_name);
        et_dianhua = findViewById(R.id.et_dianhua);
        et_bddizhi = findViewById(R.id.et_bddizhi);
        et_jiage = findViewById(R.id.et_jiage);
        et_jiage.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_bdbeizhu = findViewById(R.id.et_bdbeizhu);

        iv_back.setOnClickListener(this);
        btn_budan.setOnClickListener(this);
        xiansheng.setOnClickListener(this);
        nvsi.setOnClickListener(this);
    }

    /**
     * Counts failures of the current submit across the first call and its retry; any response and
     * the final failure reset it to 0, so the next submit starts fresh.
     */
    private int failCount = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_budan:
                final String user = et_name.getText().toString().trim();
                String dianhua = et_dianhua.getText().toString().trim();
                String dizhi = et_bddizhi.getText().toString().trim();
                String jiege = et_jiage.getText().toString().trim();
                String bezhu = et_bdbeizhu.getText().toString().trim();

                // Checks run in field order and stop at the first problem, so one toast appears
                // per tap and no request is made until all pass.
                if (TextUtils.isEmpty(user)) {
                    ToastUtil.showShort("请填写补单人姓名");
                    return;
                }
                if (TextUtils.isEmpty(dianhua)) {
                    ToastUtil.showShort("请填写补单人电话");
                    return;
                }
                // After trimming, the phone text must be exactly 11 characters, e.g. 13800138000
                // passes while a 10-character entry stops here; the price field only has a numeric
                // decimal keyboard and is otherwise just checked for being non-empty.
                if (dianhua.length()!=11){
                    ToastUtil.showShort("手机号码长度不正确");
                    return;
                }

                if (TextUtils.isEmpty(dizhi)) {
                    ToastUtil.showShort("请填写收货地址");
                    return;
                }

                if (TextUtils.isEmpty(jiege)) {
                    ToastUtil.showShort("请填写实付款金额");
                    return;
                }
                if (TextUtils.isEmpty(bezhu)) {
                    ToastUtil.showShort("请填写备注");
                    return;
                }
                // For example, name Li with the default suffix gives Li（先生）, which is
                // percent-encoded as the user parameter.
                String usersa = user + xb;

                // When offline only a toast is shown; no dialog or request is started.
                if (!CheckUtil.isNetworkConnected(this)) {
                    ToastUtil.showShort("网络连接失败");
                } else {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");

                    // Field values are percent-encoded into the query. The token comes from
                    // SpUtil and is "" if absent.
                    url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=replace_order") + "&token=" + (String) SpUtil.get("token", "") +
                            "&user=" + Uri.encode(usersa) + "&mobile=" + Uri.encode(dianhua) + "&address=" + Uri.encode(dizhi) + "&price=" + Uri.encode(jiege) + "&remark=" + Uri.encode(bezhu) + XingZhengURl.xzurl();
                    // A new client is built per submit, and the retry below reuses this same
                    // client.
                    final OkHttpClient client = new OkHttpClient();
                    final Request request = new Request.Builder()
                            .url(url)
                            .build();
                    final Call call = client.newCall(request);
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            // Trace: the first failure makes the count 1, below 2, so a retry is
                            // sent; if that also fails the count becomes 2, and the else branch
                            // resets it and posts message 3.
                            failCount = failCount + 1;

                            // retry once against the fallback server
                            if (failCount < 2) {
                                // The retry URL differs from the first by using getFullURLtwo as
                                // its base and by adding a version parameter from VersionUtil
                                // before the XingZhengURl suffix.
                                url = MyUrlUtils.getFullURLtwo("service/index.php?sequent=market&controller=replace_order") + "&token=" + (String) SpUtil.get("token", "") +
                                        "&user=" + Uri.encode(usersa) + "&mobile=" + Uri.encode(dianhua) + "&address=" + Uri.encode(dizhi) + "&price=" + Uri.encode(jiege) + "&remark=" + Uri.encode(bezhu) +
                                        "&version=" + VersionUtil.getLocalVersion(FaBubudanActivity.this)+XingZhengURl.xzurl();
                                Request request = new Request.Builder().url(url).build();
                                // Passing this registers the same callback object, so the retry's
                                // failure re-enters this method and sees the shared count.
                                client.newCall(request).enqueue(this);

                            } else {
                                failCount = 0;
                                Message message = new Message();
                                message.what = 3;
                                mhandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onResponse(okhttp3.Call call, Response response) throws IOException {
                            try {
                                // Any HTTP response, whatever its status, counts as reaching the
                                // server and clears the count.
                                failCount = 0;
                                // The whole body is read as a string and must be a JSON object
                                // with a code field; a non-JSON body or a missing field throws
                                // JSONException, which is handled as failure below.
                                String string = response.body().string();
                                JSONObject jo = new JSONObject(string);
                                String code = jo.getString("code");
                                // Only the string 10000 counts as success; any other code posts 3,
                                // the same as a network failure.
                                if ("10000".equals(code)) {
                                    Message message = new Message();
                                    message.what = 1;
                                    mhandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 3;
                                    mhandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                Message message = new Message();
                                message.what = 3;
                                mhandler.sendMessage(message);
                            }
                        }
                    });
                }
                break;
            case R.id.xiansheng:
                // Each option sets the suffix, gives itself the highlighted color and background,
                // and resets the other to the plain style, so after any tap the two show opposite
                // states.
                xb = "（先生）";
                xiansheng.setTextColor(Color.parseColor("#0093EA"));
                Drawable drawable1 = getResources().getDrawable(R.drawable.zhuce);
                xiansheng.setBackgroundDrawable(drawable1);

                nvsi.setTextColor(Color.parseColor("#666666"));
                Drawable drawable2 = getResources().getDrawable(R.drawable.miaosha);
                nvsi.setBackgroundDrawable(drawable2);
                break;
            case R.id.nvsi:
                xb = "（女士）";
                nvsi.setTextColor(Color.parseColor("#0093EA"));
                Drawable drawable3 = getResources().getDrawable(R.drawable.zhuce);
                nvsi.setBackgroundDrawable(drawable3);

                xiansheng.setTextColor(Color.parseColor("#666666"));
                Drawable drawable4 = getResources().getDrawable(R.drawable.miaosha);
                xiansheng.setBackgroundDrawable(drawable4);
                break;
        }
    }
}
