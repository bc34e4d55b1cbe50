/*
 * Lists EventShowRegBean events for EventShowRegActivity with their status, date range and a
 * jieshuhuodong control that closes the event on the server. Tapping that control opens a confirm
 * dialog. On confirm, if the network is up, an OkHttp GET carrying the event id as relation_id is
 * queued. Its callback runs off the main thread and reports back through a Handler using codes 0,
 * 1 or 2. Code 0 removes the row and calls the activity's requestData, and the other codes show a
 * toast. Tapping anywhere else on a row hands its bean to the listener set with
 * setmSetClicklistener.
 */
package com.ralnodor.ypd.Adapter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.EventShowRegActivity;
import com.ralnodor.ypd.Bean.EventShowRegBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.MyUrlUtils;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EventShowRegAdapter extends RecyclerView.Adapter<EventShowRegAdapter.ViewHolder> {

    EventShowRegActivity context;
    List<EventShowRegBean> mList;
    /**
     * Receives whole-row taps; the row click calls it without a null check, so it has to be set
     * before rows can be tapped.
     */
    private setClicklistener mSetClicklistener;
    /**
     * These fields are shared by all rows. message holds the text from the latest successful
     * end-event response.
     */
    private String message, id, url;

    public EventShowRegAdapter(EventShowRegActivity context) {

        this.context = context;
        mList = new ArrayList<>();
    }

    /**
     * Appends to the held rows, so a full reload needs clearr first.
     */
    public void setData(List<EventShowRegBean> list) {

        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearr() {

        mList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EventShowRegAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.event_reg_recycler_item, null);
        EventShowRegAdapter.ViewHolder viewHolder = new EventShowRegAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull EventShowRegAdapter.ViewHolder holder, final int position) {

        holder.title.setText(mList.get(position).getTitle());
        // Statuses "1" and "2" keep jieshuhuodong visible and "3" hides it; any other value leaves
        // zhuangtai and jieshuhuodong as the recycled view last set them.
        if (mList.get(position).getStatus().equals("1")) {
            holder.zhuangtai.setText("待生效");
            holder.jieshuhuodong.setVisibility(View.VISIBLE);
        } else if (mList.get(position).getStatus().equals("2")) {
            holder.zhuangtai.setText("进行中");
            holder.jieshuhuodong.setVisibility(View.VISIBLE);
        } else if (mList.get(position).getStatus().equals("3")) {
            holder.zhuangtai.setText("已结束");
            holder.jieshuhuodong.setVisibility(View.GONE);
        }
        holder.datetime.setText("生效日期：" + mList.get(position).getStart_time() + "~" + mList.get(position).getEnd_time());
        holder.quantian.setText("生效时间：" + "全天");

        // A new listener is attached on every bind, replacing the one left on the recycled holder;
        // it captures both holder and the bound position.
        holder.jieshuhuodong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog(context).builder().setTitle("结束活动").setMsg("活动结束后不可开启，是否结束？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // Checked before the Handler or request is built, so an offline
                                // confirm only shows a toast and sends nothing.
                                if (!CheckUtil.isNetworkConnected(context)) {

                                    ToastUtil.showShort("网络连接失败！");
                                    return;
                                } else {
                                    // Created inside the click, which runs on the main thread, so
                                    // it uses the main looper and handleMessage can touch the
                                    // views and the list.
                                    Handler mhandler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {


                                            // 0 means the server accepted the close. 1 shows the
                                            // server message carried in msg.obj. 2 means the request
                                            // could not be built or sent, or the reply was not valid JSON.
                                            switch (msg.what) {
                                                case 0:
                                                    try {
                                                        // Removes the list entry one before the holder's
                                                        // current adapter position (holder at 3 removes
                                                        // mList index 2), then notifies removal at the
                                                        // holder's position followed by a full refresh.
                                                        mList.remove(holder.getAdapterPosition()-1);
                                                        notifyItemRemoved(holder.getAdapterPosition());
                                                        notifyDataSetChanged();
                                                        // Every step of this case sits in one try with an
                                                        // empty catch, so if the removal throws, requestData
                                                        // is skipped and no message is shown.
                                                        context.requestData();
                                                    } catch (Exception e) {

                                                    }
                                                    break;
                                                case 1:
                                                    try {

                                                        ToastUtil.showShort((String) msg.obj);
                                                    } catch (Exception e) {

                                                    }
                                                    break;
                                                case 2:
                                                    try {

                                                        ToastUtil.showShort("连接服务器失败!");
                                                    } catch (Exception e) {

                                                    }
                                                    break;
                                            }

                                        }
                                    };
                                    try {
                                        // id and url are fields shared by all rows, so each
                                        // confirm overwrites the values left by the last one.
                                        id = mList.get(position).getId();
                                        // The address is the base run through
                                        // MyUrlUtils.getFullURL, then &relation_id= with the event
                                        // id, then whatever XingZhengURl.xzurl returns.
                                        url = MyUrlUtils.getFullURL("http://api.example/marketimportantbusiness/ImportantBusiness/HcSubController/CloseActive?") + "&relation_id=" + id + XingZhengURl.xzurl();
                                        Log.e("aaa", "结束活动" + url);
                                        // A new client is made for each confirm, and enqueue runs
                                        // the call in the background so the click returns at once.
                                        OkHttpClient mOkHttpClient = new OkHttpClient();
                                        final Request request = new Request.Builder()
                                                .url(url)
                                                .build();
                                        Call call = mOkHttpClient.newCall(request);
                                        call.enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {

                                                // Any transport failure is reported as code 2, the
                                                // same as a bad reply.
                                                Message message = new Message();
                                                message.what = 2;
                                                mhandler.sendMessage(message);

                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {

                                                try {
                                                    // Reads the whole body as a string; only
                                                    // JSONException is caught below, so an IOException
                                                    // here leaves onResponse without a message being
                                                    // sent.
                                                    String str = response.body().string();

                                                    Log.e("aaa", "结束活动数据" + str);
                                                    JSONObject jobj = new JSONObject(str);

                                                    // The code is read as a string and only "10000"
                                                    // counts as success; a reply without code or message
                                                    // throws JSONException and becomes code 2.
                                                    if ("10000".equals(jobj.getString("code"))) {

                                                        // This assigns the message field; the local Message
                                                        // declared on the next line shadows it only from
                                                        // there on.
                                                        message = jobj.getString("message");
                                                        Message message = new Message();
                                                        message.what = 0;
                                                        mhandler.sendMessage(message);

                                                    } else {

                                                        Message message = new Message();
                                                        message.what = 1;
                                                        // The server's message text travels in obj and is
                                                        // shown by the toast in case 1.
                                                        message.obj = jobj.getString("message");
                                                        mhandler.sendMessage(message);
                                                    }

                                                } catch (JSONException e) {
                                                    Message message = new Message();
                                                    message.what = 2;
                                                    mhandler.sendMessage(message);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {

                                        // Failures while building or queueing the request, for
                                        // example a url that Request.Builder rejects, are also
                                        // reported as code 2.
                                        Message message = new Message();
                                        message.what = 2;
                                        mhandler.sendMessage(message);
                                    }
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the bean at the position captured at bind time.
                mSetClicklistener.success(mList.get(position));

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title, zhuangtai, jieshuhuodong, datetime, quantian;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            zhuangtai = itemView.findViewById(R.id.zhuangtai);
            datetime = itemView.findViewById(R.id.datetime);
            quantian = itemView.findViewById(R.id.quantian);
            jieshuhuodong = itemView.findViewById(R.id.jieshuhuodong);
        }
    }

    /**
     * 点击监听
     */
    public interface setClicklistener {

        void success(EventShowRegBean event);

    }

    public void setmSetClicklistener(setClicklistener mSetClicklistener) {
        this.mSetClicklistener = mSetClicklistener;
    }
}
