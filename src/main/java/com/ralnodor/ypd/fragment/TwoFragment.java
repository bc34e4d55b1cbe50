/*
 * Shows an order-management screen with three order tabs, a date picker, a search box, an
 * automatic-dispatch switch and balance notices. Each server query runs on an OkHttp background
 * thread and stores its parsed bean in a field. It then sends a numbered message to the handler,
 * and the handler updates views on its own Looper thread. The date picked in the calendar activity
 * is kept in SpUtil under "time" and shown again by onResume. EventBus events can refresh the
 * queries, forward a search event or trigger a screenshot of the layout that is uploaded and then
 * deleted.
 */
package com.ralnodor.ypd.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnodor.ypd.Activity.SimpleCalendarDialogActivity;
import com.ralnodor.ypd.Bean.SelfDistributionBean;
import com.ralnodor.ypd.Bean.YuEBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MessageEvent;
import com.ralnodor.ypd.Utils.MessageEventJTJT;
import com.ralnodor.ypd.Utils.MessageEventSX;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoFragment extends BaseFragment implements View.OnClickListener {
    private EditText search_et_input;
    private RelativeLayout textviewss;//搜索
    private ViewPager viewpager;
    private TabLayout tabLayout;
    private View view;
    /**
     * Payload of every MessageEvent this fragment posts, both from the search click and when
     * forwarding a MessageEventSX.
     */
    private String hdss = "1";
    private TextView timetexttwo;
    private RelativeLayout shijian;
    /**
     * Set only by jieQuActivityTu, which opens a new stream into this field for each screenshot
     * and closes it after compressing.
     */
    private FileOutputStream out;
    private RelativeLayout rl_edu;
    private TextView tv_buzu, tv_qianfei, tv_guanbi;
    private YuEBean yuEBean;
    private SelfDistributionBean bean;
    private Switch sw_onOrOff;
    /**
     * Last switch state applied from the server: "0" means off and "2" means on, matching the two
     * cases setXianShi handles.
     */
    private String status = "";
    private LinearLayout visiblegonepaotui;
    private TextView tv_tishi;
    private ImageView iv_zhuangtai;
    private LinearLayout fragmentli;
    /**
     * Mirrors the switch once a dialog button is tapped; confirm keeps the new position and cancel
     * writes back the opposite one.
     */
    private boolean isCheckedd;

    public static TwoFragment newInstance() {
        return new TwoFragment();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * network callbacks route all view changes through here instead of touching views from OkHttp
     * threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 is a network or JSON failure, 2 is a server error text, 3 is the
            // switch query result, 4 is a successful switch change, 5 is the balance result, and 6
            // is a rejected switch change carrying "text,revertStatus".
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    // The query result only reveals the dispatch panel and applies its status when
                    // selfDistribution is "1"; otherwise the panel keeps its layout visibility.
                    if (bean.selfDistribution != null && bean.selfDistribution.equals("1")) {
                        visiblegonepaotui.setVisibility(View.VISIBLE);
                        status = bean.status;
                        setXianShi(status);
                        tv_tishi.setText(bean.msg);
                    }
                    break;
                case 4:
                    // After a successful change the server's returned status is applied with no
                    // selfDistribution check, since the panel is already visible for the user to
                    // have toggled it.
                    status = bean.status;
                    tv_tishi.setText(bean.msg);
                    setXianShi(status);
                    break;
                case 5:
                    // Starts as an empty string so the comparisons below cannot throw if the
                    // balance bean is missing. With an empty type no branch matches and all four
                    // views keep their current visibility.
                    String types = "";
                    if (yuEBean != null) {
                        types = yuEBean.type;
                    }

                    if (types.equals("1")) {
                        rl_edu.setVisibility(View.VISIBLE);
                        tv_buzu.setVisibility(View.VISIBLE);
                        tv_qianfei.setVisibility(View.GONE);
                        tv_guanbi.setVisibility(View.GONE);
                    } else if (types.equals("2")) {
                        rl_edu.setVisibility(View.VISIBLE);
                        tv_buzu.setVisibility(View.GONE);
                        tv_qianfei.setVisibility(View.VISIBLE);
                        tv_guanbi.setVisibility(View.GONE);
                    } else if (types.equals("3")) {
                        rl_edu.setVisibility(View.VISIBLE);
                        tv_buzu.setVisibility(View.GONE);
                        tv_qianfei.setVisibility(View.GONE);
                        tv_guanbi.setVisibility(View.VISIBLE);
                    }
                    if (yuEBean != null) {
                        tv_buzu.setText(yuEBean.msg);
                    }
                    break;
                case 6:
                    // Splits only at the last comma, so a server text containing commas stays
                    // whole. For example "low, retry" plus ",2" becomes ["low, retry", "2"], and
                    // belv[1] is the status that puts the switch back.
                    String[] belv = ((String) msg.obj).split(",(?=[^,]*$)", -1);
                    ToastUtil.showShort(belv[0]);
                    tv_tishi.setText(belv[0]);
                    setXianShi(belv[1]);
                    break;
            }
        }
    };

    /**
     * Only "0" and "2" change anything; any other value, including the empty status sent when a
     * change request had an unexpected type, leaves the switch and icon as they are.
     */
    private void setXianShi(String status) {
        // Glide.with needs an attached activity, and callbacks can arrive after the fragment is
        // detached.
        if (getActivity() == null) {
            return;
        }
        if (status.equals("0")) {//初始状态
            // This programmatic setChecked does not open a dialog, because the switch listener
            // ignores changes the user did not press.
            sw_onOrOff.setChecked(false);
            Glide.with(getActivity()).load(R.drawable.close).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).into(iv_zhuangtai);
        } else if (status.equals("2")) {//开启
            sw_onOrOff.setChecked(true);
            Glide.with(getActivity()).load(R.drawable.open).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).into(iv_zhuangtai);
        }
    }

    @Override
    public void onResume() {
        Log.e("aaa", "进入fragment 对对对onResume");
        // Both queries are repeated on every resume, so returning from another screen refreshes
        // the switch and balance state.
        selfDistributionData();//自配送 自动派单开关查询
        checkYuE();//检查余额
        try {
            // Expects a yyyy-MM-dd value and shows it as MM.dd. A missing or malformed value has
            // fewer than three parts and throws ArrayIndexOutOfBoundsException, which falls
            // through to today's date.
            String time = (String) SpUtil.get("time", "");
            String[] futures = time.split("-");
            String yuefen = futures[1];
            String riqi = futures[2];
            timetexttwo.setText(yuefen + "." + riqi);
        } catch (Exception e) {
            try {
                SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd"); //日期格式
                String time = sdformat.format(new Date());
                String[] futures = time.split("-");
                String yuefen = futures[1];
                String riqi = futures[2];
                // The fallback date is saved so that later reads of "time" find a valid value.
                SpUtil.put("time", time);
                timetexttwo.setText(yuefen + "." + riqi);
            } catch (Exception e1) {
                timetexttwo.setText("");
            }
        }
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and reused when the fragment's view is recreated. Setup and
        // EventBus registration therefore happen once per instance, matching the single unregister
        // in onDestroy.
        if (view == null) {
            view = inflater.inflate(R.layout.twofrgmentlayout, container, false);
            initlayout();
            inlayout();
            EventBus.getDefault().register(this);
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private List mShowItems = new ArrayList();

    /**
     * Binds all views, attaches the click and switch listeners and starts both server queries. It
     * also runs again from onHiddenChanged, which re-binds the same views and replaces the
     * listeners.
     */
    private void initlayout() {//首页订单管理
        search_et_input = (EditText) view.findViewById(R.id.search_et_input);
        fragmentli = (LinearLayout) view.findViewById(R.id.fragmentli);//整个
        textviewss = (RelativeLayout) view.findViewById(R.id.textviewss);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_FindFragment_title);
        timetexttwo = (TextView) view.findViewById(R.id.timetexttwo);//时间文字
        shijian = (RelativeLayout) view.findViewById(R.id.shijian);
        rl_edu = (RelativeLayout) view.findViewById(R.id.rl_edu);
        tv_buzu = (TextView) view.findViewById(R.id.tv_buzu);
        tv_qianfei = (TextView) view.findViewById(R.id.tv_qianfei);
        tv_guanbi = (TextView) view.findViewById(R.id.tv_guanbi);
        sw_onOrOff = (Switch) view.findViewById(R.id.sw_onOrOff);
        tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
        iv_zhuangtai = (ImageView) view.findViewById(R.id.iv_zhuangtai);
        visiblegonepaotui = (LinearLayout) view.findViewById(R.id.visiblegonepaotui);
        shijian.setOnClickListener(this);
        textviewss.setOnClickListener(this);
        selfDistributionData();
        checkYuE();

        sw_onOrOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                // setChecked calls from setXianShi or from the dialog buttons also fire this
                // listener; only a real press should open a confirmation dialog.
                if (!buttonView.isPressed()) {
                    return;
                }
                isCheckedd = isChecked;
                // The switch has already moved when this runs. Cancelling in either dialog moves
                // it back without a request, and confirming sends "2" to turn dispatch on or "0"
                // to turn it off.
                if (isCheckedd) {
                    //开关开启
                    new com.ralnodor.ypd.Utils.AlertDialog(getActivity()).builder().setTitle("提示").setMsg("开启后，来单将由系统自动转为平台跑腿订单！").setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buttonView.setChecked(true);
                            isCheckedd = true;
                            requestSelfDistribution("2");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buttonView.setChecked(false);
                            isCheckedd = false;
                        }
                    }).setCancelable(false).show();
                } else {
                    new com.ralnodor.ypd.Utils.AlertDialog(getActivity()).builder().setTitle("提示").setMsg("注意！关闭后，订单将不再自动转为跑腿单，需商家自己去配送该订单，否则订单无法正常配送！").setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buttonView.setChecked(false);
                            isCheckedd = false;
                            requestSelfDistribution("0");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            buttonView.setChecked(true);
                            isCheckedd = true;
                        }
                    }).setCancelable(false).show();
                }
            }
        });
    }

    //检查余额
    private void checkYuE() {
        // The same query string from XingZhengURl plus the stored user mobile is used by the
        // switch query too; an empty mobile is sent when none is stored.
        String urlDizhi = "https://jcenter.vendor.example/center-important-business/centerimportant/ZhuanPaoTuiController/tishi?" + XingZhengURl.xzurl() + "&mobile=" + (String) SpUtil.get("user_mobile", "");
        if (!CheckUtil.isNetworkConnected(getContext())) {
            ToastUtil.showShort("网络连接失败");
            return;
        }
        Log.e("aaa", "----检查余额------" + urlDizhi);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(urlDizhi).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A body that is not JSON, or lacks "code" or "message", throws JSONException and
                // is reported as a network failure (code 1).
                String ss = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(ss);
                    String code = jsonObject.getString("code");
                    if ("10000".equals(code)) {
                        // The "resultCode" value is itself a JSON string, parsed into the bean
                        // that the handler reads for case 5.
                        String data = jsonObject.getString("resultCode");//提示语
                        yuEBean = JsonUtil.parseJsonToBean(data, YuEBean.class);
                        Message message = handler.obtainMessage();
                        message.what = 5;
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        String s = jsonObject.getString("message");
                        message.obj = s;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
    }

    //自配送 自动派单 开关查询
    private void selfDistributionData() {
        if (!CheckUtil.isNetworkConnected(getContext())) {
            ToastUtil.showShort("网络连接失败");
            return;
        }
        // Unlike checkYuE, the connectivity check comes before the URL is built, with the same
        // outcome when offline.
        String urlDizhi = "http://jrider.vendor.example/marketnormalbusiness/NormalBusiness/ZhuanPaoTuiController/reminder?" + XingZhengURl.xzurl() + "&mobile=" + (String) SpUtil.get("user_mobile", "");
        Log.e("aaa", "-----自配送开关 查询------" + urlDizhi);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(urlDizhi).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ss = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(ss);
                    String code = jsonObject.getString("code");
                    if ("10000".equals(code)) {
                        String data = jsonObject.getString("resultCode");//提示语
                        // The bean field is shared with requestSelfDistribution; whichever
                        // response arrives last is the one the handler reads.
                        bean = JsonUtil.parseJsonToBean(data, SelfDistributionBean.class);
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        String s = jsonObject.getString("message");
                        message.obj = s;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
    }

    //自配送 自动派单 开关修改
    private void requestSelfDistribution(final String status) {
        // status is the target state, "0" for off or "2" for on, sent as the type parameter.
        String urlDizhi = "http://jrider.vendor.example/marketnormalbusiness/NormalBusiness/ZhuanPaoTuiController/status?" + XingZhengURl.xzurl() + "&type=" + status;
        if (!CheckUtil.isNetworkConnected(getActivity())) {
            ToastUtil.showShort("网络连接失败");
            return;
        }
        Log.e("aaa", "---自配送修改状态-----" + urlDizhi);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(urlDizhi).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ss = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(ss);
                    String code = jsonObject.getString("code");
                    if ("10000".equals(code)) {
                        String data = jsonObject.getString("resultCode");//提示语
                        bean = JsonUtil.parseJsonToBean(data, SelfDistributionBean.class);
                        Message message = handler.obtainMessage();
                        message.what = 4;
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 6;
                        String belv = "";
                        // On rejection, the opposite of the requested state is sent back so the
                        // switch returns to where it was. For example, a failed request for "2"
                        // yields "message,0" and setXianShi("0") turns it off again.
                        if (status.equals("0")) {//初始状态
                            belv = "2";
                        } else if (status.equals("2")) {//开启
                            belv = "0";
                        }
                        message.obj = jsonObject.getString("message") + "," + belv;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shijian:
                Intent i = new Intent(getActivity(), SimpleCalendarDialogActivity.class);
                // Request code 9000 is matched in onActivityResult, which stores the chosen date.
                startActivityForResult(i, 9000);
                break;
            case R.id.textviewss:
                // The trimmed search text is stored under "ssdate" for EventBus subscribers to
                // read, and the box is cleared after the event is posted.
                SpUtil.put("ssdate", search_et_input.getText().toString().trim());
                MessageEvent messageEvent = new MessageEvent(hdss);
                EventBus.getDefault().post(messageEvent);
                search_et_input.setText("");
                break;
        }
    }

    /**
     * Tabs appear in the order added: in progress, completed, invalid orders. Child fragments use
     * getChildFragmentManager so they are managed inside this fragment.
     */
    private void inlayout() {
        try {
            MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager());
            DdglOneFragment ddglOneFragment = new DdglOneFragment();
            adapter.addFragment(ddglOneFragment.newInstance(), "进行中");

            DdglTwoFragment ddglTwoFragment = new DdglTwoFragment();
            adapter.addFragment(ddglTwoFragment.newInstance(), "已完成");

            DdglThreeFragment ddglThreeFragment = new DdglThreeFragment();
            adapter.addFragment(ddglThreeFragment.newInstance(), "无效订单");
            viewpager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewpager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i gives both the page and its tab
     * label.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments = new LinkedList<>();
        private List<String> mTitles = new LinkedList<>();

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A fragment that is already added is skipped for both lists, which keeps them the same
         * length.
         */
        public void addFragment(Fragment fragment, String title) {
            if (!fragment.isAdded()) {
                mFragments.add(fragment);
                mTitles.add(title);
            }

        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single register in onCreateView for the cached view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING mode runs the handler on whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventSX eventSX) {
        // Mobile values "1" and "2" both re-post the search MessageEvent with hdss; other values
        // are ignored.
        if (eventSX.getMobile().equals("1") || eventSX.getMobile().equals("2")) {
            MessageEvent messageEvent = new MessageEvent(hdss);
            EventBus.getDefault().post(messageEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventJTJT eventJTJT) {
        String message = eventJTJT.getMessage();
        // Only the message "1" triggers the screenshot upload.
        if (message.equals("1")) {
            jieQuActivityTu();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(String ss) {
        // The plain string "zidongvisible" refreshes both the switch state and the balance
        // notices.
        if (ss.equals("zidongvisible")) {
            Log.e("aaa", "jinijijijijijijij===========EventBus");
            selfDistributionData();
            checkYuE();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 9000 from the calendar activity counts; the new "time" is
        // displayed when onResume runs after this.
        if ((requestCode == 9000) && (resultCode == 9000)) {
            try {
                // A null data intent throws here, and the empty catch then skips both writes.
                String wwwd = data.getStringExtra("timedate");
                SpUtil.put("time", wwwd);
                SpUtil.put("pdsjxq", "1");
            } catch (Exception e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //截图 订单管理
    private void jieQuActivityTu() {
        Log.e("aaa", "调用了截图====");
        // A bitmap the size of fragmentli's current layout; a layout not measured yet has zero
        // width or height, and createBitmap rejects that.
        final Bitmap b = Bitmap.createBitmap(fragmentli.getWidth(), fragmentli.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        fragmentli.draw(canvas);
        fragmentli.setDrawingCacheEnabled(true);
        fragmentli.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Copies the drawing cache before it is disabled, because disabling releases the cached
        // bitmap.
        Bitmap bt = Bitmap.createBitmap(fragmentli.getDrawingCache());
        fragmentli.setDrawingCacheEnabled(false);
        // The file goes under the app's external files directory in ShopImage, named with the
        // current time in milliseconds to avoid clashes.
        final String finalSdCardDir = getActivity().getExternalFilesDir("") + "/ShopImage/";
        final String finalPicname = System.currentTimeMillis() + ".jpg";
        final Context appContext = getActivity().getApplicationContext();
        File fileDir = new File(finalSdCardDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        final File file = new File(finalSdCardDir, finalPicname);
        try {
            // JPEG quality 90. If the file cannot be opened the method returns before any upload.
            out = new FileOutputStream(file);
            bt.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e("aaa", "保存到" + finalSdCardDir + finalPicname);

        // The client uses 30-second timeouts for connect, write and read, since it uploads a
        // full-screen image.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(30, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(30, TimeUnit.SECONDS).build(); //设置读取超时时间;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The saved file is sent as multipart form field "file" under its own name.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
        MultipartBody multipartBody = builder.build();
        Request request = new Request.Builder().url("http://jrider.vendor.example/marketimportantbusiness/ImportantBusiness/ImageUpload/upload2" + "?&version=" + VersionUtil.getLocalVersionName(getActivity()) + "&foldername=market_screenshot&marketId=" + (String) SpUtil.get("market_id", "")).post(multipartBody).build();
        Log.e("aaa", "------------111111------url" + "http://jrider.vendor.example/marketimportantbusiness/ImportantBusiness/ImageUpload/upload2" + "?&version=" + VersionUtil.getLocalVersionName(getActivity()) + "&foldername=market_screenshot&marketId=" + (String) SpUtil.get("market_id", ""));
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("aaa", "失败==");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response counts as success here, whatever its status code; only
                // onFailure keeps the file.
                Log.e("aaa", "成功==" + response.body().string());
                //上传成功  图片删除
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(finalSdCardDir + finalPicname);
                        //删除媒体库中的截图记录
                        appContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{finalSdCardDir + finalPicname});
                        //删除文件
                        file.delete();
                        Log.e("aaa", "删除成功!");
                    }
                });
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, initlayout re-binds views and re-runs both queries so
        // the switch and balance reflect the server.
        if (!hidden) {
            // 重新显示时重新初始化布局
            Log.e("aaa", "onHiddenChanged onHiddenChanged");
            initlayout();
        }
    }
}
