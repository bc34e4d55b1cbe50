/*
 * Shows uploaded qualification images as rows with a title and thumbnail. A tap opens the full
 * image in ChaKanImg, and a long press vibrates and asks for confirmation before deleting the
 * picture on the server. Deletion goes through requestDataadb: it shows a progress dialog, checks
 * connectivity, sends a GET with the stored token and picture id, retries once after a network
 * failure, and reports back through a local Handler. On success the adapter does not remove the
 * row itself; it asks the owning ShangjiaZhiziActivity to reload through requestData. setData
 * appends pages of items, and whole-row taps go to an optional OnItemClickListener.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnodor.ypd.Activity.ChaKanImg;
import com.ralnodor.ypd.Activity.ShangjiaZhiziActivity;
import com.ralnodor.ypd.Bean.YyzzimgBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.AlertDialog;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VibratorUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShangjiaziziAdapter extends RecyclerView.Adapter<ShangjiaziziAdapter.MyViewHolder> {
    /**
     * Counts failed attempts of a deletion; it is reset to 0 after any response and after giving
     * up.
     */
    private int retryCount = 0;
    /**
     * The delete URL, rebuilt before the request and before the retry.
     */
    private String url;
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    private List<YyzzimgBean> mDatas;
    public ShangjiaZhiziActivity mContext;
    /**
     * Appends rather than replaces: with 4 items already shown and 3 new ones, the insert is
     * reported as notifyItemRangeInserted(4, 3). A null argument is ignored, but mDatas itself
     * must not be null.
     */
    public void setData(List<YyzzimgBean> datas) {
        if(datas != null) {
            int position = mDatas.size();
            mDatas.addAll(datas);
            notifyItemRangeInserted(position, datas.size());
        }
    }

    public ShangjiaziziAdapter(ShangjiaZhiziActivity context, List<YyzzimgBean> mDatas) {
        mContext = context;
        this.mDatas = mDatas;
    }


    /**
     * The item layout's root must be a RelativeLayout, because the whole row view is cast to one
     * and made the click target.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView sjzzname;
        ImageView sjzzimg;
        RelativeLayout llViewHolder;

        public MyViewHolder(View view) {
            super(view);

            sjzzname = (TextView) view.findViewById(R.id.sjzzname);
            sjzzimg = (ImageView) view.findViewById(R.id.sjzzimg);

            llViewHolder = (RelativeLayout) view;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps before a listener is set are dropped; getLayoutPosition reports the row's
            // position as currently laid out.
            if(mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    @Override
    public ShangjiaziziAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder vh = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sjzz_item, parent, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(final ShangjiaziziAdapter.MyViewHolder holder, int position) {
        if(holder != null){

            final YyzzimgBean bean = mDatas.get(position);

            holder.sjzzname.setText(bean.title);

            // The thumbnail comes from bean.pics turned into a full URL; a failed load shows the
            // launcher icon.
            Glide.with(mContext).load(MyUrlUtilsImage.getFullURL(bean.pics)).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).into(holder.sjzzimg);

            holder.sjzzimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ChaKanImg.class);
                    intent.putExtra("url", bean.pic);
                    mContext.startActivity(intent);
                }
            });
            holder.sjzzimg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    VibratorUtil.Vibrate(mContext, 70);  //震动70ms
                    new AlertDialog(mContext).builder().setTitle("删除当前图片").setMsg("是否删除？").setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestDataadb(bean.id);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                    // Returning true consumes the long press, so the image's normal click handler
                    // does not also run.
                    return true;
                }
            });

        }

    }

    /**
     * Deletes one picture by id on the server. It creates a dialog and a Handler, so it must run
     * on a thread with a Looper, normally the UI thread from the confirm button.
     */
    public void requestDataadb(String picid){
        // 动画进度条
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(mContext);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");

        //判断网络是否连接成功
        boolean isNetWorkConnect = CheckUtil.isNetworkConnected(mContext);
        // When offline, the dialog is closed at once and no request is sent.
        if (isNetWorkConnect == false) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        } else {

            // Created on the calling thread, so replies are handled there: 1 means deleted and
            // makes the activity reload its data; 3 means exhausted retries, a code other than
            // "10000", or a reply that is not JSON with a code field.
            final Handler mhandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what){
                        case 1:
                            mContext.requestData();
                            progressDrawableAlertDialog.dismiss();
                            break;
                        case 3:
                            try {
                                ToastUtil.showShort("连接服务器失败！");
                                progressDrawableAlertDialog.dismiss();
                            } catch (Exception e) {

                            }
                            break;
                    }
                }
            };
            // The token is read from SpUtil and is an empty string when not stored.
            url = "http://api.example/marketimportantbusiness/ImportantBusiness/ZiZhiController/del?"+
                    "&token="+(String) SpUtil.get("token", "")+
                    "&pic_id="+picid+
                    XingZhengURl.xzurl();

            final OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The first failure makes the count 1, which is below 2, so one more request
                    // is sent. A second failure makes it 2, resets it and reports failure, so at
                    // most two requests go out per deletion.
                    retryCount++;
                    if (retryCount < 2) {
                        url = "http://api.example/marketimportantbusiness/ImportantBusiness/ZiZhiController/del?"+
                                "&token="+(String) SpUtil.get("token", "")+
                                "&pic_id="+picid+
                                XingZhengURl.xzurl();
                        final Request request = new Request.Builder()
                                .url(url)
                                .build();
                        // Passing this callback again routes the retry's result back into the same
                        // onFailure and onResponse, which lets the counter decide when to stop.
                        okHttpClient.newCall(request).enqueue(this);
                    } else {
                        retryCount = 0;
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //联网成功后的数据处理
                    final String responseText = response.body().string();
                    try {
                        // Any response counts as reaching the server, so the retry count starts
                        // over for the next deletion.
                        retryCount = 0;
                        JSONObject jsonObject = new JSONObject(responseText);
                        String code = jsonObject.getString("code");
                        if ("10000".equals(code)) {
                            Message msg = new Message();
                            msg.what = 1;
                            mhandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 3;
                            mhandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        Message msg = new Message();
                        msg.what = 3;
                        mhandler.sendMessage(msg);

                    }

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Lets the screen react to taps on a whole row; it is set through setOnItemClickListener and
     * may stay null.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }
}
