/*
 * Builds a title bar in code from four children: a back arrow, a title centred over the whole bar,
 * a row of icon buttons pinned to the right, and a divider on the bottom edge. Their order matters
 * to code that reaches them by index: 0 is the home view, 1 the title, 2 the action row, 3 the
 * divider. Each ImageAction becomes an ImageView that shows its drawable and calls performAction
 * when clicked. The action object is stored as the view's tag, and removeAction uses that tag to
 * find the view again.
 */
package com.quavidex.btsmart.flashingshoe.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.utils.DensityUtil;

/**
 * The screens' own title bar: a home (back) view with id home, hidden until asked for, a centred
 * title, icon actions on the right and a divider along the bottom.
 */
public class TitleBar extends RelativeLayout {
    private final TextView mHome;
    private final TextView mTitle;
    private final LinearLayout mActions;
    private final View mDivider;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = DensityUtil.DipToPixels(context, 12);
        mHome = new TextView(context);
        // The id lets the home view be found and clicked by id; the tests click R.id.home to step
        // back.
        mHome.setId(R.id.home);
        mHome.setText("<");
        mHome.setTextColor(Color.WHITE);
        mHome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mHome.setGravity(Gravity.CENTER);
        mHome.setPadding(pad, 0, pad, 0);
        mHome.setVisibility(GONE);
        addView(mHome, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setMaxLines(2);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);

        mActions = new LinearLayout(context);
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        actionParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mActions, actionParams);

        mDivider = new View(context);
        mDivider.setBackgroundColor(getResources().getColor(R.color.divider));
        // The height of 1 is in raw pixels, not dp, so the divider is one pixel thick at every
        // density.
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mDivider, dividerParams);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setDisplayShowHomeEnabled(boolean show) {
        mHome.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    public void addAction(final ImageAction action) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(action.mDrawable);
        int pad = DensityUtil.DipToPixels(getContext(), 12);
        view.setPadding(pad, pad, pad, pad);
        // findViewWithTag matches by equals, so removeAction finds this view through the same
        // action object. If an action is added twice it gets two views, and removeAction takes
        // away only the first one found.
        view.setTag(action);
        // The method reference hands the clicked ImageView to performAction.
        view.setOnClickListener(action::performAction);
        mActions.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void removeAction(ImageAction action) {
        View view = mActions.findViewWithTag(action);
        // An action that was never added, or was already removed, is ignored.
        if (view != null) mActions.removeView(view);
    }

    public static abstract class ImageAction {
        private final int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        public abstract void performAction(View view);
    }
}
