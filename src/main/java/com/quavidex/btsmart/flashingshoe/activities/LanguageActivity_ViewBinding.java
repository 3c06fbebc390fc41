/*
 * Connects LanguageActivity to its layout. It looks up the two check-mark ImageViews by id into
 * the activity's fields, and gives the home, tv_china and tv_english views listeners that forward
 * to the activity's onClick through ButterKnife's DebouncingOnClickListener. The click views are
 * kept so unbind() can detach their listeners and drop each reference to the activity.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.btsmart.flashingshoe.R;

public class LanguageActivity_ViewBinding implements Unbinder {
  private LanguageActivity target;

  private View homeView;
  private View tvChinaView;
  private View tvEnglishView;

  @UiThread
  public LanguageActivity_ViewBinding(LanguageActivity target) {
    // Uses the window's decor view as the root, so ids are searched in the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguageActivity_ViewBinding(final LanguageActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field or method in the error thrown when the id is missing from
    // the layout.
    target.img_china = Utils.findRequiredViewAsType(source, R.id.img_china, "field 'img_china'", ImageView.class);
    target.img_english = Utils.findRequiredViewAsType(source, R.id.img_english, "field 'img_english'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_china, "method 'onClick'");
    tvChinaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_english, "method 'onClick'");
    tvEnglishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageActivity target = this.target;
    // A second unbind() call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_china = null;
    target.img_english = null;

    homeView.setOnClickListener(null);
    homeView = null;
    tvChinaView.setOnClickListener(null);
    tvChinaView = null;
    tvEnglishView.setOnClickListener(null);
    tvEnglishView = null;
  }
}
