/*
 * Builds the settings screen of the app. It shows the app version and a masked account phone
 * number, and turns taps into screen launches, a phone call, a logout that clears stored data, or
 * an update check. checkVersion sends an asynchronous HTTP request whose callbacks post messages
 * to mhandler, so the parsed result is handled back on the handler's looper. The shared flag field
 * tells a check the user started ("1") apart from the silent check that onResume runs each time
 * the fragment resumes, and it decides whether the outcome is reported with toasts.
 */
package com.ralnodor.ypd.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hysh.database.AppDb;
import com.ralnodor.ypd.Activity.AboutActivity;
import com.ralnodor.ypd.Activity.BangZhuzhongxingActivity;
import com.ralnodor.ypd.Activity.LoginAndRegisterActivity;
import com.ralnodor.ypd.Activity.MapPsActivity;
import com.ralnodor.ypd.Activity.MyZhanghaoActivity;
import com.ralnodor.ypd.Activity.RiderManagerActivity;
import com.ralnodor.ypd.Activity.SjxyActivity;
import com.ralnodor.ypd.Activity.StoresettingsActivity;
import com.ralnodor.ypd.Activity.SuggestionActivity;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.DataCleanManager;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.SystemUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.UpdateManger;
import com.ralnodor.ypd.Utils.VersionUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The root view is cached across onCreateView calls, so init and its listener wiring run only
     * once per fragment instance.
     */
    private View view;
    private FrameLayout dpszanliu, fl_shopinrider, fl_psgl;
    private RelativeLayout hjkfanliu, jcgxanliu, zhuzhanghao;
    private TextView bzzxanliu, gywmanliu, sjxyx, btn_logout, banben_id, zhuzhanghaotext, yjfkanliu, kefudianhua;
    private int tiaozhuan;
    /**
     * "1" only while a user-requested check is in progress; onResume resets it to "" before its
     * own automatic check.
     */
    private String flag = "";
    /**
     * Update badge, made visible by Versionupdate when the server reports a newer version than the
     * installed one.
     */
    private ImageView tx_update;

    public static ForeFragment newInstance() {
        ForeFragment fragment = new ForeFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.activity_setting, container, false);
            init(view);
        }
        // A view can have only one parent, so the cached view is detached from any container it
        // kept from an earlier view creation before it is returned for reattachment.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    public void init(View view) {
        dpszanliu = (FrameLayout) view.findViewById(R.id.dpszanliu);
        fl_shopinrider = (FrameLayout) view.findViewById(R.id.fl_shopinrider);
        fl_psgl = (FrameLayout) view.findViewById(R.id.fl_psgl);
        hjkfanliu = (RelativeLayout) view.findViewById(R.id.hjkfanliu);
        yjfkanliu = (TextView) view.findViewById(R.id.yjfkanliu);
        jcgxanliu = (RelativeLayout) view.findViewById(R.id.jcgxanliu);
        zhuzhanghao = (RelativeLayout) view.findViewById(R.id.zhuzhanghao);
        bzzxanliu = (TextView) view.findViewById(R.id.bzzxanliu);
        kefudianhua = (TextView) view.findViewById(R.id.kefudianhua);
        tx_update = (ImageView) view.findViewById(R.id.tx_update);

        // Failures while reading or showing the stored service number are caught and printed, so
        // the rest of init still runs and the listeners still get attached.
        try {
            kefudianhua.setText(SpUtil.get("kefumobile", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        gywmanliu = (TextView) view.findViewById(R.id.gywmanliu);
        sjxyx = (TextView) view.findViewById(R.id.sjxyx);
        btn_logout = (TextView) view.findViewById(R.id.btn_logout);
        banben_id = (TextView) view.findViewById(R.id.banben_id);
        banben_id.setText("v" + VersionUtil.getLocalVersionName(getActivity()));
        zhuzhanghaotext = (TextView) view.findViewById(R.id.zhuzhanghaotext);
        // Keeps the first three and last four digits of a seven-digit-plus-four run, e.g.
        // "13812345678" becomes "138****5678"; strings with no such run are shown unchanged.
        zhuzhanghaotext.setText(((String) SpUtil.get("user_mobile", "")).replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

        dpszanliu.setOnClickListener(this);
        fl_shopinrider.setOnClickListener(this);
        fl_psgl.setOnClickListener(this);
        hjkfanliu.setOnClickListener(this);
        yjfkanliu.setOnClickListener(this);
        jcgxanliu.setOnClickListener(this);
        zhuzhanghao.setOnClickListener(this);
        bzzxanliu.setOnClickListener(this);
        gywmanliu.setOnClickListener(this);
        sjxyx.setOnClickListener(this);
        //退出登录
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(getActivity()).builder().setTitle("退出当前帐号").setMsg("是否确认退出登录？").setPositiveButton("确认退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 注销
                        DataCleanManager.cleanInternalCache(getContext());
                        Log.e("aaa", "-注销 1-----");
                        // Both the internal cache and the shared preferences are wiped, so every
                        // value later read through SpUtil falls back to its default until it is
                        // written again.
                        DataCleanManager.cleanSharedPreference(getContext());
                        Log.e("aaa", "-注销 2-----");

                        JPushInterface.stopPush(getActivity());//停止接收Push
                        SpUtil.put("token", "");
                        // The table clear runs on a new thread and is not awaited, so the login
                        // screen can open before it finishes.
                        new Thread(() -> AppDb.INSTANCE.getDb().marketDao().deleteAll()).start();
                        Intent intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
                        intent.putExtra("flag", "StartActivity");
                        startActivity(intent);
                        // Finishing the host activity removes this screen from the back stack, so
                        // Back from the login screen does not return to it.
                        getActivity().finish();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps from the views registered in init by their id; most of them just open
        // another activity.
        switch (v.getId()) {
            case R.id.dpszanliu:
                startActivity(new Intent(getActivity(), StoresettingsActivity.class));
                break;
            case R.id.fl_shopinrider:
                startActivity(new Intent(getActivity(), RiderManagerActivity.class));
                break;
            case R.id.fl_psgl:
                startActivity(new Intent(getActivity(), MapPsActivity.class));
                break;
            case R.id.hjkfanliu:
                Intent intent = new Intent();
                // ACTION_CALL dials the stored service number directly instead of opening the
                // dialer, and an empty stored value gives the bare URI "tel:".
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + (String) SpUtil.get("kefumobile", "")));
                getActivity().startActivity(intent);
                break;
            case R.id.yjfkanliu:
                startActivity(new Intent(getActivity(), SuggestionActivity.class));
                break;
            case R.id.jcgxanliu:
                // Offline, the manual check stops here with a toast, and flag keeps its previous
                // value.
                if (!CheckUtil.isNetworkConnected(getActivity())) {
                    ToastUtil.showShort("网络连接失败！");
                    return;
                }
                // Marks this check as user-initiated so the handler and Versionupdate report every
                // outcome with a toast.
                flag = "1";
                checkVersion();
                break;
            case R.id.zhuzhanghao:
                startActivity(new Intent(getActivity(), MyZhanghaoActivity.class));
                break;
            case R.id.bzzxanliu:
                startActivity(new Intent(getActivity(), BangZhuzhongxingActivity.class));
                break;
            case R.id.gywmanliu:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.sjxyx:
                Intent intents = new Intent();
                intents.putExtra("url", "https://rider.example/marketnormalbusiness/NormalBusiness/ActionLogController/OtherInfo?id=18");
                intents.setClass(getActivity(), SjxyActivity.class);
                startActivity(intents);
                break;
        }
    }

    private void checkVersion() {
        // The installed version kept under "version" in SpUtil is appended as a query parameter;
        // if nothing is stored it goes out empty.
        String path = "https://center.example/center-general-business/general-business/VersionController/getVersion?&type=1&appType=2&version=" + (String) SpUtil.get("version", "");
        System.out.println("===>>" + path);

        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(path).build();
        Call call = mOkHttpClient.newCall(request);
        //加入队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // what 1 carries a ready-to-show error text; the handler toasts it whether or not
                // the check was user-initiated.
                Message message = new Message();
                message.what = 1;
                message.obj = "连接服务器失败！";
                mhandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // An IOException while reading the body is not caught here and leaves the
                    // callback without sending any message.
                    String str = response.body().string();
                    final JSONObject json = new JSONObject(str);
                    // Only code "10000" counts as success; its "resultCode" string is forwarded
                    // unparsed as what 2, and any other code forwards the server's "message" as
                    // what 1.
                    if ("10000".equals(json.getString("code"))) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = json.getString("resultCode");
                        mhandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = json.getString("message");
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

    /**
     * Created with the no-argument constructor, it handles messages on the looper of the thread
     * that builds the fragment.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showLong((String) msg.obj);
                    break;
                case 2:
                    try {
                        // For what 2, msg.obj is itself a JSON string that must hold "downloadUrl"
                        // and "banben".
                        JSONObject json = new JSONObject((String) msg.obj);
                        // The download URL is stored before the version is parsed, so it is kept
                        // even when the parse then fails.
                        SpUtil.put("downloadUrl", json.getString("downloadUrl"));
                        // A "banben" that is missing or not an integer throws into the catch,
                        // which tells a check the user asked for.
                        int newVerison = Integer.valueOf(json.getString("banben"));
                        Log.e("aaa", "-------apk路径-----------" + json.getString("downloadUrl"));
                        Versionupdate(newVerison);  //更新
                    } catch (Exception e) {
                        // Silent checks swallow this error; only a check the user asked for shows
                        // a toast.
                        if ("1".equals(flag)) {
                            ToastUtil.showShort("数据异常");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Clearing flag first keeps the automatic check quiet unless a newer version exists, in
        // which case only the badge appears.
        flag = "";
        checkVersion();
    }

    /**
     * Compares integer version codes. For example, a server version of 12 against a local 11 shows
     * the badge and, for a manual check, starts UpdateManger's update flow. A server version of 11
     * or lower hides the badge and, for a manual check, toasts that the app is already up to date.
     * Any exception here is ignored, so the badge keeps its previous state.
     */
    private void Versionupdate(int newVerison) {
        try {
            if (newVerison > VersionUtil.getLocalVersion(getActivity())) {
                if (flag.equals("1")) {
                    new UpdateManger(getContext(), getActivity()).checkUpdateInfo();
                }
                tx_update.setVisibility(View.VISIBLE);
            } else {
                tx_update.setVisibility(View.GONE);
                if (flag.equals("1")) {
                    ToastUtil.showShort("已是最新版本");
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to a fresh UpdateManger, which handles them through its
        // own callback using the host activity.
        new UpdateManger(getContext(), getActivity()).onActRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
    }

    /**
     * 通过Build类获取手机厂商
     */
    private void xinghao() {
        Log.e("===", "手机型号：" + SystemUtil.getSystemModel());
        // The comparisons are exact and case-sensitive against Build.MANUFACTURER, e.g. "samsung"
        // in lower case but "HUAWEI" in upper case. Any other value is toasted and logged as is.
        if (Build.MANUFACTURER.equals("Meizu")) {
            ToastUtil.showShort("魅族");
            ToastUtil.showShort(SystemUtil.getSystemModel());
            Log.e("===", "手机厂商：魅族");
        } else if (Build.MANUFACTURER.equals("samsung")) {
            ToastUtil.showShort("三星");
            Log.e("===", "手机厂商：三星");
        } else if (Build.MANUFACTURER.equals("HUAWEI")) {
            ToastUtil.showShort("华为");
            Log.e("===", "手机厂商：华为");
        } else if (Build.MANUFACTURER.equals("Xiaomi")) {
            ToastUtil.showShort("小米");
            Log.e("===", "手机厂商：小米");
        } else {
            ToastUtil.showShort(Build.MANUFACTURER);
            Log.e("===", "手机厂商：" + Build.MANUFACTURER);
        }
    }

}
