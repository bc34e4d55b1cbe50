/*
 * Shows bargain activities as rows with a name, prices, the number of bargainers, the coupon and
 * stock, the time range, a status label and a picture. Rows build up through setData, which
 * appends, and clearr empties them. A single status string, set by the latest setData call,
 * colours the label of every row.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnodor.ypd.Bean.BargainListBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 砍价活动列表适配器
 */
public class BargainRecyclerAdapter extends RecyclerView.Adapter<BargainRecyclerAdapter.ViewHolder> {
    Context context;
    List<BargainListBean> mlist;
    /**
     * This status applies to all rows, including rows added by earlier setData calls.
     */
    String staus;

    public BargainRecyclerAdapter(Context context) {
        this.context = context;
        mlist = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so the caller calls clearr first when reloading a page. The
     * status is replaced for every row.
     */
    public void setData(List<BargainListBean> list, String staus) {
        mlist.addAll(list);
        this.staus = staus;
        notifyDataSetChanged();
    }

    public void clearr() {
        mlist.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.bargain_recycler_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BargainListBean bean = mlist.get(position);
        holder.bargainname.setText(bean.getGoods_name());
        // For example, price 20 and floor price 5 give "原价¥20  底价¥5".
        holder.bargainprice.setText("原价¥" + bean.getPrice() + "  底价¥" + bean.getFloor_price());
        holder.bargainpeople.setText(bean.getPeople_number() + "人砍价");
        // For example, consumption 50, muchv 10 and stock 3 give "优惠券:满50减10|库存3".
        holder.bargainquan.setText("优惠券:满" + bean.getConsumption() + "减" + bean.getMuchv() + "|库存" + bean.getNumb());
        holder.bargaintime.setText("活动时间:" + bean.getOpen_time() + " 至 " + bean.getOver_time());
        // "1" shows a green on-sale label and "2" a blue warehouse label. Any other value,
        // including null, shows the red rejected label.
        if ("1".equals(staus)) {
            holder.bargainzhuangtai.setText("在售");
            holder.bargainzhuangtai.setTextColor(Color.parseColor("#4dc15d"));
        } else if ("2".equals(staus)) {
            holder.bargainzhuangtai.setText("仓库");
            holder.bargainzhuangtai.setTextColor(Color.parseColor("#0093EA"));
        } else {
            holder.bargainzhuangtai.setText("拒绝");
            holder.bargainzhuangtai.setTextColor(Color.parseColor("#ff0204"));
        }
        // The stored logo value is turned into a full URL first. The launcher icon shows while
        // loading and if the load fails.
        Glide.with(context)
                .load(MyUrlUtilsImage.getFullURL(bean.getGoods_logo()))
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.bargainicon);
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bargainicon;
        TextView bargainname, bargainprice, bargainpeople, bargainquan, bargaintime, bargainzhuangtai;

        public ViewHolder(View itemView) {
            super(itemView);
            bargainicon = itemView.findViewById(R.id.bargainicon);
            bargainname = itemView.findViewById(R.id.bargainname);
            bargainprice = itemView.findViewById(R.id.bargainprice);
            bargainpeople = itemView.findViewById(R.id.bargainpeople);
            bargainquan = itemView.findViewById(R.id.bargainquan);
            bargaintime = itemView.findViewById(R.id.bargaintime);
            bargainzhuangtai = itemView.findViewById(R.id.bargainzhuangtai);
        }
    }
}
