/*
 * Stand-in for Android-PullToRefresh (no registry serves it), over the support library's
 * SwipeRefreshLayout: pulling down at the top shows the indicator and calls the listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener2<T> listener) {
        super.setOnRefreshListener(() -> listener.onPullDownToRefresh(this));
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }
}
