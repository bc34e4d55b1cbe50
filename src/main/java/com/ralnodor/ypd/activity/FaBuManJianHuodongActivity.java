/*
 * Collects a start date, an end date and one to five rows of paired amounts, then sends them to a
 * remote endpoint as a new promotion and closes with a result once the server accepts it. The date
 * fields open a picker through showDialogPick, which stores the chosen text in kssj or jssj. The
 * add and delete controls grow or shrink the rows in mjlnlay through ZsImage, and mjsl keeps the
 * row count. Submitting reads the first mjsl rows into mlist and calls requestData, which sends an
 * OkHttp GET and posts a status code to mhandler; for code 20000 mhandler asks for confirmation
 * and resends with count set to "1".
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.MjitemBean;
import com.ralnodor.ypd.Bean.Mzbean;
import com.ralnodor.ypd.Bean.Mzbeanquanbushangping;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.DateDialogTwo;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//! 发布满减
public class FaBuManJianHuodongActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back, btn_budan;
    private TextView tv_num;
    List<Mzbean> mzbean = new ArrayList<>();
    List<Mzbeanquanbushangping> mzbeanquanbushangping = new ArrayList<>();
    /**
     * Created anew on each requestData call that passes the network check, so the handler branches
     * dismiss whichever dialog the latest request showed.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Set to 8 or 9 only by handler below; submit only logs it.
     */
    private int pd;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabumanjianhuodong);
        init();

    }

    /**
     * Start and end date labels, the row container and the add-row control; the container's first
     * mjsl children are expected to be rows.
     */
    private TextView mskssjzs, msjssjzs;
    private LinearLayout mjlnlay;
    private TextView xzmjit;

    /**
     * Binds the views, routes their clicks to onClick and inflates the first row; mjsl is already
     * 1 here, so ZsImage inserts it at index 0.
     */
    private void init() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        btn_budan = (RelativeLayout) findViewById(R.id.btn_budan);
        mskssjzs = (TextView) findViewById(R.id.mskssjzs);
        msjssjzs = (TextView) findViewById(R.id.msjssjzs);
        mjlnlay = (LinearLayout) findViewById(R.id.mjlnlay);
        xzmjit = (TextView) findViewById(R.id.xzmjit);
        iv_back.setOnClickListener(this);
        btn_budan.setOnClickListener(this);
        mskssjzs.setOnClickListener(this);
        msjssjzs.setOnClickListener(this);
        xzmjit.setOnClickListener(this);
        ZsImage();
    }

    /**
     * Built in a field initializer, so it binds to the looper of the thread that creates the
     * activity, normally the main thread; the OkHttp callbacks run elsewhere and reach the UI only
     * through these messages.
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Code 10000: result code 1000 goes back to the caller before the activity closes.
                case 1:
                    progressDrawableAlertDialog.dismiss();

                    ToastUtil.showShort("发布成功!");
                    Intent intent = new Intent();
                    setResult(1000, intent);
                    finish();
                    break;
                // Network failure or an unparsable body both arrive as 3.
                case 3:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                // Server code 20001.
                case 4:
                    try {
                        ToastUtil.showShort("验证失败");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                // Any other server code; msg.obj carries the server's message text.
                case 5:
                    try {
                        ToastUtil.showShort((String) msg.obj);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                // Code 20000. While count is "0" the server's message is shown in a confirm
                // dialog, and confirming resends the same mlist with commit=1.
                case 9:
                    String string = (String) msg.obj;
                    progressDrawableAlertDialog.dismiss();
                    try {
                        if (count.equals("0")) {
                            if (!string.equals("")) {
                                try {
                                    new AlertDialog(FaBuManJianHuodongActivity.this).builder().setTitle("提示").setMsg(string).setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Once set to "1", count is never reset, so every
                                            // later request from this activity also carries
                                            // commit=1.
                                            count = "1";
                                            requestData();
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).setCancelable(false).show();
                                    progressDrawableAlertDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        ToastUtil.showShort((String) msg.obj);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
    private String txgz = "0";
    /**
     * Number of rows currently in mjlnlay; starts at 1 for the row that init adds.
     */
    private int mjsl = 1;//满减数目

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The second argument picks the target field: "1" stores into kssj, anything else into
            // jssj.
            case R.id.mskssjzs:
                showDialogPick(mskssjzs, "1");
                break;
            case R.id.msjssjzs:
                showDialogPick(msjssjzs, "0");
                break;
            // mjsl is raised before ZsImage runs because ZsImage inserts at index mjsl - 1; with 2
            // rows, tapping makes mjsl 3 and inserts at index 2, the end of the list.
            case R.id.xzmjit:
                if (mjsl < 5) {
                    mjsl++;
                    ZsImage();
                } else {
                    ToastUtil.showShort("只能添加5条哦！");
                }

                break;
            // Both dates must be set and every row must hold two non-empty values before anything
            // is sent.
            case R.id.btn_budan:
                Log.e("aaa", "-----pd-------" + pd);
                if (TextUtils.isEmpty(kssj)) {
                    ToastUtil.showShort("请选择活动开始时间");
                    return;
                } else if (TextUtils.isEmpty(jssj)) {
                    ToastUtil.showShort("请选择活动结束时间");
                    return;
                } else {

                    if (mjsl > 6) {
                        ToastUtil.showShort("满减活动只能添加5条");
                        return;
                    } else {
                        // mlist is rebuilt on each tap, so an earlier failed attempt leaves no
                        // stale rows behind.
                        mlist.clear();
                        String man = "", jian = "";
                        // Rows are read by position from mjlnlay rather than through the manone
                        // and jianone fields, which point only at the last inflated row.
                        for (int i = 0; i < mjsl; i++) {
                            EditText manone = (EditText) mjlnlay.getChildAt(i).findViewById(R.id.manone);
                            EditText jianone = (EditText) mjlnlay.getChildAt(i).findViewById(R.id.jianone);
                            man = manone.getText().toString().trim();
                            jian = jianone.getText().toString().trim();
                            if (TextUtils.isEmpty(man) || TextUtils.isEmpty(jian) || jian.equals("") || man.equals("")) {
                                ToastUtil.showShort("请添加满减活动");
                                return;
                            } else {
                                // The values are stored crossed over, and requestData reads them
                                // crossed again, so the manone text is sent as "full" and the
                                // jianone text as "reduce".
                                MjitemBean mjitemBean = new MjitemBean();
                                mjitemBean.setMan(jian);
                                mjitemBean.setJian(man);
                                mlist.add(mjitemBean);

                            }

                        }

                        requestData();
                    }

                }


                break;

        }

    }

    /**
     * Sent as the commit parameter: "0" on the first attempt, "1" after the user confirms the
     * server's code-20000 prompt.
     */
    private String count = "0";

    /**
     * Builds {"manjian":[{"reduce":…,"full":…},…]} from mlist, URL-encodes it into the query
     * string together with the dates, the stored token and count, then sends it asynchronously.
     */
    private void requestData() {
        // Without a connection only a toast appears; no dialog is shown and nothing is sent.
        if (CheckUtil.isNetworkConnected(this) == false) {
            ToastUtil.showShort("网络连接失败");
        } else {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
            progressDrawableAlertDialog.show();
            progressDrawableAlertDialog.text("加载中...");

            JSONObject json = new JSONObject();
            JSONArray jsonArray2 = new JSONArray();
            for (int i = 0; i < mlist.size(); i++) {
                JSONObject jsonObject2 = new JSONObject();
                try {
                    jsonObject2.put("reduce", mlist.get(i).man);
                    jsonObject2.put("full", mlist.get(i).jian);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray2.put(jsonObject2);
            }
            try {
                json.put("manjian", jsonArray2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //	设置超时
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            String url;
            try {
                // The start date is widened to the beginning of its day and the end date to the
                // end of its day, so "…-03-07" becomes "…-03-07 00:00:00" or "…-03-07 23:59:59";
                // the XingZhengURl.xzurl() text is appended last.
                url = "http://api.example/marketimportantbusiness/ImportantBusiness/MarketManJianController/add?&open_time=" + kssj + " 00:00:00&over_time=" + jssj + " 23:59:59&token=" + (String) SpUtil.get("token", "") + "&marketorder_json=" + URLEncoder.encode(json.toString(), "UTF-8") + "&commit=" + count + XingZhengURl.xzurl();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                url = null;
            }
            // the token is masked before logging
            Log.e("aaa", "======发布满减1C=====" + (url == null ? null : url.replaceAll("token=[^&]*", "token=***")));
            final Request request = new Request.Builder()
                    .url(url)
                    .build();

            Call call = client.newCall(request);
            // Both callbacks run on an OkHttp worker thread, so they only build messages for
            // mhandler.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    Message msg = new Message();
                    msg.what = 3;
                    mhandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    try {
                        String message = response.body().string();
                        Log.e("aaa", "----发布满减1C结果--------" + message);
                        JSONObject jsonObject = new JSONObject(message);
                        // The server's "code" field picks the handler case: 10000 maps to 1, 20000
                        // to 9, 20001 to 4 and anything else to 5.
                        if ("10000".equals(jsonObject.getString("code"))) {
                            Message msg = new Message();
                            msg.obj = jsonObject.getString("message");
                            msg.what = 1;
                            mhandler.sendMessage(msg);
                        } else if ("20000".equals(jsonObject.getString("code"))) {
                            Message msg = new Message();
                            // This compares references, not text; when it doesn't match, msg.obj
                            // stays null.
                            if (count == "0") {
                                msg.obj = jsonObject.getString("message");
                            }
                            msg.what = 9;
                            mhandler.sendMessage(msg);
                        } else if ("20001".equals(jsonObject.getString("code"))) {
                            Message msg = new Message();
                            msg.what = 4;
                            mhandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.obj = jsonObject.getString("message");
                            msg.what = 5;
                            mhandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {

                        // A body that isn't JSON, or lacks "code" or "message", is reported the
                        // same way as a connection failure.
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }

                }
            });
        }
    }

    /**
     * Dates as yyyy-MM-dd text, filled in by the picker; empty until a date is chosen, which
     * blocks submitting.
     */
    private String kssj = "";
    private String jssj = "";

    //! 时间选择
    private void showDialogPick(final TextView vv, final String sj) {
        //! 时间获取,存储
        final StringBuffer time = new StringBuffer();
        // The picker opens on today's date.
        Calendar cal = Calendar.getInstance();
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dailog = new DateDialogTwo(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                // DatePicker months count from 0, so index 2 becomes month 3, and both month and
                // day are zero-padded: month 3, day 7 give "03" and "07".
                int mo = i1 + 1;
                String mon2 = "";
                if (mo < 10) {
                    mon2 = "0" + mo;
                } else {
                    mon2 = mo + "";
                }
                String day = "";
                if (i2 < 10) {
                    day = "0" + i2;
                } else {
                    day = i2 + "";
                }
                time.append(i + "-" + mon2 + "-" + day
                );
                vv.setText(time);
                String ee = time.toString();
                // The same callback serves both fields; sj decides whether the text lands in kssj
                // or jssj.
                if ("1".equals(sj)) {
                    kssj = ee;
                } else {
                    jssj = ee;
                }

            }
        }, year, month, day);
        //小于当前时间不可设置
        dailog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        // The minimum is now minus one second, so today stays selectable while earlier days are
        // blocked.
        dailog.show();


    }

    /**
     * Rows collected on submit; filled only after every row has passed the empty check.
     */
    List<MjitemBean> mlist = new ArrayList<>();

    private ImageView delete_manjian;
    /**
     * Overwritten by each ZsImage call, so they always refer to the newest row.
     */
    private EditText manone, jianone;

    /**
     * Inflates one row and inserts it at index mjsl - 1, so callers must update mjsl first.
     */
    public void ZsImage() {
        final LinearLayout moreView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mjitem, null);
        manone = (EditText) moreView.findViewById(R.id.manone);
        jianone = (EditText) moreView.findViewById(R.id.jianone);
        tv_num = (TextView) moreView.findViewById(R.id.tv_num);
        delete_manjian = (ImageView) moreView.findViewById(R.id.delete_manjian);
        // Each row's delete control removes its own view, captured as moreView, and lowers mjsl;
        // the last remaining row can't be removed. Rows after it shift down one place, so the
        // submit loop still sees mjsl consecutive rows.
        delete_manjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mjsl == 1) {
                    ToastUtil.showShort("最少要留一条啊");
                } else {
                    mjlnlay.removeView(moreView);
                    mjsl--;
                }
            }
        });
        tv_num = (TextView) moreView.findViewById(R.id.tv_num);
        tv_num.setText("   满   ");
        mjlnlay.addView(moreView, mjsl - 1);
    }
    private String mansongs = "";

    /**
     * Expects msg.obj to be a Boolean: true sets pd to 8, false sets it to 9; a null obj would
     * fail on unboxing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Log.e("aaa", "***********msg.obj**************" + (boolean) msg.obj);
            if ((boolean) msg.obj) {
                pd = 8;
            } else {
                pd = 9;
            }
        }


    };


}
