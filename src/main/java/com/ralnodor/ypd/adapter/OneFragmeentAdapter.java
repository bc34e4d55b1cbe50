/*
 * Shows a list of pending shop orders as RecyclerView rows and handles what staff do on each row.
 * Rows can call the customer, open the reject screen, or accept the order. Accepting sends an
 * OkHttp request on a background thread, and a main-looper Handler carries the result back to the
 * UI. On success the row is removed, a refresh event is posted on EventBus, and a receipt is
 * printed to the Bluetooth socket held by the application; the server is then told the order was
 * printed. The adapter shares the caller's order list, a URL field and a static click-debounce
 * timestamp.
 */
package com.ralnodor.ypd.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnodor.ypd.ACache.ACache;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.activity.JudanActivity;
import com.ralnodor.ypd.application.MyApplication;
import com.ralnodor.ypd.bean.DdglBean;
import com.ralnodor.ypd.utils.CheckUtil;
import com.ralnodor.ypd.utils.GlideZdy;
import com.ralnodor.ypd.utils.MapUtil;
import com.ralnodor.ypd.utils.MessageEventSXJD;
import com.ralnodor.ypd.utils.MyUrlUtils;
import com.ralnodor.ypd.utils.MyUtils;
import com.ralnodor.ypd.utils.PrintUtils;
import com.ralnodor.ypd.utils.SpUtil;
import com.ralnodor.ypd.utils.ToastUtil;
import com.ralnodor.ypd.utils.Valueutil;
import com.ralnodor.ypd.utils.XPermissionUtils;
import com.ralnodor.ypd.utils.XingZhengURl;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OneFragmeentAdapter extends RecyclerView.Adapter<OneFragmeentAdapter.MyViewHolder> {
    /**
     * Holds the reference the caller passed in, so setData and the accept/reject handlers change
     * the caller's list directly.
     */
    private final List<DdglBean> mDatas;
    private final Context mContext;
    /**
     * Passed to XPermissionUtils.requestPermissions when the call-customer button runs without the
     * phone-call permission.
     */
    public static final String[] PERMISSION = new String[]{
            Manifest.permission.CALL_PHONE,
    };
    /**
     * Supplies the Bluetooth socket that BluetoothDyTime prints to.
     */
    private final MyApplication myApplication;


    public OneFragmeentAdapter(Context context, List<DdglBean> datas, MyApplication application) {
        this.mContext = context;
        this.mDatas = datas;
        myApplication = application;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * May stay null; MyViewHolder.onClick checks for null before calling it, so clicks are ignored
     * until a listener is set.
     */
    public OnItemClickListener mOnItemClickListener;

    /**
     * Runs MapUtil.getAddress on a new thread and sends the location it returns to the server for
     * this order. The callback map is read under the keys mCurrentLantitude and mCurrentLongitude.
     * Because String.valueOf is used, a missing key gives the text "null" rather than throwing.
     * Both a failed request and any exception while building it are ignored silently.
     */
    public static void getMyJwd(Context mContext,String orderId) {
        new Thread(() -> MapUtil.getAddress(mContext, map -> {
            new HashMap<>();
            String latitude = String.valueOf(map.get("mCurrentLantitude"));
            String longitude = String.valueOf(map.get("mCurrentLongitude"));
            try {
                // The token is read from SpUtil with an empty default, and the
                // XingZhengURl.xzurl() suffix is appended last.
                String Str = "http://shop.example//marketimportantbusiness/ImportantBusiness/UpdateMatketLocation?&token=" + SpUtil.get("token", "") + "&orderId=" + orderId + "&shop_xx=" + latitude + "&shop_yy=" + longitude + XingZhengURl.xzurl();

                OkHttpClient mOkHttpClient1 = new OkHttpClient();
                Request request1 = new Request.Builder()
                        .url(Str)
                        .build();
                mOkHttpClient1.newCall(request1).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Reading the body as a string consumes it; the content is not used.
                        response.body().string();
                    }
                });
            } catch (Exception e) {

            }
        })).start();
    }

    /**
     * Appends rows instead of replacing them, so paging can add to the list. A null list is
     * ignored, and an empty list inserts zero rows. Example: with 5 rows shown and 3 new beans,
     * the call is notifyItemRangeInserted(5, 3).
     */
    public void setData(List<DdglBean> bindList) {
        if (bindList == null) {
            return;
        }
        //加载数据
        int positionStart = mDatas.size();
        mDatas.addAll(bindList);
        notifyItemRangeInserted(positionStart, bindList.size());
    }

    /**
     * Static, so every adapter instance and every row shares a single debounce window.
     */
    private static long lastClickTime = 0;

    /**
     * Returns true when under 1000 ms have passed since the last accepted click. lastClickTime
     * only moves on an accepted click, so rapid taps do not extend the window. Example: accepted
     * at 10000; a tap at 10500 gives 500, so it returns true; a tap at 11000 gives 1000, which is
     * not below 1000, so it is accepted and lastClickTime becomes 11000. A difference of zero or
     * less also counts as an accepted click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * Inner (non-static) class, so onClick can read the adapter's mOnItemClickListener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final LinearLayout yddlayout;
        final RelativeLayout ddbjkj;
        final TextView xdtimeydd;
        final TextView bianhaoyu;
        final TextView peisongfei;

        final TextView dingdanhao;
        final TextView bianhao;
        final TextView xdtime;
        final TextView name;
        final TextView dianhua;
        final TextView dizhi;
        final TextView youhui;
        final TextView beizhu;
        final LinearLayout shangping;

        final TextView yudingdan;
        final TextView chef;

        final TextView bendansouru;
        final TextView jiedanbut;
        /**
         * Keeps the accept button's original background so a recycled holder can restore it after
         * an accept turned it grey.
         */
        final Drawable.ConstantState jiedanbutBg;
        final TextView judan;
        final RelativeLayout llViewHolder;

        public MyViewHolder(View view) {
            super(view);
            yddlayout = (LinearLayout) view.findViewById(R.id.yddlayout);
            ddbjkj = (RelativeLayout) view.findViewById(R.id.ddbjkj);
            dingdanhao = (TextView) view.findViewById(R.id.dingdanhao);
            xdtimeydd = (TextView) view.findViewById(R.id.xdtimeydd);
            bianhaoyu = (TextView) view.findViewById(R.id.bianhaoyu);
            peisongfei = (TextView) view.findViewById(R.id.peisongfei);

            bianhao = (TextView) view.findViewById(R.id.bianhao);
            xdtime = (TextView) view.findViewById(R.id.xdtime);
            name = (TextView) view.findViewById(R.id.name);
            dianhua = (TextView) view.findViewById(R.id.dianhua);
            dizhi = (TextView) view.findViewById(R.id.dizhi);
            youhui = (TextView) view.findViewById(R.id.youhui);
            beizhu = (TextView) view.findViewById(R.id.beizhu);
            chef = (TextView) view.findViewById(R.id.chef);
            bendansouru = (TextView) view.findViewById(R.id.bendansouru);
            jiedanbut = (TextView) view.findViewById(R.id.jiedanbut);
            // Captured once, when the holder is created, before any bind changes the background;
            // it stays null if the layout gives the button no background.
            jiedanbutBg = jiedanbut.getBackground() != null ? jiedanbut.getBackground().getConstantState() : null;
            judan = (TextView) view.findViewById(R.id.judan);
            yudingdan = (TextView) view.findViewById(R.id.yudingdan);
            shangping = (LinearLayout) view.findViewById(R.id.shangping);
            // The inflated row root must be a RelativeLayout, or this cast throws; the whole row
            // is the click target.
            llViewHolder = (RelativeLayout) view;
            llViewHolder.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Passes the row's current layout position, not the position it had at bind time.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is only
        // used for layout params.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.reitem_main, parent, false));
    }

    /**
     * Every view state is set again on each bind because holders are recycled between orders.
     */
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (holder != null) {
            // The bind-time position, later sent to JudanActivity as the "position" extra.
            final int i = position;
            final DdglBean ddglBean = mDatas.get(i);
            holder.bianhao.setText("#" + ddglBean.order_on + "");
            holder.xdtime.setText("下单时间: " + ddglBean.add_time);
            holder.dingdanhao.setText("订单号: " + ddglBean.orderId);
            holder.name.setText("姓名：" + ddglBean.address_name);
            holder.dianhua.setText("联系顾客");
            // Without the call permission, a dialog explains the request; its confirm button asks
            // for the permission and dials only if it is granted. The "callphone" flag is set to
            // "1" in SpUtil in the granted callback, in the denied callback, and straight after
            // the request. With the permission already held, the call starts at once, and any
            // failure from startActivity shows a toast.
            holder.dianhua.setOnClickListener(view -> {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).setIcon(R.mipmap.shop_log).setTitle("请给予拨打电话权限").setMessage("点击确定按钮后等待系统弹窗出现再次点击确定即可").setNegativeButton("取消", (dialog1, which) -> dialog1.dismiss()).setPositiveButton("确定", (dialog2, which) -> {
                        dialog2.dismiss();
                        XPermissionUtils.requestPermissions(mContext, 1, PERMISSION, new XPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + ddglBean.mobile));
                                mContext.startActivity(intent);
                                SpUtil.put("callphone", "1");
                            }

                            @Override
                            public void onPermissionDenied() {
                                ToastUtil.showShort("请给予拨打电话权限");
                                SpUtil.put("callphone", "1");
                            }
                        });
                        SpUtil.put("callphone", "1");
                    }).create();
                    alertDialog.show();
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + ddglBean.mobile));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.showShort("拨打电话失败");
                    }
                }
            });
            holder.dizhi.setText("地址：" + ddglBean.address);
            holder.beizhu.setText("备注：" + ddglBean.note);
            holder.bendansouru.setText("¥ " + ddglBean.zongjia);
            holder.chef.setText("¥ " + ddglBean.packing);
            holder.youhui.setText("¥ " + ddglBean.youhui);
            holder.peisongfei.setText("¥ " + ddglBean.freeprice);
            // An empty or null songtime marks an order to deliver as soon as possible.
            // "".equals(null) is false, so a null value still reaches the null check.
            if ("".equals(ddglBean.songtime) || ddglBean.songtime == null) {
                holder.yddlayout.setVisibility(View.GONE);
                holder.bianhao.setVisibility(View.VISIBLE);
                holder.xdtime.setVisibility(View.VISIBLE);
                holder.ddbjkj.setBackgroundResource(R.color.zhucolor);
                holder.yudingdan.setText("尽快送达");
            } else {
                // A songtime that passes MyUtils.valiDateTimeWithLongFormat shows the reservation
                // header, with the order number in bianhaoyu and the yddred background. Any other
                // non-empty value keeps the normal header.
                if (MyUtils.valiDateTimeWithLongFormat(ddglBean.songtime)) {
                    holder.bianhao.setVisibility(View.GONE);
                    holder.yddlayout.setVisibility(View.VISIBLE);
                    holder.bianhaoyu.setText("#" + ddglBean.order_on + "");

                    holder.ddbjkj.setBackgroundResource(R.color.yddred);
                } else {
                    holder.yddlayout.setVisibility(View.GONE);
                    holder.bianhao.setVisibility(View.VISIBLE);

                    holder.ddbjkj.setBackgroundResource(R.color.zhucolor);
                }
                Log.e("TAG", "onBindViewHolder: " + ddglBean.songtime.indexOf("-"));
                // Text containing the instant-delivery marker is shown as it is. Any other value
                // gets a scheduled-delivery prefix, and the background becomes solid red,
                // replacing the color resource set just above.
                if (ddglBean.songtime.contains("秒送到家")) {
                    holder.yudingdan.setText(ddglBean.songtime);
                } else {
                    holder.yudingdan.setText("【定时达】 " + ddglBean.songtime);
                    holder.ddbjkj.setBackgroundColor(Color.parseColor("#FF0000"));//设置背景
                }


            }
            //加载商品
            holder.shangping.removeAllViews();
            // ding must be non-null, because its size is read outside the try. An exception inside
            // one product skips only that product's row.
            for (int i1 = 0; i1 < ddglBean.ding.size(); i1++) {
                try {

                    RelativeLayout wideProductLay = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_order_all_detial, null);

                    ImageView wideProductImg = (ImageView) wideProductLay.findViewById(R.id.item_product_img);
                    ImageView tuancanImg = (ImageView) wideProductLay.findViewById(R.id.tuancan_img);
                    TextView productName = (TextView) wideProductLay.findViewById(R.id.item_product_name);
                    TextView productNum = (TextView) wideProductLay.findViewById(R.id.item_product_num);
                    TextView productPrice = (TextView) wideProductLay.findViewById(R.id.item_product_price);
                    // The send code picks the badge and price text: "1" is a gift with no badge
                    // and a label instead of a price; "2" and "3" show their icons with the price;
                    // anything else shows the price with no badge.
                    if ("1".equals(ddglBean.ding.get(i1).send)) {
                        tuancanImg.setVisibility(View.GONE);
                        productPrice.setText("赠品");
                    } else if ("2".equals(ddglBean.ding.get(i1).send)) {
                        tuancanImg.setImageResource(R.mipmap.depot_tuancan_icon);
                        tuancanImg.setVisibility(View.VISIBLE);
                        productPrice.setText("￥" + ddglBean.ding.get(i1).price);
                    } else if ("3".equals(ddglBean.ding.get(i1).send)) {
                        tuancanImg.setImageResource(R.mipmap.depot_sale_icon);
                        tuancanImg.setVisibility(View.VISIBLE);
                        productPrice.setText("￥" + ddglBean.ding.get(i1).price);
                    } else {
                        tuancanImg.setVisibility(View.GONE);
                        productPrice.setText("￥" + ddglBean.ding.get(i1).price);
                    }
                    productName.setText(ddglBean.ding.get(i1).title);
                    productNum.setText("x " + ddglBean.ding.get(i1).quantity);
                    // Prints the resolved image URL to standard output; GlideZdy loads the image
                    // from the raw img value.
                    System.out.println(MyUrlUtils.getFullURL(ddglBean.ding.get(i1).img));
                    GlideZdy.loadImage(mContext, wideProductImg, ddglBean.ding.get(i1).img);

                    holder.shangping.addView(wideProductLay);
                } catch (Exception e) {

                }


            }
            // Rejecting is debounced by the shared window; a fast tap only shows a toast.
            // Otherwise JudanActivity opens with the order id, the bind-time position and flag
            // "1".
            holder.judan.setOnClickListener(view -> {
                if (isFastDoubleClick()) {
                    ToastUtil.showShort("请慢一点");
                } else {
                    Intent intent = new Intent(mContext, JudanActivity.class);
                    intent.putExtra("orderid", ddglBean.orderId);
                    intent.putExtra("position", i);
                    intent.putExtra("flag", "1");
                    mContext.startActivity(intent);
                }
            });
            // Undoes what an earlier accept on this recycled holder did, which disabled the button
            // and turned it grey.
            holder.jiedanbut.setEnabled(true);
            // newDrawable makes a new drawable from the saved state, so rows do not share one
            // mutable background.
            holder.jiedanbut.setBackground(holder.jiedanbutBg != null ? holder.jiedanbutBg.newDrawable() : null);
            holder.jiedanbut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With no network, nothing changes and the button stays usable.
                    if (!CheckUtil.isNetworkConnected(mContext)) {
                        ToastUtil.showShort("网络连接失败！");
                        return;
                    }
                    // Disables and greys the button while the request runs, so repeated taps
                    // cannot send a second accept.
                    holder.jiedanbut.setEnabled(false);
                    holder.jiedanbut.setBackgroundColor(Color.parseColor("#B0C4DE"));
                    // OkHttp calls back on background threads, so results are posted here to run
                    // on the main thread: what 0 means accepted, what 1 means failed.
                    @SuppressLint("HandlerLeak") Handler mhandler = new Handler(Looper.getMainLooper()) {
                        public void handleMessage(Message msg) {
                            try {
                                switch (msg.what) {
                                    case 0:
                                        try {
                                            mDatas.remove(holder.getAdapterPosition() - 1);
                                            notifyItemRemoved(holder.getAdapterPosition() - 1);
                                            // Other screens subscribed to MessageEventSXJD refresh
                                            // after the row is removed.
                                            EventBus.getDefault().post(new MessageEventSXJD("1"));
                                            ACache mCache = ACache.get(mContext);
                                            String printed = mCache.getAsString("printed" + ddglBean.orderId);
                                            // Prints only when neither the bean's printed flag nor
                                            // the ACache entry "printed"+orderId is "1", so an
                                            // order already marked printed is not printed again.
                                            if (!"1".equals(ddglBean.printed) && !"1".equals(printed)) {
                                                BluetoothDyTime(ddglBean);
                                            }
                                        } catch (Exception e) {
                                            Log.e("TAG", "handleMessage: ", e);
                                            // Errors from removing the row or printing end up here
                                            // as one toast, including a NumberFormatException
                                            // thrown while printing.
                                            ToastUtil.showShort("订单处理或打印失败");
                                        }

                                        break;
                                    case 1:
                                        try {
                                            // On failure an error dialog appears; confirming it
                                            // also removes the row and posts the refresh event, so
                                            // a failed order leaves the list as well.
                                            new com.ralnodor.ypd.utils.AlertDialog(mContext).builder().setTitle("错误信息").setMsg("接单失败").setPositiveButton("确定", view12 -> {
                                                try {
                                                    mDatas.remove(holder.getAdapterPosition() - 1);
                                                    notifyItemRemoved(holder.getAdapterPosition() - 1);
                                                    EventBus.getDefault().post(new MessageEventSXJD("1"));
                                                } catch (Exception e) {

                                                }
                                            }).show();
                                        } catch (Exception e) {
                                        }
                                        break;
                                }
                            } catch (Exception e) {

                            }
                        }
                    };
                    try {
                        // Stored in the adapter's url field, which the retry path below rebuilds.
                        url = "http://shop.example//marketimportantbusiness/ImportantBusiness/OrderProcess/tack?&token=" + SpUtil.get("token", "") + "&orderId=" + ddglBean.orderId + XingZhengURl.xzurl();
                        // 30-second connect, write and read timeouts; a new client is built for
                        // each tap.
                        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

                        Request request1 = new Request.Builder().url(url).build();
                        mOkHttpClient.newCall(request1).enqueue(new Callback() {
                            // This callback object's own counter, shared by the first attempt and
                            // its retry. It hides the adapter field of the same name.
                            private int failCount = 0;
                            @Override
                            public void onFailure(Call call, IOException e) {

                                // retry once before reporting failure
                                failCount++;
                                // Allows exactly one retry. First failure: count 1, below 2, so
                                // the same callback is enqueued again. Second failure: count 2, so
                                // failure message 1 is sent.
                                if (failCount < 2) {
                                    url = "http://shop.example//marketimportantbusiness/ImportantBusiness/OrderProcess/tack?&token=" + SpUtil.get("token", "") + "&orderId=" + ddglBean.orderId + XingZhengURl.xzurl();
                                    //创建一个Request
                                    final Request request = new Request.Builder().url(url).build();
                                    // new call
                                    mOkHttpClient.newCall(request).enqueue(this);
                                } else {
                                    Message message = new Message();
                                    message.what = 1;
                                    mhandler.sendMessage(message);
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                try {

                                    // Any HTTP response resets the counter, whatever its status.
                                    failCount = 0;
                                    JSONObject data;
                                    String sting = response.body().string();

                                    data = new JSONObject(sting);
                                    // The string code "10000" means accepted; the server message
                                    // travels in msg.obj. Any other code, or a body that is not
                                    // JSON, sends failure message 1.
                                    if ("10000".equals(data.getString("code"))) {
                                        Message message = new Message();
                                        message.what = 0;
                                        message.obj = data.getString("message");
                                        mhandler.sendMessage(message);
                                        try {
                                            // Runs after the success message is sent, and any
                                            // error from it is ignored, so it cannot turn a
                                            // success into a failure.
                                            Valueutil.requestDataCZ(mContext, "shopOrders", ddglBean.orderId);
                                        } catch (Exception e) {

                                        }
                                    } else {
                                        Message message = new Message();
                                        message.what = 1;
                                        mhandler.sendMessage(message);
                                    }
                                } catch (JSONException e1) {
                                    Message message = new Message();
                                    message.what = 1;
                                    mhandler.sendMessage(message);
                                }

                            }
                        });
                    } catch (Exception e) {
                        // Any error while building or enqueueing the request is reported as a
                        // failure, which shows the dialog.
                        Message message = new Message();
                        message.what = 1;
                        mhandler.sendMessage(message);
                    }
                }
            });
        }
    }

    private String url;
    private int failCount = 0;

    @Override
    public int getItemCount() {
        // Counts the shared list, so rows removed by the accept handlers drop out of the count.
        return mDatas.size();
    }

    /**
     * Prints the receipt only when the application's socket exists and is connected; otherwise a
     * toast shows. Each section starts with RESET so alignment, bold and size do not carry over
     * from the one before. An IOException shows a toast and skips WCDate.
     */
    public void BluetoothDyTime(DdglBean ddglBean) {
        BluetoothSocket socket = myApplication.getSocket();
        if (socket != null && socket.isConnected()) {
            OutputStream os = null;
            try {
                os = socket.getOutputStream();
                if (os != null) {
                    // All later PrintUtils calls write to this stream, so it must be set before
                    // any command.
                    PrintUtils.setOutputStream(os);
                    PrintUtils.selectCommand(PrintUtils.RESET);
                    PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
                    PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                    PrintUtils.selectCommand(PrintUtils.BOLD1);
                    PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                    // Header line: the order number, in bold, centred and at double height and
                    // width.
                    PrintUtils.printText("-#" + ddglBean.order_on + "示例商城-" + "\n");
                    PrintUtils.selectCommand(PrintUtils.RESET);
                    PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
                    PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                    PrintUtils.selectCommand(PrintUtils.BOLD1);
                    PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                    PrintUtils.printText(ddglBean.title + "\n\n");
                    PrintUtils.printText("----------------" + "\n");
                    // Mirrors the list row: with no songtime it prints the instant-delivery marker
                    // on the label line; otherwise the label goes on one line and the time on the
                    // next.
                    if ("".equals(ddglBean.songtime) || ddglBean.songtime == null) {
                        PrintUtils.printText("【预订单】" + "秒送到家" + "\n");
                    } else {
                        PrintUtils.printText("【预订单】" + "\n");
                        PrintUtils.printText(ddglBean.songtime + "\n");
                    }
                    PrintUtils.printText("----------------" + "\n");

                    PrintUtils.selectCommand(PrintUtils.RESET);
                    PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
                    PrintUtils.selectCommand(PrintUtils.BOLD1);
                    PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                    PrintUtils.printText("备注：" + ddglBean.note + "\n\n");
                    PrintUtils.selectCommand(PrintUtils.RESET);
                    PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                    PrintUtils.printText("--------------------------------" + "\n");
                    PrintUtils.selectCommand(PrintUtils.RESET);

                    PrintUtils.selectCommand(PrintUtils.BOLD_CANCEL);
                    PrintUtils.selectCommand(PrintUtils.NORMAL);
                    PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
                    // Two-column label/value lines; the newline is part of the value passed in.
                    PrintUtils.printText(PrintUtils.printTwoData("订单编号", ddglBean.orderId + "\n"));
                    PrintUtils.printText(PrintUtils.printTwoData("下单时间", ddglBean.add_time + "\n"));
                    PrintUtils.printText("--------------------------------" + "\n");
                    PrintUtils.selectCommand(PrintUtils.BOLD);
                    // Column headings for the item table, printed in bold between two rules.
                    PrintUtils.printText(PrintUtils.printThreeData(" ", "数量", "金额\n"));
                    PrintUtils.printText("--------------------------------" + "\n");
                    PrintUtils.selectCommand(PrintUtils.RESET);
                    PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT);
                    for (int i = 0; i < ddglBean.ding.size(); i++) {
                        // The line total is price × quantity through BigDecimal. Example: "12.5"
                        // and "2" give 25.0. It is computed for gifts too but only printed for the
                        // other codes. A non-numeric value throws NumberFormatException, which the
                        // IOException catch here does not handle.
                        Double price = BigDecimal.valueOf(Double.parseDouble(ddglBean.ding.get(i).price)).multiply(BigDecimal.valueOf(Double.parseDouble(ddglBean.ding.get(i).quantity))).doubleValue();

                        // Gifts print a label in place of the amount; codes "2" and "3" add a
                        // marker after the title.
                        if ("1".equals(ddglBean.ding.get(i).send)) {
                            PrintUtils.printText(ddglBean.ding.get(i).title + "\n");
                            PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglBean.ding.get(i).quantity, "赠品\n"));

                        } else if ("2".equals(ddglBean.ding.get(i).send)) {
                            PrintUtils.printText(ddglBean.ding.get(i).title + "（团）" + "\n");
                            PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglBean.ding.get(i).quantity, price + "\n"));

                        } else if ("3".equals(ddglBean.ding.get(i).send)) {
                            PrintUtils.printText(ddglBean.ding.get(i).title + "（秒）" + "\n");
                            PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglBean.ding.get(i).quantity, price + "\n"));

                        } else {
                            PrintUtils.printText(ddglBean.ding.get(i).title + "\n");
                            PrintUtils.printText(PrintUtils.printThreeData(" ", "*" + ddglBean.ding.get(i).quantity, price + "\n"));

                        }

                    }
                    PrintUtils.selectCommand(PrintUtils.RESET);
                    PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                    PrintUtils.printText("--------------------------------" + "\n");
                    // Fees and discounts are printed as the bean's raw strings, with no
                    // arithmetic.
                    PrintUtils.printText(PrintUtils.printTwoData("配送费", ddglBean.freeprice + "\n"));
                    PrintUtils.printText(PrintUtils.printTwoData("餐盒费", ddglBean.packing + "\n"));
                    PrintUtils.printText(PrintUtils.printTwoData("原价", ddglBean.yuanjia + "\n"));
                    PrintUtils.printText(PrintUtils.printTwoData("满减", ddglBean.reduce + "\n"));
                    PrintUtils.printText(PrintUtils.printTwoData("优惠券(商家)", ddglBean.shop_muchv + "\n"));
                    PrintUtils.printText(PrintUtils.printTwoData("优惠券(平台)", ddglBean.muchv + "\n"));
                    PrintUtils.printText(PrintUtils.printTwoData("打折", ddglBean.discount + "\n"));
                    PrintUtils.selectCommand(PrintUtils.RESET);
                    PrintUtils.selectCommand(PrintUtils.BOLD1);
                    PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                    // The amount paid is printed large and bold with an empty left column.
                    PrintUtils.printText(PrintUtils.printTwoData("", "实付:" + ddglBean.zongjia + "元\n"));
                    PrintUtils.selectCommand(PrintUtils.RESET);
                    PrintUtils.selectCommand(PrintUtils.ALIGN_CENTER);
                    PrintUtils.printText("--------------------------------" + "\n");
                    PrintUtils.selectCommand(PrintUtils.RESET);
                    PrintUtils.selectCommand(PrintUtils.LINE_SPACING_DEFAULT);
                    PrintUtils.selectCommand(PrintUtils.ALIGN_LEFT);
                    PrintUtils.selectCommand(PrintUtils.BOLD1);
                    PrintUtils.selectCommand(PrintUtils.DOUBLE_HEIGHT_WIDTH);
                    // Address, phone and name are printed large at the end, then FEED_PAPER_CUT
                    // finishes the ticket.
                    PrintUtils.printText(ddglBean.address + "\n");
                    PrintUtils.printText(ddglBean.mobile + "\n");
                    PrintUtils.printText(ddglBean.address_name + "\n");
                    PrintUtils.selectCommand(PrintUtils.FEED_PAPER_CUT);
                }
                // Runs even when getOutputStream returned null, since the call sits outside that
                // null check.
                WCDate(ddglBean.orderId);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showShort("打印失败");
            }
        } else {
            ToastUtil.showShort("打印机未连接");
        }
    }

    /**
     * Reports the order as printed to the server with print=1. It does nothing without a network
     * connection, and the response or any failure is ignored.
     */
    public void WCDate(String oId) {
        if (!CheckUtil.isNetworkConnected(mContext)) {
            return;
        }
        // Unlike the accept request, this URL has no token, only the order id, the print flag and
        // the xzurl() suffix.
        String url1 = "http://shop.example//marketnormalbusiness/NormalBusiness/PrintController/getCompleteList?&orderid=" + oId + "&print=1" + XingZhengURl.xzurl();
        OkHttpClient mOkHttpClient;
        Request request;
        mOkHttpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        request = new Request.Builder().url(url1).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    response.body().string();
                } catch (Exception e) {
                }

            }
        });
    }
}
