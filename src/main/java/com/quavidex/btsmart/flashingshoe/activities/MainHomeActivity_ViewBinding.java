/*
 * Fills MainHomeActivity's four view fields by id and clears them on unbind. The one-argument
 * constructor searches the window's decor view, the other any given root. findRequiredViewAsType
 * requires each view to exist and match its type.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.btsmart.flashingshoe.R;
import com.flyco.tablayout.CommonTabLayout;

public class MainHomeActivity_ViewBinding implements Unbinder {
  private MainHomeActivity target;

  @UiThread
  public MainHomeActivity_ViewBinding(MainHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainHomeActivity_ViewBinding(MainHomeActivity target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.LL_back, "field 'mBack'", LinearLayout.class);
    target.mTabBottomLayout = Utils.findRequiredViewAsType(source, R.id.main_bottombar_container, "field 'mTabBottomLayout'", CommonTabLayout.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
    target.playerBackground = Utils.findRequiredViewAsType(source, R.id.player_background, "field 'playerBackground'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHomeActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws IllegalStateException instead
    // of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTabBottomLayout = null;
    target.bg = null;
    target.playerBackground = null;
  }
}
