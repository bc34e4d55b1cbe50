/*
 * Loads the settings of one goods item's activity, lets the user choose a user-limit label, a
 * count or time-range mode and start and end times, and then publishes, deletes or toggles that
 * activity through HTTP GET calls. onCreate reads the id, is_active and hdlxid extras, wires the
 * views and calls requestData, whose response fills msbean and is drawn by mHandler. Each network
 * method builds a query URL with the stored token, enqueues it on OkHttp and reports back only
 * through mHandler messages: 0 draws the loaded bean, 1 toasts and closes, 2 toasts a message. The
 * fields kssj, jssj, pdlxhd, pdxg and splxpdlx are shared state. The handler, the pickers and the
 * tabs write them, and the publish button reads them when it builds its request.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralnodor.ypd.Bean.MshdBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.DateDialogTwo;
import com.ralnodor.ypd.Utils.GlideZdy;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.TimeDialogTwo;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MiaoShaHuodongActivity extends Activity implements View.OnClickListener{

    private TextView mshd_name,mshd_price,mshd_geshu;
    private ImageView mshd_pic;
    private TextView mshdxzsj,mshdxzcs,mskssjzs,msjssjzs,deltmshd;
    /**
     * spid and hdlxid come from the intent extras. The "" default for hdlxid is replaced in
     * onCreate, so it may end up null, which is why every check tests both null and empty.
     */
    private String spid,hdlxid="";
    private RelativeLayout btn_mshdfb,kshdsjre,jshdsjre,imgfan;
    private EditText miaoshageshu;
    /**
     * Labels shown in hdyhxz. The index is user_limit minus one for values 1 to 5, and user_limit
     * 6 also maps to the last entry, index 4 (see case 0 of mHandler).
     */
    final String[] items = new String[] {"全场新用户","本店新用户","本品新用户","新老用户秒杀产品专用","天天秒杀"};
    /**
     * Filled on the OkHttp callback thread by requestData before message 0 is sent. It is null
     * until then, which AddHdData and the TextWatcher check.
     */
    private MshdBean msbean;
    private TextView hdyhxz;
    private LinearLayout hdyhline;
    /**
     * kssj and jssj hold the start and end times as "yyyy-MM-dd HH:mm" text. An empty string means
     * not chosen, and the publish checks rely on that.
     */
    private String is_active,kssj="",jssj="";
    private TextView fbanniutext;
    /**
     * pdxg is 1 once the count or a time differs from the loaded values, and 0 otherwise. splxpdlx
     * is the user_limit value sent on publish; it is 6 until the load replaces it.
     */
    private int pdlxhd = 1,pdxg=0,splxpdlx=6;//发布活动类型，默认  1次  2时间段

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    GlideZdy.loadImage(MiaoShaHuodongActivity.this,mshd_pic,msbean.lbpic);
                    mshd_name.setText(msbean.goods_name);
                    mshd_price.setText("¥"+msbean.original_price);
                    mshd_geshu.setText("库存:"+msbean.repertory);
                    try {
                        // splxpdlx is assigned before indexing, so a parsed value outside 1 to 6
                        // is kept and later sent as user_limit while the label stays unchanged. A
                        // non-number leaves splxpdlx as it was.
                        splxpdlx = Integer.valueOf(msbean.user_limit);
                        // Example: user_limit "3" shows items[2], and user_limit "6" shows
                        // items[4], the same label as "5".
                        if (splxpdlx==6){
                            hdyhxz.setText(items[splxpdlx-2]);
                        }else {
                            hdyhxz.setText(items[splxpdlx-1]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // The server sends start and end in seconds. Multiplying by 1000 gives the
                        // milliseconds SimpleDateFormat needs, e.g. 60 becomes 60000.
                        Long ykssj = Long.valueOf(msbean.active_starttime);
                        Long yjssj = Long.valueOf(msbean.active_endtime);
                        String kssj = format.format(ykssj*1000);
                        String jssj = format.format(yjssj*1000);
                        // The locals shadow the fields, so the fields are set explicitly. These
                        // loaded strings use the picker's pattern and become the baseline the
                        // pickers compare against when they set pdxg.
                        MiaoShaHuodongActivity.this.kssj = kssj;
                        MiaoShaHuodongActivity.this.jssj = jssj;
                        mskssjzs.setText(kssj);
                        msjssjzs.setText(jssj);
                    } catch (Exception e) {
                        // 时间无效时不显示
                    }
                    break;
                case 1:
                    // Shared success path for publish, delete and the updown call: toast, then
                    // close the screen.
                    ToastUtil.showShort("成功");
                    finish();
                    break;
                case 2:
                    // msg.obj must be a String: either the server's message field or the network
                    // failure text from AddHdData.
                    ToastUtil.showShort((String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.miaoshahuodong);
        try {
            // A missing extra yields null here, so spid, is_active and hdlxid may be null
            // afterwards; encodeParam then sends the text "null".
            spid = getIntent().getStringExtra("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            is_active = getIntent().getStringExtra("is_active");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hdlxid = getIntent().getStringExtra("hdlxid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initlayout reads hdlxid and is_active, so the extras must be read first. requestData
        // runs last and fills the views asynchronously.
        initlayout();
        requestData();

    }

    private void initlayout(){
        mshd_pic = (ImageView) findViewById(R.id.mshd_pic);
        mshd_name = (TextView) findViewById(R.id.mshd_name);
        mshd_price = (TextView) findViewById(R.id.mshd_price);
        mshd_geshu = (TextView) findViewById(R.id.mshd_geshu);
        mshdxzsj = (TextView) findViewById(R.id.mshdxzsj);
        mshdxzcs = (TextView) findViewById(R.id.mshdxzcs);
        mskssjzs = (TextView) findViewById(R.id.mskssjzs);
        msjssjzs = (TextView) findViewById(R.id.msjssjzs);
        deltmshd = (TextView) findViewById(R.id.deltmshd);
        hdyhxz = (TextView) findViewById(R.id.hdyhxz);
        hdyhline = (LinearLayout) findViewById(R.id.hdyhline);
        fbanniutext = (TextView) findViewById(R.id.fbanniutext);
        btn_mshdfb = (RelativeLayout) findViewById(R.id.btn_mshdfb);
        miaoshageshu = (EditText) findViewById(R.id.miaoshageshu);
        kshdsjre = (RelativeLayout) findViewById(R.id.kshdsjre);
        jshdsjre = (RelativeLayout) findViewById(R.id.jshdsjre);
        imgfan = (RelativeLayout) findViewById(R.id.imgfan);

        // The delete link is hidden when an active id was passed and shown only without one.
        if (hdlxid!=null&&!"".equals(hdlxid)){
            deltmshd.setVisibility(View.GONE);
        }else {
            deltmshd.setVisibility(View.VISIBLE);
        }

        // The button label follows is_active: "1" and "2" each get their own label, and any other
        // value, null included, gets the publish label.
        if ("1".equals(is_active)){
            fbanniutext.setText("下架活动");
        }else if ("2".equals(is_active)){
            fbanniutext.setText("上架活动");
        }else {
            fbanniutext.setText("保存并发布");
        }
        miaoshageshu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that differs from the loaded canbuy_num, or any edit made before the load,
                // marks the form as changed. With is_active "1" this switches the button from the
                // updown call to a publish.
                if (msbean == null || !s.toString().equals(msbean.canbuy_num)) {
                    fbanniutext.setText("保存并发布");
                    pdxg = 1;
                } else {
                    pdxg = 0;
                }
            }
        });
        // The time rows start hidden to match the default pdlxhd of 1.
        kshdsjre.setVisibility(View.GONE);
        jshdsjre.setVisibility(View.GONE);
        mshdxzsj.setOnClickListener(this);
        mshdxzcs.setOnClickListener(this);
        mskssjzs.setOnClickListener(this);
        msjssjzs.setOnClickListener(this);
        hdyhline.setOnClickListener(this);
        deltmshd.setOnClickListener(this);
        btn_mshdfb.setOnClickListener(this);
        imgfan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The network check runs before the switch, so even the mode tabs and pickers do nothing
        // while offline.
        if (!CheckUtil.isNetworkConnected(MiaoShaHuodongActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }

        switch (v.getId()){
            case R.id.mshdxzsj:
                kshdsjre.setVisibility(View.VISIBLE);
                jshdsjre.setVisibility(View.VISIBLE);
                mshdxzsj.setTextColor(Color.parseColor("#242424"));
                mshdxzsj.setBackgroundColor(Color.parseColor("#ffffff"));
                mshdxzcs.setTextColor(Color.parseColor("#959595"));
                mshdxzcs.setBackgroundColor(Color.parseColor("#eaeaea"));
                // Time-range mode: the start and end rows become visible, and the publish checks
                // will require both times.
                pdlxhd = 2;
                break;
            case R.id.mshdxzcs:
                kshdsjre.setVisibility(View.GONE);
                jshdsjre.setVisibility(View.GONE);
                mshdxzcs.setTextColor(Color.parseColor("#242424"));
                mshdxzcs.setBackgroundColor(Color.parseColor("#ffffff"));
                mshdxzsj.setTextColor(Color.parseColor("#959595"));
                mshdxzsj.setBackgroundColor(Color.parseColor("#eaeaea"));
                // Count mode hides the rows but leaves kssj and jssj as they are, so any loaded or
                // picked times are still sent by AddHdData.
                pdlxhd = 1;
                break;
            case R.id.mskssjzs:
                // The second argument tells the picker which field to update: "1" writes kssj, and
                // anything else writes jssj.
                showDialogPick(mskssjzs,"1");
                break;
            case R.id.msjssjzs:
                showDialogPick(msjssjzs,"0");
                break;
            case R.id.btn_mshdfb:
                final String canbuyNum = "1";//限购个数固定为1
                if ("1".equals(is_active)) {//处于活动中
                    if (1 == pdxg) {//修改
                        if (2 == pdlxhd) {
                            // In time-range mode both times must be set. Both empty and one empty
                            // give different toasts, and AddHdData is called only when both are
                            // filled.
                            if ("".equals(kssj)&&"".equals(jssj)){
                                ToastUtil.showShort("请选择活动时间");
                            }else if ("".equals(kssj)||"".equals(jssj)){
                                ToastUtil.showShort("请选择开始时间或结束时间");
                            }else if(canbuyNum==null||"".equals(canbuyNum)){
                                ToastUtil.showShort("请填写限购个数");
                            }else {
                                AddHdData();
                            }
                        }else if(canbuyNum==null||"".equals(canbuyNum)) {
                            ToastUtil.showShort("请填写限购个数");
                        }else {
                            AddHdData();
                        }
                    }else {
                        // With is_active "1" and no edits (pdxg 0), the button calls the updown
                        // endpoint instead of publishing. For example, opening the screen and
                        // pressing the button right away calls XIAjiaData.
                        XIAjiaData();
                    }
                }else {
                    // Not yet active: the same time checks as above apply, and count mode passes
                    // to AddHdData after the count check.
                    if (2 == pdlxhd) {
                        if ("".equals(kssj)&&"".equals(jssj)){
                            ToastUtil.showShort("请选择活动时间");
                        }else if ("".equals(kssj)||"".equals(jssj)){
                            ToastUtil.showShort("请选择开始时间或结束时间");
                        }else if(canbuyNum==null||"".equals(canbuyNum)){
                            ToastUtil.showShort("请填写限购个数");
                        }else {
                            AddHdData();
                        }
                    } else {
                        if(canbuyNum==null||"".equals(canbuyNum)){
                            ToastUtil.showShort("请填写限购个数");
                        }else {
                            AddHdData();
                        }
                    }
                }
                break;
            case R.id.deltmshd://删除
                // Deleting asks for confirmation first. Only the positive button calls
                // DelteHdData; the negative listener does nothing itself.
                new AlertDialog(this).builder().setTitle("删除活动")
                        .setMsg("是否删除当前活动？")
                        .setPositiveButton("删除", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DelteHdData();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            default:
                break;
        }
    }

    private void requestData() {
        // Runs off the main thread. enqueue makes the call asynchronous again, so this thread only
        // builds the URL and hands it to OkHttp.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String token = encodeParam((String) SpUtil.get("token", ""));
                    String url = "";
                    // active_id is added only when hdlxid is non-empty, so a new activity is
                    // loaded by goods id alone.
                    if (hdlxid!=null&&!"".equals(hdlxid)){
                        url = "http://api.example/marketimportantbusiness/ImportantBusiness/ActiveController/editGoods?&token=" +
                                token + "&goods_id=" + encodeParam(spid) + "&active_id=" + encodeParam(hdlxid) + XingZhengURl.xzurl();
                    }else {
                        url = "http://api.example/marketimportantbusiness/ImportantBusiness/ActiveController/editGoods?&token=" +
                                token + "&goods_id=" + encodeParam(spid) + XingZhengURl.xzurl();
                    }

                    // 日志中隐藏token
                    Log.e("aaa","----秒杀活动----"+url.replace("token=" + token, "token=***"));

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();

                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call arg0, IOException arg1) {
                            // A failed load only logs. msbean stays null, the views keep their
                            // layout values, and AddHdData later refuses to run.
                            Log.i("======加载失败====", "加载失败:"+arg1.getMessage());
                        }

                        @Override
                        public void onResponse(Call arg0, Response arg1)
                                throws IOException {
                            try {
                                String result = arg1.body().string();
                                JSONObject jinput = new JSONObject(result);
                                // Code "10000" counts as success: resultCode is parsed into
                                // MshdBean and message 0 draws it. Any other code shows the server
                                // message through message 2.
                                if ("10000".equals(jinput.getString("code"))) {
                                    msbean = JsonUtil.parseJsonToBean(jinput.getString("resultCode"), MshdBean.class);
                                    Message message = new Message();
                                    message.what = 0;
                                    mHandler.sendMessage(message);
                                }else {
                                    Message message = new Message();
                                    message.what = 2;
                                    message.obj = jinput.getString("message");
                                    mHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON, or that lacks code or message, is only
                                // printed. No message is sent, so the screen shows nothing new.
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Opens a date dialog and then, from its callback, a time dialog. Both append to time1, so the
     * final text is "yyyy-MM-dd HH:mm", the same pattern the handler uses.
     */
    private void showDialogPick(final TextView time, final String sj) {
        // A new buffer per call, so each opening of the picker starts from an empty string and
        // earlier picks do not carry over.
        final StringBuffer time1 = new StringBuffer();
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int day = c.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects; onDateSet adds 1
        // back when formatting.
        int month = c.get(Calendar.MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        TimePickerDialog tp = new TimeDialogTwo(MiaoShaHuodongActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Zero padding keeps a fixed width, e.g. hour 7 and minute 5 give " 07:05".
                String hourp = hour < 10 ? "0" + hour : "" + hour;
                String minutep = minute < 10 ? "0" + minute : "" + minute;
                time1.append(" " + hourp + ":" + minutep);
                time.setText(time1);
                String s3 = time1.toString();
                // pdxg reflects only the latest pick. Choosing the stored start time again resets
                // it to 0, even if the count was changed before.
                if ("1".equals(sj)){
                    if (!s3.equals(kssj)){
                        fbanniutext.setText("保存并发布");
                        pdxg = 1;
                    }else {
                        pdxg = 0;
                    }
                    kssj = s3;
                }else {
                    if (!s3.equals(jssj)){
                        fbanniutext.setText("保存并发布");
                        pdxg = 1;
                    }else {
                        pdxg = 0;
                    }
                    jssj = s3;
                }
            }

        }, hour, minute, true);

        DatePickerDialog dp = new DateDialogTwo(MiaoShaHuodongActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Example: monthOfYear 0 becomes 1 and is padded to "01"; day 9 becomes "09".
                monthOfYear = monthOfYear + 1;
                String month = monthOfYear < 10 ? "0" + monthOfYear : "" + monthOfYear;
                String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                time1.append(year + "-" + month + "-" + day);
                // The time dialog opens only after a date is set, so time1 always holds the date
                // before the time is appended.
                tp.show();
            }
        }, year, month, day);
        // Subtracting one second keeps the current day selectable while blocking earlier days.
        dp.getDatePicker().setMinDate(System.currentTimeMillis() - 1000L);//从当前之后的时间可选

        dp.show();
    }


    /**
     * Publishes the activity with the current state: count fixed at 1, pdlxhd as active_standard,
     * splxpdlx as user_limit, and kssj and jssj as text. encodeParam turns the space into "+" and
     * the colon into "%3A".
     */
    private void AddHdData() {
        // Needs the loaded bean for the title. If requestData failed or has not returned yet, only
        // a toast appears.
        if (msbean == null) {
            ToastUtil.showShort("加载失败");
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    String token = encodeParam((String) SpUtil.get("token", ""));
                    String url = "http://api.example/marketimportantbusiness/ImportantBusiness/ActiveController/add?&token=" +
                            token + "&goods_id=" + encodeParam(spid) + "&active_id="+encodeParam(hdlxid)+"&title="+encodeParam(msbean.goods_name) +
                            "&canbuy_num=1&active_starttime="+encodeParam(kssj)+"&active_endtime="+encodeParam(jssj)+"&active_standard="+pdlxhd+
                            "&user_limit="+splxpdlx+
                            "&version=" + VersionUtil.getLocalVersion(MiaoShaHuodongActivity.this) + XingZhengURl.xzurl();
                    // 日志中隐藏token
                    Log.e("aaa", "----发布秒杀活动-----" + url.replace("token=" + token, "token=***"));

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();

                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call arg0, IOException arg1) {
                            Log.i("======加载失败====", "加载失败");
                            // Unlike delete and updown, a publish failure reaches the user through
                            // message 2.
                            Message message = new Message();
                            message.obj = "网络连接失败！";
                            message.what = 2;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call arg0, Response arg1)
                                throws IOException {
                            try {
                                String result = arg1.body().string();
                                JSONObject jinput = new JSONObject(result);
                                // Success sends message 1, which toasts and finishes. A server
                                // error shows its message and keeps the screen open.
                                if ("10000".equals(jinput.getString("code"))) {
                                    Message message = new Message();
                                    message.what = 1;
                                    mHandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.obj = jinput.getString("message");
                                    message.what = 2;
                                    mHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * String.valueOf turns null into "null", so a missing id is sent as that text instead of
     * throwing. Other values are form-encoded, e.g. "a b&c" becomes "a+b%26c".
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Deletes the activity for spid. Only goods_id is sent, not hdlxid, and the same success and
     * error messages as publish are used.
     */
    private void DelteHdData() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String url = "http://api.example/marketimportantbusiness/ImportantBusiness/ActiveController/del?&token=" +
                            encodeParam((String) SpUtil.get("token", "")) + "&goods_id=" + encodeParam(spid) +
                            "&version=" + VersionUtil.getLocalVersion(MiaoShaHuodongActivity.this) + XingZhengURl.xzurl();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();

                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call arg0, IOException arg1) {
                            // A network failure here is only logged. The user sees no toast and
                            // the screen stays open.
                            Log.i("======加载失败====", "加载失败");
                        }

                        @Override
                        public void onResponse(Call arg0, Response arg1)
                                throws IOException {
                            try {
                                String result = arg1.body().string();
                                JSONObject jinput = new JSONObject(result);
                                if ("10000".equals(jinput.getString("code"))) {
                                    Message message = new Message();
                                    message.what = 1;
                                    mHandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.obj = jinput.getString("message");
                                    message.what = 2;
                                    mHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Calls the updown endpoint for spid. The publish button reaches it only when is_active is "1"
     * and nothing was edited.
     */
    private void XIAjiaData() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String url = "http://api.example/marketimportantbusiness/ImportantBusiness/ActiveController/updown?&token=" +
                            encodeParam((String) SpUtil.get("token", "")) + "&goods_id=" + encodeParam(spid) +
                            "&version=" + VersionUtil.getLocalVersion(MiaoShaHuodongActivity.this) + XingZhengURl.xzurl();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();

                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call arg0, IOException arg1) {
                            // As with delete, a network failure is only logged.
                            Log.i("======加载失败====", "加载失败");
                        }

                        @Override
                        public void onResponse(Call arg0, Response arg1)
                                throws IOException {
                            try {
                                String result = arg1.body().string();
                                JSONObject jinput = new JSONObject(result);
                                // Success sends message 1, which toasts and closes the screen; a
                                // server error keeps it open with the server's message.
                                if ("10000".equals(jinput.getString("code"))) {
                                    Message message = new Message();
                                    message.what = 1;
                                    mHandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.obj = jinput.getString("message");
                                    message.what = 2;
                                    mHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
