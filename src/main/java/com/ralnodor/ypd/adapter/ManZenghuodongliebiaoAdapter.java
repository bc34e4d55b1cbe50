/*
 * Shows a grid or list of gift goods for a promotion, each with its title and an image loaded by
 * Glide. setData appends pages to the caller's list, and each row's root forwards taps to an
 * optional OnItemClickListener with the row's layout position.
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
import com.ralnodor.ypd.Bean.MzxqlbBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MyUrlUtilsImage;

import java.util.List;

/**
 * 商品详情 商品列表
 */

public class ManZenghuodongliebiaoAdapter extends RecyclerView.Adapter<ManZenghuodongliebiaoAdapter.MyViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so appends here also change it; it must not be
     * null.
     */
    private List<MzxqlbBean> mDatas;

    private Context mContext;

    public OnItemClickListener mOnItemClickListener;

    public ManZenghuodongliebiaoAdapter(Context context,List<MzxqlbBean> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }
    //上拉加载更多
    public void setData(List<MzxqlbBean> data) {
        if (data != null) {
            // The insert notice starts at the old size; for example, 4 old items and 3 new report
            // positions 4 to 6.
            int wz = mDatas.size();
            mDatas.addAll(data);
            notifyItemRangeInserted(wz, data.size());
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.mzhdlb_item, parent, false);


        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if(holder != null){
            try {

                MzxqlbBean bean = mDatas.get(position);

                holder.splbtext.setText(bean.title);
                // Turns the image path into a full URL with MyUrlUtilsImage, caches both the
                // source and the resized image on disk, and shows the launcher icon until loading
                // ends.
                Glide.with(mContext).load(MyUrlUtilsImage.getFullURL(bean.lbpic)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_launcher).into(holder.splbimg);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView splbtext;
        ImageView splbimg;

        RelativeLayout llViewHolder;

        public MyViewHolder(View view) {
            super(view);

            splbtext = (TextView) view.findViewById(R.id.splbtext);
           splbimg = (ImageView) view.findViewById(R.id.splbimg);

            llViewHolder = (RelativeLayout) view;
            // The whole row is the tap target, so the root of mzhdlb_item must be a
            // RelativeLayout.
            llViewHolder.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (null != mOnItemClickListener) {
                // Taps with no listener set are ignored.
                mOnItemClickListener.onItemClick(v,getLayoutPosition());
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position); //点击方法
    }

}
