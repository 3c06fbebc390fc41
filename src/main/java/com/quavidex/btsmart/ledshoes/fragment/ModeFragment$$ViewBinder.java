/*
 * Connects ModeFragment's view fields to the views of its inflated layout and later lets them go.
 * bind looks up each id under source, requires it to exist, casts it to the field's type and
 * stores it. unbind nulls the same ten fields, so the fragment no longer holds the views.
 */
package com.quavidex.btsmart.ledshoes.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.quavidex.btsmart.ledshoes.R;
import com.flyco.tablayout.CommonTabLayout;

public class ModeFragment$$ViewBinder<T extends ModeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds one id and then casts it. The quoted field name appears in the error
   * ButterKnife raises when the id is missing or the view has the wrong type, so a renamed or
   * removed id fails here at bind time rather than later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.gridView, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.gridView_strobe, "field 'mGridViewStrobe'");
    target.mGridViewStrobe = finder.castView(view, R.id.gridView_strobe, "field 'mGridViewStrobe'");
    view = finder.findRequiredView(source, R.id.gridView_cool, "field 'mGridViewCool'");
    target.mGridViewCool = finder.castView(view, R.id.gridView_cool, "field 'mGridViewCool'");
    view = finder.findRequiredView(source, R.id.tab_mode, "field 'mTabMode'");
    target.mTabMode = finder.castView(view, R.id.tab_mode, "field 'mTabMode'");
    view = finder.findRequiredView(source, R.id.LinLayout_gridViewStrode, "field 'linearLayoutGridViewStrode'");
    target.linearLayoutGridViewStrode = finder.castView(view, R.id.LinLayout_gridViewStrode, "field 'linearLayoutGridViewStrode'");
    view = finder.findRequiredView(source, R.id.LinLayout_gridView, "field 'linearLayoutGridView'");
    target.linearLayoutGridView = finder.castView(view, R.id.LinLayout_gridView, "field 'linearLayoutGridView'");
    view = finder.findRequiredView(source, R.id.LinLayout_gridViewCool, "field 'linearLayoutGridViewCool'");
    target.linearLayoutGridViewCool = finder.castView(view, R.id.LinLayout_gridViewCool, "field 'linearLayoutGridViewCool'");
    view = finder.findRequiredView(source, R.id.seekBar_speed, "field 'mSeekBarSpeed'");
    target.mSeekBarSpeed = finder.castView(view, R.id.seekBar_speed, "field 'mSeekBarSpeed'");
    view = finder.findRequiredView(source, R.id.seekBar_flashspeed, "field 'mSeekBarFlashSpeed'");
    target.mSeekBarFlashSpeed = finder.castView(view, R.id.seekBar_flashspeed, "field 'mSeekBarFlashSpeed'");
    view = finder.findRequiredView(source, R.id.lin_speed, "field 'linSpeed'");
    target.linSpeed = finder.castView(view, R.id.lin_speed, "field 'linSpeed'");
  }

  /**
   * Clears exactly the fields that bind set. A field added to bind needs a matching line here, or
   * the fragment keeps a reference to a view from a discarded layout.
   */
  @Override public void unbind(T target) {
    target.mGridView = null;
    target.mGridViewStrobe = null;
    target.mGridViewCool = null;
    target.mTabMode = null;
    target.linearLayoutGridViewStrode = null;
    target.linearLayoutGridView = null;
    target.linearLayoutGridViewCool = null;
    target.mSeekBarSpeed = null;
    target.mSeekBarFlashSpeed = null;
    target.linSpeed = null;
  }
}
