/*
 * Holds LianMengHongBaoCreateBean entries for a RecyclerView owned by
 * LianMengHongBaoCreateActivity, inflating one event_reg_adapter_item row per entry. setData
 * appends to the list and clearr empties it, and each is followed by a full refresh.
 * onBindViewHolder sets no views, so rows show the layout as inflated.
 */
package com.ralnodor.ypd.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.LianMengHongBaoCreateActivity;
import com.ralnodor.ypd.Bean.LianMengHongBaoCreateBean;
import com.ralnodor.ypd.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LianMengHongBaoCreateAdapter extends RecyclerView.Adapter<LianMengHongBaoCreateAdapter.ViewHolder>{
    LianMengHongBaoCreateActivity context;
    /**
     * The list is created empty in the constructor and never reassigned, so getItemCount never
     * sees null.
     */
    List<LianMengHongBaoCreateBean> mList;
    public LianMengHongBaoCreateAdapter(LianMengHongBaoCreateActivity context) {
        this.context=context;
        mList=new ArrayList<>();
    }
    public void  clearr(){
        mList.clear();
        notifyDataSetChanged();
    }



    /**
     * Adds to the current entries rather than replacing them, so call clearr first to load a fresh
     * set.
     */
    public void setData(List<LianMengHongBaoCreateBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= View.inflate(context, R.layout.event_reg_adapter_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private onClicklistener monClicklistener;
    public void setMonClicklistener(onClicklistener monClicklistener) {
        this.monClicklistener = monClicklistener;
    }




    public  interface onClicklistener{
        void success(String id, String sign, String redapm, String threshold);
    }






    /**
     * Looks up the row's text views and the baoming layout once per inflated row, so binds need no
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView  titletext,endtimetext,timetext,yicanjia,messagetext;
        private RelativeLayout baoming;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titletext=itemView.findViewById(R.id.titletext);
            endtimetext=itemView.findViewById(R.id.endtimetext);
            baoming=itemView.findViewById(R.id.baoming);
            messagetext=itemView.findViewById(R.id.messagetext);
            timetext=itemView.findViewById(R.id.timetext);
            yicanjia=itemView.findViewById(R.id.yicanjia);
        }
    }

    /**
     * Converts a yyyy-MM-dd HH:mm:ss string to its yyyy-MM-dd part, using new formatter instances
     * on each call. A string that fails to parse leaves date1 null for the format call.
     */
    public String datetime(String date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String riqi=sdf2.format(date1);
        return riqi;
    }
}
