/*
 * Shows a numbered list of image type names and forwards taps on a row to an optional listener.
 * Each row displays its name and a 1-based index. After a tap is forwarded, every row is rebound
 * so that any state the listener changed is shown.
 */
package com.ralnodor.ypd.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.ypd.R;

import java.util.List;

public class ImageTypeAdapter extends RecyclerView.Adapter<ImageTypeAdapter.ViewHolder> {

    private List<String> img_types;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public ImageTypeAdapter(List<String> img_types, Context mContext) {
        this.img_types = img_types;
        this.mContext = mContext;
    }

    public void setmOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ImageTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_img_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageTypeAdapter.ViewHolder holder, int position) {
        String type_name = img_types.get(position);
        if (holder != null) {
            holder.tv_type_name.setText(type_name);
            // Numbering is 1-based, so position 0 shows "1.".
            holder.tv_type_position.setText(position + 1 + ".");
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return img_types == null ? 0 : img_types.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView tv_type_name, tv_type_position;

        public ViewHolder(View view) {
            super(view);
            this.view = view;

            tv_type_name = (TextView) this.view.findViewById(R.id.tv_type_name);
            tv_type_position = (TextView) this.view.findViewById(R.id.tv_type_position);

            // The click handler is set once per holder and reads the position at tap time, so it
            // stays correct when the holder is recycled.
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {

                        // The listener runs first, then notifyDataSetChanged rebinds all rows.
                        // With no listener set, nothing is rebound.
                        mOnItemClickListener.onItemClick(view, getLayoutPosition());
                        //通知列表更新数据
                        notifyDataSetChanged();

                    }

                }
            });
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
}
