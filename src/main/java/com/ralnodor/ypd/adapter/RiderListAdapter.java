/*
 * Lists RiderInfo entries with name and order count, lets the user dial a rider, and sends the
 * adapter's single orderId together with a chosen rider's riderId to a server. paiDan builds the
 * URL, checks connectivity, and enqueues an OkHttp call. The call's outcome is posted to the
 * handler field as what codes 1 (failure), 2 (server message) or 3 (success). Code 3 toasts and
 * finishes the hosting Activity. Clicks on a row's root go to the optional OnItemClickListener
 * with the row's layout position.
 */
package com.ralnodor.ypd.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.RiderInfo;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RiderListAdapter extends RecyclerView.Adapter<RiderListAdapter.MyViewHolder> {
    /**
     * An Activity rather than a plain Context, because the phone click calls startActivity and a
     * successful request calls finish on it.
     */
    private Activity mContext;
    private List<RiderInfo> info;
    /**
     * Overwritten on every bind. The listeners use the final local rider instead, so each row
     * keeps its own rider.
     */
    private RiderInfo bean;
    /**
     * One order for the whole list: every row's request sends this same orderId with a different
     * riderId.
     */
    private String orderId;

    public RiderListAdapter(Activity context, List<RiderInfo> list,String orderId) {
        this.mContext = context;
        this.info = list;
        this.orderId = orderId;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int postion);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(
            OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 将布局加载进来
        View itemview = LayoutInflater.from(mContext).inflate(R.layout.item_rider, parent, false);
        // 将布局装栽到ViewHolder
        RiderListAdapter.MyViewHolder holder = new RiderListAdapter.MyViewHolder(itemview);
        // 返回ViewHolder
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (holder == null)
            return;
        bean = info.get(position);
        final RiderInfo rider = bean;
        holder.tv_rider_name.setText(rider.name);
        // For example, an orderCount of 5 displays "共5单".
        holder.tv_rider_num.setText("共"+rider.orderCount+"单");
        holder.tv_rider_paidan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paiDan(rider.riderId);
            }
        });

        holder.tv_rider_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; it places no call
                // itself.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + rider.phone));
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Each call builds a fresh client and request. It can be triggered repeatedly, and each tap
     * sends its own request.
     */
    private void paiDan(String riderId) {
        /**
         * orderId: 订单id
         * riderId: 骑手id
         */
        String url = "http://rider-api.example/marketimportantbusiness/ImportantBusiness/HcMarket/paidan?" +
                "&orderId=" + orderId +
                "&riderId=" + riderId + XingZhengURl.xzurl();
        Log.e("aaa", "----派单----");
        // When offline, a toast is shown and no request is made.
        if (!CheckUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShort("网络连接失败！");
        } else {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // obtainMessage takes a pooled Message already targeted at handler.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Read before the try, so an IOException while reading the body leaves
                    // onResponse instead of producing code 1.
                    final String str = response.body().string();
                    try {
                        JSONObject jo = new JSONObject(str);
                        // The literal "10000" selects code 3; any other code passes the server's
                        // message field through as code 2.
                        if ("10000".equals(jo.getString("code"))) {
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.obj = jo.getString("message");
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Created when the adapter is constructed, so it binds to that thread's Looper; the adapter
     * must be built on a Looper thread such as the main thread, where toasts and finish can run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    ToastUtil.showShort("派单成功");
                    // Closes the hosting Activity only after a successful request, and codes 1 and
                    // 2 leave it open.
                    mContext.finish();
                    break;
            }
        }
    };

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of a NullPointerException.
        if (info == null)
            return 0;
        return info.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_rider_name;
        private TextView tv_rider_num;
        private TextView tv_rider_phone;
        private TextView tv_rider_paidan;
        private LinearLayout ll;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must be a LinearLayout for this cast.
            ll = (LinearLayout) itemView;
            tv_rider_name = (TextView) itemView.findViewById(R.id.tv_rider_name);
            tv_rider_num = (TextView) itemView.findViewById(R.id.tv_rider_num);
            tv_rider_phone = (TextView) itemView.findViewById(R.id.tv_rider_phone);
            tv_rider_paidan = (TextView) itemView.findViewById(R.id.tv_rider_paidan);

            ll.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is optional; without one, row clicks do nothing.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
