/*
 * TEMPORARY replacement of XRecyclerView (com.jcodecraeer, not served by any registry) so that
 * issue 5's screens build; issue 4 owns the real replacement: overwrite this file verbatim with
 * /work/wt4/stubs/lib/com/jcodecraeer/xrecyclerview/XRecyclerView.java when it lands.
 * A RecyclerView with one (empty) refresh header row at position 0, like the library's.
 */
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

    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
    }

    public void setLoadingMoreEnabled(boolean enabled) {
    }

    public void setLoadingListener(LoadingListener listener) {
    }

    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void refreshComplete() {
    }

    public void loadMoreComplete() {
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        final Adapter<ViewHolder> wrapper = new Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return position == 0 ? -1 : adapter.getItemViewType(position - 1);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return viewType == -1 ? new ViewHolder(new View(parent.getContext())) {
                } : adapter.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                if (position > 0) {
                    adapter.onBindViewHolder(holder, position - 1);
                }
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount() + 1;
            }
        };
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                wrapper.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrapper);
    }
}
