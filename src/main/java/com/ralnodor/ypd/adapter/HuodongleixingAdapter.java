/*
 * Shows a list of activity types, each with a name, a description and a picture, and reports taps
 * on a row to an optional listener. The list passed to the constructor is kept rather than copied.
 * setData appends to that list and announces just the inserted range. Binding reads each entry by
 * position. Any exception while filling a row is swallowed, which leaves that row's views as they
 * were.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralnodor.ypd.Bean.Miaoshahuodongbean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;

import java.util.List;

public class HuodongleixingAdapter extends RecyclerView.Adapter<HuodongleixingAdapter.MyViewHolder> {
    private Context mContext;
    private List<Miaoshahuodongbean> mDatas;
    private String spid;

    public HuodongleixingAdapter(Context mContext, List<Miaoshahuodongbean> mDatas, String spid) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.spid = spid;
    }

    /**
     * A null batch is ignored. Otherwise the old size p is the start of the inserted range: 10
     * existing entries plus 5 new ones notifies positions 10 to 14.
     */
    public void setData(List<Miaoshahuodongbean> newsBean) {
        if (newsBean != null) {
            int p = mDatas.size();
            mDatas.addAll(newsBean);
            notifyItemRangeInserted(p, newsBean.size());
        }
    }

    /**
     * 声明自定义的接口
     */
    public interface OnItemClickListener {
        /**
         * @param view     点击的item的视图
         * @param position 点击的item的位置
         */
        void onItemClick(View view, int position);
    }

    /**
     * Optional tap listener. While it is null, taps on rows do nothing.
     */
    public OnItemClickListener mOnItemClickListener;

    /**
     * 使用接口回调的形式，设置监听器
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hdlx, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (holder != null) {
            try {
                final Miaoshahuodongbean msbean = mDatas.get(position);
                holder.hdlxname.setText(msbean.active_name);
                holder.hdlxsm.setText(msbean.description);
                // Images are cached on disk in all forms, and the launcher icon is shown on error.
                Glide.with(mContext).load(MyUrlUtilsImage.getFullURL(msbean.active_pic)).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.ic_launcher).into(holder.hdlximg);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView hdlxname;
        private TextView hdlxcy;
        private TextView hdlxsm;
        private ImageView hdlximg;
        RelativeLayout llViewHolder;

        public MyViewHolder(View view) {
            super(view);
            hdlxname = view.findViewById(R.id.hdlxname);
            hdlxcy = view.findViewById(R.id.hdlxcy);
            hdlxsm = view.findViewById(R.id.hdlxsm);
            hdlximg = view.findViewById(R.id.hdlximg);

            // The root of the item layout must be a RelativeLayout for this cast to succeed. The
            // whole row then acts as the click target.
            llViewHolder = (RelativeLayout) view;
            //设置点击事件
            llViewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position reported is the layout position at the moment of the tap.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
