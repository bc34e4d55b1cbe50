/*
 * Lists LianMengHongBaoRegBean entries with a status label, an effective date range and an end
 * button, and lets the user close an entry over HTTP. The end button opens a confirm dialog. On
 * confirm, if the network is up, an OkHttp request is enqueued, and its callbacks run off the main
 * thread and report back through a Handler with what codes 0 (closed), 1 (show message) and 2
 * (server or parse failure). Code 0 drops the entry and calls requestData on the owning activity
 * to reload, while a plain row tap passes the entry's sign, threshold and subsidy values to the
 * listener from setmSetClicklistener.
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

import com.ralnodor.ypd.Activity.LianMengHongBaoRegActivity;
import com.ralnodor.ypd.Bean.LianMengHongBaoRegBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LianMengHongBaoRegAdapter extends RecyclerView.Adapter<LianMengHongBaoRegAdapter.ViewHolder> {
    LianMengHongBaoRegActivity context;
    List<LianMengHongBaoRegBean> mList;
    /**
     * The OkHttp callback writes this field just before it sends what 1 or 0, and the Handler
     * reads it for the toast. Every row's request shares the same field.
     */
    private String message;
    /**
     * id and url are overwritten on each confirmed close, using the row whose dialog was
     * confirmed.
     */
    private String id;
    private String url;


    public LianMengHongBaoRegAdapter(LianMengHongBaoRegActivity context) {
        this.context = context;
        mList = new ArrayList<>();
    }


    /**
     * Appends, so clearr must come before it when the whole list is reloaded.
     */
    public void setData(List<LianMengHongBaoRegBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearr() {
        mList.clear();
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.lian_meng_hong_bao_recycler_item, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.title.setText(mList.get(position).getTitle());
        // States "1" and "2" show a label and the end button, while "3" and "0" hide the button,
        // with "0" also clearing the label. Any other value leaves the label and button as the
        // recycled holder last had them.
        if (mList.get(position).getState().equals("1")) {
            holder.zhuangtai.setText("待生效");
            holder.jieshuhuodong.setVisibility(View.VISIBLE);
        } else if (mList.get(position).getState().equals("2")) {
            holder.zhuangtai.setText("进行中");
            holder.jieshuhuodong.setVisibility(View.VISIBLE);
        } else if (mList.get(position).getState().equals("3")) {
            holder.zhuangtai.setText("已结束");
            holder.jieshuhuodong.setVisibility(View.GONE);

        } else if (mList.get(position).getState().equals("0")) {
            holder.zhuangtai.setText("");
            holder.jieshuhuodong.setVisibility(View.GONE);
        }
        // Start and end times are shown as received, without reformatting.
        holder.datetime.setText("生效日期：" + mList.get(position).getStart_time() + "~" + mList.get(position).getEnd_time());
        holder.quantian.setText("生效时间：全天");
        holder.jieshuhuodong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog(context)
                        .builder()
                        .setTitle("结束活动")
                        .setMsg("活动结束后不可开启，是否结束？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // With no connection, only a toast is shown and nothing is sent.
                                if (!CheckUtil.isNetworkConnected(context)) {
                                    ToastUtil.showShort("网络连接失败！");
                                } else {

                                    // The handler is created inside the click, on the main thread,
                                    // so it is tied to that thread's looper. This is what lets the
                                    // background callbacks below touch views and the list.
                                    final Handler mhandler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            switch (msg.what) {
                                                case 0:
                                                    // Removes the entry one index before the holder's
                                                    // current adapter position, then notifies the
                                                    // removal and a full refresh and asks the activity
                                                    // to fetch data again. Example: a holder at adapter
                                                    // position 4 removes mList index 3 and reports
                                                    // position 4 removed. If any step throws, the
                                                    // remaining steps are skipped and the exception is
                                                    // dropped.
                                                    try {
                                                        mList.remove(holder.getAdapterPosition() - 1);
                                                        notifyItemRemoved(holder.getAdapterPosition());
                                                        notifyDataSetChanged();
                                                        context.requestData();
                                                    } catch (Exception e) {

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        // The callback set message before this message was
                                                        // queued.
                                                        ToastUtil.showShort(message);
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
                                        // position is the one kept when this row was bound.
                                        id = mList.get(position).getId();
                                        // The row id goes into the relationId query parameter,
                                        // followed by whatever XingZhengURl.xzurl() appends.
                                        url = "http://api.example/marketimportantbusiness/marketimportantbusiness/AllianceRedPack/CloseActive?relationId=" + id + XingZhengURl.xzurl();
                                        Log.e("aaa","结束活动"+url);
                                        OkHttpClient okHttpClient = new OkHttpClient();
                                        final Request request = new Request.Builder()
                                                .url(url)//请求的url
                                                .build();







                                        // enqueue returns at once. onFailure or onResponse later
                                        // runs on an OkHttp worker thread, so those callbacks only
                                        // set message and post to mhandler.
                                        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                                            @Override
                                            public void onFailure(Call call,IOException e) {
                                                message = "网络连接失败！";
                                                Message msg = new Message();
                                                msg.what = 1;
                                                mhandler.sendMessage(msg);
                                            }

                                            @Override
                                            public void onResponse(Call call,final Response response) throws IOException {
                                                try {
                                                    // The body is read once as a string and parsed as
                                                    // JSON. A body that is not JSON, or that lacks code
                                                    // or message, raises JSONException and ends in what
                                                    // 2.
                                                    final String responseText = response.body().string();
                                                    Log.e("aaa","结束活动数据"+responseText);
                                                    JSONObject obj = new JSONObject(responseText);
                                                    // Only the string code 10000 counts as success. Any
                                                    // other code shows the server's message through what
                                                    // 1.
                                                    if ("10000".equals(obj.getString("code"))) {
                                                        message = obj.getString("message");
                                                        Message msg = new Message();
                                                        msg.what = 0;
                                                        mhandler.sendMessage(msg);

                                                    } else {
                                                        message = obj.getString("message");
                                                        Message msg = new Message();
                                                        msg.what = 1;
                                                        mhandler.sendMessage(msg);
                                                    }
                                                } catch (JSONException e) {
                                                    Message msg = new Message();
                                                    msg.what = 2;
                                                    mhandler.sendMessage(msg);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        // Failures while building or enqueuing the request, such
                                        // as an invalid URL, are reported the same way as a parse
                                        // failure.
                                        Message msg = new Message();
                                        msg.what = 2;
                                        mhandler.sendMessage(msg);
                                    }



                                }
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .show();
            }



        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setmSetClicklistener must be called before rows are tapped, because the listener
                // is invoked without a null check.
                mSetClicklistener.success(mList.get(position).getSign(), mList.get(position).getRedpack_threshold(), mList.get(position).getMarket_subsidy_pro());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private setClicklistener mSetClicklistener;

    public void setmSetClicklistener(setClicklistener mSetClicklistener) {
        this.mSetClicklistener = mSetClicklistener;
    }

    /**
     * Receives sign, redpack_threshold and market_subsidy_pro, in that order, from the tapped row.
     */
    public interface setClicklistener {
        void success(String sign, String redapm, String market_subsidy_pro);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, zhuangtai, datetime, quantian, jieshuhuodong;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            zhuangtai = itemView.findViewById(R.id.zhuangtai);
            datetime = itemView.findViewById(R.id.datetime);
            quantian = itemView.findViewById(R.id.quantian);
            jieshuhuodong = itemView.findViewById(R.id.jieshuhuodong);
        }
    }
}
