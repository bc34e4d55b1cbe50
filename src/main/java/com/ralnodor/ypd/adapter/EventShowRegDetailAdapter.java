/*
 * Shows an event's ReducesBean entries in EventRegDetailsActivity, one
 * event_shou_reg_detail_adapter_item row each. Entries whose subsidies is "0" and agent_subsidy is
 * "0.0" have the yincang block hidden. Every other entry fills it with its full and reduce values
 * and a summary line giving the combined subsidy and the share left to the merchant. setData
 * appends and clearr empties, and each redraws all rows.
 */
package com.ralnodor.ypd.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.EventRegDetailsActivity;
import com.ralnodor.ypd.Bean.EventShowRegBean;
import com.ralnodor.ypd.R;

import java.util.ArrayList;
import java.util.List;

public class EventShowRegDetailAdapter extends RecyclerView.Adapter<EventShowRegDetailAdapter.ViewHolder> {

    EventRegDetailsActivity context;
    List<EventShowRegBean.ReducesBean> mList;

    public EventShowRegDetailAdapter(EventRegDetailsActivity context) {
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
        View view = View.inflate(context, R.layout.event_shou_reg_detail_adapter_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {


        // Exact string test, so any other spelling of zero, such as "0.00", counts as a subsidy
        // and shows the block.
        if (mList.get(position).getSubsidies().equals("0") && mList.get(position).getAgent_subsidy().equals("0.0")) {

            holder.yincang.setVisibility(View.GONE);
        } else {

            // Set visible explicitly because a recycled row may have been hidden for an earlier
            // entry.
            holder.yincang.setVisibility(View.VISIBLE);
            holder.mane.setText("" + mList.get(position).getFull());
            holder.jiane.setText("" + mList.get(position).getReduce());

            // Reduce, subsidies and agent_subsidy must parse as floats, or Float.valueOf throws.
            // Example: full 100, reduce 20, subsidies "5" and agent_subsidy "3" give a subsidy of
            // 8.0 and a merchant share of 20 − 8 = 12.0, printed with float formatting.
            holder.textbutie.setText("最终满减：满" + mList.get(position).getFull() + "减" + mList.get(position).getReduce() + "（和易补贴" + (Float.valueOf(mList.get(position).getSubsidies()) + Float.valueOf(mList.get(position).getAgent_subsidy())) + "元，商家承担" + (Float.valueOf(mList.get(position).getReduce()) - (Float.valueOf(mList.get(position).getAgent_subsidy()) + Float.valueOf(mList.get(position).getSubsidies()))) + "元）");
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mane, jiane, textbutie;
        private final LinearLayout yincang;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mane = itemView.findViewById(R.id.mane);
            jiane = itemView.findViewById(R.id.jiane);
            textbutie = itemView.findViewById(R.id.textbutie);
            yincang = itemView.findViewById(R.id.yincang);

        }
    }
}
