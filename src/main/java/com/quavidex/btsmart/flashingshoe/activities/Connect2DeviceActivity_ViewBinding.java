/*
 * Binds Connect2DeviceActivity's views and click handlers: the constructor looks up each view by
 * id under a root view, stores it in the matching activity field, and routes clicks on btn_sure
 * and home to the activity's onClick. unbind clears those fields and listeners, and it can run
 * only once per binding.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.widget.ListViewScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class Connect2DeviceActivity_ViewBinding implements Unbinder {
  private Connect2DeviceActivity target;

  private View btnSureView;
  private View homeView;

  @UiThread
  public Connect2DeviceActivity_ViewBinding(Connect2DeviceActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Connect2DeviceActivity_ViewBinding(final Connect2DeviceActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception Butterknife raises when the id is missing or
    // the view has the wrong type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'mListView'", ListViewScrollView.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mTvEmpty'", TextView.class);
    // btn_sure backs both a field and a click handler, so it is found once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'mBtnConnectDevice' and method 'onClick'");
    target.mBtnConnectDevice = Utils.castView(view, R.id.btn_sure, "field 'mBtnConnectDevice'", Button.class);
    btnSureView = view;
    // Butterknife's debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mPullToRefreshScrollView = Utils.findRequiredViewAsType(source, R.id.pull_refresh_scrollview, "field 'mPullToRefreshScrollView'", PullToRefreshScrollView.class);
    target.mIvScanLoading = Utils.findRequiredViewAsType(source, R.id.iv_scan_loading, "field 'mIvScanLoading'", ImageView.class);
    // home has only a click binding and no activity field.
    view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
    homeView = view;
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
    Connect2DeviceActivity target = this.target;
    // target is nulled below, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mTvEmpty = null;
    target.mBtnConnectDevice = null;
    target.mPullToRefreshScrollView = null;
    target.mIvScanLoading = null;

    // Removing the listeners stops these views from still referencing the activity.
    btnSureView.setOnClickListener(null);
    btnSureView = null;
    homeView.setOnClickListener(null);
    homeView = null;
  }
}
