/*
 * RecyclerView that tells a horizontal swipe on an item from a tap and handles each in its own
 * way. onInterceptTouchEvent records the down point, reports taps on ACTION_UP, and takes over the
 * gesture once movement is mostly horizontal; onTouchEvent then decides on ACTION_UP whether the
 * item's tv_deletesj view is shown or hidden. The swiping flag is shared between the two methods
 * and is reset on each down and after each handled swipe.
 */
package com.ralnodor.ypd.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralnodor.ypd.R;

/**
 * 侧滑删除列表：条目左滑露出删除按钮（条目布局中的 tv_deletesj），右滑收起；点删除回调 onDeleteClick
 */
public class ItemRemoveRecyclerView extends RecyclerView {
    private OnItemClickListener listener;
    private float downX, downY;
    private boolean swiping;
    /**
     * The system touch slop, the distance a finger must move before it counts as a swipe.
     */
    private final int slop;

    public ItemRemoveRecyclerView(Context context) {
        this(context, null);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal movement must exceed the slop and the vertical movement; e.g. dx 40,
                // dy 10 with slop 24 starts a swipe, while dx 40, dy 50 leaves it to vertical
                // scrolling.
                if (Math.abs(e.getX() - downX) > slop && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
                    swiping = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only gestures not yet taken over reach this, so a finished swipe is not also
                // reported as a click.
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onItemClick(child, getChildAdapterPosition(child));
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!swiping) {
            return super.onTouchEvent(e);
        }
        if (e.getAction() == MotionEvent.ACTION_UP) {
            swiping = false;
            // The item is the one under the down point, not where the finger was lifted.
            final View child = findChildViewUnder(downX, downY);
            View delete = child == null ? null : child.findViewById(R.id.tv_deletesj);
            if (delete != null) {
                // A left swipe shows the delete view and a right swipe hides it; e.g. down at 300
                // and up at 200 shows it.
                boolean show = e.getX() < downX;
                delete.setVisibility(show ? View.VISIBLE : View.GONE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                        // The position is read at click time, so it reflects any changes made
                        // since the swipe.
                        int position = getChildAdapterPosition(child);
                        if (listener != null && position != NO_POSITION) {
                            listener.onDeleteClick(position);
                        }
                    }
                });
            }
        }
        // While swiping, every event is consumed so the list does not scroll.
        return true;
    }
}
