package com.ralnodor.ypd.Utils;

import android.view.View;

/**
 * ItemRemoveRecyclerView 的条目点击与删除回调
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onDeleteClick(int position);
}
