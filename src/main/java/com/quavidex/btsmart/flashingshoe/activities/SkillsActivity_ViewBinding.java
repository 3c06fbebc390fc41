/*
 * Butter Knife binding for SkillsActivity: it finds the WebView and loading overlay, sends clicks
 * on the home view to the activity's onClick, and unbind releases them once.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.btsmart.flashingshoe.R;

public class SkillsActivity_ViewBinding implements Unbinder {
  private SkillsActivity target;

  @UiThread
  public SkillsActivity_ViewBinding(SkillsActivity target) {
    // The decor view is used as the root, so the ids may be anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SkillsActivity_ViewBinding(SkillsActivity target, View source) {
    this.target = target;

    // Throws at bind time if either view is missing or has the wrong type.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_skills, "field 'mWebView'", WebView.class);
    target.layLoading = Utils.findRequiredViewAsType(source, R.id.lay_loading, "field 'layLoading'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
    viewHome = view;
    // The debouncing listener ignores repeat taps until the main thread re-enables it, so one tap
    // steps back only one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillsActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.layLoading = null;

    // Removing the listener drops the home view's reference to the activity.
    viewHome.setOnClickListener(null);
    viewHome = null;
  }

  private View viewHome;
}
