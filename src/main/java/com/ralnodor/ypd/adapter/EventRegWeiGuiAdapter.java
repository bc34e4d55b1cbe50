/*
 * Lists EventShowRegBean records for EventRegWeiGuiActivity, one event_reg_weigui_recycler_item
 * row each. Each row shows the title, a start~end date range, a fixed all-day time text, the
 * reject time and the reject reason. setData appends to the held list and clearr empties it, and
 * both are followed by a full redraw. Rows have no click handling.
 */
package com.ralnodor.ypd.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.EventRegWeiGuiActivity;
import com.ralnodor.ypd.Bean.EventShowRegBean;
import com.ralnodor.ypd.R;

import java.util.ArrayList;
import java.util.List;

public class EventRegWeiGuiAdapter extends RecyclerView.Adapter<EventRegWeiGuiAdapter.ViewHolder> {

    EventRegWeiGuiActivity context;
    List<EventShowRegBean> mList;

    public EventRegWeiGuiAdapter(EventRegWeiGuiActivity context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    /**
     * Adds to the current rows rather than replacing them, so callers reloading everything call
     * clearr first.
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
    public EventRegWeiGuiAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.event_reg_weigui_recycler_item, null);
        ViewHolder viewHolder = new EventRegWeiGuiAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull EventRegWeiGuiAdapter.ViewHolder holder, final int position) {

        holder.title.setText(mList.get(position).getTitle());
        // Start and end times are shown as received, joined by a tilde, with no date formatting.
        holder.datetime.setText("生效日期：" + mList.get(position).getStart_time() + "~" + mList.get(position).getEnd_time());
        // The effective-time text is the same constant for every row, whatever the record holds.
        holder.quantian.setText("生效时间：" + "全天");
        // Reject time and reason are shown unformatted after their labels.
        holder.chulitext.setText("处理时间：" + mList.get(position).getReject_time());
        holder.yuanyin.setText("驳回原因：" + mList.get(position).getReject_reason());

    }

    @Override
    public int getItemCount() {
        return  mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title,zhuangtai,chulitext,datetime,quantian,yuanyin;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            chulitext=itemView.findViewById(R.id.chulitext);
            title = itemView.findViewById(R.id.title);
            zhuangtai = itemView.findViewById(R.id.zhuangtai);
            datetime = itemView.findViewById(R.id.datetime);
            quantian = itemView.findViewById(R.id.quantian);
            yuanyin=itemView.findViewById(R.id.yuanyin);
        }
    }
}
