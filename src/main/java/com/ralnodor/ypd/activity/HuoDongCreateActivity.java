/*
 * Lets a merchant sign up for a tiered "spend X, get Y off" activity. It fetches four fixed tiers,
 * lets the user tick tiers and choose each tier's reduction within a server range, and lets them
 * add up to five custom threshold/reduction rows before submitting. onCreate starts request(), and
 * mhandler case 1 fills the tier views. The checkbox and focus listeners clamp amounts and write
 * each ticked tier into three parallel LinkedHashMaps, which showse() flattens into comma lists.
 * Submission is a chain: requestData calls checkReduce, faRequestData calls
 * AddRegistrationActivities, and handler case 4 calls UpdateSignUpInfo. Each step advances only
 * when its OkHttp callback posts a message code to mhandler on the main thread, and failures
 * surface through the shared message field.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Bean.AgmHuoDongCreateBean;
import com.ralnodor.ypd.Bean.MjitemBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the three views that initView registers (ll_add_view, iv_back, btn_budan),
 * through onClick below.
 */
public class HuoDongCreateActivity extends Activity implements View.OnClickListener {
    private ImageView cllfanhui_id;
    private RelativeLayout iv_back;
    private TextView chatName;
    private TextView showselect;
    /**
     * The four summary labels match agmhuodongcreatlist entries 0 to 3 in order. Handler case 1,
     * the TextWatchers and the checkbox/focus listeners rebuild them whenever a tier's reduction
     * changes.
     */
    private TextView textbutietwo;//标题上的补贴
    private TextView textbutiethree;
    private TextView textbutiefore;
    private TextView textbutiefive;
    /**
     * Show each fixed tier's threshold (getFull), in list order 0 to 3. Handler case 1 sets them
     * once.
     */
    private TextView manzengtwo;
    private TextView manzengthree;
    private TextView manzengfore;
    private TextView manzengfive;
    private RelativeLayout title;
    private LinearLayout waikuang;
    /**
     * Each checkbox/EditText pair works on agmhuodongcreatlist entries 0, 1, 2 and 3 in that
     * order: man20 uses index 0, man30 index 1, man40 index 2 and man50 index 3.
     */
    private CheckBox man20checkbox;
    private EditText manjian20;
    private CheckBox man30checkbox;
    private EditText manjian30;
    private CheckBox man40checkbox;
    private EditText manjian40;
    private CheckBox man50checkbox;
    private EditText manjian50;
    private LinearLayout ll_add_view;
    private LinearLayout linearlayout;
    /**
     * Container for the custom rows that ZsImage inflates. requestData treats its first mjsl
     * children as those rows, in display order.
     */
    private LinearLayout mjlnlay;
    private RelativeLayout btn_budan;
    /**
     * Point at the widgets of the most recently inflated row only. requestData finds each row's
     * fields again through mjlnlay rather than using these.
     */
    private EditText manone, jianone;//动态参数
    private TextView tv_num;
    private ImageView delete_manjian;
    /**
     * Number of custom rows currently in mjlnlay. It starts at 1 for the row that onCreate adds,
     * rises to at most 5 in onClick, and falls to no less than 1 in the delete handler.
     */
    private int mjsl = 1;//当前view 的数量
    private String url;//获取
    /**
     * Null until request() succeeds. Every later use indexes entries 0 to 3, so the tier listeners
     * and watchers need a loaded list of at least four entries.
     */
    private List<AgmHuoDongCreateBean> agmhuodongcreatlist;//保存接口返回的数据
    /**
     * Server text for error or confirmation prompts. It is written on an OkHttp callback thread
     * just before a message with what 2 or 11 is posted, and read by mhandler.
     */
    private String message;
    /**
     * Scratch values for the row being validated in requestData: jian holds the manone text (the
     * threshold), man holds the jianone text (the amount taken off).
     */
    private String jian;
    private String man;
    private int MIN_MARK = 10;//最小值
    private int MAX_MARK = 19;//最大值
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Custom rows that passed validation. requestData rebuilds it on each submit, and its size
     * selects which URL form is built.
     */
    private List<MjitemBean> mlist = new ArrayList<>();
    /**
     * All three maps are keyed by a tier's full value, and every put or remove touches all three
     * together. Their iteration orders therefore match, and showse's comma lists line up index by
     * index.
     */
    private Map<String, String> stringMap = new LinkedHashMap<>();//用来保存勾选的满减档位
    private Map<String, String> dailibutieMap = new LinkedHashMap<>();//用来保存勾选的满减档位对应的补贴---代理商
    private Map<String, String> heyibutieMap = new LinkedHashMap<>();//用来保存勾选的满减档位对应的补贴---和易

    /**
     * Latest reduction text for each fixed tier, set by the TextWatchers and by the focus and
     * checkbox listeners.
     */
    private String man20;//保存二十档位的满减
    private String man30;//保存三十档位的满减
    private String man40;//保存四十档位的满减
    private String man50;//保存五十档位的满减
    /**
     * fulls and reduces hold the custom rows' thresholds and reductions, each prefixed by a comma
     * so they can be appended straight after fullt and reducet. full and reduce are showse's
     * working strings with a trailing comma.
     */
    private String fulls = "";
    private String full = "";
    private String reduces = "";
    private String reduce = "";
    /**
     * showse's working strings with a trailing comma, for the ticked tiers' agent and platform
     * subsidies.
     */
    private String dailibutie = "";//代理商补贴
    private String heyibutie = "";//和易补贴

    /**
     * Taken from the launching Intent and sent with every request. A missing extra is null, and
     * string concatenation writes it into the URL as the text null.
     */
    private String activeid;//活动ID
    private String starttime;
    private String endtime;
    /**
     * Comma lists built by showse without the trailing comma; they stay null until showse has run
     * once. Every submit URL sends them as the full, reduce, agent_subsidy and platform_subsidy
     * parameters.
     */
    private String fullt;
    private String reducet;
    private String dailibuties;
    private String heyibuties;

    private String gbtime;

    /**
     * Created during activity construction on the main thread, so the no-argument Handler binds to
     * the main Looper. Network callbacks post codes here: 1 tiers loaded, 2 server error, 3
     * connection or parse failure, 200 check passed, 11 check needs confirmation, 4 registration
     * added, 66 status updated.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The tier views are filled only when the server returns exactly four tiers.
                    // Any other count just dismisses the progress dialog, and waikuang is not made
                    // visible by this code.
                    if (agmhuodongcreatlist.size() > 0) {
                        if (agmhuodongcreatlist.size() == 4) {
                            waikuang.setVisibility(View.VISIBLE);
                            manzengtwo.setText(agmhuodongcreatlist.get(0).getFull());
                            manzengthree.setText(agmhuodongcreatlist.get(1).getFull());
                            manzengfore.setText(agmhuodongcreatlist.get(2).getFull());
                            manzengfive.setText(agmhuodongcreatlist.get(3).getFull());

                            // The hint states the allowed reduction range. For example, reduce 5
                            // and money 8 give "5≤需≤8", the same bounds the focus and checkbox
                            // listeners enforce.
                            manjian20.setHint(agmhuodongcreatlist.get(0).getReduce() + "≤需≤" + agmhuodongcreatlist.get(0).getMoney());
                            manjian30.setHint(agmhuodongcreatlist.get(1).getReduce() + "≤需≤" + agmhuodongcreatlist.get(1).getMoney());
                            manjian40.setHint(agmhuodongcreatlist.get(2).getReduce() + "≤需≤" + agmhuodongcreatlist.get(2).getMoney());
                            manjian50.setHint(agmhuodongcreatlist.get(3).getReduce() + "≤需≤" + agmhuodongcreatlist.get(3).getMoney());

                            // The summary adds the two subsidies and gives the merchant's share as
                            // reduce minus that sum. For example, full 20, reduce 5, agent 2,
                            // platform 1 shows a subsidy of 3 and a merchant share of 2.
                            textbutietwo.setText("最终满减：满" + agmhuodongcreatlist.get(0).getFull() + "减" + agmhuodongcreatlist.get(0).getReduce() + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(0).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(0).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(agmhuodongcreatlist.get(0).getReduce()) - (Integer.valueOf(agmhuodongcreatlist.get(0).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(0).getPlatform_subsidy()))) + "元）");
                            textbutiethree.setText("最终满减：满" + agmhuodongcreatlist.get(1).getFull() + "减" + agmhuodongcreatlist.get(1).getReduce() + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(1).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(1).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(agmhuodongcreatlist.get(1).getReduce()) - (Integer.valueOf(agmhuodongcreatlist.get(1).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(1).getPlatform_subsidy()))) + "元）");
                            textbutiefore.setText("最终满减：满" + agmhuodongcreatlist.get(2).getFull() + "减" + agmhuodongcreatlist.get(2).getReduce() + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(2).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(2).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(agmhuodongcreatlist.get(2).getReduce()) - (Integer.valueOf(agmhuodongcreatlist.get(2).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(2).getPlatform_subsidy()))) + "元）");
                            textbutiefive.setText("最终满减：满" + agmhuodongcreatlist.get(3).getFull() + "减" + agmhuodongcreatlist.get(3).getReduce() + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(3).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(3).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(agmhuodongcreatlist.get(3).getReduce()) - (Integer.valueOf(agmhuodongcreatlist.get(3).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(3).getPlatform_subsidy()))) + "元）");

                            progressDrawableAlertDialog.dismiss();

                        } else {
                            progressDrawableAlertDialog.dismiss();
                        }
                    } else {
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;
                case 2:
                    // Server answered with a non-success code; message was set by the callback
                    // before posting.
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    // Used both for transport failures (onFailure) and for responses whose body is
                    // not JSON with the expected keys.
                    ToastUtil.showShort("连接服务器失败!");
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 4:
                    //开始发布
                    Log.e("aaa", "发布成功!");
                    // Reached after AddRegistrationActivities returns code 10000. This step marks
                    // the sign-up through UpdateSignUpInfo, using a client with 30-second connect,
                    // write and read timeouts.
                    OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(30L, TimeUnit.SECONDS)//设置连接超时时间
                            .writeTimeout(30L, TimeUnit.SECONDS)//设置写入超时时间
                            .readTimeout(30L, TimeUnit.SECONDS)//设置读取数据超时时间
                            .build();
                    // Sends the value SpUtil.get returns for key market_id, the activity id, and
                    // whatever XingZhengURl.xzurl() appends.
                    String urlupdate = "http://api.example/marketimportantbusiness/ImportantBusiness/HcSubController/UpdateSignUpInfo?" +
                            "&marketId=" + (String) SpUtil.get("market_id", "") +
                            "&activeId=" + activeid +
                            XingZhengURl.xzurl();
                    System.out.println("======发布周年满减改态=====" + urlupdate);
                    Request requestupdate = new Request.Builder()
                            .url(urlupdate)
                            .build();
                    Call calldata2 = mOkHttpClient.newCall(requestupdate);
                    calldata2.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message message11 = new Message();
                            message11.what = 3;
                            mhandler.sendMessage(message11);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            try {
                                String resultfalma = response.body().string();
                                Log.e("aaa", "----发布满减改态--------" + resultfalma);
                                JSONObject jsonObject = new JSONObject(resultfalma);
                                // Code 10000 advances to case 66. Any other code shows the server
                                // message through case 2.
                                if ("10000".equals(jsonObject.getString("code"))) {
                                    Message message = new Message();
                                    message.what = 66;
                                    mhandler.sendMessage(message);
                                } else {
                                    // Assigns the String field; the local Message below it has a
                                    // different name, so no shadowing occurs here.
                                    message = jsonObject.getString("message");
                                    Message message1 = new Message();
                                    message1.what = 2;
                                    mhandler.sendMessage(message1);
                                }
                            } catch (JSONException e) {
                                Message message11 = new Message();
                                message11.what = 3;
                                mhandler.sendMessage(message11);
                            }

                        }
                    });
                    // Runs right after enqueueing, before the update response arrives. Cases 66, 2
                    // and 3 dismiss the dialog again when the response or failure comes in.
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 66:
                    ToastUtil.showShort("发布成功!");
                    progressDrawableAlertDialog.dismiss();

                    // Opens EventShowRegActivity and finishes this screen, so Back does not return
                    // to the submitted form.
                    Intent intent = new Intent(HuoDongCreateActivity.this, EventShowRegActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 200:
                    // checkReduce answered 10000, so registration proceeds without a prompt.
                    faRequestData();
                    break;
                case 11:
                    // checkReduce answered 20000. The server message is shown with confirm and
                    // cancel buttons. Confirm re-shows the progress dialog and calls faRequestData
                    // directly, skipping a second check. Cancel does nothing, leaving the form as
                    // it was.
                    progressDrawableAlertDialog.dismiss();
                    AlertDialog mAlertDialog = new AlertDialog(HuoDongCreateActivity.this).builder().setTitle("提示").setMsg(message).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            progressDrawableAlertDialog.show();
                            progressDrawableAlertDialog.text("加载中...");
                            faRequestData();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                        }
                    });
                    // Asks the dialog not to be cancelable, so the user has to pick one of the two
                    // buttons.
                    mAlertDialog.setCancelable(false);
                    mAlertDialog.show();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huo_dong_create);

        // gbtime is read here as well, but none of the requests below send it.
        activeid = getIntent().getStringExtra("activeid");
        starttime = getIntent().getStringExtra("starttime");
        endtime = getIntent().getStringExtra("endtime");

        gbtime = getIntent().getStringExtra("gbtime");

        // The progress dialog has to exist before request(), which dismisses it when there is no
        // network.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);

        // Calling request before initView works because the response reaches the views only
        // through mhandler. The main thread cannot process that message until onCreate returns,
        // and by then initView has assigned every view.
        request();
        initView();//初始化控件
        // Adds the first custom row at index 0, since mjsl is still 1.
        ZsImage();
        // Each field takes at most 8 characters. Digit-only text therefore tops out at 99999999,
        // below Integer.MAX_VALUE (2147483647), so the Integer.valueOf calls cannot overflow.
        manjian20.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        manjian30.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        manjian40.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        manjian50.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        // Keeps man20 and the tier-0 summary in step with typing. Empty text leaves both
        // unchanged. Non-empty text has to parse as an int and needs agmhuodongcreatlist loaded.
        // The watcher also fires when the listeners call setText, so clamped values refresh the
        // label too.
        manjian20.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                final String strtwo = manjian20.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    man20 = strtwo;
                    // For example, typing 6 into a tier with full 20, agent 2 and platform 1 shows
                    // "满20减6", a subsidy of 3 and a merchant share of 3.
                    textbutietwo.setText("最终满减：满" + agmhuodongcreatlist.get(0).getFull() + "减" + Integer.valueOf(man20) + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(0).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(0).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(man20) - (Integer.valueOf(agmhuodongcreatlist.get(0).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(0).getPlatform_subsidy()))) + "元）");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same as the tier-0 watcher, for manjian30, man30 and list entry 1.
        manjian30.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                final String strthree = manjian30.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    man30 = strthree;
                    textbutiethree.setText("最终满减：满" + agmhuodongcreatlist.get(1).getFull() + "减" + Integer.valueOf(man30) + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(1).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(1).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(man30) - (Integer.valueOf(agmhuodongcreatlist.get(1).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(1).getPlatform_subsidy()))) + "元）");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same as the tier-0 watcher, for manjian40, man40 and list entry 2.
        manjian40.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                final String strfore = manjian40.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    man40 = strfore;
                    textbutiefore.setText("最终满减：满" + agmhuodongcreatlist.get(2).getFull() + "减" + Integer.valueOf(man40) + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(2).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(2).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(man40) - (Integer.valueOf(agmhuodongcreatlist.get(2).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(2).getPlatform_subsidy()))) + "元）");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same as the tier-0 watcher, for manjian50, man50 and list entry 3.
        manjian50.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                final String strfive = manjian50.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    man50 = strfive;
                    textbutiefive.setText("最终满减：满" + agmhuodongcreatlist.get(3).getFull() + "减" + Integer.valueOf(man50) + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(3).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(3).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(man50) - (Integer.valueOf(agmhuodongcreatlist.get(3).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(3).getPlatform_subsidy()))) + "元）");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //初始化控件
    private void initView() {
        // Looks up every view from activity_huo_dong_create. This must happen before any field
        // below is used by the watchers, listeners or handler.
        mjlnlay = (LinearLayout) findViewById(R.id.mjlnlay);
        waikuang = (LinearLayout) findViewById(R.id.waikuang);
        cllfanhui_id = (ImageView) findViewById(R.id.cllfanhui_id);
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        chatName = (TextView) findViewById(R.id.chatName);
        showselect = (TextView) findViewById(R.id.showselect);
        textbutietwo = (TextView) findViewById(R.id.textbutietwo);
        textbutiethree = (TextView) findViewById(R.id.textbutiethree);
        textbutiefore = (TextView) findViewById(R.id.textbutiefore);
        textbutiefive = (TextView) findViewById(R.id.textbutiefive);
        title = (RelativeLayout) findViewById(R.id.title);

        // Layout ids ending two, three, fore and five are bound to the 20, 30, 40 and 50 checkbox
        // and EditText fields respectively.
        man20checkbox = (CheckBox) findViewById(R.id.mancheckboxtwo);
        manjian20 = (EditText) findViewById(R.id.manjiantwo);
        man30checkbox = (CheckBox) findViewById(R.id.mancheckboxthree);
        manjian30 = (EditText) findViewById(R.id.manjianthree);
        man40checkbox = (CheckBox) findViewById(R.id.mancheckboxfore);
        manjian40 = (EditText) findViewById(R.id.manjianfore);
        man50checkbox = (CheckBox) findViewById(R.id.mancheckboxfive);
        manjian50 = (EditText) findViewById(R.id.manjianfive);

        ll_add_view = (LinearLayout) findViewById(R.id.ll_add_view);
        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
        btn_budan = (RelativeLayout) findViewById(R.id.btn_budan);

        manzengtwo = (TextView) findViewById(R.id.manzengtwo);
        manzengthree = (TextView) findViewById(R.id.manzengthree);
        manzengfore = (TextView) findViewById(R.id.manzengfore);
        manzengfive = (TextView) findViewById(R.id.manzengfive);

        // Routes these three views to onClick.
        ll_add_view.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_budan.setOnClickListener(this);
        //监听满减二十
        manEdittextlistencenertwo();
        //监听满减三十
        manEdittextlistencenerthree();
        //监听满减四十
        manEdittextlistencenerfore();
        //监听满减五十
        manEdittextlistencenerfive();
    }

    //点击操作
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only the three ids registered in initView reach here.
        switch (v.getId()) {
            case R.id.ll_add_view:
                //动态添加组件
                if (mjsl < 5) {
                    // mjsl is incremented before ZsImage runs, so the new row is inserted at index
                    // mjsl - 1, the end of the row block. Starting from 1 row, four taps reach 5
                    // and a fifth tap shows the limit toast.
                    mjsl++;
                    ZsImage();
                } else {
                    ToastUtil.showShort("只能添加5条哦！");
                }
                break;
            case R.id.iv_back:
                // Closes the screen without submitting anything.
                finish();
                break;
            // Validates the form and starts the checkReduce step of the submit chain.
            case R.id.btn_budan:
                //报名
                requestData();

                break;
        }
    }

    //获取数据并提交服务器
    private void requestData() {
        // Submitting needs at least one ticked tier (a non-empty stringMap). Otherwise nothing is
        // sent.
        if (mjsl > 6) {
            ToastUtil.showShort("满减活动只能添加5条");
        } else if (stringMap.isEmpty()) {
            ToastUtil.showShort("至少选中一个档位噢!");
        } else {
            // Clearing first stops rows from an earlier rejected or repeated submit from being
            // sent twice.
            mlist.clear();
            for (int i = 0; i < mjsl; i++) {
                // Assumes mjlnlay's children are exactly the custom rows, with the first mjsl of
                // them being the live ones.
                EditText manone = (EditText) mjlnlay.getChildAt(i).findViewById(R.id.manone);
                EditText jianone = (EditText) mjlnlay.getChildAt(i).findViewById(R.id.jianone);
                jian = manone.getText().toString().trim();//满的金额
                man = jianone.getText().toString().trim();
                // The checks run only when a threshold is typed, and they return at the first
                // failure. Order: threshold above 0, threshold text not equal to any ticked fixed
                // tier's full, reduction present, threshold greater than reduction, reduction
                // above 0.
                if (!TextUtils.isEmpty(jian) && !jian.equals("")) {
                    if (Integer.valueOf(jian) <= 0) {
                        ToastUtil.showShort("满减金额不能小于0");
                        return;
                    } else if (man20checkbox.isChecked() && jian.equals(agmhuodongcreatlist.get(0).getFull())) {
                        ToastUtil.showShort("自建满减档位不能和必选满减档位相同哦!");
                        return;
                    } else if (man30checkbox.isChecked() && jian.equals(agmhuodongcreatlist.get(1).getFull())) {
                        ToastUtil.showShort("自建满减档位不能和必选满减档位相同哦!");
                        return;
                    } else if (man40checkbox.isChecked() && jian.equals(agmhuodongcreatlist.get(2).getFull())) {
                        ToastUtil.showShort("自建满减档位不能和必选满减档位相同哦!");
                        return;
                    } else if (man50checkbox.isChecked() && jian.equals(agmhuodongcreatlist.get(3).getFull())) {
                        ToastUtil.showShort("自建满减档位不能和必选满减档位相同哦!");
                        return;
                    } else if (TextUtils.isEmpty(man) || man.equals("")) {
                        ToastUtil.showShort("请输入满减价格!");
                        return;
                    } else if (Integer.valueOf(jian) <= Integer.valueOf(man)) {
                        ToastUtil.showShort("满送金额需大于减去的价格!");
                        return;
                    } else if (Integer.valueOf(man) <= 0) {
                        ToastUtil.showShort("满减金额不能小于0");
                        return;
                    }
                }

                // A row goes into mlist only when both fields are non-empty. A row with only a
                // reduction typed is skipped without a message.
                MjitemBean mjitem = new MjitemBean();
                if (!man.equals("") && !jian.equals("")) {
                    mjitem.setMan(man);
                    mjitem.setJian(jian);
                    mlist.add(mjitem);
                }

            }

            // When offline, no dialog is shown and nothing is sent; mlist keeps the rows collected
            // above.
            if (!CheckUtil.isNetworkConnected(this)) {
                ToastUtil.showShort("网络连接失败");
            } else {

                // Each submit replaces the field with a new dialog. Later dismiss calls therefore
                // act on this instance.
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                progressDrawableAlertDialog.show();
                progressDrawableAlertDialog.text("加载中...");
                //判断是否可以添加满减
                fulls = "";
                reduces = "";
                for (int i = 0; i < mlist.size(); i++) {
                    fulls += "," + mlist.get(i).jian;
                    reduces += "," + mlist.get(i).man;
                    Log.e("aaa", "拼接的字符串满fulls+reduces=====" + fulls + "======" + reduces);
                }
                OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(30L, TimeUnit.SECONDS)//设置连接超时时间
                        .writeTimeout(30L, TimeUnit.SECONDS)//设置写入超时时间
                        .readTimeout(30L, TimeUnit.SECONDS)//设置读取数据超时时间
                        .build();
                // With mlist empty, fulls and reduces are "" after the reset above. Both branches
                // then send the same full and reduce values.
                String urlYear;
                if (mlist.size() <= 0) {
                    // agent_subsidy and platform_subsidy list only the ticked fixed tiers. Custom
                    // rows add entries to full and reduce but not to the subsidy lists.
                    urlYear = "http://api.example/marketimportantbusiness/ImportantBusiness/HcSubController/checkReduce?&marketId=" + (String) SpUtil.get("market_id", "") +
                            "&start_time=" + starttime +
                            "&end_time=" + endtime +
                            "&activeId=" + activeid +
                            "&full=" + fullt +
                            "&reduce=" + reducet +
                            "&agent_subsidy=" + dailibuties +
                            "&platform_subsidy=" + heyibuties + XingZhengURl.xzurl();
                    Log.e("aaa", "报名接口===" + urlYear);
                } else {
                    urlYear = "http://api.example/marketimportantbusiness/ImportantBusiness/HcSubController/checkReduce?&marketId=" + (String) SpUtil.get("market_id", "") +
                            "&start_time=" + starttime +
                            "&end_time=" + endtime +
                            "&activeId=" + activeid +
                            "&full=" + fullt + fulls +
                            "&reduce=" + reducet + reduces +
                            "&agent_subsidy=" + dailibuties +
                            "&platform_subsidy=" + heyibuties + XingZhengURl.xzurl();
                    Log.e("aaa", "报名接口===" + urlYear);
                }
                Request request2 = new Request.Builder()
                        .url(urlYear)
                        .build();
                Call call = mOkHttpClient.newCall(request2);
                // The callback runs on an OkHttp thread, so every outcome is passed to mhandler
                // instead of touching views here.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message11 = new Message();
                        message11.what = 3;
                        mhandler.sendMessage(message11);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            String resultCode = response.body().string();
                            Log.e("aaa", "----发布检查满减弹框--------" + resultCode);
                            JSONObject jsonObjectdata = new JSONObject(resultCode);
                            // Code 10000 means proceed to registration (what 200). Code 20000
                            // means the user must confirm the server message first (what 11). Any
                            // other code is shown as an error (what 2).
                            if ("10000".equals(jsonObjectdata.getString("code"))) {
                                // Here message is still the String field, because the local
                                // Message declared on the next lines is only in scope from its
                                // declaration onward.
                                message = jsonObjectdata.getString("message");
                                //修改状态
                                Message message = new Message();
                                message.what = 200;
                                mhandler.sendMessage(message);
                            } else if ("20000".equals(jsonObjectdata.getString("code"))) {
                                //弹框
                                message = jsonObjectdata.getString("message");
                                Message message = new Message();
                                message.what = 11;
                                mhandler.sendMessage(message);
                            } else {
                                message = jsonObjectdata.getString("message");
                                Message messagefour = new Message();
                                messagefour.what = 2;
                                mhandler.sendMessage(messagefour);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or lacks code or message, is reported as a
                            // connection failure (what 3).
                            Message message11 = new Message();
                            message11.what = 3;
                            mhandler.sendMessage(message11);
                        }

                    }
                });
            }
        }

    }

    /**
     * Sends the same tier and subsidy lists as the check to AddRegistrationActivities. It is
     * reached from handler case 200 or from the confirm button of case 11, and success posts what
     * 4 to start the status update.
     */
    private void faRequestData() {
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(30L, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(30L, TimeUnit.SECONDS)//设置读取数据超时时间
                .build();
        String url1;
        // Uses the fulls and reduces values that requestData last built; this method does not
        // rebuild them.
        if (mlist.size() <= 0) {
            url1 = "http://api.example/marketimportantbusiness/ImportantBusiness/HcSubController/AddRegistrationActivities?&marketId=" + (String) SpUtil.get("market_id", "") +
                    "&start_time=" + starttime +
                    "&end_time=" + endtime +
                    "&activeId=" + activeid +
                    "&full=" + fullt +
                    "&reduce=" + reducet +
                    "&agent_subsidy=" + dailibuties +
                    "&platform_subsidy=" + heyibuties + XingZhengURl.xzurl();
        } else {
            url1 = "http://api.example/marketimportantbusiness/ImportantBusiness/HcSubController/AddRegistrationActivities?&marketId=" + (String) SpUtil.get("market_id", "") +
                    "&start_time=" + starttime +
                    "&end_time=" + endtime +
                    "&activeId=" + activeid +
                    "&full=" + fullt + fulls +
                    "&reduce=" + reducet + reduces +
                    "&agent_subsidy=" + dailibuties +
                    "&platform_subsidy=" + heyibuties + XingZhengURl.xzurl();
        }
        Log.e("aaa", "======发布周年活动满减=====" + url1);
        System.out.println("======发布周年活动满减=====" + url1);
        Request request4 = new Request.Builder()
                .url(url1)
                .build();
        Call call = mOkHttpClient.newCall(request4);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message11 = new Message();
                message11.what = 3;
                mhandler.sendMessage(message11);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    String resultfalma = response.body().string();
                    Log.e("aaa", "----发布满减--------" + resultfalma);
                    JSONObject jsonObject = new JSONObject(resultfalma);
                    // Code 10000 moves on to case 4. Any other code stores the server text and
                    // posts what 2.
                    if ("10000".equals(jsonObject.getString("code"))) {
                        Message message = new Message();
                        message.what = 4;
                        mhandler.sendMessage(message);
                    } else {
                        message = jsonObject.getString("message");
                        Message message1 = new Message();
                        message1.what = 2;
                        mhandler.sendMessage(message1);
                    }
                } catch (JSONException e) {
                    Message message11 = new Message();
                    message11.what = 3;
                    mhandler.sendMessage(message11);
                }

            }
        });
    }

    //监听满减二十
    private void manEdittextlistencenertwo() {
        // When the tier-0 field loses focus and its box is ticked, the value is clamped to
        // [getReduce, getMoney], normalized and recorded. When the box is unticked, the tier is
        // removed, but only while another box is ticked.
        manjian20.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //获得焦点
                if (b) {
                    Log.i("test", "获得焦点");
                }//失去焦点
                else {
                    Log.i("test", "失去焦点");
                    if (man20checkbox.isChecked()) {
                        // Empty text or a value below the minimum becomes the minimum, and a value
                        // above the maximum becomes the maximum. With reduce 5 and money 8: ""
                        // gives 5, "3" gives 5, "12" gives 8, "6" stays 6.
                        if (manjian20.getText().toString().trim().equals("") || Integer.valueOf(manjian20.getText().toString().trim()) < Integer.valueOf(agmhuodongcreatlist.get(0).getReduce())) {
                            ToastUtil.showShort("满" + agmhuodongcreatlist.get(0).getFull() + "最少减" + agmhuodongcreatlist.get(0).getReduce() + "噢,已自动调到最小的价格!");
                            manjian20.setText(agmhuodongcreatlist.get(0).getReduce());
                        } else {
                            //判断是否为等于或者小于满减金额
                            if (!manjian20.getText().toString().trim().equals("") && Integer.valueOf(manjian20.getText().toString().trim()) > Integer.valueOf(agmhuodongcreatlist.get(0).getMoney())) {
                                ToastUtil.showShort("满" + agmhuodongcreatlist.get(0).getFull() + "最多减" + agmhuodongcreatlist.get(0).getMoney() + "噢,已自动调到最大的价格!");
                                manjian20.setText(agmhuodongcreatlist.get(0).getMoney());
                            }
                        }
                        // Re-reads the text after any clamping setText. The Integer round trip
                        // removes leading zeros ("05" becomes "5"), and the setText fires the
                        // TextWatcher again.
                        man20 = manjian20.getText().toString().trim();
                        manjian20.setText(String.valueOf(Integer.valueOf(man20)));
                        textbutietwo.setText("最终满减：满" + agmhuodongcreatlist.get(0).getFull() + "减" + Integer.valueOf(man20) + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(0).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(0).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(man20) - (Integer.valueOf(agmhuodongcreatlist.get(0).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(0).getPlatform_subsidy()))) + "元）");

                        // Keyed by the tier's full value. Putting an existing key replaces the
                        // value but keeps the key's original position in the LinkedHashMap, so the
                        // tier order is the order in which tiers were first ticked.
                        stringMap.put(agmhuodongcreatlist.get(0).getFull(), String.valueOf(Integer.valueOf(man20)));
                        dailibutieMap.put(agmhuodongcreatlist.get(0).getFull(), agmhuodongcreatlist.get(0).getAgent_subsidy());
                        heyibutieMap.put(agmhuodongcreatlist.get(0).getFull(), agmhuodongcreatlist.get(0).getPlatform_subsidy());
                        showse();
                    } else if (man30checkbox.isChecked() || man40checkbox.isChecked() || man50checkbox.isChecked()) {
                        stringMap.remove(agmhuodongcreatlist.get(0).getFull());
                        dailibutieMap.remove(agmhuodongcreatlist.get(0).getFull());
                        heyibutieMap.remove(agmhuodongcreatlist.get(0).getFull());
                        showse();
                    } else {
                        ToastUtil.showShort("至少选中一个档位噢!");
                        man20checkbox.setChecked(true);
                    }

                }
            }
        });
        // Runs the same clamp-and-record logic whenever the tier-0 box toggles. It reads
        // isChecked() rather than the b argument.
        man20checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (man20checkbox.isChecked()) {
                    if (manjian20.getText().toString().trim().equals("") || Integer.valueOf(manjian20.getText().toString().trim()) < Integer.valueOf(agmhuodongcreatlist.get(0).getReduce())) {
                        ToastUtil.showShort("满" + agmhuodongcreatlist.get(0).getFull() + "最少减" + agmhuodongcreatlist.get(0).getReduce() + "噢,已自动调到最小的价格!");
                        manjian20.setText(agmhuodongcreatlist.get(0).getReduce());
                    } else {
                        //判断是否为等于或者小于满减金额
                        if (!manjian20.getText().toString().trim().equals("") && Integer.valueOf(manjian20.getText().toString().trim()) > Integer.valueOf(agmhuodongcreatlist.get(0).getMoney())) {
                            ToastUtil.showShort("满" + agmhuodongcreatlist.get(0).getFull() + "最多减" + agmhuodongcreatlist.get(0).getMoney() + "噢,已自动调到最大的价格!");
                            manjian20.setText(agmhuodongcreatlist.get(0).getMoney());
                        }
                    }
                    man20 = manjian20.getText().toString().trim();
                    manjian20.setText(String.valueOf(Integer.valueOf(man20)));
                    textbutietwo.setText("最终满减：满" + agmhuodongcreatlist.get(0).getFull() + "减" + Integer.valueOf(man20) + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(0).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(0).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(man20) - (Integer.valueOf(agmhuodongcreatlist.get(0).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(0).getPlatform_subsidy()))) + "元）");

                    stringMap.put(agmhuodongcreatlist.get(0).getFull(), String.valueOf(Integer.valueOf(man20)));
                    dailibutieMap.put(agmhuodongcreatlist.get(0).getFull(), agmhuodongcreatlist.get(0).getAgent_subsidy());
                    heyibutieMap.put(agmhuodongcreatlist.get(0).getFull(), agmhuodongcreatlist.get(0).getPlatform_subsidy());
                    showse();
                } else if (man30checkbox.isChecked() || man40checkbox.isChecked() || man50checkbox.isChecked()) {
                    stringMap.remove(agmhuodongcreatlist.get(0).getFull());
                    dailibutieMap.remove(agmhuodongcreatlist.get(0).getFull());
                    heyibutieMap.remove(agmhuodongcreatlist.get(0).getFull());
                    showse();
                } else {
                    ToastUtil.showShort("至少选中一个档位噢!");
                    man20checkbox.setChecked(true);
                }
            }
        });
    }

    //监听满减三十
    private void manEdittextlistencenerthree() {
        // Same focus logic as tier 0, applied to manjian30 with list entry 1.
        manjian30.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //获得焦点
                if (b) {
                    Log.i("test", "获得焦点");
                }//失去焦点
                else {
                    Log.i("test", "失去焦点");
                    if (man30checkbox.isChecked()) {
                        if (manjian30.getText().toString().trim().equals("") || Integer.valueOf(manjian30.getText().toString().trim()) < Integer.valueOf(agmhuodongcreatlist.get(1).getReduce())) {
                            ToastUtil.showShort("满" + agmhuodongcreatlist.get(1).getFull() + "最少减" + agmhuodongcreatlist.get(1).getReduce() + "噢,已自动调到最小的价格!");
                            manjian30.setText(agmhuodongcreatlist.get(1).getReduce());
                        } else {
                            //判断是否为等于或者小于满减金额
                            if (!manjian30.getText().toString().trim().equals("") && Integer.valueOf(manjian30.getText().toString().trim()) > Integer.valueOf(agmhuodongcreatlist.get(1).getMoney())) {
                                ToastUtil.showShort("满" + agmhuodongcreatlist.get(1).getFull() + "最多减" + agmhuodongcreatlist.get(1).getMoney() + "噢,已自动调到最大的价格!");
                                manjian30.setText(agmhuodongcreatlist.get(1).getMoney());
                            }
                        }
                        man30 = manjian30.getText().toString().trim();
                        manjian30.setText(String.valueOf(Integer.valueOf(man30)));
                        textbutiethree.setText("最终满减：满" + agmhuodongcreatlist.get(1).getFull() + "减" + Integer.valueOf(man30) + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(1).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(1).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(man30) - (Integer.valueOf(agmhuodongcreatlist.get(1).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(1).getPlatform_subsidy()))) + "元）");

                        stringMap.put(agmhuodongcreatlist.get(1).getFull(), String.valueOf(Integer.valueOf(man30)));
                        dailibutieMap.put(agmhuodongcreatlist.get(1).getFull(), agmhuodongcreatlist.get(1).getAgent_subsidy());
                        heyibutieMap.put(agmhuodongcreatlist.get(1).getFull(), agmhuodongcreatlist.get(1).getPlatform_subsidy());
                        showse();
                    } else if (man20checkbox.isChecked() || man40checkbox.isChecked() || man50checkbox.isChecked()) {
                        stringMap.remove(agmhuodongcreatlist.get(1).getFull());
                        dailibutieMap.remove(agmhuodongcreatlist.get(1).getFull());
                        heyibutieMap.remove(agmhuodongcreatlist.get(1).getFull());
                        showse();
                    } else {
                        ToastUtil.showShort("至少选中一个档位噢!");
                        man30checkbox.setChecked(true);
                    }

                }
            }
        });
        // Same checkbox logic as tier 0, applied to man30checkbox with list entry 1.
        man30checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (man30checkbox.isChecked()) {
                    if (manjian30.getText().toString().trim().equals("") || Integer.valueOf(manjian30.getText().toString().trim()) < Integer.valueOf(agmhuodongcreatlist.get(1).getReduce())) {
                        ToastUtil.showShort("满" + agmhuodongcreatlist.get(1).getFull() + "最少减" + agmhuodongcreatlist.get(1).getReduce() + "噢,已自动调到最小的价格!");
                        manjian30.setText(agmhuodongcreatlist.get(1).getReduce());
                    } else {
                        //判断是否为等于或者小于满减金额
                        if (!manjian30.getText().toString().trim().equals("") && Integer.valueOf(manjian30.getText().toString().trim()) > Integer.valueOf(agmhuodongcreatlist.get(1).getMoney())) {
                            ToastUtil.showShort("满" + agmhuodongcreatlist.get(1).getFull() + "最多减" + agmhuodongcreatlist.get(1).getMoney() + "噢,已自动调到最大的价格!");
                            manjian30.setText(agmhuodongcreatlist.get(1).getMoney());
                        }
                    }
                    man30 = manjian30.getText().toString().trim();
                    manjian30.setText(String.valueOf(Integer.valueOf(man30)));
                    textbutiethree.setText("最终满减：满" + agmhuodongcreatlist.get(1).getFull() + "减" + Integer.valueOf(man30) + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(1).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(1).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(man30) - (Integer.valueOf(agmhuodongcreatlist.get(1).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(1).getPlatform_subsidy()))) + "元）");

                    stringMap.put(agmhuodongcreatlist.get(1).getFull(), String.valueOf(Integer.valueOf(man30)));
                    dailibutieMap.put(agmhuodongcreatlist.get(1).getFull(), agmhuodongcreatlist.get(1).getAgent_subsidy());
                    heyibutieMap.put(agmhuodongcreatlist.get(1).getFull(), agmhuodongcreatlist.get(1).getPlatform_subsidy());
                    showse();
                } else if (man20checkbox.isChecked() || man40checkbox.isChecked() || man50checkbox.isChecked()) {
                    stringMap.remove(agmhuodongcreatlist.get(1).getFull());
                    dailibutieMap.remove(agmhuodongcreatlist.get(1).getFull());
                    heyibutieMap.remove(agmhuodongcreatlist.get(1).getFull());
                    showse();
                } else {
                    ToastUtil.showShort("至少选中一个档位噢!");
                    man30checkbox.setChecked(true);
                }
            }
        });
    }

    //监听满减四十
    private void manEdittextlistencenerfore() {
        // Same focus logic as tier 0, applied to manjian40 with list entry 2.
        manjian40.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //获得焦点
                if (b) {
                    Log.i("test", "获得焦点");
                }//失去焦点
                else {
                    Log.i("test", "失去焦点");
                    if (man40checkbox.isChecked()) {
                        if (manjian40.getText().toString().trim().equals("") || Integer.valueOf(manjian40.getText().toString().trim()) < Integer.valueOf(agmhuodongcreatlist.get(2).getReduce())) {
                            ToastUtil.showShort("满" + agmhuodongcreatlist.get(2).getFull() + "最少减" + agmhuodongcreatlist.get(2).getReduce() + "噢,已自动调到最小的价格!");
                            manjian40.setText(agmhuodongcreatlist.get(2).getReduce());
                        } else {
                            //判断是否为等于或者小于满减金额
                            if (!manjian40.getText().toString().trim().equals("") && Integer.valueOf(manjian40.getText().toString().trim()) > Integer.valueOf(agmhuodongcreatlist.get(2).getMoney())) {
                                ToastUtil.showShort("满" + agmhuodongcreatlist.get(2).getFull() + "最多减" + agmhuodongcreatlist.get(2).getMoney() + "噢,已自动调到最大的价格!");
                                manjian40.setText(agmhuodongcreatlist.get(2).getMoney());
                            }
                        }
                        man40 = manjian40.getText().toString().trim();
                        manjian40.setText(String.valueOf(Integer.valueOf(man40)));
                        textbutiefore.setText("最终满减：满" + agmhuodongcreatlist.get(2).getFull() + "减" + Integer.valueOf(man40) + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(2).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(2).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(man40) - (Integer.valueOf(agmhuodongcreatlist.get(2).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(2).getPlatform_subsidy()))) + "元）");

                        stringMap.put(agmhuodongcreatlist.get(2).getFull(), String.valueOf(Integer.valueOf(man40)));
                        dailibutieMap.put(agmhuodongcreatlist.get(2).getFull(), agmhuodongcreatlist.get(2).getAgent_subsidy());
                        heyibutieMap.put(agmhuodongcreatlist.get(2).getFull(), agmhuodongcreatlist.get(2).getPlatform_subsidy());
                        showse();
                    } else if (man20checkbox.isChecked() || man30checkbox.isChecked() || man50checkbox.isChecked()) {
                        stringMap.remove(agmhuodongcreatlist.get(2).getFull());
                        dailibutieMap.remove(agmhuodongcreatlist.get(2).getFull());
                        heyibutieMap.remove(agmhuodongcreatlist.get(2).getFull());
                        showse();
                    } else {
                        ToastUtil.showShort("至少选中一个档位噢!");
                        man40checkbox.setChecked(true);
                    }

                }
            }
        });
        // Same checkbox logic as tier 0, applied to man40checkbox with list entry 2.
        man40checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (man40checkbox.isChecked()) {
                    if (manjian40.getText().toString().trim().equals("") || Integer.valueOf(manjian40.getText().toString().trim()) < Integer.valueOf(agmhuodongcreatlist.get(2).getReduce())) {
                        ToastUtil.showShort("满" + agmhuodongcreatlist.get(2).getFull() + "最少减" + agmhuodongcreatlist.get(2).getReduce() + "噢,已自动调到最小的价格!");
                        manjian40.setText(agmhuodongcreatlist.get(2).getReduce());
                    } else {
                        //判断是否为等于或者小于满减金额
                        if (!manjian40.getText().toString().trim().equals("") && Integer.valueOf(manjian40.getText().toString().trim()) > Integer.valueOf(agmhuodongcreatlist.get(2).getMoney())) {
                            ToastUtil.showShort("满" + agmhuodongcreatlist.get(2).getFull() + "最多减" + agmhuodongcreatlist.get(2).getMoney() + "噢,已自动调到最大的价格!");
                            manjian40.setText(agmhuodongcreatlist.get(2).getMoney());
                        }
                    }
                    man40 = manjian40.getText().toString().trim();
                    manjian40.setText(String.valueOf(Integer.valueOf(man40)));
                    textbutiefore.setText("最终满减：满" + agmhuodongcreatlist.get(2).getFull() + "减" + Integer.valueOf(man40) + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(2).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(2).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(man40) - (Integer.valueOf(agmhuodongcreatlist.get(2).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(2).getPlatform_subsidy()))) + "元）");

                    stringMap.put(agmhuodongcreatlist.get(2).getFull(), String.valueOf(Integer.valueOf(man40)));
                    dailibutieMap.put(agmhuodongcreatlist.get(2).getFull(), agmhuodongcreatlist.get(2).getAgent_subsidy());
                    heyibutieMap.put(agmhuodongcreatlist.get(2).getFull(), agmhuodongcreatlist.get(2).getPlatform_subsidy());
                    showse();
                } else if (man20checkbox.isChecked() || man30checkbox.isChecked() || man50checkbox.isChecked()) {
                    stringMap.remove(agmhuodongcreatlist.get(2).getFull());
                    dailibutieMap.remove(agmhuodongcreatlist.get(2).getFull());
                    heyibutieMap.remove(agmhuodongcreatlist.get(2).getFull());
                    showse();
                } else {
                    ToastUtil.showShort("至少选中一个档位噢!");
                    man40checkbox.setChecked(true);
                }
            }
        });
    }

    //监听满减五十
    private void manEdittextlistencenerfive() {
        // Same focus logic as tier 0, applied to manjian50 with list entry 3.
        manjian50.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //获得焦点
                if (b) {
                    Log.i("test", "获得焦点");
                }//失去焦点
                else {
                    Log.i("test", "失去焦点");
                    if (man50checkbox.isChecked()) {
                        if (manjian50.getText().toString().trim().equals("") || Integer.valueOf(manjian50.getText().toString().trim()) < Integer.valueOf(agmhuodongcreatlist.get(3).getReduce())) {
                            ToastUtil.showShort("满" + agmhuodongcreatlist.get(3).getFull() + "最少减" + agmhuodongcreatlist.get(3).getReduce() + "噢,已自动调到最小的价格!");
                            manjian50.setText(agmhuodongcreatlist.get(3).getReduce());
                        } else {
                            //判断是否为等于或者小于满减金额
                            if (!manjian50.getText().toString().trim().equals("") && Integer.valueOf(manjian50.getText().toString().trim()) > Integer.valueOf(agmhuodongcreatlist.get(3).getMoney())) {
                                ToastUtil.showShort("满" + agmhuodongcreatlist.get(3).getFull() + "最多减" + agmhuodongcreatlist.get(3).getMoney() + "噢,已自动调到最大的价格!");
                                manjian50.setText(agmhuodongcreatlist.get(3).getMoney());
                            }
                        }
                        man50 = manjian50.getText().toString().trim();
                        manjian50.setText(String.valueOf(Integer.valueOf(man50)));
                        textbutiefive.setText("最终满减：满" + agmhuodongcreatlist.get(3).getFull() + "减" + Integer.valueOf(man50) + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(3).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(3).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(man50) - (Integer.valueOf(agmhuodongcreatlist.get(3).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(3).getPlatform_subsidy()))) + "元）");

                        stringMap.put(agmhuodongcreatlist.get(3).getFull(), String.valueOf(Integer.valueOf(man50)));
                        dailibutieMap.put(agmhuodongcreatlist.get(3).getFull(), agmhuodongcreatlist.get(3).getAgent_subsidy());
                        heyibutieMap.put(agmhuodongcreatlist.get(3).getFull(), agmhuodongcreatlist.get(3).getPlatform_subsidy());
                        showse();
                    } else if (man20checkbox.isChecked() || man30checkbox.isChecked() || man40checkbox.isChecked()) {
                        stringMap.remove(agmhuodongcreatlist.get(3).getFull());
                        dailibutieMap.remove(agmhuodongcreatlist.get(3).getFull());
                        heyibutieMap.remove(agmhuodongcreatlist.get(3).getFull());
                        showse();
                    } else {
                        ToastUtil.showShort("至少选中一个档位噢!");
                        man50checkbox.setChecked(true);
                    }

                }
            }
        });
        // Same checkbox logic as tier 0, applied to man50checkbox with list entry 3.
        man50checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (man50checkbox.isChecked()) {
                    if (manjian50.getText().toString().trim().equals("") || Integer.valueOf(manjian50.getText().toString().trim()) < Integer.valueOf(agmhuodongcreatlist.get(3).getReduce())) {
                        ToastUtil.showShort("满" + agmhuodongcreatlist.get(3).getFull() + "最少减" + agmhuodongcreatlist.get(3).getReduce() + "噢,已自动调到最小的价格!");
                        manjian50.setText(agmhuodongcreatlist.get(3).getReduce());
                    } else {
                        //判断是否为等于或者小于满减金额
                        if (!manjian50.getText().toString().trim().equals("") && Integer.valueOf(manjian50.getText().toString().trim()) > Integer.valueOf(agmhuodongcreatlist.get(3).getMoney())) {
                            ToastUtil.showShort("满" + agmhuodongcreatlist.get(3).getFull() + "最多减" + agmhuodongcreatlist.get(3).getMoney() + "噢,已自动调到最大的价格!");
                            manjian50.setText(agmhuodongcreatlist.get(3).getMoney());
                        }
                    }
                    man50 = manjian50.getText().toString().trim();
                    manjian50.setText(String.valueOf(Integer.valueOf(man50)));
                    textbutiefive.setText("最终满减：满" + agmhuodongcreatlist.get(3).getFull() + "减" + Integer.valueOf(man50) + "（和易补贴" + (Integer.valueOf(agmhuodongcreatlist.get(3).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(3).getPlatform_subsidy())) + "元，商家承担" + (Integer.valueOf(man50) - (Integer.valueOf(agmhuodongcreatlist.get(3).getAgent_subsidy()) + Integer.valueOf(agmhuodongcreatlist.get(3).getPlatform_subsidy()))) + "元）");

                    stringMap.put(agmhuodongcreatlist.get(3).getFull(), String.valueOf(Integer.valueOf(man50)));
                    dailibutieMap.put(agmhuodongcreatlist.get(3).getFull(), agmhuodongcreatlist.get(3).getAgent_subsidy());
                    heyibutieMap.put(agmhuodongcreatlist.get(3).getFull(), agmhuodongcreatlist.get(3).getPlatform_subsidy());
                    showse();
                } else if (man20checkbox.isChecked() || man30checkbox.isChecked() || man40checkbox.isChecked()) {
                    stringMap.remove(agmhuodongcreatlist.get(3).getFull());
                    dailibutieMap.remove(agmhuodongcreatlist.get(3).getFull());
                    heyibutieMap.remove(agmhuodongcreatlist.get(3).getFull());
                    showse();
                } else {
                    ToastUtil.showShort("至少选中一个档位噢!");
                    man50checkbox.setChecked(true);
                }
            }
        });
    }

    //遍历map里面的档位
    public void showse() {
        // Rebuilds the four comma lists from the maps. For example, stringMap {20→5, 30→8} with
        // agent {20→2, 30→3} and platform {20→1, 30→1} gives fullt "20,30", reducet "5,8",
        // dailibuties "2,3" and heyibuties "1,1".
        String textfigetln = "";

        Set<Map.Entry<String, String>> entrySet = stringMap.entrySet();
        // The working strings are reset on every call, so each call reflects the maps' current
        // contents only.
        full = "";
        reduce = "";
        dailibutie = "";
        heyibutie = "";
        // fullt and reducet are reassigned on every pass. After the last pass they hold the whole
        // list minus its final comma; if the map is empty they keep their previous values.
        for (Map.Entry<String, String> entry : entrySet) {

            String shopid = entry.getKey();
            String shopname = entry.getValue();
            Log.e("aaa", "档位" + shopid + "---" + shopname);
            textfigetln += "满" + shopid + "减" + shopname + ",";
            Log.e("aaa", "拼接档位" + textfigetln);
            full += shopid + ",";
            reduce += shopname + ",";
            fullt = full.substring(0, full.length() - 1);//把fuls最后的,去掉
            reducet = reduce.substring(0, reduce.length() - 1);
        }
        // stringMap must hold at least one entry here. On an empty map lastIndexOf returns -1, and
        // substring(0, -1) throws.
        textfigetln = textfigetln.substring(0, textfigetln.lastIndexOf(","));

        // This map shares its keys and insertion order with stringMap, so dailibuties lines up
        // position by position with fullt.
        Set<Map.Entry<String, String>> dailibutiemap = dailibutieMap.entrySet();
        for (Map.Entry<String, String> entry : dailibutiemap) {

            String dailibutie1 = entry.getValue();
            Log.e("aaa", "代理商补贴---" + dailibutie1);
            dailibutie += dailibutie1 + ",";
            Log.e("aaa", "代理商补贴拼接---" + dailibutie);
            dailibuties = dailibutie.substring(0, dailibutie.length() - 1);//把fuls最后的,去掉
        }

        // Built the same way as dailibuties, aligned with fullt by the shared key order.
        Set<Map.Entry<String, String>> heyibutiemap = heyibutieMap.entrySet();
        for (Map.Entry<String, String> entry : heyibutiemap) {
            String heyibutie1 = entry.getValue();
            Log.e("aaa", "和易补贴---" + heyibutie1);
            heyibutie += heyibutie1 + ",";
            Log.e("aaa", "和易补贴拼接---" + dailibutie);
            heyibuties = heyibutie.substring(0, heyibutie.length() - 1);//把fuls最后的,去掉
        }


        Log.e("aaa", "FULL" + full);
        Log.e("aaa", "REDUCE" + reduce);
        Log.e("aaa", "DAILI" + dailibutie);
        Log.e("aaa", "HEYI" + heyibutie);
    }

    //动态加载满减
    public void ZsImage() {


        // Inflates one custom row with no parent; addView below attaches it to mjlnlay.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mjitem, null);

        manone = (EditText) moreView.findViewById(R.id.manone);
        jianone = (EditText) moreView.findViewById(R.id.jianone);

        tv_num = (TextView) moreView.findViewById(R.id.tv_num);
        delete_manjian = (ImageView) moreView.findViewById(R.id.delete_manjian);
        // The listener keeps its own reference to this row's moreView, so each delete button
        // removes its own row. The last remaining row cannot be deleted.
        delete_manjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mjsl == 1) {
                    ToastUtil.showShort("最少要留一条啊");
                } else {
                    // Removing a row shifts the later rows down one index. Decrementing mjsl then
                    // keeps requestData's loop over the first mjsl children lined up with the rows
                    // that remain.
                    mjlnlay.removeView(moreView);
                    mjsl--;
                }
            }
        });
        tv_num = (TextView) moreView.findViewById(R.id.tv_num);
        tv_num.setText("   满   ");

        // Callers must raise mjsl before calling, so the row lands at index mjsl - 1. The first
        // call in onCreate, with mjsl 1, inserts at index 0.
        mjlnlay.addView(moreView, mjsl - 1);
    }

    /**
     * On a touch-down outside the focused EditText, hides the keyboard and moves focus to
     * linearlayout. Other actions follow the same window-then-onTouchEvent path that Activity's
     * default dispatch uses.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The currently focused view, or null if nothing has focus; isShouldHideInput returns
            // false for null and for any view that is not an EditText.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Focusing linearlayout takes focus away from the tier field, which fires that
                    // field's focus listener with false. That is how tapping elsewhere triggers
                    // the clamp and map update.
                    linearlayout.setClickable(true);
                    linearlayout.setFocusable(true);
                    linearlayout.setFocusableInTouchMode(true);
                    linearlayout.requestFocusFromTouch();
                }
            }
            // The down event is still delivered normally after the keyboard handling, so the
            // tapped view receives it.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Non-down events are offered to the window first, and reach onTouchEvent only if no view
        // consumed them.
        return onTouchEvent(ev);
    }

    /**
     * Returns true when v is an EditText and the touch lies outside its on-screen rectangle. For
     * example, a field at left 100 with width 200 keeps x values between 100 and 300, exclusive,
     * as inside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge, such as x equal to 300 above,
            // counts as outside and hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // A null focus or a focused view that is not an EditText leaves the keyboard alone.
        return false;
    }

    //活动数据请求
    private void request() {
        // Fetches the fixed tiers for activeid and the value SpUtil.get returns for market_id. On
        // success it posts what 1 so the handler can fill the tier views.
        if (!CheckUtil.isNetworkConnected(HuoDongCreateActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        } else {
            // A default OkHttpClient is used here, so its default timeouts apply instead of the
            // 30-second ones configured in the submit steps.
            OkHttpClient mOkHttpClient = new OkHttpClient();
            url = "http://api.example/marketimportantbusiness/ImportantBusiness/HcSubController/AddSelectActivities?&active_id=" + activeid + "&market_id=" + (String) SpUtil.get("market_id", "") + XingZhengURl.xzurl();

            Log.e("aaa", "-------周年满减活动创建页url-------" + url);
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = mOkHttpClient.newCall(request);

            // Callbacks run on an OkHttp thread, so the list is parsed here and the views are
            // updated through mhandler.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 3;
                    mhandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String str = response.body().string();
                        Log.e("aaa", "周年满减活动创建页数据" + str);
                        JSONObject jsonObject2 = new JSONObject(str);
                        if ("10000".equals(jsonObject2.getString("code"))) {
                            // On Android, org.json getString turns a JSON array value into its
                            // JSON text. JsonUtil then parses that text into AgmHuoDongCreateBean
                            // objects using the Gson TypeToken.
                            String activity_type = jsonObject2.getString("resultCode");
                            agmhuodongcreatlist = (List<AgmHuoDongCreateBean>) JsonUtil.parseJsonToList(activity_type, new TypeToken<List<AgmHuoDongCreateBean>>() {
                            }.getType());
                            Log.e("aaa", "resultCode数据" + String.valueOf(agmhuodongcreatlist));
                            Message message = new Message();
                            message.what = 1;
                            mhandler.sendMessage(message);

                        } else {
                            // Any code other than 10000 shows the server message via case 2,
                            // leaving agmhuodongcreatlist null.
                            message = jsonObject2.getString("message");
                            Message messagefour = new Message();
                            messagefour.what = 2;
                            mhandler.sendMessage(messagefour);
                        }
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }
                }
            });
        }
    }
}
