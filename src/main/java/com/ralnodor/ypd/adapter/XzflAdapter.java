/*
 * Binds a list of XzflBean rows to a RecyclerView, each row showing a name with move-up,
 * move-down, rename and delete actions that send GET requests to a remote endpoint through OkHttp.
 * Each request address is built by concatenating the stored token, the row's id (and level for
 * moves) and XingZhengURl.xzurl(), then enqueued, so responses arrive on OkHttp worker threads.
 * Results reach the UI through Handlers: the adapter-wide mhandler and mhandlerx for moves, and a
 * Handler created per click for rename and delete. Successful moves and deletes post a
 * DeleteFLBean to the default EventBus rather than editing mDatas, so the shown order or rows
 * change only when setData is called again.
 */
package com.ralnodor.ypd.Adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.DeleteFLBean;
import com.ralnodor.ypd.Bean.XzflBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.VibratorUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class XzflAdapter extends RecyclerView.Adapter<XzflAdapter.MyViewHolder> {
    /**
     * Last move-up request address, shared by every row; each up click and its retry overwrite it.
     */
    public String url;
    /**
     * Last move-down request address, shared by every row in the same way as url.
     */
    public String urlx;
    /**
     * Backing list read by position in onBindViewHolder and sized in getItemCount; none of the row
     * actions in this class add to it or remove from it.
     */
    public List<XzflBean> mDatas;
    /**
     * Used for inflation, network checks and dialogs; the up and down clicks cast it to Activity,
     * so a non-Activity context makes those clicks throw ClassCastException.
     */
    private Context mContext;
    private int upRetryCount = 0;
    private int downRetryCount = 0;
    /**
     * Receives taps on a whole row, forwarded by MyViewHolder.onClick; null means taps are
     * ignored.
     */
    public OnItemClickListener mOnItemClickListener;

    /**
     * Starts with an empty list, so getItemCount returns 0 until setData supplies rows.
     */
    public XzflAdapter(Context mContext) {
        this.mContext = mContext;
        this.mDatas = new ArrayList<>();
    }

    /**
     * A null argument leaves the current rows in place, e.g. five rows stay shown after
     * setData(null); otherwise the elements are copied into mDatas and every row is rebound.
     */
    public void setData(List<XzflBean> datas) {
        if (datas != null) {
            mDatas.clear();
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View item = LayoutInflater.from(mContext).inflate(R.layout.xjfl_item, parent, false);
        MyViewHolder holder = new MyViewHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (holder != null) {
            // Any exception while binding, such as a position past the end of mDatas, falls to the
            // empty catch below, so the row keeps its earlier text and any listeners set before
            // the failure.
            try {
                // Every listener below captures this bean, so an action always targets the row
                // bound here; rebinding the holder replaces all of the listeners.
                final XzflBean benx = mDatas.get(position);
                holder.fltext.setText(benx.name);
                // The edit field is filled with the same name, so entering edit mode starts from
                // the current name.
                holder.fltexted.setText(benx.name);
                /*上移*/
                holder.flshang.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Runs on every tap, even when the network check below fails.
                        VibratorUtil.Vibrate((Activity) mContext, 70L);
                        // When offline only a toast is shown and no request is sent.
                        if (!CheckUtil.isNetworkConnected(mContext)) {
                            ToastUtil.showShort("网络连接失败！");
                        } else {
                            try {
                                // move=1 asks the server to move the row up; level and id identify
                                // it, and the version comes from VersionUtil.
                                url = "http://shop-api.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/sort?&token=" + (String) SpUtil.get("token", "") + "&level=" + benx.level + "&move=1" + "&id=" + benx.id + "&version=" + String.valueOf(VersionUtil.getLocalVersion(mContext)) + XingZhengURl.xzurl();
                                Log.e("aaa", "-------排序上移-------");
                                // A new client is created for each tap and reused only for this
                                // tap's retry.
                                final OkHttpClient shang = new OkHttpClient();
                                shang.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                                    // Counter lives in this callback instance, and the retry
                                    // re-enqueues the same instance, so the count carries across
                                    // attempts.
                                    private int retryCount = 0;

                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        retryCount++;
                                        // Allows exactly one retry: the first failure makes the
                                        // count 1 and resends, the second makes it 2 and reports
                                        // the error.
                                        if (retryCount < 2) {
                                            // Rebuilt rather than reused, so the retry reads the
                                            // stored token again.
                                            url = "http://shop-api.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/sort?&token=" + (String) SpUtil.get("token", "") + "&level=" + benx.level + "&move=1" + "&id=" + benx.id + "&version=" + String.valueOf(VersionUtil.getLocalVersion(mContext)) + XingZhengURl.xzurl();
                                            shang.newCall(new Request.Builder().url(url).build()).enqueue(this);
                                        } else {
                                            Message message = new Message();
                                            message.what = 1;
                                            message.obj = "网络连接失败";
                                            // Sent through mhandler because this callback runs on
                                            // an OkHttp worker thread and the toast must be shown
                                            // from the handler's thread.
                                            mhandler.sendMessage(message);
                                        }
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            upRetryCount = 0;
                                            // The body is read once here; a read error is an
                                            // IOException and is not caught by the JSONException
                                            // handler below.
                                            String string = response.body().string();
                                            JSONObject jsonObject = new JSONObject(string);
                                            // getString also turns a numeric code into text, so
                                            // both "10000" and 10000 in the JSON count as success;
                                            // any other code shows the server's message.
                                            if ("10000".equals(jsonObject.getString("code"))) {
                                                Message message = new Message();
                                                message.what = 0;
                                                mhandler.sendMessage(message);
                                            } else {
                                                Message message = new Message();
                                                message.what = 1;
                                                // A response without a message field throws
                                                // JSONException here and ends in the generic failure
                                                // toast instead.
                                                message.obj = jsonObject.getString("message");
                                                mhandler.sendMessage(message);
                                            }
                                        } catch (JSONException e) {
                                            Message message = new Message();
                                            message.what = 1;
                                            message.obj = "移动失败";
                                            mhandler.sendMessage(message);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = "移动失败";
                                mhandler.sendMessage(message);
                            }
                        }
                    }
                });
                /*下移*/
                holder.flxia.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VibratorUtil.Vibrate((Activity) mContext, 70L);
                        if (!CheckUtil.isNetworkConnected(mContext)) {
                            ToastUtil.showShort("网络连接失败！");
                        } else {
                            try {
                                // Same flow as the up button but with move=2, and every result
                                // goes to mhandlerx.
                                urlx = "http://shop-api.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/sort?&token=" + (String) SpUtil.get("token", "") + "&level=" + benx.level + "&move=2" + "&id=" + benx.id + "&version=" + String.valueOf(VersionUtil.getLocalVersion(mContext)) + XingZhengURl.xzurl();
                                Log.e("aaa", "-------排序下移-------");
                                final OkHttpClient shang = new OkHttpClient();
                                shang.newCall(new Request.Builder().url(urlx).build()).enqueue(new Callback() {
                                    // As with moving up, one retry is made before the failure is
                                    // reported.
                                    private int retryCount = 0;

                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        retryCount++;
                                        if (retryCount < 2) {
                                            urlx = "http://shop-api.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/sort?&token=" + (String) SpUtil.get("token", "") + "&level=" + benx.level + "&move=2" + "&id=" + benx.id + "&version=" + String.valueOf(VersionUtil.getLocalVersion(mContext)) + XingZhengURl.xzurl();
                                            shang.newCall(new Request.Builder().url(urlx).build()).enqueue(this);
                                        } else {
                                            Message message = new Message();
                                            message.what = 1;
                                            message.obj = "网络连接失败";
                                            // Second failure reaches the UI thread through
                                            // mhandlerx.
                                            mhandlerx.sendMessage(message);
                                        }
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            downRetryCount = 0;
                                            String string = response.body().string();
                                            JSONObject jsonObject = new JSONObject(string);
                                            // Same success test as moving up: the code field read
                                            // as text must equal "10000".
                                            if ("10000".equals(jsonObject.getString("code"))) {
                                                Message message = new Message();
                                                message.what = 0;
                                                mhandlerx.sendMessage(message);
                                            } else {
                                                Message message = new Message();
                                                message.what = 1;
                                                message.obj = jsonObject.getString("message");
                                                mhandlerx.sendMessage(message);
                                            }
                                        } catch (JSONException e) {
                                            Message message = new Message();
                                            message.what = 1;
                                            message.obj = "移动失败";
                                            // Unparsable or incomplete JSON ends as a failed move.
                                            mhandlerx.sendMessage(message);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                Message message = new Message();
                                message.what = 1;
                                message.obj = "移动失败";
                                mhandlerx.sendMessage(message);
                            }
                        }
                    }
                });
                /*编辑*/
                holder.bianji.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Switches the row into edit mode: the label and edit button hide while
                        // the field and confirm button show.
                        holder.fltext.setVisibility(View.GONE);
                        holder.fltexted.setVisibility(View.VISIBLE);
                        holder.bianjiyes.setVisibility(View.VISIBLE);
                        holder.bianji.setVisibility(View.GONE);
                    }
                });
                /*完成*/
                holder.bianjiyes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Trimming makes a name of only spaces count as empty, so no request is
                        // sent for it.
                        final String suname = holder.fltexted.getText().toString().trim();
                        if (suname.equals("")) {
                            ToastUtil.showShort("名称不能为空");
                        } else {
                            // Created inside the click on the UI thread, so the callback below can
                            // reach it; what 1 is success, 2 a network failure, 3 a rejected or
                            // unreadable reply.
                            final Handler handler = new Handler() {
                                public void handleMessage(Message msg) {
                                    switch (msg.what) {
                                        case 1:
                                            // The bean is updated only after the server accepts
                                            // the name, so a rebind before then still shows the
                                            // old name.
                                            benx.name = suname;
                                            holder.bianjiyes.setVisibility(View.GONE);
                                            holder.bianji.setVisibility(View.VISIBLE);
                                            holder.fltext.setText(suname);
                                            holder.fltext.setVisibility(View.VISIBLE);
                                            holder.fltexted.setVisibility(View.GONE);
                                            break;

                                        case 2:
                                            // On failure edit mode stays open with the typed text,
                                            // so the user can confirm again.
                                            ToastUtil.showShort("亲！断网了哦");
                                            break;

                                        case 3:
                                            ToastUtil.showShort("修改失败");
                                            break;
                                    }
                                }
                            };
                            // Uri.encode escapes the name, e.g. "a b" becomes "a%20b"; this
                            // request carries no version parameter, unlike the move requests.
                            String fl = "http://shop-api.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/update?&token=" + (String) SpUtil.get("token", "") + "&name=" + Uri.encode(suname) + "&id=" + benx.id + XingZhengURl.xzurl();
                            OkHttpClient flls = new OkHttpClient();
                            // Sent once, with no retry, unlike the move requests.
                            flls.newCall(new Request.Builder().get().url(fl).build()).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                    Message message = new Message();
                                    message.what = 2;
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The body is read outside the try, so a read error here does
                                    // not produce what 3.
                                    String string = response.body().string();
                                    try {
                                        JSONObject jsonObject = new JSONObject(string);

                                        if ("10000".equals(jsonObject.getString("code"))) {

                                            Message message = new Message();
                                            message.what = 1;
                                            handler.sendMessage(message);

                                        } else {
                                            // Any non-success code, missing field or parse error
                                            // is shown the same way, as a failed edit.
                                            handler.sendEmptyMessage(3);
                                        }
                                    } catch (Exception e) {
                                        handler.sendEmptyMessage(3);
                                    }

                                }
                            });

                        }
                    }
                });

                /*删除*/
                holder.delete_fl.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The long press only opens a confirmation dialog; the request is sent
                        // from the confirm button, and the cancel listener below is empty.
                        new AlertDialog(mContext).builder()
                                .setTitle("删除分类").setMsg("是否删除此分类？")
                                .setPositiveButton("确认删除", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Made on the UI thread when confirm is tapped; what 1
                                        // means deleted and 2 means failure of any kind.
                                        final Handler handler = new Handler() {
                                            public void handleMessage(Message msg) {
                                                switch (msg.what) {

                                                    case 1:
                                                        // Removal is left to whoever receives this event;
                                                        // mDatas and the shown rows are not touched here.
                                                        DeleteFLBean deleteflBen = new DeleteFLBean("1");
                                                        EventBus.getDefault().post(deleteflBen);
                                                        break;

                                                    case 2:
                                                        ToastUtil.showShort("删除失败");
                                                        break;
                                                }
                                            }
                                        };
                                        // Only the token and the row id are sent, with no version
                                        // parameter.
                                        String fl = "http://shop-api.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/del?&token=" + (String) SpUtil.get("token", "") + "&id=" + benx.id + XingZhengURl.xzurl();
                                        OkHttpClient flls = new OkHttpClient();
                                        flls.newCall(new Request.Builder().get().url(fl).build()).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                // A network failure gets the same toast as a
                                                // rejected delete.
                                                Message message = new Message();
                                                message.what = 2;
                                                handler.sendMessage(message);
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                String string = response.body().string();
                                                try {
                                                    JSONObject jsonObject = new JSONObject(string);
                                                    // Success uses the same code test as the other
                                                    // requests.
                                                    if ("10000".equals(jsonObject.getString("code"))) {
                                                        Message message = new Message();
                                                        message.what = 1;
                                                        handler.sendMessage(message);
                                                    } else {
                                                        handler.sendEmptyMessage(2);
                                                    }
                                                } catch (Exception e) {
                                                    handler.sendEmptyMessage(2);
                                                }
                                            }
                                        });
                                    }
                                }).setNegativeButton("取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();
                        // Returning true consumes the long press, so the row's normal click does
                        // not also fire.
                        return true;

                    }
                });
            } catch (Exception E) {

            }
        }
    }

    @Override
    public int getItemCount() {

        // Row count always follows the current size of mDatas.
        return mDatas.size();
    }

    //单击事件
    public interface OnItemClickListener {
        /**
         * position is the holder's layout position at the time of the tap.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Caches the row's child views once per inflated view so binding does not search the view tree
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView fltext;
        private ImageView flshang;
        private ImageView flxia;
        private LinearLayout pxre;
        private EditText fltexted;
        private TextView bianji;
        private TextView bianjiyes;
        private RelativeLayout delete_fl;

        RelativeLayout llViewHolder;

        public MyViewHolder(View convertView) {
            super(convertView);
            fltext = (TextView) convertView.findViewById(R.id.fltext);
            flshang = (ImageView) convertView.findViewById(R.id.flshang);
            flxia = (ImageView) convertView.findViewById(R.id.flxia);
            pxre = (LinearLayout) convertView.findViewById(R.id.pxre);
            fltexted = (EditText) convertView.findViewById(R.id.fltexted);
            bianji = (TextView) convertView.findViewById(R.id.bianji);
            bianjiyes = (TextView) convertView.findViewById(R.id.bianjiyes);
            delete_fl = (RelativeLayout) convertView.findViewById(R.id.delete_fl);
            // The inflated root must be a RelativeLayout, or this cast throws when the holder is
            // created.
            llViewHolder = (RelativeLayout) convertView;

            // Taps on the whole row go to onClick below; the buttons inside keep their own
            // listeners.
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position is read at tap time, so it reflects the row's current place in the
                // layout.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Built when the adapter is constructed, so it delivers on the Looper of the constructing
     * thread; what 0 means a successful move-up and what 1 carries a text to show.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showShort("成功");
                    // The same DeleteFLBean("1") event as a delete is posted, leaving the receiver
                    // to reload the list.
                    DeleteFLBean deleteflBen = new DeleteFLBean("1");
                    EventBus.getDefault().post(deleteflBen);
                    break;
                case 1:
                    try {
                        // The cast is inside try, so an obj that is not a String is logged instead
                        // of ending the app.
                        String obj = (String) msg.obj;
                        ToastUtil.showShort(obj);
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
     * Handles results of the move-down request exactly as mhandler does for moving up.
     */
    private Handler mhandlerx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showShort("成功");
                    DeleteFLBean deleteflBen = new DeleteFLBean("1");
                    // A successful move down posts the same DeleteFLBean("1") event as moving up
                    // and deleting.
                    EventBus.getDefault().post(deleteflBen);
                    break;
                case 1:
                    try {
                        // A non-String obj is caught and logged, as in mhandler.
                        String obj = (String) msg.obj;
                        ToastUtil.showShort(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
