/*
 * Shows an event's ReducesBean entries in EventRegDetailsActivity, one
 * event_shou_reg_detail_adapter_ti_item row each. Only entries whose subsidies is "0" and
 * agent_subsidy is "0.0" show the tiao block, filled with their full and reduce values; every
 * other entry keeps it hidden. setData appends and clearr empties, and each redraws all rows.
 */
package com.ralnodor.ypd.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.EventRegDetailsActivity;
import com.ralnodor.ypd.Bean.EventShowRegBean;
import com.ralnodor.ypd.R;

import java.util.ArrayList;
import java.util.List;

public class EventShowRegDetaiTlAdapter extends RecyclerView.Adapter<EventShowRegDetaiTlAdapter.ViewHolder> {

    EventRegDetailsActivity context;
    List<EventShowRegBean.ReducesBean> mList;

    public EventShowRegDetaiTlAdapter(EventRegDetailsActivity context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public void clearr() {

        mList.clear();
        notifyDataSetChanged();
    }
    public void setData(List<EventShowRegBean.ReducesBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.event_shou_reg_detail_adapter_ti_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        // Hidden first on every bind, so a recycled row that showed one entry does not keep
        // showing for an entry that fails the test below.
        holder.tiao.setVisibility(View.GONE);
        // Exact string comparison: an agent_subsidy of "0" or "0.00", or a subsidies of "0.0",
        // fails the test and the block stays hidden.
        if (mList.get(position).getSubsidies().equals("0") && mList.get(position).getAgent_subsidy().equals("0.0")) {

            holder.tiao.setVisibility(View.VISIBLE);
            // Concatenating with an empty string hands setText a String.
            holder.mane.setText(""+mList.get(position).getFull());
            holder.jiane.setText(""+mList.get(position).getReduce());
            Log.e("aaa","zhi满"+mList.get(position).getFull()+"zhi减"+mList.get(position).getReduce());
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mane,jiane;
        private final LinearLayout tiao;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mane=itemView.findViewById(R.id.mane);
            jiane=itemView.findViewById(R.id.jiane);
            tiao=itemView.findViewById(R.id.tiao);

        }
    }
}
