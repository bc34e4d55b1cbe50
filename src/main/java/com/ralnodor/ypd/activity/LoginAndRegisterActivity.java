/*
 * Runs the password login screen: a login tap or an incoming MessageEventZC event starts a
 * three-request chain. In that chain, gethyshurl fetches and stores server settings for the phone
 * number, register fetches a time value and builds the hashed password and signature, and login
 * submits them and routes by the returned account type. Each request finishes on an OkHttp
 * callback thread and hands the next step to the main thread by posting 20 or then 19 to mHandler,
 * so the steps run in that order and share uname, passwd, timestamp, encryptedPassword, signature,
 * url and failCount as fields. Separately, onCreate starts a version check whose result reaches
 * mhandlergx, and onStart asks for runtime permissions on API 23 and above, offering the system
 * settings page on denial.
 */
package com.ralnodor.ypd.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralnodor.ypd.Bean.MarketNewBean;
import com.ralnodor.ypd.MainActivityHome;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.DataCleanManager;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MessageEventZC;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.UpdateManger;
import com.ralnodor.ypd.Utils.UuidUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XPermissionUtils;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;
import com.hysh.database.AppDb;
import com.hysh.database.entity.HcMarket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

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

public class LoginAndRegisterActivity extends Activity implements View.OnClickListener {
    //需要申请的权限
    public static final String[] PERMISSION = new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};
    private TextView tv_register_start;
    private TextView tv_version;
    private EditText et_login_phoneNumber;
    private EditText et_login_password;
    private RelativeLayout btn_login;
    private TextView tv_forget;
    private TextView smsLoginView; //短信登录
    private ImageView clearPasswordView; //清空密码视图
    /**
     * Trimmed credentials read at each accepted login tap or taken from a MessageEventZC event;
     * every request of the chain reads them from these fields rather than from the views.
     */
    private String uname, passwd;
    /**
     * Filled from the time request's resultCode with Integer.parseInt, so the value must fit a
     * 32-bit int; it is sent as time and is also part of the signature input.
     */
    private int timestamp; //时间戳
    /**
     * Lowercase hex MD5 of passwd written by MD51; it must be set before MD5 builds the signature,
     * because it is part of that input.
     */
    private String encryptedPassword; //加密后的密码
    /**
     * Static and overwritten by each request step just before it sends, so it only holds the URL
     * of whichever step built one last.
     */
    private static String url;
    /**
     * Written by MD5 from uname + timestamp + encryptedPassword, e.g. uname abc and time 1234 hash
     * the string abc1234 followed by the 32 hex digits of the password hash.
     */
    private String signature;  //获取的签名
    private TextView tongyi;
    /**
     * Static counter shared by all three request steps: a failure increments it, the first failure
     * (count 1) resends once, the second (count 2) resets it to 0 and reports, and any response
     * resets it to 0.
     */
    private static int failCount = 0;
    /**
     * Created lazily by login and reused; dismissed by mHandler on failure, by login on success,
     * and released in onDestroy.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Set only when the login response's type is not "2"; its step value chooses which follow-up
     * screen opens.
     */
    private MarketNewBean bean;
    /**
     * Created as a field on the main thread, so it handles on the main looper the update data
     * posted by the checkAppUpdate worker thread.
     */
    Handler mhandlergx = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 66: //更新版本
                    try {
                        // msg.obj is the version response's resultCode string, itself a JSON
                        // object carrying downloadUrl, banben and forced_push.
                        JSONObject jobj = new JSONObject(msg.obj.toString());
                        //存储服务器下载地址
                        SpUtil.put("downloadUrl", jobj.getString("downloadUrl"));
                        // banben arrives as a string and is converted here; a missing key or
                        // non-numeric value throws into the empty catch, so Versionupdate is not
                        // called.
                        int banben = Integer.valueOf(jobj.getString("banben"));
                        String forced_push = jobj.getString("forced_push");
                        Versionupdate(banben, forced_push);
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };
    private boolean isCurrentRunningForeground = true;


    /**
     * Main-thread dispatcher for the request chain: OkHttp callbacks post here so toasts, dialogs
     * and the next step run on the UI thread; 0 shows a server message, and 9 shows the
     * phone-number prompt used for network and parsing failures.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // msg.obj holds the message field of a response whose code was not 10000,
                        // from any of the three steps.
                        ToastUtil.showShort(msg.obj.toString());
                        if (progressDrawableAlertDialog != null) {
                            progressDrawableAlertDialog.dismiss();
                        }
                        // These cleaners run after a rejection from any step, including a rejected
                        // login after login has already saved uname and passwd to SpUtil.
                        DataCleanManager.cleanInternalCache(LoginAndRegisterActivity.this);    //清理缓存
                        Log.e("aaa", "-登录 1-----");
                        DataCleanManager.cleanSharedPreference(LoginAndRegisterActivity.this);
                        Log.e("aaa", "-登录 2-----");
                    } catch (Exception e) {

                    }
                    break;
                case 9:
                    try {
                        ToastUtil.showShort("请输入正确的手机号!");
                        // The try block absorbs the case where no dialog exists yet, as when a
                        // failure happens before login first creates it.
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {

                    }
                    break;
                // 19 arrives after register has computed encryptedPassword and signature; 20
                // arrives after gethyshurl has stored the server settings.
                case 19:
                    login();
                    break;
                case 20:
                    register();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Paired with the unregister in onDestroy; the update check below starts once per
        // creation, not on every start.
        EventBus.getDefault().register(this);//订阅者
        initViews();
        checkAppUpdate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runtime permissions exist from API 23, so earlier versions skip the request; from 23 it
        // repeats on every onStart, including after returning from the settings page.
        if (Build.VERSION.SDK_INT > 22) {
            Permissions();//申请权限
        }
    }

    private void initViews() {
        et_login_phoneNumber = (EditText) findViewById(R.id.et_login_phoneNumber);
        et_login_password = (EditText) findViewById(R.id.et_login_password);

        btn_login = (RelativeLayout) findViewById(R.id.btn_login);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        smsLoginView = (TextView) findViewById(R.id.dxdl);

        tv_register_start = (TextView) findViewById(R.id.tv_register_start);
        tongyi = (TextView) findViewById(R.id.tongyi);
        tv_version = (TextView) findViewById(R.id.tv_version);
        clearPasswordView = (ImageView) findViewById(R.id.imagqk);

        btn_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        smsLoginView.setOnClickListener(this);
        clearPasswordView.setOnClickListener(this);

        tv_register_start.setOnClickListener(this);
        tv_version.setOnClickListener(this);
        tongyi.setOnClickListener(this);
        // The version name shown here comes from VersionUtil, while Versionupdate compares against
        // getLocalVersion instead.
        String localVersionName = VersionUtil.getLocalVersionName(this);
        tv_version.setText("版本号: v" + localVersionName);
    }

    /**
     * Dispatches taps by view id; only the login button starts network work, the others clear the
     * password or open other screens.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagqk: //清空密码
                et_login_password.setText("");
                break;
            case R.id.tongyi:
                Intent intent = new Intent();
                // Opens SjxyActivity with a fixed page address passed as the url extra.
                intent.putExtra("url", "https://jrider.example/marketnormalbusiness/NormalBusiness/ActionLogController/OtherInfo?id=18");
                intent.setClass(LoginAndRegisterActivity.this, SjxyActivity.class);
                startActivity(intent);
                break;
            // The first tap always goes through; later taps go through only when more than 1000 ms
            // have passed since the last accepted tap, e.g. taps at 0, 600 and 1200 ms start the
            // chain at 0 and 1200 only, and 1200 becomes the new reference.
            case R.id.btn_login: {
                if (lastClickTime == 0) {
                    lastClickTime = new Date().getTime();
                    uname = et_login_phoneNumber.getText().toString().trim();
                    passwd = et_login_password.getText().toString().trim();
                    gethyshurl();
                } else {
                    long currentClickTimeStamp = new Date().getTime();
                    System.out.println("两次单击间隔时间：" + (currentClickTimeStamp - lastClickTime));
                    if ((currentClickTimeStamp - lastClickTime) > 1 * 1000) { //在l秒后开启登录监听
                        lastClickTime = currentClickTimeStamp;
                        uname = et_login_phoneNumber.getText().toString().trim();
                        passwd = et_login_password.getText().toString().trim();
                        gethyshurl();
                    }
                }
            }
            break;
            // Both the forgot-password and SMS-login entries open YzmlogDlActivity; only this one
            // passes czcll "1".
            case R.id.tv_forget: //忘记密码
                Intent it = new Intent();
                it.setClass(LoginAndRegisterActivity.this, YzmlogDlActivity.class);
                it.putExtra("czcll", "1"); //忘记密码
                startActivity(it);
                break;
            case R.id.tv_register_start: //新用户注册
                Intent register = new Intent(LoginAndRegisterActivity.this, RegisterActivity.class);
                register.putExtra("czcll", "2"); //新用户注册
                startActivity(register);
                break;
            case R.id.dxdl: //短信登录
                Intent smsLogin = new Intent();
                smsLogin.setClass(LoginAndRegisterActivity.this, YzmlogDlActivity.class);
                startActivity(smsLogin);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//反订阅
        if (progressDrawableAlertDialog != null) {
            if (progressDrawableAlertDialog.isShowing()) {
                progressDrawableAlertDialog.dismiss();
            }
            // Dropping the reference after dismissal keeps the destroyed activity from holding a
            // live dialog.
            progressDrawableAlertDialog = null;
        }
    }

    /**
     * Called by EventBus on the posting thread with a mobile and password, then starts the same
     * chain as a login tap, without the click debounce or any read of the input fields.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventZC event) {
        uname = event.getMobile();
        passwd = event.getPasswd();
        gethyshurl();
    }

    /**
     * Second step: asks the time endpoint for a value tied to uname and the plain password, then
     * derives encryptedPassword and signature and posts 19 to run login.
     */
    private void register() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only passwd is URL-encoded here; uname goes into the query as typed.
                    url = "https://jcenter.example/center-important-business/important-service/MemeberLoginController/getTime?&uname=" + uname + "&passwd=" + encodeParam(passwd) + "&version=" + XingZhengURl.xzurl();
                    Log.e("aaa", "----获取时间戳------");
                    OkHttpClient client = new OkHttpClient();
                    client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            failCount++;
                            if (failCount < 2) {
                                // The resend URL also inserts the local version code after
                                // version=, ahead of the XingZhengURl suffix.
                                url = "https://jcenter.example/center-important-business/important-service/MemeberLoginController/getTime?&uname=" + uname + "&passwd=" + encodeParam(passwd) + "&version=" + VersionUtil.getLocalVersion(LoginAndRegisterActivity.this) + XingZhengURl.xzurl();
                                client.newCall(new Request.Builder().url(url).build()).enqueue(this);
                            } else {
                                failCount = 0;
                                Message msg = new Message();
                                msg.what = 9;
                                mHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                failCount = 0;
                                // OkHttp calls onResponse for any HTTP reply, so a non-2xx status
                                // also arrives here and is judged only by the JSON code field.
                                String str = response.body().string();
                                JSONObject jobj = new JSONObject(str);
                                // Any code other than 10000 posts the server's message as case 0;
                                // a body that is not JSON or lacks code, resultCode or message
                                // posts case 9.
                                if ("10000".equals(jobj.getString("code"))) {
                                    timestamp = Integer.parseInt(jobj.getString("resultCode"));
                                    //密码加密
                                    MD51(passwd);
                                    // MD51 must run before this line so encryptedPassword is
                                    // current; MD5 then stores its result in signature for login
                                    // to send.
                                    String autograph = uname + String.valueOf(timestamp) + encryptedPassword;
                                    MD5(autograph);//签名
                                    Message msg = new Message();
                                    msg.what = 19;
                                    mHandler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = jobj.getString("message");
                                    mHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                Message msg = new Message();
                                msg.what = 9;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 9;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * First step: stops with a toast when CheckUtil reports no network, otherwise asks the city
     * endpoint (type=3) for the settings of uname and stores them before posting 20.
     */
    private void gethyshurl() {
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    url = "https://jcenter.example/center-general-business/centergeneral/SendCityController/city?&type=3&mobile=" + uname + "&version=" + XingZhengURl.xzurl();
                    Log.e("aaa", "--------获取域名--------" + url);
                    OkHttpClient client = new OkHttpClient();
                    client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            failCount++;
                            // Unlike the other steps, this one reports its final failure with a
                            // toast rather than by posting 9 to mHandler.
                            if (failCount < 2) {
                                url = "https://jcenter.example/center-general-business/centergeneral/SendCityController/city?&type=3&mobile=" + uname + "&version=" + XingZhengURl.xzurl();
                                client.newCall(new Request.Builder().url(url).build()).enqueue(this);
                            } else {
                                failCount = 0;
                                ToastUtil.showShort("验证失败!");
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                failCount = 0;
                                String str = response.body().string();
                                Log.e("lk", "域名内容" + str);
                                JSONObject jobj = new JSONObject(str);
                                if ("10000".equals(jobj.getString("code"))) {
                                    // resultCode is itself a JSON object encoded as a string, so
                                    // it is parsed a second time.
                                    JSONObject jobj2 = new JSONObject(jobj.getString("resultCode"));
                                    // These keys must be stored before 20 is posted; login later
                                    // reads city from SpUtil for the market row.
                                    SpUtil.put("service", jobj2.getString("MarketImportant"));
                                    SpUtil.put("serviceimg", jobj2.getString("image_service")); //服务器图地址
                                    if (jobj2.getString("city") != null) {
                                        SpUtil.put("city", jobj2.getString("city"));
                                    }
                                    SpUtil.put("qfyx", jobj2.getString("qfyz"));
                                    Message msg = new Message();
                                    msg.what = 20;
                                    mHandler.sendMessage(msg);
                                } else {//验证失败提示
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = jobj.getString("message");
                                    mHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                Message msg = new Message();
                                msg.what = 9;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = 9;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Time of the last accepted login tap in milliseconds; 0 means no tap yet, which lets the
     * first tap through unconditionally.
     */
    private long lastClickTime = 0;


    /**
     * Final step: saves the credentials to SpUtil, checks them with CheckUtil and, if accepted,
     * shows the progress dialog and submits uname, encryptedPassword, signature, timestamp, the
     * version name and a UUID as equipmentToken.
     */
    private void login() {
        // The plain credentials are saved before validation, so they are stored even when
        // checkNameAndPwd returns false and the method ends with no request.
        SpUtil.put("uname", uname);
        SpUtil.put("passwd", passwd);
        // Copy of uname taken on the main thread and used as the JPush alias later on the callback
        // thread.
        final String name = uname;
        boolean isHaveAccount = CheckUtil.checkNameAndPwd(uname, passwd);//校验用户名及密码
        if (!isHaveAccount) {
            return;
        }
        // One dialog is reused across attempts; mHandler cases 0 and 9 dismiss it when a step
        // fails.
        if (null == progressDrawableAlertDialog) {
            progressDrawableAlertDialog = new AnimDrawableAlertDialog(LoginAndRegisterActivity.this);
        }
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("登录中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //手机号，密码，签名，时间戳
                    url = "https://jrider.example/marketimportantbusiness/ImportantBusiness/Market/Login?&uname=" + uname + "&passwd=" + encryptedPassword + "&autograph=" + signature + "&time=" + String.valueOf(timestamp) + "&version=" + VersionUtil.getLocalVersionName(LoginAndRegisterActivity.this) + "&equipmentToken=" + UuidUtil.getUUID() + XingZhengURl.xzurl();
                    Log.e("aaa", "----登录接口-----");
                    OkHttpClient client = new OkHttpClient();
                    client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            failCount++;
                            if (failCount < 2) {
                                url = "https://jrider.example/marketimportantbusiness/ImportantBusiness/Market/Login?&uname=" + uname + "&passwd=" + encryptedPassword + "&autograph=" + signature + "&time=" + String.valueOf(timestamp) + "&version=" + VersionUtil.getLocalVersionName(LoginAndRegisterActivity.this) + "&equipmentToken=" + UuidUtil.getUUID() + XingZhengURl.xzurl();
                                client.newCall(new Request.Builder().url(url).build()).enqueue(this);
                            } else {
                                failCount = 0;
                                Message msg = new Message();
                                msg.what = 9;
                                mHandler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                failCount = 0;
                                String str = response.body().string();
                                final JSONObject jobj = new JSONObject(str);
                                if ("10000".equals(jobj.getString("code"))) {
                                    final JSONObject jobj2 = new JSONObject(jobj.getString("resultCode"));
                                    SpUtil.put("user_id", jobj2.getString("id"));
                                    SpUtil.put("kefumobile", jobj2.getString("mobile_service")); //客服电话
                                    SpUtil.put("user_mobile", jobj2.getString("mobile")); //电话
                                    SpUtil.put("sex", jobj2.getString("sex"));
                                    SpUtil.put("sheng", jobj2.getString("sheng")); //省
                                    SpUtil.put("shi", jobj2.getString("shi")); //市
                                    SpUtil.put("qu", jobj2.getString("qu")); //区
                                    SpUtil.put("unionid", jobj2.getString("unionid"));
                                    SpUtil.put("market_id", jobj2.getString("market_id")); //市场id
                                    HcMarket market = new HcMarket();
                                    market.id = jobj2.getString("market_id");
                                    market.city = (String) SpUtil.get("city", "");
                                    // deleteAll is called before insert, so the saved HcMarket
                                    // follows this login; its city is the value gethyshurl put in
                                    // SpUtil, or "" if unset.
                                    AppDb.INSTANCE.getDb().marketDao().deleteAll();
                                    AppDb.INSTANCE.getDb().marketDao().insert(market);
                                    final String type = jobj2.getString("type");
                                    SpUtil.put("type", type);
                                    // For any type other than "2", marketNew is parsed into bean,
                                    // and its mobile overwrites the user_mobile stored a few lines
                                    // above.
                                    if (!type.equals("2")) {
                                        bean = JsonUtil.parseJsonToBean(jobj2.getString("marketNew"),
                                                MarketNewBean.class);
                                        SpUtil.put("user_mobile", bean.mobile);
                                    }
                                    // Type "2" gets token "1", JPush resumed with the login name
                                    // as alias and sex, sheng, shi and qu as tags, then the home
                                    // screen opens and this one finishes.
                                    if (SpUtil.get("type", "").equals("2")) {
                                        SpUtil.put("token", "1");
                                        //极光推送
                                        JPushInterface.resumePush(getApplicationContext());
                                        JPushInterface.setAlias(LoginAndRegisterActivity.this, name, null);
                                        Set<String> t = new HashSet<String>();
                                        t.add(jobj2.getString("sex"));
                                        t.add(jobj2.getString("sheng"));
                                        t.add(jobj2.getString("shi"));
                                        t.add(jobj2.getString("qu"));
                                        JPushInterface.setTags(LoginAndRegisterActivity.this, t, null);
                                        startActivity(new Intent(LoginAndRegisterActivity.this, MainActivityHome.class));
                                        finish();
                                    } else {
                                        // Other types clear token and open the screen matching
                                        // bean.step: "1" ShopInfoActivity with the account's
                                        // passwd, "2" SupplementImgActivity with rence, "3"
                                        // ShenHeResultActivity; any other step opens nothing, and
                                        // this screen stays open on this branch.
                                        SpUtil.put("token", "");
                                        if (bean != null) {
                                            if (bean.step.equals("1")) {
                                                //店铺信息
                                                Intent shopinfo = new Intent(LoginAndRegisterActivity.this,
                                                        ShopInfoActivity.class);
                                                shopinfo.putExtra("pwd", bean.passwd);
                                                startActivity(shopinfo);
                                            } else if (bean.step.equals("2")) {
                                                //身份验证
                                                Intent shenfen = new Intent(LoginAndRegisterActivity.this,
                                                        SupplementImgActivity.class);
                                                shenfen.putExtra("rence", bean.rence);
                                                startActivity(shenfen);
                                            } else if (bean.step.equals("3")) {//审核进度
                                                Intent shopinfo = new Intent(LoginAndRegisterActivity.this,
                                                        ShenHeResultActivity.class);
                                                startActivity(shopinfo);
                                            }
                                        }
                                    }
                                    // The dialog is dismissed here on success; failure paths
                                    // dismiss it through mHandler instead.
                                    try {
                                        progressDrawableAlertDialog.dismiss();
                                    } catch (Exception e) {

                                    }
                                    progressDrawableAlertDialog.dismiss();
                                } else {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = jobj.getString("message");
                                    mHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                // Missing keys in the login response or its resultCode end up here
                                // and are logged and posted as case 9.
                                Log.e("aaa", "----登录解析----" + e.getMessage());
                                Message msg = new Message();
                                msg.what = 9;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
                } catch (
                        Exception e)

                {
                    // Catches failures while building or enqueuing the login request; this step
                    // toasts directly instead of posting 9.
                    ToastUtil.showShort("网络连接失败!");
                }
            }
        }).

                start();

    }

    //MD5加密
    public String MD5(String sourceStr) {
        // Returns the 32-character lowercase hex MD5 of sourceStr and also stores it in signature;
        // if MD5 is unavailable it returns "" and leaves signature unchanged.
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5"); //创建一个提供信息摘要算法的对象，初始化为md5算法对象
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        char[] charArray = sourceStr.toCharArray();  //将字符串转换成字符数组
        byte[] byteArray = new byte[charArray.length];//创建一个与字符数组相同大小的字节数组
        //将字符数组中的每个字符转为字节并存入字节数组中
        for (int i = 0; i < charArray.length; i++) {
            // The cast keeps only the low 8 bits of each char, so ASCII such as '1' (0x31) is
            // hashed unchanged, while a char like U+4E2D contributes only 0x2D.
            byteArray[i] = (byte) charArray[i];
        }
        //将字节数组使用MD5加密算法并生成一个16位的byte[]
        byte[] md5Array = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        //遍历每个字节，转为16进制字节
        for (int i = 0; i < md5Array.length; i++) {
            // Masking maps the signed byte to 0..255, e.g. -1 becomes 255 and prints ff; values
            // below 16 get a leading zero, so 10 prints 0a and every byte yields two digits.
            int val = ((int) md5Array[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        String pwd = hexValue.toString();

        signature = pwd;  //赋值给类变量

        return pwd;
    }

    //MD5加密密码
    public String MD51(String password) {
        // Same hashing as MD5, byte for byte, but the result goes into encryptedPassword; register
        // calls it with the plain passwd.
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");//创建一个提供信息摘要算法的对象，初始化为md5算法对象
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        char[] charArray = password.toCharArray(); //转换成字符数组
        byte[] byteArray = new byte[charArray.length]; //创建一个与字符数组相同大小的字节数组
        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i]; //将字符数组中的每个字符转为字节并存入字节数组中
        }
        //将字节数组使用MD5加密算法并生成一个16位的byte[]
        byte[] md5Array = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Array.length; i++) { //遍历每个字节，转为16进制字节
            int val = ((int) md5Array[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        String pwd = hexValue.toString();

        encryptedPassword = pwd;  //赋值给类变量
        return pwd;
    }

    private static String encodeParam(String value) {
        try {
            // URL-encodes with UTF-8, e.g. "a b&c" becomes "a+b%26c"; the
            // UnsupportedEncodingException branch returns the value unchanged.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back does nothing on this screen; other keys
        // keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //检测服务器版本并下载更新
    private void checkAppUpdate() {
        // Runs a blocking execute on its own thread and posts 66 to mhandlergx only when the HTTP
        // call succeeds and code is 10000; every other outcome ends silently or with a log.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The version parameter comes from SpUtil key version, or "" when unset;
                        // this local url shadows the static field, so the login chain's url is
                        // untouched.
                        String url = "https://jcenter.example/center-general-business/general-business/VersionController/getVersion?&type=1&appType=2&version=" + SpUtil.get("version", "");
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder().url(url).build();
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            try {
                                String str = response.body().string();
                                JSONObject jobj = new JSONObject(str);
                                if ("10000".equals(jobj.getString("code"))) {
                                    Message message = new Message();
                                    message.what = 66;
                                    message.obj = jobj.getString("resultCode");
                                    mhandlergx.sendMessage(message);
                                }
                            } catch (JSONException e) {

                            }
                        } else {
                            Log.i("======222222", "okHttp is request error");
                            // Closing releases the unsuccessful response; the successful path
                            // consumes the body through string().
                            response.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    //版本更新
    private void Versionupdate(int update_aaa, String update_bbb) {
        // Nothing happens unless the server's banben exceeds the local version, and then only when
        // forced_push is "1": banben 12 against local 11 with "1" starts UpdateManger, with "0" it
        // does nothing.
        if (update_aaa <= VersionUtil.getLocalVersion(LoginAndRegisterActivity.this)) {
        } else {
            if (update_bbb != null && update_bbb.equals("1")) {
                UpdateManger mUpdateManger = new UpdateManger(LoginAndRegisterActivity.this, LoginAndRegisterActivity.this);
                mUpdateManger.checkUpdateInfo();
            }
        }
    }

    //申请权限
    private void Permissions() {
        // Request code 1 ties this call to the forwarding in onRequestPermissionsResult; a grant
        // does nothing further here.
        XPermissionUtils.requestPermissions(this, 1, PERMISSION, new XPermissionUtils.OnPermissionListener() {

            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied() {
                showTipsDialog();
            }
        });
    }

    //显示提示信息 提示用户到设置中打开所需要的权限
    protected void showTipsDialog() {
        // Not cancelable, so the user must choose: cancel finishes this activity, confirm opens
        // the app's system settings page.
        new AlertDialog.Builder(LoginAndRegisterActivity.this)
                .setCancelable(false)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginAndRegisterActivity.this.finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                })
                .show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI opens this app's own details
        // page; returning from it runs onStart, which asks for the permissions again.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results must be forwarded here for XPermissionUtils to handle request code 1 and notify
        // the listener passed in Permissions.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
