/*
 * Lists LianMengHongBaoBean entries, each showing a title, a day count, an effective date range
 * and a set of status views. Taps on a row's baoming view go to the listener set through
 * setMonClicklistener. setData appends, so clearr must come first when the list is to be replaced.
 * Which of baoming, yicanjia and yijieshu is visible is chosen at bind time from the bean's state
 * and update_time strings.
 */
package com.ralnodor.ypd.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.LianMengHongBao_activity;
import com.ralnodor.ypd.Bean.LianMengHongBaoBean;
import com.ralnodor.ypd.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LianMengHongBaoAdapter  extends RecyclerView.Adapter<LianMengHongBaoAdapter.ViewHolder>{
    LianMengHongBao_activity context;
    List<LianMengHongBaoBean> mList;
    public LianMengHongBaoAdapter(LianMengHongBao_activity context) {
        this.context=context;
        mList=new ArrayList<>();
    }
    public void  clearr(){
        mList.clear();
        notifyDataSetChanged();
    }



    public void setData(List<LianMengHongBaoBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View.inflate with a null root does not attach the row to parent, so the row's layout
        // parameters are not resolved against the RecyclerView.
        View view= View.inflate(context, R.layout.hong_bao_adapter_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.titletext.setText(mList.get(position).getTitle());
        // gb_time is shown as given inside fixed text. The start and end times must match
        // yyyy-MM-dd HH:mm:ss for datetime to shorten them to yyyy-MM-dd.
        holder.endtimetext.setText("距结束报名还剩"+mList.get(position).getGb_time()+"天");
        holder.timetext.setText("生效日期"+":"+datetime(mList.get(position).getStart_time())
        +"至"+datetime(mList.get(position).getEnd_time()));
        holder.baoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's id, sign and redpack_threshold. setMonClicklistener must have
                // been called first, because the listener is used without a null check.
                monClicklistener.success(mList.get(position).getId(), mList.get(position).getSign(), mList.get(position).getRedpack_threshold());
            }
        });
        // These views are reset before the branches because a recycled holder may still show
        // another row's status views.
        holder.baoming.setVisibility(View.VISIBLE);
        holder.yijieshu.setVisibility(View.GONE);
        if(mList.get(position).getState().equals("0")){
            // Each pass overwrites the same three views, so only the last pass, where i equals
            // position, decides the result. For position 2, the checks on entries 0 and 1 are
            // replaced by the check on entry 2. An empty update_time shows baoming, and any other
            // value shows yijieshu.
            for(int i=0;i<=position;i++){
                if(mList.get(i).getUpdate_time().equals("")){
                    holder.baoming.setVisibility(View.VISIBLE);
                    holder.yicanjia.setVisibility(View.GONE);
                    holder.yijieshu.setVisibility(View.GONE);
                }else{
                    if(!mList.get(i).getUpdate_time().equals("")){
                        holder.baoming.setVisibility(View.GONE);
                        holder.yicanjia.setVisibility(View.GONE);
                        holder.yijieshu.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else{
            // Any state other than "0" shows yicanjia, while yijieshu stays hidden from the reset
            // above.
            holder.baoming.setVisibility(View.GONE);
            holder.yicanjia.setVisibility(View.VISIBLE);
        }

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
        void success(String id, String sign, String redapm);
    }






    public class ViewHolder extends RecyclerView.ViewHolder{
            private TextView  titletext,endtimetext,timetext,yicanjia,yijieshu;
            private RelativeLayout baoming;
            private RelativeLayout relative_lianmeng;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            titletext=itemView.findViewById(R.id.titletext);
            endtimetext=itemView.findViewById(R.id.endtimetext);
            baoming=itemView.findViewById(R.id.baoming);
            timetext=itemView.findViewById(R.id.timetext);
            yicanjia=itemView.findViewById(R.id.yicanjia);
            yijieshu=itemView.findViewById(R.id.yijieshu);
            relative_lianmeng=itemView.findViewById(R.id.relative_lianmeng);
        }
    }

       /**
        * Parses a full timestamp and formats only its date part. If parsing throws, the exception
        * is printed and date1 is still null when it is passed to format.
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
