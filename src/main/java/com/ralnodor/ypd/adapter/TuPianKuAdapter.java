/*
 * Shows gallery images with titles inside an XRecyclerView that has a header row. Tapping an image
 * returns its picture fields and the category fields given to the constructor to the caller. The
 * result code is CSAddCommodityActivity.REQUEST_TAKE_PHOTOCLL, and then the gallery activity
 * closes. setData appends pages of images.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.CSAddCommodityActivity;
import com.ralnodor.ypd.Activity.TuPianKuActivity;
import com.ralnodor.ypd.Bean.TuPianKuBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.GlideZdy;

import java.util.List;

/**
 * 图库图片：点击一张图片，把它（和所在分类）返回给发布宝贝
 */
public class TuPianKuAdapter extends RecyclerView.Adapter<TuPianKuAdapter.MyViewHolder> {
    private TuPianKuActivity mContext;
    private List<TuPianKuBean> mDatas;
    /**
     * These category values go back unchanged with whichever image is chosen.
     */
    private String cid, cidy, parent_name, child_name;
    private OnItemClickListener mOnItemClickListener;

    public TuPianKuAdapter(TuPianKuActivity mContext, List<TuPianKuBean> mDatas, String cid, String cidy, String parent_name, String child_name) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.cid = cid;
        this.cidy = cidy;
        this.parent_name = parent_name;
        this.child_name = child_name;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Appends a page and announces only the new range. For example, 10 existing and 5 new items
     * insert at 10 with count 5. A null page is ignored.
     */
    public void setData(List<TuPianKuBean> newsBean) {
        if (newsBean != null) {
            int p = mDatas.size();
            mDatas.addAll(newsBean);
            notifyItemRangeInserted(p, newsBean.size());
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tupianku, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TuPianKuBean bean = mDatas.get(position);
        holder.tpktitle.setText(bean.title);
        // The row shows the list image, lbpic, while the result also carries the full pic.
        GlideZdy.loadImage(mContext, holder.tpkimg, bean.lbpic);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView tpkimg;
        private TextView tpktitle;

        public MyViewHolder(View view) {
            super(view);
            tpkimg = view.findViewById(R.id.tpkimg);
            tpktitle = view.findViewById(R.id.tpktitle);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Position 0 is the XRecyclerView header, so layout position 1 maps to data index 0.
            int position = getLayoutPosition() - 1;//XRecyclerView 头部占一行
            TuPianKuBean bean = mDatas.get(position);
            Intent intent = new Intent();
            intent.putExtra("pdfb", "1");
            intent.putExtra("pic", bean.pic);
            intent.putExtra("lbpic", bean.lbpic);
            intent.putExtra("pics", "");
            intent.putExtra("cid", cid);
            intent.putExtra("cidy", cidy);
            intent.putExtra("parent_name", parent_name);
            intent.putExtra("child_name", child_name);
            // The result code is REQUEST_TAKE_PHOTOCLL rather than RESULT_OK, so the caller's
            // onActivityResult must check for that code.
            mContext.setResult(CSAddCommodityActivity.REQUEST_TAKE_PHOTOCLL, intent);
            // The listener runs before finish, while the activity is still open.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, position);
            }
            mContext.finish();
        }
    }
}
