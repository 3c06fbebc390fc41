/*
 * Butter Knife binding for PermissionsActivity: it finds the agreement TextView, sends clicks on
 * the decline and confirm buttons to the activity's onClick, and unbind releases all of these
 * once.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.btsmart.flashingshoe.R;

public class PermissionsActivity_ViewBinding implements Unbinder {
  private PermissionsActivity target;

  @UiThread
  public PermissionsActivity_ViewBinding(PermissionsActivity target) {
    // The decor view is used as the search root, so the ids are looked up anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionsActivity_ViewBinding(PermissionsActivity target, View source) {
    this.target = target;

    // Throws at bind time if the agreement view is missing or is not a TextView.
    target.mUserAgreementTip = Utils.findRequiredViewAsType(source, R.id.user_agreement, "field 'mUserAgreementTip'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_unconfirm, "method 'onClick'");
    viewUnconfirm = view;
    // Both buttons share the same onClick, which then switches on the view id; the debouncing
    // listener keeps a fast double tap from requesting permissions twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    viewConfirm = view;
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
    PermissionsActivity target = this.target;
    // Unbinding twice throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAgreementTip = null;

    // Listeners are removed so the buttons stop holding references to the activity.
    viewUnconfirm.setOnClickListener(null);
    viewUnconfirm = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }

  private View viewUnconfirm;
  private View viewConfirm;
}
