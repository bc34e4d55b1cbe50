/*
 * Shows orders as a list, one row per OrderListBean.OrderBean, giving the receipt time, order
 * numbers, the merchant's name and address, and the customer's address. A delayed order, marked by
 * delay "1", turns its time red and shows an extra image.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Bean.OrderListBean;
import com.ralnodor.ypd.R;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyViewHolder> {
    private Context mContext;
    private List<OrderListBean.OrderBean> mList;
    /**
     * Keeps the caller's list as is; a null list shows zero rows.
     */
    public OrderListAdapter(Context context,List<OrderListBean.OrderBean> list){
        mContext=context;
        mList=list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_alreadycompletednew,parent,false);
        MyViewHolder myviewholder = new MyViewHolder(view);
        return  myviewholder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // There is no try around binding, so a null delay field throws a NullPointerException when
        // it is compared.
        OrderListBean.OrderBean orderBean = mList.get(position);
        holder.textsdsj.setText(orderBean.shouhuo_time);
        // The order number gets a "#" prefix; for example, order_on "123" shows as "#123".
        holder.textdanhao.setText("#"+orderBean.order_on);
        // Both branches set the color and the visibility, so a recycled row never keeps the red
        // styling of a delayed order it showed before.
        if (orderBean.delay.equals("1")){
            holder.textsdsj.setTextColor(Color.parseColor("#db2b14"));
            holder.imag_cs.setVisibility(View.VISIBLE);
        }else{
            holder.textsdsj.setTextColor(Color.parseColor("#4d4d4d"));
            holder.imag_cs.setVisibility(View.GONE);
        }
        holder.sjtitle.setText(orderBean.marketTitle);
        holder.sjaddress.setText(orderBean.marketAddress);
        holder.khaddress.setText(orderBean.sh_address);
        // orderId fills a separate field from order_on, so each row shows two identifiers.
        holder.textddh.setText(orderBean.orderId);

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called on it.
        if (mList==null){
            return 0;
        }
        return mList.size();
    }
    public class MyViewHolder  extends RecyclerView.ViewHolder{
        private ImageView imag_cs;
        private TextView textsdsj;
        private TextView textdanhao;
        private TextView sjtitle;
        private TextView sjaddress;
        private TextView khaddress;
        private TextView textddh;
        private RelativeLayout relativexq;

        public MyViewHolder(View itemView) {
            super(itemView);
            textsdsj = (TextView) itemView.findViewById(R.id.textsdsj);
            textdanhao = (TextView) itemView.findViewById(R.id.textdanhao);
            imag_cs = (ImageView) itemView.findViewById(R.id.imag_cs);
            sjtitle = (TextView) itemView.findViewById(R.id.sjtitle);
            sjaddress = (TextView) itemView.findViewById(R.id.sjaddress);
            khaddress = (TextView) itemView.findViewById(R.id.khaddress);
            textddh = (TextView) itemView.findViewById(R.id.textddh);
            relativexq = (RelativeLayout) itemView.findViewById(R.id.relativexq);

        }
    }
}
