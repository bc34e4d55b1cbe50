/*
 * Shows second-level categories in a RecyclerView and lets each row be moved up or down, renamed
 * in place, or deleted after a long press. Every action builds a GET URL from the stored token,
 * the item's fields and the suffix from XingZhengURl.xzurl(), and sends it asynchronously with
 * OkHttp. OkHttp callbacks do not touch views directly; they post a Message to a Handler, which
 * shows a toast and, on success, posts DeleteFLBeanTwo("1") on the default EventBus. Moves report
 * through the shared handlers mhandler and mhandlerx, while rename and delete each build their own
 * Handler per click. The fields url, urlx and the two retry counters are shared by all rows.
 */
package com.ralnodor.ypd.Adapter;

import android.app.Activity;
import android.content.Context;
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

import com.ralnodor.ypd.Bean.DeleteFLBeanTwo;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

/***
 *二级分类
 *
 *
 **/
public class XzflAdapterTwo extends RecyclerView.Adapter<XzflAdapterTwo.MyViewHolder> {

    private Context mContext;
    /**
     * Holds the rows shown; setData replaces its contents rather than the list itself, so the
     * instance made in the constructor stays in use.
     */
    public List<XzflBean> mDatas;
    /**
     * Last up-move and down-move URLs; these are adapter-wide fields, so any row's click
     * overwrites them, and a retry rebuilds them before resending.
     */
    public   String url;
    public   String urlx;
    //添加点击事件
    public OnItemClickListener mOnItemClickListener;

    public XzflAdapterTwo(Context context){
        this.mContext=context;
        mDatas=new ArrayList<>();

    }

    /**
     * A null list is ignored and the current rows stay; otherwise the rows are replaced and every
     * row is redrawn.
     */
    public void setData(List<XzflBean> lists){
        if(null != lists){
            mDatas.clear();
            mDatas.addAll(lists);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener=listener;
    }

    @Override
    public XzflAdapterTwo.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.xjfl_item,parent,false));
    }
    /**
     * Shared by every row, so failures from different rows count toward the same limit.
     */
    private int upRetryCount = 0;
    private int downRetryCount = 0;

    @Override
    public void onBindViewHolder( final XzflAdapterTwo.MyViewHolder holder,  int position) {
        if(null != holder){
            try {
                // Declared final so the listeners below can capture it; because the listeners are
                // set again on every bind, a recycled holder always acts on the item it currently
                // shows.
                final  XzflBean model=mDatas.get(position);
                holder.fltext.setText(model.name);
                // The edit box is filled with the current name so editing starts from it.
                holder.fltexted.setText(model.name);


                //上移操作
                holder.flshang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Vibrates for 70 ms; the cast means mContext must be an Activity, and
                        // this line runs outside the try below.
                        VibratorUtil.Vibrate(((Activity) mContext), 70L);
                        // When offline only a toast is shown and no request is sent.
                        if (!CheckUtil.isNetworkConnected(mContext)) {
                            ToastUtil.showShort("网络连接失败！");
                        }else {
                            try {
                                // move=1 asks the server to move the item up; the token comes from
                                // SpUtil with "" as default, followed by the item's level and id,
                                // the app version and the common suffix.
                                url = "http://api.market.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/sort?&token=" + ((String) SpUtil.get("token", "")) + "&level=" + model.level + "&move=1&id=" + model.id + "&version=" + (String.valueOf(VersionUtil.getLocalVersion(mContext))) + XingZhengURl.xzurl();
                                // token is masked before logging
                                Log.e("aaa", "-------排序2----" + url.replaceAll("token=[^&]*", "token=***"));
                                // The client is final so the anonymous Callback can reuse it for
                                // the retry.
                                final OkHttpClient client = new OkHttpClient();
                                final  Request request = new Request.Builder().url(url).build();
                                client.newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // One retry only: the first failure makes the count 1,
                                        // which is below 2, so the same request is sent again with
                                        // this callback; a second failure makes it 2, resets it to
                                        // 0 and reports the network error.
                                        upRetryCount++;
                                        if (upRetryCount < 2){
                                            url = "http://api.market.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/sort?&token=" + ((String) SpUtil.get("token", "")) + "&level=" + model.level + "&move=1&id=" + model.id + "&version=" +(String.valueOf( VersionUtil.getLocalVersion(mContext)))+XingZhengURl.xzurl();
                                            Request request = new Request.Builder().url(url).build();
                                            client.newCall(request).enqueue(this);
                                        }else {
                                            upRetryCount = 0;
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = "网络连接失败";
                                            mhandler.sendMessage(msg);
                                        }
                                    }
                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            // Any response, successful or not, clears the failure
                                            // count.
                                            upRetryCount = 0;
                                            String result = response.body().string();
                                            JSONObject object = new JSONObject(result);
                                            String code = object.getString("code");
                                            // A code of "10000" is treated as success (what 0);
                                            // any other code sends the server's message text as
                                            // what 1.
                                            if ("10000".equals(code)) {
                                                Message msg = new Message();
                                                msg.what = 0;
                                                mhandler.sendMessage(msg);
                                            } else {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.obj = object.getString("message");
                                                mhandler.sendMessage(msg);
                                            }
                                        } catch (JSONException ex) {
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = "移动失败";
                                            mhandler.sendMessage(msg);
                                        }
                                    }
                                });
                            } catch ( Exception ex) {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = "移动失败";
                                mhandler.sendMessage(msg);
                            }
                        }
                    }
                });
                //下移操作
                holder.flxia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        VibratorUtil.Vibrate(((Activity) mContext), 70L);
                        if (!CheckUtil.isNetworkConnected(mContext)) {
                            ToastUtil.showShort("网络连接失败！");
                        } else {
                            try {
                                // Same request as the up move but with move=2; results go to
                                // mhandlerx instead of mhandler.
                                urlx = "http://api.market.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/sort?&token=" + ((String) SpUtil.get("token", "")) + "&level=" + model.level + "&move=2&id=" + model.id + "&version=" + (String.valueOf(VersionUtil.getLocalVersion(mContext))) + XingZhengURl.xzurl();
                                // token is masked before logging
                                Log.e("aaa", "-------排序----" + urlx.replaceAll("token=[^&]*", "token=***"));
                                 OkHttpClient client = new OkHttpClient();
                                final  Request request = new Request.Builder().url(urlx).build();
                                client.newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {

                                        downRetryCount++;
                                        // Also allows one retry: the first failure brings the
                                        // count to 1 and resends, the second brings it to 2 and
                                        // reports a network error.
                                        if (downRetryCount < 2){
                                            urlx = "http://api.market.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/sort?&token=" + ((String) SpUtil.get("token", "")) + "&level=" + model.level + "&move=2&id=" + model.id + "&version=" +(String.valueOf( VersionUtil.getLocalVersion(mContext)))+XingZhengURl.xzurl();
                                            Request request = new Request.Builder().url(urlx).build();
                                            client.newCall(request).enqueue(this);
                                        }else {
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = "网络连接失败";
                                            mhandlerx.sendMessage(msg);
                                        }
                                    }
                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            // A response of any kind resets the down-move failure
                                            // count.
                                            downRetryCount = 0;
                                            String result = response.body().string();
                                            JSONObject object = new JSONObject(result);
                                            String code = object.getString("code");
                                            if ("10000".equals(code)) {

                                                Message msg = new Message();
                                                msg.what = 0;
                                                mhandlerx.sendMessage(msg);
                                            } else {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.obj = object.getString("message");
                                                mhandlerx.sendMessage(msg);
                                            }
                                        } catch (JSONException ex) {
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = "移动失败";
                                            mhandlerx.sendMessage(msg);
                                        }
                                    }
                                });
                            } catch (Exception ex){
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = "移动失败";
                                mhandlerx.sendMessage(msg);
                            }
                        }
                    }
                });
                //编辑
                holder.bianji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches the row into edit mode by hiding the label and edit button and
                        // showing the edit box and confirm button.
                        holder.fltext.setVisibility(View.GONE);
                        holder.fltexted.setVisibility(View.VISIBLE);
                        holder.bianjiyes.setVisibility(View.VISIBLE);
                        holder.bianji.setVisibility(View.GONE);
                    }
                });
                //编辑完成
                holder.bianjiyes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is trimmed, so input of only spaces counts as empty and sends
                        // nothing.
                        final String suname = holder.fltexted.getText().toString().trim();

                        if (suname.equals("")) {
                            ToastUtil.showShort("名称不能为空");
                            return;
                        }
                        // Built on each confirm click; since clicks run on the main thread, it
                        // handles messages there. what 1 is success, 2 is a failed connection, and
                        // 3 carries a text to toast.
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 0:
                                        break;
                                    case 1:
                                        // The item's name is updated before the position check, so
                                        // the data list holds the new name even when this holder's
                                        // views are left unchanged.
                                        model.name = suname;
                                        if (holder.getAdapterPosition() - 1 != mDatas.indexOf(model)) {
                                            break;
                                        }
                                        // Leaves edit mode and shows the saved name in the label.
                                        holder.bianjiyes.setVisibility(View.GONE);
                                        holder.bianji.setVisibility(View.VISIBLE);
                                        holder.fltext.setText(suname);
                                        holder.fltext.setVisibility(View.VISIBLE);
                                        holder.fltexted.setVisibility(View.GONE);
                                        break;
                                    case 2:
                                        ToastUtil.showShort("亲！断网了哦");
                                        break;
                                    case 3:
                                        ToastUtil.showShort((String) msg.obj);
                                        break;
                                }
                            }
                        };
                        // the name is encoded so that characters like & cannot alter the query
                        String encodedName;
                        try {
                            // UTF-8 is a charset every Java platform must support, so the fallback
                            // to the raw name is not expected to run.
                            encodedName = URLEncoder.encode(suname, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            encodedName = suname;
                        }
                        // Unlike the sort URL, this one carries no version parameter.
                        String turl = "http://api.market.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/update?&token=" + ((String) SpUtil.get("token", "")) + "&name="+encodedName+"&id="+model.id+ XingZhengURl.xzurl();
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder().get().url(turl).build();
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                                // Connection failures carry no text; the handler shows a fixed
                                // offline toast for what 2.
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String result = response.body().string();
                                try {
                                    JSONObject json = new JSONObject(result);
                                    String code = json.getString("code");
                                    if ("10000".equals(code)) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 3;
                                        // optString falls back to the default text when the
                                        // response has no "message".
                                        msg.obj = json.optString("message", "修改失败");
                                        handler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    Message msg = new Message();
                                    msg.what = 3;
                                    msg.obj = "修改失败";
                                    handler.sendMessage(msg);
                                }


                            }
                        });
                    }
                });
                //删除
                holder.delete_fl.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // Nothing is deleted on the long press itself; the request is sent only
                        // from the dialog's confirm button.
                        new AlertDialog(mContext).builder().setTitle("删除分类").setMsg("是否删除此分类？").
                                setPositiveButton("确认删除", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Made per confirm click, on the main thread; what 1 means
                                        // deleted and what 2 covers every failure.
                                        Handler handler = new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                switch (msg.what) {
                                                    case 0:
                                                        break;
                                                    case 1:
                                                        // Success posts the same event the move handlers
                                                        // post after a successful move.
                                                        DeleteFLBeanTwo sou=new DeleteFLBeanTwo("1");
                                                        EventBus.getDefault().post(sou);
                                                        break;
                                                    case 2:
                                                        ToastUtil.showShort("删除失败");
                                                        break;
                                                }
                                            }
                                        };
                                        // Only the token, the item's id and the common suffix are
                                        // sent to the del endpoint.
                                        String turl = "http://api.market.example/marketimportantbusiness/ImportantBusiness/MarketType2Controller/del?&token=" + ((String) SpUtil.get("token", "")) + "&id="+model.id+ XingZhengURl.xzurl();
                                        OkHttpClient client = new OkHttpClient();
                                        Request request = new Request.Builder().get().url(turl).build();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                Message msg = new Message();
                                                msg.what = 2;
                                                handler.sendMessage(msg);
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                String result = response.body().string();
                                                try {

                                                    JSONObject json = new JSONObject(result);
                                                    String code = json.getString("code");
                                                    // Any code other than "10000", a failed connection
                                                    // and an unreadable body all end as what 2 and one
                                                    // "删除失败" toast.
                                                    if ("10000".equals(code)) {
                                                        Message msg = new Message();
                                                        msg.what = 1;
                                                        handler.sendMessage(msg);
                                                    } else {
                                                        Message msg = new Message();
                                                        msg.what = 2;
                                                        handler.sendMessage(msg);
                                                    }
                                                } catch (Exception e) {
                                                    Message msg = new Message();
                                                    msg.what = 2;
                                                    handler.sendMessage(msg);
                                                }


                                            }
                                        });

                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        // Returning true consumes the long press.
                        return true;
                    }

                });

            }catch (Exception e){

            }

        }
    }

    /**
     * Receives up-move results. It is created with the adapter, so it handles messages on the
     * looper of the thread that builds the adapter. what 0 toasts success and posts the reload
     * event; what 1 toasts the string in obj.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showShort("成功");
                    DeleteFLBeanTwo sou=new DeleteFLBeanTwo("1");
                    EventBus.getDefault().post(sou);
                    break;

                case 1:
                    try {
                        ToastUtil.showShort((String) msg.obj);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * Same handling as mhandler, but for down-move results.
     */
    private Handler mhandlerx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showShort("成功");
                    DeleteFLBeanTwo sou=new DeleteFLBeanTwo("1");
                    EventBus.getDefault().post(sou);

                    break;

                case 1:
                    try {
                        ToastUtil.showShort((String) msg.obj);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
            }
        }
    };
    //列表大小
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Caches the row's views; the whole row also forwards plain clicks to mOnItemClickListener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout llViewHolder;
        private TextView fltext;
        private ImageView flshang;
        private ImageView flxia;
        private LinearLayout pxre;
        private EditText fltexted;
        private TextView bianji;
        private TextView bianjiyes;
        private RelativeLayout delete_fl;

        public MyViewHolder(View itemView) {
            super(itemView);
            fltext =  (TextView)itemView.findViewById(R.id.fltext);
            flshang =  (ImageView)itemView.findViewById(R.id.flshang);
            flxia =  (ImageView)itemView.findViewById(R.id.flxia);
            pxre =  (LinearLayout)itemView.findViewById(R.id.pxre);
            fltexted = (EditText) itemView.findViewById(R.id.fltexted);
            bianji = (TextView) itemView.findViewById(R.id.bianji);
            bianjiyes = (TextView) itemView.findViewById(R.id.bianjiyes);
            delete_fl =  (RelativeLayout)itemView.findViewById(R.id.delete_fl);

            // The cast requires the root of R.layout.xjfl_item to be a RelativeLayout.
            llViewHolder = (RelativeLayout) itemView;
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The layout position is reported, and nothing happens when no listener is set.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

    }

    //添加点击的接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
