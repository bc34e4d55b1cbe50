/*
 * Drives a store-management dashboard screen: it loads the store's profile from a server and shows
 * it, lets the user open or close the store and toggle self-delivery, and opens many management
 * screens. Each network call starts a plain thread that builds a token URL and enqueues an OkHttp
 * request. The callbacks run off the main thread, so they only store data in csglbean and send
 * numbered messages to mHandler, which updates the views on the main thread. The field pdsx
 * decides whether a finished load dismisses the progress dialog (0) or stops the pull-to-refresh
 * spinner (1). Loads start from view creation, onResume, pull-to-refresh, an EventBus event and a
 * failed notice lookup.
 */
package com.ralnodor.ypd.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnodor.ypd.Activity.BargainListActivity;
import com.ralnodor.ypd.Activity.BudanActivity;
import com.ralnodor.ypd.Activity.CSCommodityActivity;
import com.ralnodor.ypd.Activity.Chaoshiglfabugonggao;
import com.ralnodor.ypd.Activity.DaYinSettingActivity;
import com.ralnodor.ypd.Activity.DaZheActivity;
import com.ralnodor.ypd.Activity.EventRegActivity;
import com.ralnodor.ypd.Activity.JinDianLingQuanActivity;
import com.ralnodor.ypd.Activity.KaiDianMiActivity;
import com.ralnodor.ypd.Activity.KuaiDianActivity;
import com.ralnodor.ypd.Activity.LianMengHongBao_activity;
import com.ralnodor.ypd.Activity.ManJianHuoDongActivity;
import com.ralnodor.ypd.Activity.ManZengHuoDongActivity;
import com.ralnodor.ypd.Activity.MyPinglunActivity;
import com.ralnodor.ypd.Activity.OpenRedActivity;
import com.ralnodor.ypd.Activity.QianBaoActivity;
import com.ralnodor.ypd.Activity.XzflActivity;
import com.ralnodor.ypd.Activity.YingyeShijianActivity;
import com.ralnodor.ypd.Activity.YuYinPaoTuiActivity;
import com.ralnodor.ypd.Bean.ChaoshiGuanlibean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.GlideRoundTransform;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MessageEventSX;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tile and status image wired in init, so onClick routes all
 * of them by view id.
 */
public class ThreeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root view kept across onCreateView calls, so the layout is inflated, bound and subscribed to
     * EventBus only once per fragment instance.
     */
    private View view;
    private Intent intenttime;
    private SwipeRefreshLayout swipeRefreshView;
    /**
     * textyyz and textxxz work as a pair: after a load or a switch one is visible and the other
     * gone, and tapping the visible one requests the opposite store state.
     */
    private ImageView iv_head_id, bluetoothimg, textyyz, textxxz;
    private Switch zpssw;
    private TextView textview_title, textview_jrdd;
    /**
     * Store profile parsed on an OkHttp thread and read on the main thread by mHandler and by the
     * notice tile; it stays null until the first successful load.
     */
    private ChaoshiGuanlibean csglbean;
    /**
     * Progress dialog recreated before each dialog-mode load; mHandler dismisses whichever
     * instance this field holds at that moment.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    private LinearLayout spgllin, dpgglin, chblin, zjhdlin, yysjlin, yqhylin, xiadanfanjuan, ll_qianbao,
            xjfl, shangjiadazhe, shangjiamanjian, pingjia, kanjialin, ll_kd_money, tx_yuyinpaotui;
    private int pdlydk = 0;
    /**
     * URLs of the latest store-info and open/close requests; they are rebuilt on every attempt,
     * including retries, so each retry reads the current token again.
     */
    private String url, urlkgd;
    private RelativeLayout kaidianmiji, huodongbaoming;
    private int tiaozhuan;
    private LinearLayout lianmenghongbaolin;

    public static ThreeFragment newInstance() {
        return new ThreeFragment();
    }
    @Override
    public void onResume() {
        // Reloads the store info every time the fragment resumes, so changes made in the screens
        // opened from onClick show up on return; on first display onCreateView has already started
        // a load as well, so two requests go out.
        super.onResume();
        try {
            SupermarketSJ();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and set up only on the first call; later calls reuse the cached view with its
        // bound listeners and state.
        if (view == null) {
            view = inflater.inflate(R.layout.threefrgmentlayout, container, false);
            // Registered together with the first inflation and unregistered in onDestroy, so the
            // subscription spans the fragment's life rather than each view.
            EventBus.getDefault().register(this);
            init(view);
            try {
                // The dialog path is used because pdsx starts at 0, so the first load result
                // dismisses this dialog.
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(getActivity());
                progressDrawableAlertDialog.show();
                progressDrawableAlertDialog.text("加载中...");
                //超市信息
                SupermarketSJ();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A reused view may still be attached to the container of an earlier onCreateView; a view
        // can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Binds the views, sets the listeners and the swipe colours; it must run before any load,
     * because mHandler writes into these views.
     */
    public void init(View view) {
        iv_head_id = (ImageView) view.findViewById(R.id.iv_head_id);
        textview_title = (TextView) view.findViewById(R.id.textview_title);
        textview_jrdd = (TextView) view.findViewById(R.id.textview_jrdd);
        textyyz = (ImageView) view.findViewById(R.id.textyyz);
        textxxz = (ImageView) view.findViewById(R.id.textxxz);
        bluetoothimg = (ImageView) view.findViewById(R.id.bluetoothimg);
        zpssw = (Switch) view.findViewById(R.id.zpssw);
        xjfl = (LinearLayout) view.findViewById(R.id.xjfl);
        shangjiadazhe = (LinearLayout) view.findViewById(R.id.shangjiadazhe);
        tx_yuyinpaotui = (LinearLayout) view.findViewById(R.id.tx_yuyinpaotui);
        shangjiamanjian = (LinearLayout) view.findViewById(R.id.shangjiamanjian);
        ll_qianbao = (LinearLayout) view.findViewById(R.id.ll_qianbao);
        ll_kd_money = (LinearLayout) view.findViewById(R.id.ll_kd_money);
        pingjia = (LinearLayout) view.findViewById(R.id.pingjia);
        kaidianmiji = (RelativeLayout) view.findViewById(R.id.kaidianmiji);
        zpssw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean t) {
                // Only user taps reach the server; setChecked calls from mHandler case 1 or from
                // the rollback in own_postage are not presses and return here, so they do not send
                // another request.
                if (!compoundButton.isPressed()) {
                    return;
                }
                // Checked sends "1" and unchecked sends "0" as the own_postage value.
                if (t) {
                    own_postage("1");
                } else {
                    own_postage("0");
                }
            }
        });
        swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        spgllin = (LinearLayout) view.findViewById(R.id.spgllin);
        dpgglin = (LinearLayout) view.findViewById(R.id.dpgglin);
        chblin = (LinearLayout) view.findViewById(R.id.chblin);
        zjhdlin = (LinearLayout) view.findViewById(R.id.zjhdlin);
        yysjlin = (LinearLayout) view.findViewById(R.id.yysjlin);
        yqhylin = (LinearLayout) view.findViewById(R.id.yqhylin);
        xiadanfanjuan = (LinearLayout) view.findViewById(R.id.xiadanfanjuan);
        kanjialin = (LinearLayout) view.findViewById(R.id.kanjialin);
        huodongbaoming = (RelativeLayout) view.findViewById(R.id.huodongbaoming);
        lianmenghongbaolin = (LinearLayout) view.findViewById(R.id.lianmenghongbaolin);
        huodongbaoming.setOnClickListener(this);
        spgllin.setOnClickListener(this);
        kanjialin.setOnClickListener(this);
        dpgglin.setOnClickListener(this);
        zjhdlin.setOnClickListener(this);
        yysjlin.setOnClickListener(this);
        yqhylin.setOnClickListener(this);
        textyyz.setOnClickListener(this);
        textxxz.setOnClickListener(this);
        xiadanfanjuan.setOnClickListener(this);
        bluetoothimg.setOnClickListener(this);
        xjfl.setOnClickListener(this);
        shangjiamanjian.setOnClickListener(this);
        shangjiadazhe.setOnClickListener(this);
        tx_yuyinpaotui.setOnClickListener(this);
        ll_qianbao.setOnClickListener(this);
        ll_kd_money.setOnClickListener(this);
        kaidianmiji.setOnClickListener(this);
        lianmenghongbaolin.setOnClickListener(this);
        pingjia.setOnClickListener(this);
        chblin.setOnClickListener(this);
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh switches to spinner mode, so the result stops the spinner
                // instead of dismissing a dialog; pdsx stays 1 until an open/close tap sets it
                // back to 0.
                pdsx = 1;
                //超市信息
                SupermarketSJ();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each id maps to one action: most start a screen, the two status images call Switchshop,
        // and the notice tile passes the current notice text.
        switch (view.getId()) {
            case R.id.textxxz:
                try {
                    // Back to dialog mode so the reply dismisses the dialog shown just below, even
                    // after an earlier pull-to-refresh.
                    pdsx = 0;
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(getActivity());
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    // Tapping textxxz requests state "0"; message 9 for "0" then shows the
                    // open-for-business toast and makes textyyz visible again.
                    String zt = "0";
                    Switchshop(zt);
                } catch (Exception e) {
                }
                break;
            case R.id.textyyz:
                try {
                    pdsx = 0;
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(getActivity());
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    // Requests state "1"; on success message 9 shows the closed-store toast and
                    // swaps the visible image to textxxz.
                    String zt = "1";
                    Switchshop(zt);
                } catch (Exception e) {
                }
                break;
            case R.id.spgllin:
                startActivity(new Intent(getActivity(), CSCommodityActivity.class));
                break;
            case R.id.dpgglin:
                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Chaoshiglfabugonggao.class);
                    // csglbean is null until a load succeeds, so in that case this throws and the
                    // catch starts a load instead of opening the screen.
                    intent.putExtra("neirong", csglbean.notice);
                    startActivity(intent);
                } catch (Exception e) {
                    SupermarketSJ();
                }

                break;
            case R.id.chblin:
                startActivity(new Intent(getActivity(), OpenRedActivity.class));
                break;
            case R.id.zjhdlin:
                startActivity(new Intent(getActivity(), ManZengHuoDongActivity.class));
                break;
            case R.id.yysjlin:
                startActivity(new Intent(getActivity(), YingyeShijianActivity.class));
                break;
            case R.id.yqhylin:
                startActivity(new Intent(getActivity(), BudanActivity.class));
                break;
            case R.id.xiadanfanjuan:
                startActivity(new Intent(getActivity(), JinDianLingQuanActivity.class));
                break;
            //打印机
            case R.id.bluetoothimg:
                //蓝牙
                startActivity(new Intent(getActivity(), DaYinSettingActivity.class));
                break;
            case R.id.xjfl:
                //新建分类
                startActivity(new Intent(getActivity(), XzflActivity.class));
                break;
            case R.id.shangjiadazhe:
                startActivity(new Intent(getActivity(), DaZheActivity.class));
                break;
            case R.id.shangjiamanjian:
                startActivity(new Intent(getActivity(), ManJianHuoDongActivity.class));
                break;
            case R.id.tx_yuyinpaotui:
                //语音跑腿
                startActivity(new Intent(getActivity(), YuYinPaoTuiActivity.class));
                break;
            case R.id.ll_qianbao:
                //钱包
                startActivity(new Intent(getActivity(), QianBaoActivity.class));
                break;
            case R.id.ll_kd_money:
                startActivity(new Intent(getActivity(), KuaiDianActivity.class));
                break;
            case R.id.pingjia:
                startActivity(new Intent(getActivity(), MyPinglunActivity.class));
                break;
            case R.id.kanjialin:
                //砍价活动
                startActivity(new Intent(getActivity(), BargainListActivity.class));
                break;
            case R.id.kaidianmiji:
                //开店秘籍
                startActivity(new Intent(getActivity(), KaiDianMiActivity.class));
                break;
            case R.id.huodongbaoming:
                //活动报名
                startActivity(new Intent(getActivity(), EventRegActivity.class));
                break;
            case R.id.lianmenghongbaolin:
                //联盟红包
                startActivity(new Intent(getActivity(),LianMengHongBao_activity.class));
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING runs this on whichever thread posted the event; SupermarketSJ starts its own thread
     * for the request itself.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventSX event) {
        // Only events whose mobile value is "3" trigger a reload; getMobile must not return null,
        // or equals throws.
        if (event.getMobile().equals("3")) {
            //超市信息
            SupermarketSJ();
        }
    }

    private static String Bluetoothid;//蓝牙id
    private BluetoothAdapter mBluetoothAdapter = null;
    private AlertDialog.Builder dialog = null;
    private Set<BluetoothDevice> pairedDevices = null;
    private List<String> mpairedDeviceList = new ArrayList<>();
    /**
     * ijz counts failed attempts of the store-info request; pdsx selects how load results end: 0
     * dismisses progressDrawableAlertDialog, 1 stops the swipe spinner.
     */
    private int ijz = 0, pdsx = 0;
    //超市信息
    public void SupermarketSJ() {
        // Without a network no thread is started; the same pdsx rule closes whichever indicator is
        // showing.
        boolean connected = CheckUtil.isNetworkConnected(getActivity());
        if (!connected) {
            ToastUtil.showShort("网络连接失败！");
            if (pdsx == 0) {
                progressDrawableAlertDialog.dismiss();
            } else {
                swipeRefreshView.setRefreshing(false);
            }
        } else {
            // The thread only builds and enqueues the request; OkHttp runs the call and its
            // callbacks on its own threads, which is why results reach the views only through
            // mHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //根据token向服务器请求信息
                        String token = (String) SpUtil.get("token", "");
                        // The token comes from SpUtil with an empty-string default, and
                        // XingZhengURl.xzurl() appends its own query text at the end.
                        url = "http://api.example/marketimportantbusiness/ImportantBusiness/RuKouController/rukou?" +
                                "&token=" + token + XingZhengURl.xzurl();
                        Log.e("aaa", "----本地超市管理-----");
                        // A new client with 30-second connect, write and read timeouts is built
                        // for every load.
                        final OkHttpClient client = new OkHttpClient.Builder()
                                .connectTimeout(30, TimeUnit.SECONDS)
                                .writeTimeout(30, TimeUnit.SECONDS)
                                .readTimeout(30, TimeUnit.SECONDS)
                                .build();
                        Request request = new Request.Builder()
                                .url(url)
                                .build();
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Retry rule, starting from ijz 0: the first failure raises it to
                                // 1, and since 1 < 2 the request is sent again; the second failure
                                // raises it to 2, so message 3 reports the network error. That
                                // gives at most two attempts.
                                ijz++;
                                if (ijz < 2) {
                                    //根据token向服务器请求信息
                                    String token = (String) SpUtil.get("token", "");
                                    url = "http://api.example/marketimportantbusiness/ImportantBusiness/RuKouController/rukou?" +
                                            "&token=" + token + XingZhengURl.xzurl();
                                    // enqueue(this) reuses the same callback object, so the retry
                                    // shares the ijz count and the same response handling.
                                    client.newCall(new Request.Builder()
                                            .url(url)
                                            .build()).enqueue(this);
                                } else {
                                    //网络连接失败
                                    Message message = new Message();
                                    message.what = 3;
                                    mHandler.sendMessage(message);
                                }

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                try {
                                    // A response that reaches onResponse resets the failure count,
                                    // so the next load again gets its one retry.
                                    ijz = 0;
                                    String result;
                                    // string() reads the whole body at once; the JSON must contain
                                    // a string code or the JSONException path below is taken.
                                    result = response.body().string();
                                    JSONObject jsonobject = new JSONObject(result);
                                    String code = jsonobject.getString("code");
                                    Message message = new Message();
                                    // Code "10000" means success: resultCode is parsed into
                                    // csglbean before message 1 is sent, so the handler reads the
                                    // new profile. Any other code sends message 0 carrying the
                                    // server's message text.
                                    if ("10000".equals(code)) {
                                        String resultCode1 = jsonobject.getString("resultCode");
                                        csglbean = JsonUtil.parseJsonToBean(resultCode1, ChaoshiGuanlibean.class);
                                        message.what = 1;
                                        mHandler.sendMessage(message);
                                    } else {
                                        message.what = 0;
                                        message.obj = jsonobject.getString("message");
                                        mHandler.sendMessage(message);
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON or a missing key is reported to the user in
                                    // the same way as a network failure, through message 3.
                                    Message message = new Message();
                                    message.what = 3;
                                    mHandler.sendMessage(message);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any error while building the URL or request is also reported as message
                        // 3, so the indicator is still closed.
                        Message message = new Message();
                        message.what = 3;
                        mHandler.sendMessage(message);
                    }
                }
            }).start();
        }
    }

    /**
     * Failure counter for the open/close request, used in the same way as ijz with the same
     * two-attempt limit.
     */
    private int ijzgd = 0;

    //开关店
    public void Switchshop(String zt) {
        // Sends the requested state zt as switch_m; callers set pdsx to 0 and show the dialog
        // first, and every outcome below ends in a message that dismisses it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //根据token向服务器请求信息
                    String token = (String) SpUtil.get("token", "");
                    urlkgd = "http://api.example/marketimportantbusiness/ImportantBusiness/HcMarket/zhuanhuan?" +
                            "&token=" + token
                            + "&switch_m=" + zt + XingZhengURl.xzurl();
                    Log.e("aaa", "-----开关店------");
                    final OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    Request request = new Request.Builder()
                            .url(urlkgd)
                            .build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Same one-retry scheme as the store-info load, rebuilding urlkgd with
                            // the same zt.
                            ijzgd++;
                            if (ijzgd < 2) {
                                //根据token向服务器请求信息
                                String token = (String) SpUtil.get("token", "");
                                urlkgd = "http://api.example/marketimportantbusiness/ImportantBusiness/HcMarket/zhuanhuan?" +
                                        "&token=" + token + "&switch_m=" + zt + XingZhengURl.xzurl();
                                client.newCall(new Request.Builder()
                                        .url(urlkgd)
                                        .build()).enqueue(this);
                            } else {
                                //网络连接失败
                                Message message = new Message();
                                message.what = 3;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                ijzgd = 0;
                                String result;
                                result = response.body().string();
                                JSONObject jsonobject = new JSONObject(result);
                                String code = jsonobject.getString("code");
                                Message message = new Message();
                                // On "10000" the requested state travels back in obj, so message 9
                                // can switch the images without another load; "20001" only closes
                                // the dialog through message 4; any other code shows the server
                                // message.
                                if ("10000".equals(code)) {
                                    message.obj = zt;
                                    message.what = 9;
                                    mHandler.sendMessage(message);
                                } else if ("20001".equals(code)) {
                                    message.what = 4;
                                    mHandler.sendMessage(message);
                                } else {
                                    message.what = 0;
                                    message.obj = jsonobject.getString("message");
                                    mHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                Message message = new Message();
                                message.what = 3;
                                mHandler.sendMessage(message);
                            }
                        }
                    });
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 3;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
     * the fragment; views are only touched here, so that must be the main thread. Codes: 0 server
     * message, 1 profile loaded, 3 network failure, 4 close dialog only, 9 open state changed.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // obj holds the server's message text; the indicator chosen by pdsx is
                        // closed after the toast.
                        ToastUtil.showShort((String) msg.obj);
                        if (pdsx == 0) {
                            progressDrawableAlertDialog.dismiss();
                        } else {
                            swipeRefreshView.setRefreshing(false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    // Logo and delivery switch have their own try block, so a failure there, such
                    // as a null own_postage, does not stop the text fields below from being
                    // filled.
                    try {
                        //加载图片
                        Glide.with(ThreeFragment.this.getActivity()).load(MyUrlUtilsImage.getFullURL(csglbean.logo))
                                .error(R.mipmap.ic_launcher)
                                .transform(new GlideRoundTransform(ThreeFragment.this.getActivity(), 2)).into(iv_head_id);
                        // Only "1" checks the switch; any other value unchecks it. The switch
                        // listener ignores this change because it is not a press.
                        if(csglbean.own_postage.equals("1")){
                            zpssw.setChecked(true);
                        }else {
                            zpssw.setChecked(false);
                        }
                    } catch (Exception e1) {
                    }
                    // individual and small_program are stored in SpUtil under these keys before
                    // the views are filled.
                    try {
                        //保存个人、小程序信息
                        SpUtil.put("individual", csglbean.individual);
                        SpUtil.put("small_program", csglbean.small_program);
                        //赋值
                        textview_title.setText(csglbean.title);
                        setTextMarquee(textview_title);
                        textview_jrdd.setText(csglbean.jind);
                        // "0" shows textyyz and hides textxxz; any other value does the reverse.
                        // For example, switch_m "1" leaves textxxz visible, and tapping it sends
                        // "0".
                        if (csglbean.switch_m.equals("0")) {
                            textyyz.setVisibility(View.VISIBLE);
                            textxxz.setVisibility(View.GONE);
                        } else {
                            textyyz.setVisibility(View.GONE);
                            textxxz.setVisibility(View.VISIBLE);
                        }
                        // A hasBusinessTime of "1" only shows a prompt to add business hours; the
                        // load still completes normally.
                        if(csglbean.hasBusinessTime.equals("1")){
                            ToastUtil.showShort("请添加营业时间");
                        }
                        if (pdsx == 0) {
                            progressDrawableAlertDialog.dismiss();
                        } else {
                            swipeRefreshView.setRefreshing(false);
                        }

                    } catch (Exception e) {
                        // If a field is null and a call throws, this still closes the indicator,
                        // so bad data does not leave the dialog or spinner open.
                        if (pdsx == 0) {
                            progressDrawableAlertDialog.dismiss();
                        } else {
                            swipeRefreshView.setRefreshing(false);
                        }
                    }
                    break;
                case 3:
                    try {
                        // Shown for no network, two failed attempts, unparsable replies and
                        // request-building errors alike.
                        ToastUtil.showShort("网络连接失败!");
                        if (pdsx == 0) {
                            progressDrawableAlertDialog.dismiss();
                        } else {
                            swipeRefreshView.setRefreshing(false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    // Case 4 only dismisses the dialog; when pdsx is 1 the swipe spinner is not
                    // stopped here.
                    try {
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                case 9:
                    // obj is the zt sent by Switchshop: "1" shows the closed-store toast and
                    // textxxz, anything else the open toast and textyyz, matching the layout rule
                    // of case 1.
                    try {
                        String str_data;
                        str_data = (String) msg.obj;
                        if ("1".equals(str_data)) {
                            ToastUtil.showShort("店铺打烊");
                            textyyz.setVisibility(View.GONE);
                            textxxz.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.showShort("正常营业");
                            textyyz.setVisibility(View.VISIBLE);
                            textxxz.setVisibility(View.GONE);
                        }
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                        // The dialog is dismissed even when the view update throws.
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;

            }
            // Codes with no case, such as 44 from own_postage, reach only this call and change no
            // view.
            super.handleMessage(msg);
        }
    };

    //配送
    public void own_postage(String own_postage) {
        // Sends the self-delivery choice from the switch; unlike the other two requests it has no
        // retry counter and shows no progress dialog of its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //根据token向服务器请求信息
                    String token = (String) SpUtil.get("token", "");
                    String postageUrl = "http://api.example/marketimportantbusiness/ImportantBusiness/SelfDistributionController/rukou?" +
                            "&token=" + token + "&own_postage=" + own_postage + XingZhengURl.xzurl();
                    Log.e("aaa", "----自配送模式切换-----");
                    final OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    Request request = new Request.Builder()
                            .url(postageUrl)
                            .build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // On failure the switch is reset on the main thread to the opposite of
                            // the request: asking for "1" leaves it unchecked, asking for "0"
                            // leaves it checked; the isPressed check keeps this from sending
                            // another request.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    zpssw.setChecked(!"1".equals(own_postage));
                                    ToastUtil.showShort("网络连接失败!");
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String result;
                                result = response.body().string();
                                JSONObject jsonobject = new JSONObject(result);
                                String code = jsonobject.getString("code");
                                Message message = new Message();
                                // Success sends code 44 with resultCode in obj; "2000" sends
                                // message 4; other codes show the server message through message
                                // 0.
                                if ("10000".equals(code)) {
                                    message.what = 44;
                                    message.obj = jsonobject.getString("resultCode");
                                    mHandler.sendMessage(message);
                                } else if ("2000".equals(code)) {
                                    message.what = 4;
                                    mHandler.sendMessage(message);
                                } else {
                                    message.what = 0;
                                    message.obj = jsonobject.getString("message");
                                    mHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                // Unlike onFailure, a parse error does not roll the switch back;
                                // it only shows the network-failure toast through message 3.
                                Message message = new Message();
                                message.what = 3;
                                mHandler.sendMessage(message);
                            }
                        }
                    });
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 3;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 设置字体的跑马灯
     *
     * @param tv 需要设置文本
     */
    public static void setTextMarquee(TextView tv) {
        if (tv != null) {
            // A TextView scrolls as a marquee only when it is single-line, uses MARQUEE
            // ellipsizing and is selected; focusability is set as well, and a repeat limit of -1
            // keeps it scrolling without end. A null view is ignored.
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setSingleLine(true);
            tv.setSelected(true);
            tv.setFocusable(true);
            tv.setFocusableInTouchMode(true);
            tv.setMarqueeRepeatLimit(-1);
        }
    }
}
