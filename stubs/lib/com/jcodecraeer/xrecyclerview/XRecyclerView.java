// TEMPORARY local stand-in until issue 4's copy lands (not to be committed)
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();
        void onLoadMore();
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshProgressStyle(int s) {}
    public void setLoadingMoreProgressStyle(int s) {}
    public void setArrowImageView(int r) {}
    public void setLoadingMoreEnabled(boolean b) {}
    public void setLoadingListener(LoadingListener l) {}
    public void refreshComplete() {}

    @Override
    public void setAdapter(final Adapter adapter) {
        super.setAdapter(new Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return position == 0 ? -1 : adapter.getItemViewType(position - 1);
            }
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == -1) {
                    return new ViewHolder(new View(parent.getContext())) {};
                }
                return adapter.onCreateViewHolder(parent, viewType);
            }
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                if (position > 0) adapter.onBindViewHolder(holder, position - 1);
            }
            @Override
            public int getItemCount() {
                return adapter.getItemCount() + 1;
            }
        });
    }
}
