/*
 * Lists business time slots, each with an opening time, a closing time, an on/off switch and an
 * overlay image shown over disabled slots. Toggling a switch stores nothing here; it posts a
 * MessageEventTime on the default EventBus with the slot id and "1" or "0", and a subscriber
 * handles the change. Tapping the time area opens Tankuangactivity with the hours and minutes
 * split out of the stored time strings. removeData takes a row out of the shared list and animates
 * its removal.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.Tankuangactivity;
import com.ralnodor.ypd.Bean.TimeBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MessageEventTime;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Uses the raw Adapter type, so onBindViewHolder receives a plain ViewHolder and casts it to this
 * class's holder.
 */
public class ShijianguanliAdapter extends RecyclerView.Adapter {
    private Context mcontext;
    private List <TimeBean>mnclbListnr;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mengbanimg;
        private SwitchButton sb_default;
        public LinearLayout item_layout;
        public TextView tv_deletesj,kstimes,jstimes;
        public RelativeLayout djre;
        public ViewHolder(View v) {
            super(v);
            sb_default=(SwitchButton) v.findViewById(R.id.sb_default);
            item_layout=(LinearLayout)v.findViewById(R.id.item_layout);
            kstimes=(TextView)v.findViewById(R.id.kstimes);
            jstimes=(TextView)v.findViewById(R.id.jstimes);
            djre=(RelativeLayout)v.findViewById(R.id.djre);
            tv_deletesj=(TextView)v.findViewById(R.id.tv_deletesj);
            mengbanimg=(ImageView)v.findViewById(R.id.mengbanimg);
        }
    }

    public ShijianguanliAdapter(Context mcontext, List<TimeBean> mnclbListnr) {
        this.mcontext = mcontext;
        this.mnclbListnr = mnclbListnr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yingyeshijactivityitem, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewAHolder = (ViewHolder) holder;
        if (viewAHolder != null) {
            try {
                // Times must have the form "hour:minute": "09:30" gives 9 and 30. A time without a
                // colon or with a non-numeric part throws inside the try, and the rest of this
                // row's binding is skipped.
                final String time_open=mnclbListnr.get(position).time_open;
                final String time_over=mnclbListnr.get(position).time_over;
                final String id=mnclbListnr.get(position).id;
                String[] ss = time_open.split(":");
                final int ksint = Integer.valueOf(ss[0]);
                final int kfint = Integer.valueOf(ss[1]);
                String[] ss1 = time_over.split(":");
                final int jsint = Integer.valueOf(ss1[0]);
                final int jfint = Integer.valueOf(ss1[1]);
                viewAHolder.kstimes.setText(time_open);
                viewAHolder.jstimes.setText(time_over);
                // The listener is cleared before setChecked, so restoring the stored state on a
                // recycled holder does not fire the previous row's listener and post an event.
                viewAHolder.sb_default.setOnCheckedChangeListener(null);
                // Only "0" counts as off and shows the overlay; any other value counts as on, and
                // a null state ends binding through the catch.
                if(mnclbListnr.get(position).state.equals("0")){
                    viewAHolder.mengbanimg.setVisibility(View.VISIBLE);
                    viewAHolder.sb_default.setChecked(false);
                }else{
                    viewAHolder.sb_default.setChecked(true);
                    viewAHolder.mengbanimg.setVisibility(View.GONE);
                }
                viewAHolder.sb_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b){
                            viewAHolder.mengbanimg.setVisibility(View.GONE);
                            // The switch's new value is sent as "1" or "0" along with this slot's
                            // id; the first argument is "2" in both branches.
                            MessageEventTime messageEventTime=new MessageEventTime("2",id,"1");
                            EventBus.getDefault().post(messageEventTime);
                        }else{
                            viewAHolder.mengbanimg.setVisibility(View.VISIBLE);
                            MessageEventTime messageEventTime=new MessageEventTime("2",id,"0");
                            EventBus.getDefault().post(messageEventTime);
                        }
                    }
                });
                // The four integers let the editing screen start from the slot's current times:
                // "08:05" to "22:00" sends ks 8, kf 5, js 22, jf 0.
                viewAHolder.djre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent();
                        intent.putExtra("ks",ksint);
                        intent.putExtra("kf",kfint);
                        intent.putExtra("js",jsint);
                        intent.putExtra("jf",jfint);
                        intent.putExtra("pd",0);
                        intent.putExtra("id",id);
                        intent.setClass(mcontext,Tankuangactivity.class);
                        mcontext.startActivity(intent);
                    }
                });
            } catch (Exception e) {

            }
        }
    }
    /**
     * Removes the item at the given adapter position from the list passed to the constructor and
     * notifies only that item; the items after it move up by one position.
     */
    public void removeData(int position) {
        //删除某行的数据
        mnclbListnr.remove(position);
        notifyItemRemoved(position);
    }
    @Override
    public int getItemCount() {
        return mnclbListnr.size();
    }
}
