/* Stand-in for Android-PullToRefresh (no registry serves it): the XML children go into a ScrollView. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
    private final ScrollView mScrollView;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollView = new ScrollView(context);
        super.addView(mScrollView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mScrollView == null || child == mScrollView) {
            super.addView(child, index, params);
        } else {
            // The index is dropped here, while the library passes it on to the ScrollView.
            mScrollView.addView(child, params);
        }
    }
}
