/*
 * Butter Knife binding for SpeedActivity: it finds the toggle CheckBoxButton, sends clicks on the
 * back and delete views to the activity's onClick, and unbind releases them exactly once.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.widget.CheckBoxButton;

public class SpeedActivity_ViewBinding implements Unbinder {
  private SpeedActivity target;

  @UiThread
  public SpeedActivity_ViewBinding(SpeedActivity target) {
    // The decor view is searched, so the ids may be anywhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpeedActivity_ViewBinding(SpeedActivity target, View source) {
    this.target = target;

    // Throws at bind time if the toggle is missing or is not a CheckBoxButton; its change listener
    // is set by the activity, not here.
    target.mCheckBoxButton = Utils.findRequiredViewAsType(source, R.id.cb_open, "field 'mCheckBoxButton'", CheckBoxButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.LL_back, "method 'onClick'");
    viewBack = view;
    // Both views go to the same onClick, and the debouncing listener keeps a quick double tap from
    // running it twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_music, "method 'onClick'");
    viewDelete = view;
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
    SpeedActivity target = this.target;
    // Calling unbind again throws, since the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBoxButton = null;

    // Listeners are removed so the views no longer reference the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }

  private View viewBack;
  private View viewDelete;
}
