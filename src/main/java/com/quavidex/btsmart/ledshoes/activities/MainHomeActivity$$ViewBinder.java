/*
 * Copies four views from the inflated layout into the matching fields of a MainHomeActivity, and
 * clears them again. bind looks each view up by resource id and then casts it to the field's
 * widget type, and unbind sets the same four fields back to null. The quoted field text is only
 * used to describe the field if the lookup or the cast fails.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quavidex.btsmart.ledshoes.R;
import com.flyco.tablayout.CommonTabLayout;

public class MainHomeActivity$$ViewBinder<T extends MainHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.LL_back, "field 'mBack'");
    target.mBack = (LinearLayout) finder.castView(view, R.id.LL_back, "field 'mBack'");
    view = (View) finder.findRequiredView(source, R.id.main_bottombar_container, "field 'mTabBottomLayout'");
    target.mTabBottomLayout = (CommonTabLayout) finder.castView(view, R.id.main_bottombar_container, "field 'mTabBottomLayout'");
    view = (View) finder.findRequiredView(source, R.id.bg, "field 'bg'");
    target.bg = (ImageView) finder.castView(view, R.id.bg, "field 'bg'");
    view = (View) finder.findRequiredView(source, R.id.player_background, "field 'playerBackground'");
    target.playerBackground = (ImageView) finder.castView(view, R.id.player_background, "field 'playerBackground'");
  }

  /**
   * Nulls exactly the fields that bind filled, so the target stops holding its views after it is
   * unbound.
   */
  @Override public void unbind(T target) {
    target.mBack = null;
    target.mTabBottomLayout = null;
    target.bg = null;
    target.playerBackground = null;
  }
}
