/*
 * Binds LightFragment's views for ButterKnife. The constructor looks up each view by id in the
 * inflated layout, stores it in the fragment's fields and wires the eight color tiles to the
 * fragment's onClick. unbind reverses this by nulling the fields and removing the click listeners.
 * An instance is returned as the Unbinder from ButterKnife.bind in BaseHomeFragment.onCreateView
 * and released in onDestroy.
 */
package com.quavidex.btsmart.flashingshoe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.widget.ColorPickerView;

public class LightFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  private LightFragment target;

  /**
   * Tile views are kept only so unbind can remove their listeners.
   */
  private View viewWhite;

  private View viewYellow;

  private View viewRed;

  private View viewBlue;

  private View viewGreen;

  private View viewCyan;

  private View viewPurple;

  private View viewOrange;

  /**
   * Must run on the UI thread; source is the fragment's root view.
   */
  @UiThread
  public LightFragment_ViewBinding(LightFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw an IllegalStateException naming the field when the id is missing or
    // the view has the wrong type, so layout changes fail here rather than later.
    target.colorDisk = Utils.findRequiredViewAsType(source, R.id.colorPickerDisk, "field 'colorDisk'", ColorPickerView.class);
    target.tvLightOn = Utils.findRequiredViewAsType(source, R.id.cb_light_on, "field 'tvLightOn'", CheckBox.class);
    // Uses findRequiredView and then castView, because the same view supplies both the field and
    // the click target.
    view = Utils.findRequiredView(source, R.id.tv_white, "field 'mWhite' and method 'onClick'");
    target.mWhite = Utils.castView(view, R.id.tv_white, "field 'mWhite'", RelativeLayout.class);
    viewWhite = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, so a rapid double tap sends
    // one color. Every tile forwards to the same onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yellow, "field 'mYellow' and method 'onClick'");
    target.mYellow = Utils.castView(view, R.id.tv_yellow, "field 'mYellow'", RelativeLayout.class);
    viewYellow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_red, "field 'mRed' and method 'onClick'");
    target.mRed = Utils.castView(view, R.id.tv_red, "field 'mRed'", RelativeLayout.class);
    viewRed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_blue, "field 'mBlue' and method 'onClick'");
    target.mBlue = Utils.castView(view, R.id.tv_blue, "field 'mBlue'", RelativeLayout.class);
    viewBlue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_green, "field 'mGreen' and method 'onClick'");
    target.mGreen = Utils.castView(view, R.id.tv_green, "field 'mGreen'", RelativeLayout.class);
    viewGreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cyan, "field 'mCyan' and method 'onClick'");
    target.mCyan = Utils.castView(view, R.id.tv_cyan, "field 'mCyan'", RelativeLayout.class);
    viewCyan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_purple, "field 'mPurple' and method 'onClick'");
    target.mPurple = Utils.castView(view, R.id.tv_purple, "field 'mPurple'", RelativeLayout.class);
    viewPurple = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_orange, "field 'mOrange' and method 'onClick'");
    target.mOrange = Utils.castView(view, R.id.tv_orange, "field 'mOrange'", RelativeLayout.class);
    viewOrange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The seek bar gets no listener here; LightFragment attaches its own in initAllMembersData.
    target.mSeekBarLight = Utils.findRequiredViewAsType(source, R.id.seekBar_light, "field 'mSeekBarLight'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LightFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the old views; after this, LightFragment code that
    // touches these fields would see null.
    target.colorDisk = null;
    target.tvLightOn = null;
    target.mWhite = null;
    target.mYellow = null;
    target.mRed = null;
    target.mBlue = null;
    target.mGreen = null;
    target.mCyan = null;
    target.mPurple = null;
    target.mOrange = null;
    target.mSeekBarLight = null;

    // Listeners are removed through the saved views, because the target's fields are already null.
    viewWhite.setOnClickListener(null);
    viewWhite = null;
    viewYellow.setOnClickListener(null);
    viewYellow = null;
    viewRed.setOnClickListener(null);
    viewRed = null;
    viewBlue.setOnClickListener(null);
    viewBlue = null;
    viewGreen.setOnClickListener(null);
    viewGreen = null;
    viewCyan.setOnClickListener(null);
    viewCyan = null;
    viewPurple.setOnClickListener(null);
    viewPurple = null;
    viewOrange.setOnClickListener(null);
    viewOrange = null;
  }
}
