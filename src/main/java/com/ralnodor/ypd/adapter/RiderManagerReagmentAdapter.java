/*
 * Shows a list of riders as RecyclerView rows and, depending on the mode passed to the
 * constructor, lets the user open a rider's orders, end a contract with a rider, invite a rider,
 * or accept a rider's request. Row clicks start OkHttp GET requests whose callbacks never touch
 * views; they send numbered messages to the handler field instead. The handler shows toasts,
 * changes status on RiderBean objects in the shared list and calls notifyDataSetChanged, so
 * onBindViewHolder redraws the labels from the new status. Successful invite and accept results
 * are also posted on the default EventBus, and every request appends the stored market id and the
 * XingZhengURl.xzurl() query string.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnodor.ypd.Activity.OrderListActivity;
import com.ralnodor.ypd.Bean.RiderBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MessageEventRider;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RiderManagerReagmentAdapter extends RecyclerView.Adapter<RiderManagerReagmentAdapter.MyViewHolder> {
    /**
     * Backing rows, held by reference from the constructor; the handler changes status on these
     * same RiderBean objects after server replies.
     */
    private List<RiderBean> list;
    private Context context;
    /**
     * Screen mode: 1 is signed riders with order and contract buttons, 2 is riders that can be
     * invited, 3 is riders waiting for acceptance; any other value leaves tv_chankan's text and
     * tv_jieyue's visibility untouched in onBindViewHolder.
     */
    private int state;

    /**
     * Caches the row's child views once per inflated layout so binding does not repeat
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_logo;//logo
        private TextView tv_name,tv_size,tv_call,tv_jieyue,tv_chankan;
        private LinearLayout ll_hujiao;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_logo=(ImageView) itemView.findViewById(R.id.iv_logo);
            tv_name=(TextView)itemView.findViewById(R.id.tv_name);
            tv_size=(TextView)itemView.findViewById(R.id.tv_size);
            tv_call=(TextView)itemView.findViewById(R.id.tv_call);
            tv_jieyue=(TextView)itemView.findViewById(R.id.tv_jieyue);
            tv_chankan=(TextView)itemView.findViewById(R.id.tv_chankan);
            ll_hujiao=(LinearLayout)itemView.findViewById(R.id.ll_hujiao);
        }
    }

    /**
     * Built with the no-argument Handler, so it runs on the thread whose Looper was current when
     * the adapter was created, not on OkHttp's callback threads. Codes: 1 network failure, 2
     * server refused with obj holding its message, 3 reply was not JSON with a code field, 4
     * invite or accept succeeded with obj holding the row's RiderBean, 5 contract ended with obj
     * holding the rider id.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    String message=(String)msg.obj;
                    ToastUtil.showShort(message);
                    break;
                case 3:
                    ToastUtil.showShort("解析失败");
                    break;
                case 4:
                    // Code 4 is read by the adapter's mode, not by which request sent it; the
                    // click handler only calls requestShenQing in mode 2 or 3.
                    if(state==2){
                        RiderBean invited=(RiderBean)msg.obj;
                        if(invited!=null){
                            // Setting "1" makes the next bind show the already-invited label and
                            // makes later clicks on that row skip the request.
                            invited.status="1";
                        }
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new MessageEventRider("2"));
                    }else if(state==3){
                        ToastUtil.showShort("已同意入驻");
                        // Accept mode posts two events, a plain String and a MessageEventRider,
                        // both carrying "3", so subscribers to either type are told.
                        EventBus.getDefault().post("3");
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new MessageEventRider("3"));
                    }
                    break;
                case 5:
                    ToastUtil.showShort("解约成功");
                    // Matches by riderid equality, so every row with that id becomes "2"; if none
                    // matches, the list is still redrawn.
                    for(RiderBean item:list){
                        if(msg.obj!=null&&msg.obj.equals(item.riderid)){
                            item.status="2";
                        }
                    }
                    notifyDataSetChanged();
                    break;
            }

        }
    };

    public RiderManagerReagmentAdapter(Context context, List<RiderBean> list,int state) {
        this.context = context;
        this.list = list;
        this.state=state;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attaching is left to RecyclerView, hence false.
        View view= LayoutInflater.from(context).inflate(R.layout.item_rider_manager,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Final so the click listeners below capture this row's bean.
        final RiderBean bean=list.get(position);
        Glide.with(context)
                .load(MyUrlUtilsImage.getFullURL(bean.logo))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.iv_logo);
        holder.tv_name.setText(bean.name);
        holder.tv_size.setText(bean.ridersize);
        holder.tv_call.setText(bean.Riderphone);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        holder.ll_hujiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用系统方法拨打电话：
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + bean.Riderphone));
                context.startActivity(intent);
            }
        });
        // In modes 1 and 2, status must be non-null: "1" means signed or invited, "2" means the
        // contract has ended.
        if(state==1){
            holder.tv_chankan.setText("查看订单");
            holder.tv_jieyue.setVisibility(View.VISIBLE);
            if(bean.status.equals("1")){
                holder.tv_jieyue.setText("解约骑手");
            }else if(bean.status.equals("2")){
                holder.tv_jieyue.setText("已解约");
            }
        }else if(state==2){
            if(bean.status.equals("1")){
                holder.tv_chankan.setText("已邀请");
            }else {
                holder.tv_chankan.setText("邀请入驻");
            }
            holder.tv_jieyue.setVisibility(View.GONE);
        }else if(state==3){
            holder.tv_chankan.setText("同意入驻");
            holder.tv_jieyue.setVisibility(View.GONE);
        }

        // Set in every mode, but tv_jieyue is visible only in mode 1, so only that mode can send
        // the contract request; the click does not check the row's status.
        holder.tv_jieyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestJieYue(bean.riderid);
            }
        });
        // The tag carries the bean into requestShenQing, so the success message can update this
        // exact object.
        holder.tv_chankan.setTag(bean);
        holder.tv_chankan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(state==1){
                    Intent intent=new Intent(context, OrderListActivity.class);
                    intent.putExtra("riderId",bean.riderid);
                    context.startActivity(intent);
                }else if(state==2&&!"1".equals(bean.status)){
                    // Query values are appended as plain strings; market_id falls back to an empty
                    // string when nothing is stored.
                    String url="http://api.example/marketnormalbusiness/NormalBusiness/ShopInRider/ruZhu?"+XingZhengURl.xzurl()+
                            "&riderId="+bean.riderid+
                            "&marketId="+((String) SpUtil.get("market_id", ""));
                    Log.e("aaa","-----邀请入驻的功能---------"+url);
                    requestShenQing((TextView) v,url,2);
                }else if(state==3){
                    String url="http://api.example/marketnormalbusiness/NormalBusiness/ShopInRider/tongYi?"+XingZhengURl.xzurl()+
                            "&riderId="+bean.riderid+
                            "&marketId="+((String) SpUtil.get("market_id", ""));
                    Log.e("aaa","-----同意入驻的功能---------"+url);
                    requestShenQing((TextView) v,url,3);
                }
            }
        });

    }

    /**
     * Ends the contract with one rider. Code "10000" sends code 5 with the id, so the handler
     * marks matching rows "2". Any other code sends the server's message as code 2, a network
     * failure sends code 1, and a reply that is not JSON sends code 3.
     */
    private void requestJieYue(String id){
        String url="http://api.example/marketnormalbusiness/NormalBusiness/ShopInRider/jieYue?"+XingZhengURl.xzurl()+
                "&riderId="+id+
                "&marketId="+ ((String) SpUtil.get("market_id", ""));
        Log.e("aaa","------解约骑手------"+url);
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message=handler.obtainMessage();
                message.what=1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread and reads the whole body; the result is handed
                // to handler instead of touching views here.
                String responseText=response.body().string();
                try {
                    JSONObject jsonObject=new JSONObject(responseText);
                    String code=jsonObject.getString("code");
                    if("10000".equals(code)){
                        Message message=handler.obtainMessage();
                        message.what=5;
                        message.obj=id;
                        handler.sendMessage(message);
                    }else {
                        Message message=handler.obtainMessage();
                        // If the reply has no message field, getString throws and the catch
                        // reports a parse failure instead.
                        message.obj=jsonObject.getString("message");
                        message.what=2;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message=handler.obtainMessage();
                    message.what=3;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Shared by invite (type 2) and accept (type 3). Success sends code 4 with the tagged bean,
     * and the handler then chooses what to do by the adapter's mode.
     */
    private void requestShenQing(final TextView textView,String url,final int type){
        // The tag is read on the clicking thread before the request starts, so the result refers
        // to the bean bound when the row was clicked.
        final Object item=textView.getTag();
        OkHttpClient okHttpClient=new OkHttpClient();
        Request request=new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message=handler.obtainMessage();
                message.what=1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText=response.body().string();
                try {
                    JSONObject jsonObject=new JSONObject(responseText);
                    String code=jsonObject.getString("code");
                    if("10000".equals(code)){
                        Message message=handler.obtainMessage();
                        message.what=4;
                        message.obj=item;
                        handler.sendMessage(message);
                    }else {
                        Message message=handler.obtainMessage();
                        message.obj=jsonObject.getString("message");
                        message.what=2;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message=handler.obtainMessage();
                    message.what=3;
                    handler.sendMessage(message);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        if(list==null){
            return 0;
        }
        return list.size();
    }

}
