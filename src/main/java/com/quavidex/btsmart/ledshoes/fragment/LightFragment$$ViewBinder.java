/*
 * Connects the views of the LightFragment layout to its fields and click handler. bind runs
 * through ButterKnife.bind from BaseHomeFragment.onCreateView, and unbind runs through
 * ButterKnife.unbind in onDestroy. bind fills eleven fields: the colour disk, the on/off switch,
 * eight colour tiles and the brightness seek bar. Each of the eight tiles also gets a click
 * listener that forwards to LightFragment.onClick. unbind sets the same eleven fields back to
 * null, so they must not be used after onDestroy.
 */
package com.quavidex.btsmart.ledshoes.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.widget.ColorPickerView;

public class LightFragment$$ViewBinder<T extends com.quavidex.btsmart.ledshoes.fragment.LightFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the description string
    // names the field in that error; castView then casts the view to the type of the target field.
    view = finder.findRequiredView(source, R.id.colorPickerDisk, "field 'colorDisk'");
    target.colorDisk = finder.castView(view, R.id.colorPickerDisk, "field 'colorDisk'");
    view = finder.findRequiredView(source, R.id.cb_light_on, "field 'tvLightOn'");
    target.tvLightOn = finder.castView(view, R.id.cb_light_on, "field 'tvLightOn'");
    view = finder.findRequiredView(source, R.id.tv_white, "field 'mWhite' and method 'onClick'");
    target.mWhite = finder.castView(view, R.id.tv_white, "field 'mWhite'");
    // The debouncing listener drops repeated clicks that arrive in quick succession, so one tap on
    // a tile sends one colour command through target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_yellow, "field 'mYellow' and method 'onClick'");
    target.mYellow = finder.castView(view, R.id.tv_yellow, "field 'mYellow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_red, "field 'mRed' and method 'onClick'");
    target.mRed = finder.castView(view, R.id.tv_red, "field 'mRed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_blue, "field 'mBlue' and method 'onClick'");
    target.mBlue = finder.castView(view, R.id.tv_blue, "field 'mBlue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_green, "field 'mGreen' and method 'onClick'");
    target.mGreen = finder.castView(view, R.id.tv_green, "field 'mGreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cyan, "field 'mCyan' and method 'onClick'");
    target.mCyan = finder.castView(view, R.id.tv_cyan, "field 'mCyan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_purple, "field 'mPurple' and method 'onClick'");
    target.mPurple = finder.castView(view, R.id.tv_purple, "field 'mPurple'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_orange, "field 'mOrange' and method 'onClick'");
    target.mOrange = finder.castView(view, R.id.tv_orange, "field 'mOrange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The seek bar gets no listener here; LightFragment attaches its brightness listener itself in
    // initAllMembersData.
    view = finder.findRequiredView(source, R.id.seekBar_light, "field 'mSeekBarLight'");
    target.mSeekBarLight = finder.castView(view, R.id.seekBar_light, "field 'mSeekBarLight'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the view references when the fragment is destroyed; any later use
    // of these fields throws NullPointerException.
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
  }
}
