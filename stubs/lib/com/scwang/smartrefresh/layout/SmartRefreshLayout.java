/*
 * Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by Maven Central):
 * pull to refresh on the support library's SwipeRefreshLayout, with the members the app calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pull gesture calls the listener with this layout. */
    @Override
    public RefreshLayout setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : () -> listener.onRefresh(this));
        return this;
    }

    /** Closes the refresh header. */
    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }
}
