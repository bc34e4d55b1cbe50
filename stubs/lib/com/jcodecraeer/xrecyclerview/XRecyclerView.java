/*
 * Replacement for XRecyclerView (com.jcodecraeer.xrecyclerview, not served by any registry), written
 * from the app's calls: a support RecyclerView with a pull-to-refresh header row at position 0 (so
 * item positions start at 1, as the app's callers count them) and a "load more" footer row that
 * calls onLoadMore when the list is scrolled to its end. The progress styles draw nothing.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_HEADER = -1001;
    private static final int TYPE_FOOTER = -1002;
    private static final float DRAG_RATE = 2f;

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;
    private final LinearLayout header;
    private final ImageView arrow;
    private final TextView headerText;
    private final TextView footer;
    private Adapter inner;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        arrow = new ImageView(context);
        headerText = new TextView(context);
        headerText.setText("下拉刷新");
        header.addView(arrow);
        header.addView(headerText);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setText("正在加载...");
        footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setVisibility(GONE);
    }

    /**
     * Empty in this stub, so the refresh header shows no progress animation; the library's
     * XRecyclerView applies this style to its header's progress indicator.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * Also empty here, so the footer stays a plain text row; the library sets this style on its
     * loading-more footer's indicator.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        arrow.setImageResource(resId);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footer.setVisibility(GONE);
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void refreshComplete() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        lp.height = Math.max(height, 0);
        header.setLayoutParams(lp);
    }

    private boolean onTop() {
        return header.getParent() == this && header.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = (e.getRawY() - lastY) / DRAG_RATE;
                lastY = e.getRawY();
                if (pullRefreshEnabled && !refreshing && onTop()) {
                    setHeaderHeight(header.getLayoutParams().height + (int) delta);
                    headerText.setText(header.getLayoutParams().height > threshold() ? "释放立即刷新" : "下拉刷新");
                    if (header.getLayoutParams().height > 0) {
                        return true;
                    }
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && header.getLayoutParams().height > threshold()) {
                    refreshing = true;
                    headerText.setText("正在刷新...");
                    setHeaderHeight(threshold());
                    if (loadingListener != null) {
                        loadingListener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private int threshold() {
        return (int) (50 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loadingMore
                || refreshing || inner == null || inner.getItemCount() == 0) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        // Loading more starts only under a LinearLayoutManager or a subclass such as
        // GridLayoutManager; the library's XRecyclerView also finds the last visible item of a
        // StaggeredGridLayoutManager.
        if (lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 2) {
            loadingMore = true;
            footer.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        inner = adapter;
        final Adapter<ViewHolder> wrapper = new Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                if (position == 0) {
                    return TYPE_HEADER;
                }
                if (position > adapter.getItemCount()) {
                    return TYPE_FOOTER;
                }
                return adapter.getItemViewType(position - 1);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                    View v = viewType == TYPE_HEADER ? header : footer;
                    if (v.getParent() != null) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    }
                    return new ViewHolder(v) {
                    };
                }
                return adapter.onCreateViewHolder(parent, viewType);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onBindViewHolder(ViewHolder holder, int position) {
                if (position > 0 && position <= adapter.getItemCount()) {
                    adapter.onBindViewHolder(holder, position - 1);
                }
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount() + 2;
            }
        };
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                wrapper.notifyItemRangeChanged(start + 1, count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                wrapper.notifyItemRangeInserted(start + 1, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                wrapper.notifyItemRangeRemoved(start + 1, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                wrapper.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrapper);
    }
}
