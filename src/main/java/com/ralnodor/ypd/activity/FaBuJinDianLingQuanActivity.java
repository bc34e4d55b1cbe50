/*
 * Builds a form for publishing an in-store pickup coupon and sends it to a remote add endpoint as
 * one GET request. init wires the views and listeners, and onClick keeps toggle choices in the
 * string fields xb, qbzd and txgz. The date and time pickers write kssj and jssj, and the goods
 * picker's reply arrives in onActivityResult, which stores the count and ids and prebuilds the
 * goods_id[] fragment in bbb; that fragment is filled only if specified goods was already chosen
 * when the picker returned. Network callbacks run off the main thread and report through mhandler,
 * which shows toasts, closes the progress dialog and finishes with result 1000 on success.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralnodor.ypd.Bean.SerializableMap;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.DateDialogTwo;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.TimeDialogTwo;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//发布进店领取优惠券
public class FaBuJinDianLingQuanActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    private RelativeLayout btn_budan;
    private RelativeLayout xifeirelay;
    private LinearLayout choosegoods;
    private LinearLayout ll_goodschose;
    private RadioGroup radiogroupxz;
    private TextView quanbusp;
    private TextView zhidingsp;
    private TextView quanbushangpin;
    private TextView zhidingshangpin;
    private TextView mskssjzs;
    private TextView msjssjzs;
    private EditText et_name;
    private EditText mzjeetdtext;
    private EditText xiaofeiedtext;
    private EditText zsledtext;
    private EditText overnum;
    private TextView spshuliang;
    /**
     * Sent as typeid: "6" by default and after a tap on quanbusp, "7" after a tap on zhidingsp.
     */
    public String xb = "6";
    /**
     * Goods count reported by the picker; it stays 0 until a picker result arrives, which blocks
     * publishing while specified goods (qbzd "3") is selected.
     */
    private int spnum;
    /**
     * Ids returned by the picker, read by index up to spnum when building bbb, and handed back to
     * the picker on its next launch.
     */
    private ArrayList<String> spid;
    /**
     * Opaque selection map from the last picker result, passed back to the picker under the "map"
     * key.
     */
    private SerializableMap serializableMap;
    /**
     * Rebuilt on each publish; the retry path overwrites it with the URL of the failed request.
     */
    private String url;
    /**
     * Created only once validation and the network check pass; every handler branch dismisses it.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Query fragment of goods ids, appended only to the specified-goods URL and empty until a
     * picker result builds it.
     */
    String bbb = "";
    /**
     * Created during activity construction, so it binds to the main looper; codes sent to it are 1
     * for success, 99 with the server's text for a rejected request, and 3 for a failed connection
     * or unreadable reply.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:   //正常成功
                    try {
                        Intent back=new Intent();
                        // Result code 1000 with an empty intent tells the calling screen the
                        // coupon was published.
                        setResult(1000,back);
                        finish();
                        progressDrawableAlertDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 99:  //报错
                    try {
                        // msg.obj carries the server's "message" string.
                        ToastUtil.showShort((String) msg.obj);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:   //服务器连接失败
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        ToastUtil.showShort((String) msg.obj);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Failure counter for the single retry; any response that arrives resets it to 0.
     */
    private int ijz=0;
    /**
     * Date-time text from showDialogPick; an empty value means not picked yet and blocks
     * publishing.
     */
    private String kssj = "";
    private String jssj = "";
    /**
     * Sent as shared: "0" by default and when the yes button is checked, "1" when no is checked.
     */
    private String txgz="0";
    /**
     * "2" for all goods, "3" for specified goods; it picks the points_type value, whether bbb is
     * appended and whether bbb is built on the picker's return.
     */
    private String qbzd="2";
    /**
     * Extras of the last picker result, used only to read the "map" entry.
     */
    private Bundle dataExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabujindianlingquan);
        init();
    }

    private void init() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        btn_budan = (RelativeLayout) findViewById(R.id.btn_budan);
        xifeirelay= (RelativeLayout) findViewById(R.id.xifeirelay);
        choosegoods = (LinearLayout)findViewById(R.id.choosegoods);
        ll_goodschose = (LinearLayout) findViewById(R.id.ll_goodschose);
        quanbusp = (TextView) findViewById(R.id.quanbusp);
        zhidingsp = (TextView) findViewById(R.id.zhidingsp);
        quanbushangpin = (TextView) findViewById(R.id.quanbushangpin);
        zhidingshangpin = (TextView) findViewById(R.id.zhidingshangpin);
        mskssjzs = (TextView) findViewById(R.id.mskssjzs);
        msjssjzs = (TextView) findViewById(R.id.msjssjzs);
        spshuliang = (TextView)findViewById(R.id.spshuliang);
        et_name = (EditText) findViewById(R.id.et_name);
        mzjeetdtext = (EditText) findViewById(R.id.mzjeetdtext);
        // The amount, threshold, count and validity fields all ask for a plain number keyboard,
        // with no decimal or sign flag.
        mzjeetdtext.setInputType(InputType.TYPE_CLASS_NUMBER);
        xiaofeiedtext = (EditText) findViewById(R.id.xiaofeiedtext);
        xiaofeiedtext.setInputType(InputType.TYPE_CLASS_NUMBER);
        zsledtext = (EditText) findViewById(R.id.zsledtext);
        zsledtext.setInputType(InputType.TYPE_CLASS_NUMBER);
        overnum=(EditText)findViewById(R.id.overnum);
        overnum.setInputType(InputType.TYPE_CLASS_NUMBER);
        radiogroupxz=(RadioGroup)findViewById(R.id.radiogroupxz);
        radiogroupxz.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.no:
                        txgz="1";
                        break;
                    case R.id.yes:
                        txgz="0";
                        break;
                    default:
                        break;
                }
            }
        });

        iv_back.setOnClickListener(this);
        btn_budan.setOnClickListener(this);
        quanbusp.setOnClickListener(this);
        quanbushangpin.setOnClickListener(this);

        zhidingshangpin.setOnClickListener(this);
        zhidingsp.setOnClickListener(this);
        mskssjzs.setOnClickListener(this);
        choosegoods.setOnClickListener(this);
        ll_goodschose.setOnClickListener(this);
        msjssjzs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:   //返回
                finish();
                break;
            // This pair sets only xb and swaps the highlight colours and backgrounds between the
            // two buttons.
            case R.id.quanbusp:     //全部商品
                xb="6";
                quanbusp.setTextColor(Color.parseColor("#0093EA"));
                quanbusp.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));
                zhidingsp.setTextColor(Color.parseColor("#666666"));
                zhidingsp.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                break;
            case R.id.zhidingsp:     //指定商品
                xb="7";
                zhidingsp.setTextColor(Color.parseColor("#0093EA"));
                zhidingsp.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));
                quanbusp.setTextColor(Color.parseColor("#666666"));
                quanbusp.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                break;
            // This second pair sets qbzd and also shows or hides the goods chooser row.
            case R.id.quanbushangpin:     //全部商品
                qbzd="2";
                quanbushangpin.setTextColor(Color.parseColor("#0093EA"));
                quanbushangpin.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));
                zhidingshangpin.setTextColor(Color.parseColor("#666666"));
                zhidingshangpin.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                choosegoods.setVisibility(View.GONE);
                break;
            case R.id.zhidingshangpin:     //指定商品
                qbzd="3";
                zhidingshangpin.setTextColor(Color.parseColor("#0093EA"));
                zhidingshangpin.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));
                quanbushangpin.setTextColor(Color.parseColor("#666666"));
                quanbushangpin.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                choosegoods.setVisibility(View.VISIBLE);
                break;

            // "1" makes the picker store into kssj; any other value, such as "0" below, stores
            // into jssj.
            case R.id.mskssjzs:     //活动开始时间选择
                showDialogPick(mskssjzs, "1");
                break;
            case R.id.msjssjzs:    //活动结束时间选择
                showDialogPick(msjssjzs, "0");
                break;
            case R.id.ll_goodschose://选择商品
                // Request code 111 is the one onActivityResult matches.
                Intent i = new Intent();
                i.setClass(this, OpenRedSelectGoods.class);
                if (spid != null)
                    i.putExtra("spid", spid);
                Bundle bundledata = new Bundle();
                bundledata.putSerializable("map", serializableMap);
                if (bundledata != null) {
                    i.putExtras(bundledata);
                }
                startActivityForResult(i, 111);
                break;
            case R.id.btn_budan:   //发布
                String name=et_name.getText().toString().trim();  //活动名称
                String mzje=mzjeetdtext.getText().toString().trim();  //面值金额
                String xf=xiaofeiedtext.getText().toString().trim();  //消费额度
                String zsl=zsledtext.getText().toString().trim();    //数量
                String youxiaoqi=overnum.getText().toString().trim();
                // Checks run in this order and the first failure toasts and stops the publish.
                if(TextUtils.isEmpty(name)){
                    ToastUtil.showShort("请填写活动名称");
                    return;
                }
                if (TextUtils.isEmpty(kssj)) {
                    ToastUtil.showShort("请选择活动开始时间");
                    return;
                }
                if (TextUtils.isEmpty(jssj)) {
                    ToastUtil.showShort("请选择活动过期时间");
                    return;
                }
                if(TextUtils.isEmpty(mzje)) {
                    ToastUtil.showShort("请填写面值金额");
                    return;
                }
                if(TextUtils.isEmpty(xf)) {
                    ToastUtil.showShort("请填写满多少元使用");
                    return;
                }
                if(TextUtils.isEmpty(zsl)) {
                    ToastUtil.showShort("请填写总数量");
                    return;
                }
                // Face value must be strictly below the spend threshold: 10 against 10 is
                // rejected, 10 against 50 passes.
                Double mzjeValue = Double.parseDouble(mzje);
                Double xfValue = Double.parseDouble(xf);
                if(mzjeValue >= xfValue){
                    ToastUtil.showShort("满送金额需大于面值金额");
                    return;
                }
                if(Integer.valueOf(zsl).intValue() == 0){
                    ToastUtil.showShort("总数量不能0");
                    return;
                }
                if(youxiaoqi==null){
                    ToastUtil.showShort("有效期最少1天");
                    return;
                }
                // Validity is a whole day count of at least 1; empty, "0" or negative values are
                // rejected.
                if(TextUtils.isEmpty(youxiaoqi) || Integer.valueOf(youxiaoqi).intValue() <= 0){
                    ToastUtil.showShort("有效期最少1天");
                    return;
                }
                if(qbzd.equals("3")){
                    if(spnum<=0){
                        ToastUtil.showShort("指定商品必选一个商品");
                        return;
                    }
                }
                // Only the name is percent-encoded; the other values, including the times with
                // their space, go into the URL as typed.
                String encodedName = Uri.encode(name);
                // Without a connection only a toast appears and no request or dialog is created.
                if (!CheckUtil.isNetworkConnected(this)) {
                    ToastUtil.showShort("网络连接失败");
                } else {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    // The two URLs differ only in points_type ("2" or "3") and the appended bbb;
                    // the token comes from SpUtil's "token" key, defaulting to empty, and
                    // XingZhengURl.xzurl() is appended last.
                    if (qbzd.equals("2")) {
                       url = "http://shop.example/marketimportantbusiness/"+"ImportantBusiness/YouHuiQuanController/add?"+"&token=" + SpUtil.get("token", "")+"&title="+encodedName+"&typeid="+xb+"&muchv="+mzje
                                +"&consumption="+xf+"&open_time="+kssj+"&over_time="+jssj+"&numb="+zsl+"&m_unmb="+"1"+"&shared="+txgz+"&youxiaoqi="+youxiaoqi+"&points_type="+"2"+ XingZhengURl.xzurl();
                    } else {
                        url = "http://shop.example/marketimportantbusiness/"+"ImportantBusiness/YouHuiQuanController/add?"+"&token=" + SpUtil.get("token", "")+"&title="+encodedName+"&typeid="+xb+"&muchv="+mzje
                            +"&consumption="+xf+"&open_time="+kssj+"&over_time="+jssj+"&numb="+zsl+"&m_unmb="+"1"+"&shared="+txgz+"&youxiaoqi="+youxiaoqi+"&points_type="+"3"+bbb+ XingZhengURl.xzurl();
                    }
                    // A new client is built for each publish, with 30-second connect, write and
                    // read timeouts.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    final Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Call call = client.newCall(request);
                    // OkHttp runs these callbacks on a background thread, so results reach the UI
                    // only through mhandler.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure( Call call, IOException e) {
                            // Trace: the first failure raises ijz from 0 to 1, which is below 2,
                            // so the same URL is sent again with this same callback; a second
                            // failure raises it to 2 and sends code 3.
                            ijz++;
                            // 失败后重试一次
                            if(ijz<2)
                            {
                                url = call.request().url().toString();
                                final Request request = new Request.Builder()
                                        .url(url)
                                        .build();
                                client.newCall(request).enqueue(this);
                            }else{
                                Message msg=new Message();
                                msg.what=0x003;
                                mhandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                ijz=0;
                                // Code "10000" in the JSON body means success; any other code is
                                // shown with the server's message.
                                String shuju=response.body().string();
                                JSONObject object = new JSONObject(shuju);
                                if("10000".equals(object.getString("code"))){
                                    Message msg=new Message();
                                    msg.what=0x001;
                                    mhandler.sendMessage(msg);
                                }else{
                                    Message msg=new Message();
                                    msg.obj=object.getString("message");
                                    // 0x063 is 99 in decimal, so this reaches the branch that
                                    // toasts msg.obj.
                                    msg.what=0x063;
                                    mhandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON, or lacks "code" or "message", is
                                // reported as a connection failure.
                                Message msg=new Message();
                                msg.what=0x003;
                                mhandler.sendMessage(msg);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    /*
              * 选择日期时间
              */
    private void showDialogPick(final TextView tv2, final String sj) {
        // Shared by both listeners: the date callback appends "year-MM-dd", then the time callback
        // appends " HH:mm", so the text is complete only after both dialogs.
        final StringBuffer date = new StringBuffer();
        Calendar c4 = Calendar.getInstance();
        int year = c4.get(Calendar.YEAR);
        int month = c4.get(Calendar.MONTH);
        int day = c4.get(Calendar.DAY_OF_MONTH);
        final int hour = c4.get(Calendar.HOUR_OF_DAY);
        final int minute = c4.get(Calendar.MINUTE);
        // Opens in 24-hour mode at the current hour and minute.
        TimePickerDialog timePickerDialog = new TimeDialogTwo(FaBuJinDianLingQuanActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int j, int j1) {
                // Zero-pads to two digits, so hour 9 becomes "09" and minute 5 becomes "05".
                String str1 = j < 10 ? "0" + j : j + "";
                String str2 = j1 < 10 ? "0" + j1 : j1 + "";
                date.append(" " + str1 + ":" + str2);
                tv2.setText(date);
                String date2 = date.toString();
                if ("1".equals(sj)) {
                    kssj = date2;
                } else {
                    jssj = date2;
                }
            }
        }, hour, minute, true);
        DatePickerDialog datePickerDialog = new DateDialogTwo(FaBuJinDianLingQuanActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // The picker's month is zero-based, so i1 = 2 becomes "03"; the day is padded the
                // same way.
                String s1 = i1 + 1 < 10 ? "0" + (i1 + 1) : (i1 + 1) + "";
                String s2 = i2 < 10 ? "0" + i2 : i2 + "";
                date.append(i + "-" + s1 + "-" + s2);
                // The time dialog opens only after a date is set; cancelling it leaves kssj or
                // jssj unchanged though the date was already appended to the buffer.
                timePickerDialog.show();
            }
        }, year, month, day);
        // Days before today cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed reply to the goods picker's request 111 is handled; a cancelled picker
        // keeps the earlier selection.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            spnum=data.getIntExtra("spnum", 0);
            spid = data.getStringArrayListExtra("spid");
            dataExtras = data.getExtras();
            // The "map" extra is cast to SerializableMap and kept for the next picker launch.
            serializableMap= (SerializableMap) dataExtras.get("map");
            spshuliang.setText("已选择"+spnum+"件商品");
            // Example: spnum 2 with ids a and b gives "&goods_id[]=a&goods_id[]=b"; the string is
            // reset first, so a new selection replaces the old one.
            if(qbzd.equals("3")){
                bbb = "";
                for(int sf=0;sf<spnum;sf++)
                {
                    bbb=bbb+"&goods_id[]="+spid.get(sf);
                    Log.e("aaa","拼接的字符串bbb"+bbb);
                }
            }
        }
    }
}
