/*
 * Shows a list of EventRegBaomingBean records in a RecyclerView for EventRegActivity, one inflated
 * event_reg_adapter_item row per record. setData appends records and clearr empties the list, and
 * each redraws every row. Binding writes the title, the content, over_time and a start-to-end
 * range trimmed to yyyy-MM-dd by datetime. The record's state then picks whether baoming or
 * yicanjia is shown. A tap on baoming passes the record's id, start, end and gb times to the
 * listener given through setMonClicklistener.
 */
package com.ralnodor.ypd.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.EventRegActivity;
import com.ralnodor.ypd.Bean.EventRegBaomingBean;
import com.ralnodor.ypd.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventRegAdapter extends RecyclerView.Adapter<EventRegAdapter.ViewHolder> {

    /**
     * Receives baoming taps and is only assigned through setMonClicklistener.
     */
    private onClicklistener monClicklistener;
    EventRegActivity context;
    List<EventRegBaomingBean> mList;


    public EventRegAdapter(EventRegActivity context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    public void clearr() {

        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the rows already held, so a full reload needs clearr first or the earlier records
     * stay in front.
     */
    public void setData(List<EventRegBaomingBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent; RecyclerView attaches the returned view itself.
        View view = View.inflate(context, R.layout.event_reg_adapter_item, null);
        ViewHolder viewHolder = new EventRegAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final EventRegAdapter.ViewHolder holder, final int position) {

        holder.titletext.setText(mList.get(position).getTitle());
        holder.messagetext.setText(mList.get(position).getContent());
        // over_time is shown exactly as received, with no formatting.
        holder.endtimetext.setText("距结束报名还剩" + mList.get(position).getOver_time());
        // Both times go through datetime, which keeps only the year-month-day part, so the time of
        // day is dropped from the range.
        holder.timetext.setText("生效日期:" + datetime(mList.get(position).getStart_time()) + "至" + datetime(mList.get(position).getEnd_time()));
        holder.baoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads mList at the position captured when this row was bound, and passes gb_time
                // as the subsidy argument of success.
                monClicklistener.success(mList.get(position).getId(),mList.get(position).getStart_time(),mList.get(position).getEnd_time(),mList.get(position).getGb_time());

            }
        });
        // State "0" shows baoming and hides yicanjia, and any other value does the reverse;
        // getState must not be null, since equals is called on it.
        if (mList.get(position).getState().equals("0")) {
            holder.baoming.setVisibility(View.VISIBLE);
            holder.yicanjia.setVisibility(View.GONE);
        } else {
            holder.baoming.setVisibility(View.GONE);
            holder.yicanjia.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titletext, messagetext, timetext, endtimetext,yicanjia;
        private RelativeLayout baoming;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titletext = itemView.findViewById(R.id.titletext);
            endtimetext = itemView.findViewById(R.id.endtimetext);
            baoming = itemView.findViewById(R.id.baoming);
            messagetext = itemView.findViewById(R.id.messagetext);
            timetext = itemView.findViewById(R.id.timetext);
            yicanjia=itemView.findViewById(R.id.yicanjia);
        }
    }

    /**
     * 点击监听
     */
    public interface onClicklistener {

        void success(String id,String start_time,String end_time,String subsidy);
    }

    /**
     * Must be set before a row can be tapped, because the baoming click calls the listener without
     * a check.
     */
    public void setMonClicklistener(onClicklistener monClicklistener) {
        this.monClicklistener = monClicklistener;
    }

    /**
     * Parses the input with the pattern yyyy-MM-dd HH:mm:ss, then formats the resulting Date again
     * with only yyyy-MM-dd.
     */
    public String datetime(String creattime) {

        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = (Date) sdr.parse(creattime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
