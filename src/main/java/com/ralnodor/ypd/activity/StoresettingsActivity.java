/*
 * Shows and edits a store's settings. caohuji fetches the store profile with OkHttp on a
 * background thread, stores it in csglbean and posts message codes to a main-looper Handler, which
 * fills the views or shows toasts. Name and phone edits open Xiugaiwenzhi and reload the profile
 * when it returns. A new store image passes through ImageUriUtil pick and crop, then submitimg,
 * then upload, and ends in a reload. Three switches save their state through SpUtil keys or a
 * server call, and their listeners act only on real user presses.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Bean.ChaoshiGuanlibean;
import com.ralnodor.ypd.Bean.SelfStatusBean;
import com.ralnodor.ypd.service.Myservices;
import com.ralnodor.ypd.Utils.DeleteSD;
import com.ralnodor.ypd.Utils.GlideZdy;
import com.ralnodor.ypd.Utils.ImageUriUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MessageEventDY;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XPermissionUtils;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A settings screen that is also the single click listener for most of its rows; onClick
 * dispatches on the view id.
 */
public class StoresettingsActivity extends Activity implements View.OnClickListener {

    private RelativeLayout relative_touxiang, relative_title, relative_telephone, yinyezizre;
    private ImageView imgtouxiangcll, imgbjcll;
    private TextView textview_title, textview_telephone, textview_psfy;
    private String status;
    /**
     * Profile from the last successful caohuji response. It is written on the OkHttp callback
     * thread and read on the main thread after the handler gets message 0. It stays null until the
     * first load succeeds.
     */
    private ChaoshiGuanlibean csglbean;
    private RelativeLayout iv_back, relative_psfy, zhuxiao, relative_sybz, push_notification;

    private Switch zddykg, zqSwitch, cddhsw;
    /**
     * One Intent for Myservices, reused so that startService and stopService target the same
     * service.
     */
    private Intent Service;

    /**
     * 自配类型
     */
    private String selfDistribution="";
    private SelfStatusBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the activity as a Context in ss; nothing shown here reads it.
        ss = this;
        setContentView(R.layout.storesettings_layout);
        // Views must be bound before caohuji, because a fast response reaches the handler, which
        // writes into them.
        initlayout();
        caohuji();

    }

    private void initlayout() {

        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        relative_touxiang = (RelativeLayout) findViewById(R.id.relative_touxiang);
        relative_title = (RelativeLayout) findViewById(R.id.relative_title);
        yinyezizre = (RelativeLayout) findViewById(R.id.yinyezizre);
        relative_telephone = (RelativeLayout) findViewById(R.id.relative_telephone);
        relative_psfy = (RelativeLayout) findViewById(R.id.relative_psfy);
        imgtouxiangcll = (ImageView) findViewById(R.id.imgtouxiangcll);
        textview_title = (TextView) findViewById(R.id.textview_title);
        textview_telephone = (TextView) findViewById(R.id.textview_telephone);
        push_notification = (RelativeLayout) findViewById(R.id.push_notification);
        textview_psfy = (TextView) findViewById(R.id.textview_psfy);
        imgbjcll = (ImageView) findViewById(R.id.imgbjcll);
        relative_sybz = (RelativeLayout) findViewById(R.id.relative_sybz);
        zddykg = (Switch) findViewById(R.id.zddykg);
        cddhsw = (Switch) findViewById(R.id.cddhsw);
        zqSwitch = (Switch) findViewById(R.id.zqSwitch);
        zhuxiao = (RelativeLayout) findViewById(R.id.zhuxiao);
        // Restores the auto-print switch from the stored zddy flag; only the exact value "1"
        // counts as on, and a missing key falls back to "" and shows off.
        zddykg.setChecked("1".equals(SpUtil.get("zddy", "")));

        Service = new Intent(getApplicationContext(), Myservices.class);
        // Listener for the auto-print switch. It posts an EventBus message for on or off, and only
        // the off branch writes zddy ("0") here.
        zddykg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setChecked calls from code, such as the handler restoring state or a revert after a
            // failed request, do not press the view, so they return here instead of posting events
            // or sending requests again.
            if (!buttonView.isPressed()) {
                return;
            }
            if (isChecked) {
                MessageEventDY messageEventIW = new MessageEventDY(("开"));
                EventBus.getDefault().post(messageEventIW);

            } else {
                MessageEventDY messageEventIW = new MessageEventDY(("关"));
                EventBus.getDefault().post(messageEventIW);
                SpUtil.put("zddy", "0");

            }
        });
        // The reminder switch keeps no local state; CDDHDate sends the new value ("1" or "0") to
        // the server, and that call puts the switch into its final position.
        cddhsw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            if (isChecked) {
                CDDHDate("1");
            } else {
                CDDHDate("0");
            }
        });
        Log.e("zqSwitch", "initlayout: " + (String) SpUtil.get("ZQFW", ""));
        // The enhanced-service switch mirrors the ZQFW flag, which only showTipsDialog (writes
        // "1") and the off branch below (writes "0") change.
        zqSwitch.setChecked("1".equals(SpUtil.get("ZQFW", "")));
        zqSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            Log.e("zqSwitch", "initlayout: " + isChecked);
            // Turning on does not save anything yet. The dialog either confirms and starts the
            // service, or sets the switch back to off, which this listener ignores because it
            // comes from code.
            if (isChecked) {
                showTipsDialog();
            } else {
                // Turning off stops the service at once and saves ZQFW as "0".
                stopService(Service);
                SpUtil.put("ZQFW", "0");
            }
            Log.e("eee", "initlayout: " + (String) SpUtil.get("ZQFW", "0"));
        });

        // Back closes the screen without saving; each change was already sent or stored when it
        // was made.
        iv_back.setOnClickListener(v -> {
            finish();
        });
        yinyezizre.setOnClickListener(this);
        zhuxiao.setOnClickListener(this);
        relative_touxiang.setOnClickListener(this);
        relative_title.setOnClickListener(this);
        relative_telephone.setOnClickListener(this);
        push_notification.setOnClickListener(this);
        relative_psfy.setOnClickListener(this);
        relative_sybz.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // A shared Intent, filled only by the name and phone cases, which both open Xiugaiwenzhi
        // with request code 0.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.push_notification:
                Intent intent1 = new Intent(this, PushNotification.class);
                startActivity(intent1);
                break;
            case R.id.zhuxiao:
                /**
                 * 注销页面
                 */
                Intent intent2 = new Intent(this, RegisterTwo.class);
                startActivity(intent2);
                break;
            case R.id.yinyezizre:
                Intent intent3 = new Intent(this, ShangjiaZhiziActivity.class);
                startActivity(intent3);
                break;
            case R.id.relative_telephone:
                // If the profile has not loaded, csglbean is null, reading mobile throws, and the
                // catch shows a "loading, please wait" toast instead of opening the editor.
                try {
                    intent.putExtra("conte", csglbean.mobile);
                    // The pd extra is "1" for the phone edit and "0" for the name edit (below);
                    // conte carries the current value and title carries the heading text.
                    intent.putExtra("pd", "1");
                    intent.putExtra("title", "店铺电话");
                    intent.setClass(this, Xiugaiwenzhi.class);
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    ToastUtil.showShort("数据加载中，请稍后");
                }
                break;
            case R.id.relative_title:
                try {
                    intent.putExtra("conte", csglbean.title);
                    intent.putExtra("pd", "0");
                    intent.putExtra("title", "店铺名称");
                    intent.setClass(this, Xiugaiwenzhi.class);
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    ToastUtil.showShort("数据加载中，请稍后");
                }
                break;
            case R.id.relative_touxiang:
                // ImageUriUtil gets two launch callbacks. Results under request 1 come back with a
                // data URI, and results under request 2 are handled without one; both lead to a
                // crop under request 6.
                ImageUriUtil.openOrCreatePhoto(StoresettingsActivity.this, photoIntent -> startActivityForResult(photoIntent, 1),
                        photoIntent -> startActivityForResult(photoIntent, 2));
                break;
        }
    }

    /**
     * Handles the editor return (0) and the three image steps (1, 2, 6) in sequence.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the profile after any return from the text editor, before the cancel check, so a
        // cancelled edit still refreshes the views.
        if (requestCode == 0) {
            caohuji();
        }
        // Any cancelled pick, capture or crop stops the image chain here.
        if (resultCode == RESULT_CANCELED)
            return;
        switch (requestCode) {
            case 1:
                // Request 1 passes the returned URI into the crop step; request 2 calls the crop
                // helper without one.
                ImageUriUtil.miuiStartPhotoZoom(StoresettingsActivity.this, data.getData(), photoIntent -> startActivityForResult(photoIntent, 6));
                break;
            case 2:
                ImageUriUtil.miuiStartPhotoZoom(StoresettingsActivity.this, photoIntent -> startActivityForResult(photoIntent, 6));
                break;
            case 6:
                // After the crop, ImageUriUtil stores the image as DPTX.jpg and returns its path.
                // An empty or null path means nothing was stored, so no upload starts.
                ImageUriUtil.setPicToViewer(StoresettingsActivity.this, "DPTX.jpg", (bpm, path) -> {
                    if (path != null && !"".equals(path)) {
                        //网络请求提交图片给服务器然后显示
                        submitimg(path);
                    }
                });
                break;

        }
        if (resultCode == 0) {
            caohuji();
        }
    }

    /**
     * Sends a store-cancellation request with the stored market_id and version. When the reply
     * code is "10000", it clears token, user_id and qfyx and closes the screen. Any other code or
     * a parse error shows a failure toast; a network failure shows nothing.
     */
    public void network() {
        OkHttpClient okHttpClients = new OkHttpClient();
        String url = "http://api.market.example//marketimportantbusiness/ImportantBusiness/MarketCancelController/zhuxiao?" +
                "&marketId=" + SpUtil.get("market_id", "") +
                "&version=" + SpUtil.get("version", "");
        Log.e("aaa", "------商家注销------" + url);
        Request requests = new Request.Builder()
                .url(url)
                .build();
        Call calls = okHttpClients.newCall(requests);
        calls.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    JSONObject obj = new JSONObject(string);
                    // Every endpoint in this class treats the string code "10000" as success.
                    if ("10000".equals(obj.getString("code"))) {
                        SpUtil.put("token", "");
                        SpUtil.put("user_id", "");
                        SpUtil.put("qfyx", "");
                        finish();
                    } else {
                        runOnUiThread(() -> Toast.makeText(StoresettingsActivity.this, "注销失败", Toast.LENGTH_LONG).show());
                    }
                } catch (Exception e) {
                    runOnUiThread(() -> Toast.makeText(StoresettingsActivity.this, "注销失败", Toast.LENGTH_LONG).show());
                }
            }
        });
    }

    /**
     * The first network step for a new store image. It posts the file as multipart form data, and
     * on success sends message 5 with the server's resultCode JSON, which the handler uses to call
     * upload.
     */
    private void submitimg(String path) {

        // Each call builds its own client with 30-second connect, write and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
        MultipartBody.Builder requestbody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each identity field comes from SpUtil with "" as default, so a missing value is sent as
        // an empty part rather than left out.
        requestbody.addFormDataPart("token", (String) SpUtil.get("token", ""));
        requestbody.addFormDataPart("foldername", "supermarket");
        requestbody.addFormDataPart("imgname", "pic");
        requestbody.addFormDataPart("version", String.valueOf(VersionUtil.getLocalVersion(this)));
        requestbody.addFormDataPart("mobile", (String) SpUtil.get("user_mobile", ""));
        requestbody.addFormDataPart("city", (String) SpUtil.get("city", ""));
        requestbody.addFormDataPart("qfyz", (String) SpUtil.get("qfyx", ""));
        requestbody.addFormDataPart("uid", (String) SpUtil.get("user_id", ""));
        File file = new File(path);
        //图片
        requestbody.addFormDataPart("pic", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        // Puts the new image into the view before the upload finishes, so the preview shows even
        // if the server rejects it; the reload after a successful update replaces it with the
        // server copy.
        Glide.with(this).load(path).asBitmap().into(imgtouxiangcll);
        MultipartBody requestBodys = requestbody.build();
        Request requests = new Request.Builder()
                .url("http://api.market.example//marketimportantbusiness/ImportantBusiness/ImageUpload/upload?")
                .post(requestBodys)
                .build();
        Call calls = okHttpClient.newCall(requests);
        calls.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure goes to the handler as code 3, the generic "connection failed"
                // toast.
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    JSONObject obj = new JSONObject(string);
                    // On success, resultCode holds a nested JSON string (read in handler case 5
                    // for its pic field); otherwise the server's message becomes a toast through
                    // code 6.
                    if ("10000".equals(obj.getString("code"))) {
                        Message message = new Message();
                        message.obj = obj.getString("resultCode");
                        message.what = 5;
                        handler.sendMessage(message);

                    } else {
                        Message message = new Message();
                        message.what = 6;
                        message.obj = obj.getString("message");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * The second image step. It sends the uploaded image's server path as the pic query value to
     * the profile update endpoint, and code 1 on success starts a reload and clears local image
     * files.
     */
    private void upload(String picPath) {
        try {
            // Values are joined into the query string as they are, and XingZhengURl.xzurl() adds
            // extra parameters at the end.
            String add = "http://api.market.example//marketimportantbusiness/ImportantBusiness/RuKouController/update?&uid=" + SpUtil.get("user_id", "") + "&qfyz=" + SpUtil.get("qfyx", "") + "&city=" + SpUtil.get("city", "") + "&mobile=" + SpUtil.get("user_mobile", "") + "&version=" + VersionUtil.getLocalVersion(this) + "&pic=" + picPath + "&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl();
            Log.e("aaa", "----StoresettingsActivity 修改公告接口----");
            OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
            Request request = new Request.Builder()
                    .url(add)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String string = response.body().string();
                        JSONObject obj = new JSONObject(string);
                        if ("10000".equals(obj.getString("code"))) {
                            Message message = new Message();
                            // Code 1 carries no payload; the handler refetches the whole profile
                            // rather than patching single fields.
                            message.what = 1;
                            handler.sendMessage(message);

                        } else {
                            Message message = new Message();
                            message.what = 6;
                            message.obj = obj.getString("message");
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                }
            });
        } catch (Exception e) {
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }


    }

    /**
     * Loads the store profile. It is called on create, after each editor return and after a
     * successful image update. On success it replaces csglbean and sends code 0 so the handler
     * redraws every field.
     */
    public void caohuji() {

        try {
            String add = "http://api.market.example//marketimportantbusiness/ImportantBusiness/RuKouController/rukou?" +
                    "&token=" + SpUtil.get("token", "") +
                    "&version=" + VersionUtil.getLocalVersion(this) +
                    "" + XingZhengURl.xzurl();
            Log.e("aaa", "---本地超市管理----");
            OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS).build();
            Request request = new Request.Builder()
                    .url(add)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String string = response.body().string();
                        JSONObject obj = new JSONObject(string);
                        if ("10000".equals(obj.getString("code"))) {
                            // csglbean is assigned on the callback thread before the message is
                            // sent, so the handler sees the new bean when it runs case 0.
                            csglbean = JsonUtil.parseJsonToBean(obj.getString("resultCode"), ChaoshiGuanlibean.class);
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);

                        } else {
                            // A non-success reply leaves the old csglbean in place and only shows
                            // the server message.
                            Message message = new Message();
                            message.what = 6;
                            message.obj = obj.getString("message");
                            handler.sendMessage(message);


                        }
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                }
            });
        } catch (Exception e) {
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }
    }

    /**
     * 催单开关
     */
    public void CDDHDate(String string) {
        // A blocking "loading" dialog stays up until the local handler gets a reply, so the switch
        // cannot be flipped again during the request.
        AnimDrawableAlertDialog mdia = new AnimDrawableAlertDialog(this);
        mdia.show();
        mdia.text("加载中...");
        // A handler local to this request, with its own codes: 1 success, 2 server error, 3
        // network or parse failure. It also captures the requested value to undo it.
        Handler mhandercc = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                int a = msg.what;
                switch (a) {
                    case 1:
                        try {
                            // On success the switch follows the server's resultCode, not the
                            // requested value, so a reply of "0" leaves it off even after the user
                            // turned it on.
                            cddhsw.setChecked("1".equals(msg.obj));
                        } catch (Exception e) {

                        }
                        mdia.dismiss();
                        break;
                    case 2:
                        ToastUtil.showShort((String) msg.obj);
                        // On failure the switch returns to the opposite of the request: asking for
                        // "1" and getting an error sets it back to off. Because this call comes
                        // from code, the press check in the listener stops it from sending again.
                        cddhsw.setChecked(!"1".equals(string));
                        mdia.dismiss();
                        break;
                    case 3:
                        cddhsw.setChecked(!"1".equals(string));
                        mdia.dismiss();
                        break;
                }
            }
        };
        String add = "http://api.market.example//marketimportantbusiness/ImportantBusiness/HcMarket/cuidan?" +
                "&token=" + SpUtil.get("token", "") +
                "&reminder_mobile=" + string +
                "&version=" + VersionUtil.getLocalVersion(this) +
                "" + XingZhengURl.xzurl();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(add)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 3;
                mhandercc.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    JSONObject obj = new JSONObject(string);
                    if ("10000".equals(obj.getString("code"))) {
                        Message message = new Message();
                        message.what = 1;
                        // resultCode is read as the server's stored reminder state, compared with
                        // "1" in case 1.
                        message.obj = obj.getString("resultCode");
                        mhandercc.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = obj.getString("message");
                        mhandercc.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = new Message();
                    message.what = 3;
                    mhandercc.sendMessage(message);
                }
            }
        });
    }

    private Context ss;
    /**
     * The main-thread dispatcher for caohuji, submitimg and upload. Each what value picks a view
     * update, a follow-up call or a toast.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            int a = msg.what;
            switch (a) {
                // Code 0 redraws every profile field from csglbean. Any exception, such as a null
                // field, is caught, and the remaining views keep their previous text.
                case 0:
                    try {
                        GlideZdy.loadImage(StoresettingsActivity.this, imgtouxiangcll, csglbean.logo);
                        textview_title.setText(csglbean.title);
                        textview_telephone.setText(csglbean.mobile);
                        // The fee line is built from two numbers: postage 5 and delivery 30 give
                        // text saying a 5-yuan delivery fee and free delivery from 30 yuan.
                        textview_psfy.setText("配送费" + csglbean.postage + "元，满" + csglbean.delivery + "元包邮");
                        // The reminder switch takes its state from the loaded profile; being set
                        // from code, it does not trigger CDDHDate.
                        cddhsw.setChecked("1".equals(csglbean.reminder_mobile));
                        GlideZdy.loadImage(StoresettingsActivity.this, imgbjcll, csglbean.bglogo);
                    } catch (Exception e) {
                    }

                    break;

                // Code 1 follows a successful image update: it reloads the profile and deletes the
                // Bz/Pzcj folder under the app's external files directory.
                case 1:
                    try {
                        caohuji();
                        DeleteSD.deleteSDFile(new File(getExternalFilesDir(""), "/Bz/Pzcj"));
                    } catch (Exception e) {
                    }
                    break;
                case 3:
                    try {
                        ToastUtil.showShort("网络连接失败!");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 5 reads the pic field from the upload result JSON and passes it to upload;
                // a parse error only prints a stack trace and shows no toast.
                case 5:
                    try {
                        String str = (String) msg.obj;
                        JSONObject obj = new JSONObject(str);
                        String pic = obj.getString("pic");
                        Log.e("aaa", "----StoresettingsActivity pic路径----------" + pic);
                        upload(pic);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 6 shows the server-supplied message as a short toast.
                case 6:
                    try {
                        ToastUtil.showShort((String) msg.obj);
                    } catch (Exception e) {

                    }
                    break;
                // Codes 7 and 8 show fixed network-failure and parse-failure toasts.
                case 7:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 8:
                    ToastUtil.showShort("解析失败");
                    break;

            }
        }
    };


    /*
     * 权限申请结果交给 XPermissionUtils 处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // XPermissionUtils handles the result first, so callbacks it registered run before the
        // platform handling.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The confirmation for the enhanced service. It cannot be dismissed by back or outside touch,
     * so one of the two buttons always decides the switch state.
     */
    protected void showTipsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示信息")
                .setMessage("此服务为增强服务功能，为了能有更好的体验，建议开启此功能。默认为关闭")
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> zqSwitch.setChecked(false))
                .setPositiveButton("确定", (dialog, which) -> {
                    // Confirming saves ZQFW as "1" before starting the service, so the switch
                    // shows on at the next launch.
                    SpUtil.put("ZQFW", "1");
                    startService(Service);
                })
                .show();
    }


}
