/*
 * Lets a user set up a gift promotion: a name, start and end times, a rule flag and one of two
 * modes, then sends it to the server. Mode "1" needs a spend amount and mode "2" needs at least
 * one specified product; both modes need a gift product. Products come back from MzHdspxzActivity
 * through onActivityResult. They are kept in the lists mzbean and mzbeanquanbushangping, which
 * ZsImage and ZdImage redraw as thumbnails with delete buttons. Submitting checks the fields,
 * builds a JSON payload and sends it as a URL-encoded query parameter with OkHttp. The network
 * callback posts a Message to mhandler, which closes the screen or shows a toast on the UI thread.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnodor.ypd.Bean.Mzbean;
import com.ralnodor.ypd.Bean.Mzbeanquanbushangping;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.DateDialogTwo;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.TimeDialogTwo;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every tappable view in the layout and dispatches on the
 * view id in onClick.
 */
public class FaBuManZhengHuodongActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back, btn_budan;
    private LinearLayout tjsplinearlayout, zdsplinearlayout;
    private ImageView tjzsspimg, zdspimg;
    private RadioGroup radiogroupxz;
    private TextView quanbusp, zhidingsp, mskssjzs, msjssjzs;
    private EditText et_name, mansong;
    private RelativeLayout zdycrela, zdsprela;
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Current mode: "1" submits the spend amount, "2" submits the specified product list; it also
     * goes into the payload as zslx.
     */
    public String xb = "1";
    List<Mzbean> mzbean = new ArrayList<>();
    List<Mzbeanquanbushangping> mzbeanquanbushangping = new ArrayList<>();
    /**
     * Created while the activity is built on the main thread, so messages sent from OkHttp's
     * background callback run here on the UI thread. what=1 means the server accepted the
     * activity, 3 means the request or its parsing failed, and 5 carries the server's own message
     * text in obj.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        Intent intent = new Intent();
                        // Result code 1000 tells the calling screen that an activity was
                        // published, so it can refresh.
                        setResult(1000, intent);//告诉上个页面
                        finish();
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 3:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                        // ignored
                    }

                    break;

                case 5:
                    try {
                        ToastUtil.showShort((String) msg.obj);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                        // ignored
                    }

                    break;
            }
        }
    };
    /**
     * Screen width in pixels, used to size each product thumbnail to a third of the screen; on a
     * 1080-pixel screen each item is 360 pixels wide. It stays 0 if reading the metrics fails.
     */
    private int width = 0;
    private int count = 0;
    /**
     * kssj and jssj stay empty until the date-then-time picker finishes, which is what the submit
     * check relies on. txgz follows the radio group ("0" for yes, "1" for no). mansongs is read
     * from the input only in mode "1".
     */
    private String kssj = "", jssj = "", txgz = "0", mansongs = "";
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fabumanzenghuodong);
        try {
            // Measures the display before init() so that width is already set when thumbnails are
            // first laid out.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;// 获取屏幕分辨率宽度
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    private void init() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        btn_budan = (RelativeLayout) findViewById(R.id.btn_budan);
        zdycrela = (RelativeLayout) findViewById(R.id.zdycrela);
        zdsprela = (RelativeLayout) findViewById(R.id.zdsprela);
        tjsplinearlayout = (LinearLayout) findViewById(R.id.tjsplinearlayout);
        zdsplinearlayout = (LinearLayout) findViewById(R.id.zdsplinearlayout);
        quanbusp = (TextView) findViewById(R.id.quanbusp);
        zhidingsp = (TextView) findViewById(R.id.zhidingsp);
        mskssjzs = (TextView) findViewById(R.id.mskssjzs);
        msjssjzs = (TextView) findViewById(R.id.msjssjzs);
        tjzsspimg = (ImageView) findViewById(R.id.tjzsspimg);
        zdspimg = (ImageView) findViewById(R.id.zdspimg);
        et_name = (EditText) findViewById(R.id.et_name);
        mansong = (EditText) findViewById(R.id.mansong);
        // The decimal flag allows amounts such as 99.5; without the signed flag the number
        // keyboard offers no minus sign.
        mansong.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置可输入数字和小数点
        radiogroupxz = (RadioGroup) findViewById(R.id.radiogroupxz);
        // Only the yes and no buttons change txgz; any other checked id leaves the current value.
        radiogroupxz.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.yes:
                        txgz = "0";
                        break;
                    case R.id.no:
                        txgz = "1";
                        break;
                    default:
                        break;
                }
            }
        });

        iv_back.setOnClickListener(this);
        btn_budan.setOnClickListener(this);
        quanbusp.setOnClickListener(this);
        zhidingsp.setOnClickListener(this);
        tjzsspimg.setOnClickListener(this);
        zdspimg.setOnClickListener(this);
        mskssjzs.setOnClickListener(this);
        msjssjzs.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in screen order and the first missing field stops the submit with its
            // toast. The order is name, start time, end time, gift product, then the amount or
            // specified products depending on xb.
            case R.id.btn_budan:
                //满足条件提交
                String s = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showShort("请填写活动名称");
                    return;
                }
                if (TextUtils.isEmpty(kssj)) {
                    ToastUtil.showShort("请选择活动开始时间");
                    return;
                }
                if (TextUtils.isEmpty(jssj)) {
                    ToastUtil.showShort("请选择活动结束时间");
                    return;
                }
                if (mzbean.size() == 0) {
                    ToastUtil.showShort("请选择赠送商品");
                    return;
                }
                // Mode "1" requires a non-empty amount; any other mode instead requires at least
                // one specified product.
                if ("1".equals(xb) || "1" == xb) {
                    mansongs = mansong.getText().toString().trim();
                    if (TextUtils.isEmpty(mansongs)) {
                        ToastUtil.showShort("请输入满多少元赠送");
                        return;
                    }
                } else if (mzbeanquanbushangping.size() == 0) {
                    ToastUtil.showShort("请选择指定商品");
                    return;
                }
                // When there is no connection only a toast is shown, and the progress dialog is
                // never created.
                if (CheckUtil.isNetworkConnected(FaBuManZhengHuodongActivity.this)) {
                    // The dialog is created per submit and is dismissed by mhandler whichever
                    // message comes back.
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(FaBuManZhengHuodongActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray1 = new JSONArray();
                    // Each gift product becomes an object {"zsnumber", "zsid"} in jsonArray1.
                    for (int i = 0; i < mzbean.size(); i++) {
                        JSONObject jsonObject1 = new JSONObject();
                        try {
                            jsonObject1.put("zsnumber", mzbean.get(i).number);
                            jsonObject1.put("zsid", mzbean.get(i).id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray1.put(jsonObject1);
                    }
                    JSONArray jsonArray2 = new JSONArray();
                    // The specified-product array is built in both modes but is added to the
                    // payload only when xb is not "1".
                    for (int i = 0; i < mzbeanquanbushangping.size(); i++) {
                        JSONObject jsonObject1 = new JSONObject();
                        try {
                            jsonObject1.put("zdnumber", mzbeanquanbushangping.get(i).number);
                            jsonObject1.put("zdid", mzbeanquanbushangping.get(i).id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray2.put(jsonObject1);
                    }

                    // Payload keys: name, kssj, jssj, txgz, then mansongs or qbspproduct depending
                    // on mode, and always zsspproduct and zslx.
                    try {
                        jsonObject.put("name", s);//活动名称
                        jsonObject.put("kssj", kssj);//活动开始时间
                        jsonObject.put("jssj", jssj);//活动结束时间
                        jsonObject.put("txgz", txgz);//特殊规则
                        if ("1".equals(xb) || "1" == xb) {
                            jsonObject.put("mansongs", mansongs);//满多少
                        } else {
                            jsonObject.put("qbspproduct", jsonArray2);//指定商品
                        }
                        jsonObject.put("zsspproduct", jsonArray1);//赠送商品商品
                        jsonObject.put("zslx", xb);//赠送类型
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A new client is built on each submit, with 30-second connect, write and read
                    // timeouts.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();

                    try {
                        // The user fields come from SpUtil with "" as the default when nothing is
                        // stored. Only the JSON in shuju is URL-encoded, so {"name":"A"} is sent
                        // as %7B%22name%22%3A%22A%22%7D.
                        url = "http://api.example/marketimportantbusiness/ImportantBusiness/MarketManZengController/add?" +
                                "&mobile=" + (String) SpUtil.get("user_mobile", "") +
                                "&uid=" + (String) SpUtil.get("user_id", "") +
                                "&qfyz=" + (String) SpUtil.get("qfyx", "") +
                                "&city=" + (String) SpUtil.get("city", "") +
                                "&version=" + VersionUtil.getLocalVersion(FaBuManZhengHuodongActivity.this) +
                                "&shuju=" + URLEncoder.encode(jsonObject.toString(), "utf-8") +
                                "&token=" + (String) SpUtil.get("token", "");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        // Every Java platform must support UTF-8, so this catch branch is not
                        // expected to run.
                        url = null;
                    }
                    Log.e("aaa", "----发布满赠活动------" + jsonObject.toString());
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Call call = client.newCall(request);
                    // enqueue returns at once and runs the request on OkHttp's own thread, which
                    // is why the results travel to mhandler as Messages.
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message msg = new Message();
                            msg.what = 3;
                            mhandler.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                // The body is read in full and parsed as JSON. Code "10000" counts
                                // as success; any other code forwards the server's "message" text
                                // as what=5, and unparsable JSON is reported like a connection
                                // failure.
                                String result = response.body().string();
                                JSONObject jsonObject1 = new JSONObject(result);
                                if ("10000".equals(jsonObject1.getString("code"))) {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    mhandler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.obj = jsonObject1.getString("message");
                                    msg.what = 5;
                                    mhandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                Message msg = new Message();
                                msg.what = 3;
                                mhandler.sendMessage(msg);
                            }
                        }
                    });
                } else {
                    ToastUtil.showShort("网络连接失败");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            // Switches to mode "1": highlights this tab, shows the amount row and hides the
            // specified-product row and list. Products already picked for the other mode are not
            // cleared.
            case R.id.quanbusp:
                xb = "1";
                quanbusp.setTextColor(Color.parseColor("#0093EA"));
                quanbusp.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));
                zhidingsp.setTextColor(Color.parseColor("#666666"));
                zhidingsp.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                zdycrela.setVisibility(View.VISIBLE);
                zdsprela.setVisibility(View.GONE);
                zdsplinearlayout.setVisibility(View.GONE);
                break;
            // Switches to mode "2", mirroring the case above: it shows the specified-product row
            // and list and hides the amount row.
            case R.id.zhidingsp:
                xb = "2";
                zhidingsp.setTextColor(Color.parseColor("#0093EA"));
                zhidingsp.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));
                quanbusp.setTextColor(Color.parseColor("#666666"));
                quanbusp.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                zdycrela.setVisibility(View.GONE);
                zdsprela.setVisibility(View.VISIBLE);
                zdsplinearlayout.setVisibility(View.VISIBLE);
                break;
            case R.id.mskssjzs:
                //满赠开始时间
                showDialogPick(mskssjzs, "1");
                break;
            case R.id.msjssjzs:
                //满赠结束时间
                showDialogPick(msjssjzs, "0");
                break;
            // Only one gift product is allowed; the limit is checked before the picker opens.
            // Extra "pdx" = "1" and request code 1000 identify the gift picker.
            case R.id.tjzsspimg:
                //赠送商品上传
                if (mzbean.size() >= 1) {
                    ToastUtil.showShort("不能添加更多啦！");
                    return;
                }
                Intent intent = new Intent(FaBuManZhengHuodongActivity.this, MzHdspxzActivity.class);
                intent.putExtra("pdx", "1");
                startActivityForResult(intent, 1000);
                break;
            case R.id.zdspimg:
                //指定商品上传
                if (mzbeanquanbushangping.size() >= 3) {
                    ToastUtil.showShort("不能添加更多啦！");
                    return;
                }
                Intent intent1 = new Intent(FaBuManZhengHuodongActivity.this, MzHdspxzActivity.class);
                intent1.putExtra("pdx", "2");
                startActivityForResult(intent1, 2000);
                break;
            default:
                break;
        }
    }


    /**
     * 从满赠商品页面获取值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1000 from the picker counts as a selection. The returned list is
        // appended to the existing one, and the row is then redrawn.
        if (requestCode == 1000) {
            if (resultCode == 1000) {
                try {
                    ArrayList<Mzbean> serializableExtra = (ArrayList<Mzbean>) data.getSerializableExtra("mzbean");
                    mzbean.addAll(serializableExtra);
                    ZsImage();
                } catch (Exception e) {
                }
            }
        } else {
            // If the picker returns without data, the resulting exception is caught here and the
            // list is left unchanged.
            try {
                if (requestCode == 2000) {
                    if (resultCode == 1000) {
                        ArrayList<Mzbeanquanbushangping> serializableExtra = (ArrayList<Mzbeanquanbushangping>) data.getSerializableExtra("mzbean");
                        mzbeanquanbushangping.addAll(serializableExtra);
                        ZdImage();
                    }
                }
            } catch (Exception e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param textView
     * @param sj       1为开始时间  0为结束时间
     */
    private void showDialogPick(final TextView textView, final String sj) {
        // One buffer is shared by both listeners: the date listener writes "yyyy-MM-dd" first,
        // then the time listener appends " HH:mm". Each call starts a new buffer, so an earlier
        // pick does not carry over.
        final StringBuffer time = new StringBuffer();
        //获取日历实例对象
        Calendar calendar = Calendar.getInstance();
        // The current date and time only set where the dialogs start.
        final int year = calendar.get(Calendar.YEAR);  //获取年份
        Log.e("aaa", "-----------" + sj);
        final int month = calendar.get(Calendar.MONTH);  //获取月份
        final int day = calendar.get(Calendar.DATE);
        //获取日
        int h = calendar.get(Calendar.HOUR_OF_DAY);  // 小时
        int m = calendar.get(Calendar.MINUTE);  // 分钟
        final TimePickerDialog timePickerDialog = new TimeDialogTwo(FaBuManZhengHuodongActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Pads to two digits, so hour 9 and minute 5 give " 09:05".
                String s = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
                String s1 = minute < 10 ? "0" + minute : "" + minute;
                time.append(" " + s + ":" + s1);
                textView.setText(time);
                String s2 = time.toString();
                // sj "1" stores the finished text as the start time, and any other value stores it
                // as the end time.
                if ("1".equals(sj)) {
                    kssj = s2;
                } else {
                    jssj = s2;
                }

            }
        }, h, m, true);
        // The time dialog opens only from inside onDateSet, so the date part is always written
        // before the time part.
        final DatePickerDialog datePickerDialog = new DateDialogTwo(FaBuManZhengHuodongActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, so month index 4 becomes "05"; day 7 becomes "07".
                String s = (month + 1) < 10 ? "0" + (month + 1) : "" + (month + 1);
                String s1 = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                time.append(year + "-" + s + "-" + s1);
                timePickerDialog.show();
            }
        }, year, month, day);
        // Setting the minimum one second before now keeps today selectable while blocking earlier
        // days.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * 赠送商品上传
     */
    public void ZsImage() {
        // Clears the row and inflates one item per gift product, so the row always matches mzbean.
        tjsplinearlayout.removeAllViews();
        for (int i = 0; i < mzbean.size(); i++) {
            RelativeLayout mRelativeLayout2 = (RelativeLayout) LayoutInflater
                    .from(FaBuManZhengHuodongActivity.this)
                    .inflate(R.layout.mzhd_linitem, null);
            LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams(width / 3,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView mImageView2 = (ImageView) mRelativeLayout2
                    .findViewById(R.id.mzhdimg);
            ImageView imageView = (ImageView) mRelativeLayout2.findViewById(R.id.deltamz);
            final TextView suliang = (TextView) mRelativeLayout2.findViewById(R.id.suliang);
            suliang.setText(mzbean.get(i).getTitle());
            // Image paths are made absolute by MyUrlUtilsImage and cached on disk by Glide, with
            // the launcher icon shown until loading ends.
            Glide.with(FaBuManZhengHuodongActivity.this).load(MyUrlUtilsImage.getFullURL(mzbean.get(i).getImage())).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_launcher).into(mImageView2);
            // The delete button captures the item's index. Removing it and then redrawing the
            // whole row gives the remaining items fresh indexes, so later deletes stay correct.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mzbean.remove(finalI);
                    ZsImage();
                }
            });
            tjsplinearlayout.addView(mRelativeLayout2, params);
        }

    }

    /**
     * 指定商品上传
     */
    public void ZdImage() {
        // Same rebuild as ZsImage for the specified products, except the caption shows "数量:"
        // followed by the product's number instead of a title.
        zdsplinearlayout.removeAllViews();
        for (int i = 0; i < mzbeanquanbushangping.size(); i++) {
            RelativeLayout mRelativeLayout2 = (RelativeLayout) LayoutInflater
                    .from(FaBuManZhengHuodongActivity.this)
                    .inflate(R.layout.mzhd_linitem, null);
            LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams(width / 3,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView mImageView2 = (ImageView) mRelativeLayout2
                    .findViewById(R.id.mzhdimg);
            ImageView imageView = (ImageView) mRelativeLayout2.findViewById(R.id.deltamz);
            final TextView suliang = (TextView) mRelativeLayout2.findViewById(R.id.suliang);
            suliang.setText("数量:" + mzbeanquanbushangping.get(i).getNumber());
            Glide.with(FaBuManZhengHuodongActivity.this).load(MyUrlUtilsImage.getFullURL(mzbeanquanbushangping.get(i).getImage())).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_launcher).into(mImageView2);
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the captured index, then redraws so the indexes in the delete
                    // buttons match the list again.
                    mzbeanquanbushangping.remove(finalI);
                    ZdImage();
                }
            });
            zdsplinearlayout.addView(mRelativeLayout2, params);
        }
    }

}
