/*
 * Shows the settings screen: it fills its views from values cached in SpUtil, sends each tapped
 * row to its activity, checks the server version, and handles logout. checkVersion queues an
 * OkHttp request, and its callbacks, which run off the main thread, post Messages to mhandler on
 * the main looper. Message what=2 carries the version JSON, which Versionupdate compares with the
 * installed version to show or hide the update badge. The flag field separates a check the user
 * asked for ("1") from the silent check run in onResume (""), and only the user's check shows the
 * update dialog and the "already latest" or parse-error toasts. Phone and storage actions are
 * gated by runtime permissions, and a per-instance field remembers an earlier denial.
 */
package com.ralnodor.ypd.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.activity.AboutActivity;
import com.ralnodor.ypd.activity.BangZhuzhongxingActivity;
import com.ralnodor.ypd.activity.LoginAndRegisterActivity;
import com.ralnodor.ypd.activity.MyZhanghaoActivity;
import com.ralnodor.ypd.activity.RiderManagerActivity;
import com.ralnodor.ypd.activity.SjxyActivity;
import com.ralnodor.ypd.activity.StoresettingsActivity;
import com.ralnodor.ypd.activity.SuggestionActivity;
import com.ralnodor.ypd.utils.AlertDialog;
import com.ralnodor.ypd.utils.CheckUtil;
import com.ralnodor.ypd.utils.DataCleanManager;
import com.ralnodor.ypd.utils.OkHttpUtils;
import com.ralnodor.ypd.utils.SpUtil;
import com.ralnodor.ypd.utils.SystemUtil;
import com.ralnodor.ypd.utils.ToastUtil;
import com.ralnodor.ypd.utils.UpdateManger;
import com.ralnodor.ypd.utils.VersionUtil;
import com.ralnodor.ypd.utils.XPermissionUtils;
import com.hysh.database.AppDb;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 设置
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = "SettingsFragment";
    /**
     * Root view inflated once and cached, so the fragment reuses it whenever its view is created
     * again.
     */
    private View view;
    //---------绑定控件---------------------
    private TextView yjfkanliu,bzzxanliu, gywmanliu,yszc,kefudianhua;
    private RelativeLayout hjkfanliu,jcgxanliu,zhuzhanghao;
    private FrameLayout fl_shopinrider,dpszanliu;
    private TextView btn_logout;
    private TextView zhuzhanghaotext;
    private ImageView tx_update;
    /**
     * "1" only between a user tap on check-update and the next onResume; mhandler and
     * Versionupdate read it to decide whether to report results.
     */
    private String flag="";
    private int tiaozhuan;
    public static final String[] PERMISSION = { Manifest.permission.CALL_PHONE };
    public static final String[] WRITE_EXTERNAL_STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private TextView banben_id;
    private TextView sjxyx;
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and binding happen only the first time, so later calls keep the same views and
        // listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_setting, container, false);
            init(view);
        }
        // A cached view can still be attached to its old container; detaching it first avoids the
        // IllegalStateException Android throws when a view that has a parent is added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Bound to the main looper so the network callbacks can touch views and show toasts. what=1
     * carries a message string to toast, and what=2 carries the version JSON text.
     */
    final Handler mhandler = new Handler( Looper.getMainLooper() ) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Shown whatever flag holds, so a failed silent check on resume also shows
                    // this toast.
                    ToastUtil.showLong((String) msg.obj);
                    break;
                case  2:
                    try {
                        JSONObject jsonObject= new JSONObject((String) msg.obj);
                        //存储apk下载路径
                        SpUtil.put("downloadUrl",jsonObject.getString("downloadUrl")) ;
                        // banben comes as text, e.g. "12" gives 12; non-numeric text throws
                        // NumberFormatException, which the catch below handles.
                        int remote_version =Integer.parseInt(jsonObject.getString("banben")) ;
                        Log.e("aaa", "-------apk路径-----------"+jsonObject.getString("downloadUrl"));
                        Versionupdate(remote_version);
                    }catch (Exception e){
                        Log.e(TAG, "版本信息解析失败", e);
                        // Only a check the user asked for reports the parse failure.
                        if ("1".equals(flag)){
                            ToastUtil.showShort("数据异常");
                        }
                    }
                    break;
            }
        }
    };

    public void init(View view) {
        dpszanliu = (FrameLayout) view.findViewById(R.id.dpszanliu);
        fl_shopinrider = (FrameLayout) view.findViewById(R.id.fl_shopinrider);
        hjkfanliu = (RelativeLayout) view.findViewById(R.id.hjkfanliu);
        yjfkanliu = (TextView) view.findViewById(R.id.yjfkanliu);
        jcgxanliu = (RelativeLayout) view.findViewById(R.id.jcgxanliu);
        zhuzhanghao = (RelativeLayout) view.findViewById(R.id.zhuzhanghao);
        bzzxanliu = (TextView) view.findViewById(R.id.bzzxanliu);
        kefudianhua = (TextView) view.findViewById(R.id.kefudianhua);
        tx_update = (ImageView)view.findViewById(R.id.tx_update);
        try {
            // The stored value is cast to String; a stored value of any other type throws here and
            // is caught, leaving the layout's text.
            kefudianhua.setText((String) SpUtil.get("kefumobile", ""));

        }catch (Exception e){
            e.printStackTrace();
        }

        gywmanliu = (TextView) view.findViewById(R.id.gywmanliu);
        sjxyx = (TextView)view.findViewById(R.id.sjxyx);
        btn_logout = (TextView) view.findViewById(R.id.btn_logout);
        banben_id = (TextView)view.findViewById(R.id.banben_id);
        yszc = (TextView) view.findViewById(R.id.yszc);

        // For a local version name such as "1.2.3" the label reads "v1.2.3".
        banben_id.setText("v"+ VersionUtil.getLocalVersionName(getActivity()));

        zhuzhanghaotext = (TextView) view.findViewById(R.id.zhuzhanghaotext);
        String phone = (String) SpUtil.get("user_mobile", "");
        // 手机号中间四位打码
        String telphone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        zhuzhanghaotext.setText(telphone);
        // All rows below go through onClick; logout gets its own listener because it first asks
        // for confirmation.
        dpszanliu.setOnClickListener(this);
        fl_shopinrider.setOnClickListener(this);
        hjkfanliu.setOnClickListener(this);
        yjfkanliu.setOnClickListener(this);
        jcgxanliu.setOnClickListener(this);
        zhuzhanghao.setOnClickListener(this);
        bzzxanliu.setOnClickListener(this);
        gywmanliu.setOnClickListener(this);
        sjxyx.setOnClickListener(this);
        yszc.setOnClickListener(this);
        btn_logout.setOnClickListener( v -> {
            new AlertDialog(getActivity()).builder()
                    .setTitle("退出当前帐号")
                    .setMsg("是否确认退出登录？")
                    .setPositiveButton("确认退出", dialogView -> {
                        // Runs ahead of the cache and preference cleaning so that its request URL
                        // is built from the market_id and city still stored.
                        deletePushToken();
                        // 清除数据缓存
                        DataCleanManager.cleanInternalCache( getContext() );
                        Log.e("aaa", "-注销 1-----" );
                        DataCleanManager.cleanSharedPreference( getContext() );
                        Log.e("aaa", "-注销 2-----" );
                        closePush();
                        // market_id is blanked explicitly in SpUtil as well.
                        SpUtil.put("market_id","");
                        // The delete runs on a new thread and is not awaited, so it may finish
                        // after the login screen has opened.
                        new Thread( () -> AppDb.INSTANCE.getDb().marketDao().deleteAll() ).start();
                        Intent intent = new Intent(getActivity(),LoginAndRegisterActivity.class);
                        intent.putExtra("flag", "StartActivity");
                        startActivity(intent);
                        // Finishing the host activity means Back from the login screen does not
                        // return to this logged-out screen.
                        getActivity().finish();
                    }).setNegativeButton("取消", dialogView -> {
                    }).show();
        } );
    }
    /**
     * Sends a fire-and-forget GET. The values are concatenated into the query unencoded, success
     * is only logged, and failure is ignored.
     */
    private void deletePushToken() {
        String Surl = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/logOutMarket?&marketId="+ SpUtil.get("market_id","")+ "&city=" +SpUtil.get("city","");
        OkHttpUtils.getInstance().doGet(Surl, new OkHttpUtils.OkCallback() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "onResponse: 清除token成功");
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dpszanliu:
                //店铺设置
                Intent storeSetting = new Intent(getActivity(), StoresettingsActivity.class);
                startActivity(storeSetting);
                break;
            case R.id.fl_shopinrider:
                //骑手管理
                Intent Intentjiqiren = new Intent(getActivity(), RiderManagerActivity.class);
                startActivity(Intentjiqiren);
                break;
            case R.id.hjkfanliu:
                //呼叫客服

                if (ContextCompat.checkSelfPermission( getContext(), Manifest.permission.CALL_PHONE ) != PackageManager.PERMISSION_GRANTED) {
                    permissions();

                }else {
                    Intent intent = new Intent();
                    intent.setAction( Intent.ACTION_CALL );
                    // The number is read from SpUtil at tap time, not from the kefudianhua label.
                    Uri data = Uri.parse( "tel:" + SpUtil.get( "kefumobile", "" ) );
                    intent.setData( data );
                    // ACTION_CALL dials directly without the dialer's confirmation, which is why
                    // CALL_PHONE is required.
                    getActivity().startActivity( intent);

                }
                break;
            case R.id.yjfkanliu:
//                意见反馈
                Intent intent = new Intent(getActivity(),SuggestionActivity.class);
                startActivity(intent);
                break;
            case R.id.jcgxanliu:
//                检测更新

                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Permissions();
                }else {
                    // The network check comes before flag is set, so an offline tap leaves flag
                    // unchanged.
                    if (!CheckUtil.isNetworkConnected(getActivity())){
                        ToastUtil.showShort("网络连接失败！");
                        return;
                    }
                    // Marks this check as the user's, so Versionupdate shows the update dialog or
                    // the "already latest" toast.
                    flag="1";
                    checkVersion();
                }
                break;

            case R.id.zhuzhanghao:
                //账号
                Intent zhanghao = new Intent(getActivity(), MyZhanghaoActivity.class);
                startActivity(zhanghao);
                break;
            case R.id.bzzxanliu:
                //帮助中心
                Intent bangzhu = new Intent(getActivity(), BangZhuzhongxingActivity.class);
                startActivity(bangzhu);
                break;
            case R.id.gywmanliu:
                //关于我们
                Intent gywm = new Intent(getActivity(), AboutActivity.class);
                startActivity(gywm);
                break;
            case R.id.sjxyx:
                //商家协议
                Intent Sjxy = new Intent();
                String sjieurl = "https://jrider.shop.example/marketnormalbusiness/NormalBusiness/ActionLogController/OtherInfo?id=18";
                Sjxy.putExtra("url", sjieurl);
                Sjxy.setClass(getActivity(), SjxyActivity.class);
                startActivity(Sjxy);
                break;
            case R.id.yszc:
                //隐私政策
                Intent yszc = new Intent();
                String sjie = "https://jrider.shop.example/marketnormalbusiness/NormalBusiness/ActionLogController/OtherInfo?id=21";
                yszc.putExtra("url", sjie);
                yszc.setClass(getActivity(), SjxyActivity.class);
                startActivity(yszc);
                break;
        }
    }

    /***
     * 检查版本号
     */
    private void checkVersion() {
        // The version sent is the value stored under "version" in SpUtil, not the installed app
        // version that Versionupdate reads.
        String url = "https://jcenter.shop.example/center-general-business/general-business/VersionController/getVersion?&type=1&appType=2&version="+((String) SpUtil.get("version", ""));
        System.out.println("===>>" + url);
        // A new client is built for every check.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, so each reports
        // only by posting a Message.
        call.enqueue( new Callback()  {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Message message = new Message();
                message.what = 1;
                message.obj = "连接服务器失败！";
                mhandler.sendMessage(message);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                try {
                    // An IOException while reading the body leaves through the throws clause, and
                    // then no Message is posted; only JSONException is caught.
                    String string = response.body().string();
                    JSONObject jsonObject = new JSONObject(string);
                    String code = jsonObject.getString("code");
                    // Only a code of "10000" counts as success; any other code toasts the server's
                    // message field.
                    if ("10000".equals(code)) {
                        Message message=new Message();
                        message.what=2;
                        // The resultCode value, taken as text, becomes the what=2 payload that the
                        // handler parses for downloadUrl and banben.
                        message.obj=jsonObject.getString("resultCode");
                        mhandler.sendMessage(message);
                    } else {

                        Message message = new Message();
                        message.what = 1;
                        message.obj = jsonObject.getString("message");
                        mhandler.sendMessage(message);
                    }
                } catch (JSONException e) {

                    Message message = new Message();
                    message.what = 1;
                    message.obj = "数据异常";
                    mhandler.sendMessage(message);
                }
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing flag makes this automatic check silent, apart from the badge and the toasts
        // posted as what=1; it runs every time the fragment resumes, including on return from the
        // activities opened here.
        flag="";
        checkVersion();
    }

    // 关闭友盟推送
    public void closePush() {
        // Disables push through PushAgent; both callback results are ignored.
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        Log.e("eee", "closePush: 关闭友盟推送");
        mPushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Opens the system details page for this package so the user can grant a denied permission by
     * hand.
     */
    private void startAppSettings(){

        Intent intent=new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);

    }


    /**
     * For remote 12 and local 11 the badge shows, and if flag is "1" UpdateManger starts its
     * update check. For remote 11 and local 11, equal counts as up to date, so the badge hides and
     * only a user check toasts. Any exception is swallowed.
     */
    private void Versionupdate(int remote_version){

        try {
            int local_version = VersionUtil.getLocalVersion(getActivity());
            if (remote_version>local_version){
                if (flag.equals("1")){
                    UpdateManger update=new UpdateManger(getContext(),getActivity());
                    update.checkUpdateInfo();
                }
                tx_update.setVisibility(View.VISIBLE);
            }else {
                tx_update.setVisibility(View.GONE);
                if (flag.equals("1")){
                    ToastUtil.showShort("已是最新版本");
                }
            }
        }catch (Exception e){

        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // Every result, whichever request it answers, is passed to a freshly built UpdateManger
        // rather than the one made in Versionupdate.
        new UpdateManger( getContext(), getActivity() ).onActRequestPermissionsResult( requestCode, permissions, grantResults, getActivity() );
    }
    /**
     * Logs the device model and toasts the manufacturer, using a local name for four known makers
     * and the raw Build.MANUFACTURER value otherwise.
     */
    private void xinghao(){

        //手机型号
        String model = SystemUtil.getSystemModel();
        Log.e("===","手机型号："+model);
        //手机厂商
        String manufacturer = Build.MANUFACTURER;
        // String switch matching is case-sensitive, so "huawei" would fall to the default branch.
        switch (manufacturer){
            case "HUAWEI":
                ToastUtil.showShort("华为");
                Log.e("===","手机厂商：华为");
                break;
            case  "Xiaomi":
                ToastUtil.showShort("小米");
                Log.e("===","手机厂商：小米");
                break;
            case "Meizu":
                ToastUtil.showShort("魅族");
                ToastUtil.showShort(SystemUtil.getSystemModel());
                Log.e("===","手机厂商：魅族");
                break;

            case "samsung":
                ToastUtil.showShort("三星");
                Log.e("===","手机厂商：三星");
                break;
            default:
                ToastUtil.showShort(Build.MANUFACTURER);
                Log.e("===","手机厂商："+Build.MANUFACTURER);
                break;
        }
    }
    /**
     * "0" until the storage request is denied once, then "1", so later taps skip the request and
     * go straight to the settings dialog; it lives only as long as this fragment instance.
     */
    private String Permission="0";
    private void Permissions(){
        //判断了权限
        Log.i("eee", "onPermissionDenied:77777777 "+ ((String) SpUtil.get("qianxian", "")));
        // The grant callback is empty, so after granting the user must tap check-update again.
        if ("0".equals(Permission)){
            XPermissionUtils.requestPermissions(getActivity(), 1, WRITE_EXTERNAL_STORAGE,
                    new XPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                        }

                        @Override
                        public void onPermissionDenied() {
                            Permission="1";
                            Log.i("eee", "onPermissionDenied:987546321 "+ ((String) SpUtil.get("qianxian", "")));
                            Log.e("eee", "onPermissionDenied: " );

                            showTipsDialog();
                        }
                    });
        }else {
            showTipsDialog();
        }

    }

    /**
     * 权限
     */
    private String permission="0";
    /**
     * Works like Permissions, but for CALL_PHONE; it keeps its own denial state in the lowercase
     * permission field, separate from Permission.
     */
    private void permissions(){
        //判断了权限
        if ("0".equals(permission)){
            XPermissionUtils.requestPermissions(getActivity(), 1, PERMISSION,
                    new XPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {

                        }

                        @Override
                        public void onPermissionDenied() {
                            permission="1";

                            showTipsDialog1();
                        }
                    });
        }else {
            showTipsDialog1();

        }
    }

    /**
     * Cannot be dismissed by tapping outside or Back, so only Cancel or OK closes it; OK leads to
     * the app's settings page.
     */
    protected void showTipsDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心开启存储权限。")
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> {
                })
                .setPositiveButton("确定", (dialog, which) -> startAppSettings())
                .show();
    }
    /**
     * Same dialog as showTipsDialog, but its text names the phone permission; used after a
     * CALL_PHONE denial.
     */
    protected void showTipsDialog1() {
        new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心开启电话权限。")
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> {
                })
                .setPositiveButton("确定", (dialog, which) -> startAppSettings())
                .show();
    }

}
