/*
 * Implements ButterKnife's Unbinder for ModeFragment. The constructor looks up each id that the
 * fragment marks with @BindView under the source view and stores the typed view in the matching
 * field. unbind() sets those same ten fields back to null. Construction must happen on the UI
 * thread once the layout exists, and unbind() may run only once per instance.
 */
package com.quavidex.btsmart.flashingshoe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.btsmart.flashingshoe.R;
import com.flyco.tablayout.CommonTabLayout;

public class ModeFragment_ViewBinding implements Unbinder {
  private ModeFragment target;

  @UiThread
  public ModeFragment_ViewBinding(ModeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field from the description
    // string, when the id is absent or the view has another type, so a layout missing any of these
    // views fails here.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", GridView.class);
    target.mGridViewStrobe = Utils.findRequiredViewAsType(source, R.id.gridView_strobe, "field 'mGridViewStrobe'", GridView.class);
    target.mGridViewCool = Utils.findRequiredViewAsType(source, R.id.gridView_cool, "field 'mGridViewCool'", GridView.class);
    target.mTabMode = Utils.findRequiredViewAsType(source, R.id.tab_mode, "field 'mTabMode'", CommonTabLayout.class);
    target.linearLayoutGridViewStrode = Utils.findRequiredViewAsType(source, R.id.LinLayout_gridViewStrode, "field 'linearLayoutGridViewStrode'", LinearLayout.class);
    target.linearLayoutGridView = Utils.findRequiredViewAsType(source, R.id.LinLayout_gridView, "field 'linearLayoutGridView'", LinearLayout.class);
    target.linearLayoutGridViewCool = Utils.findRequiredViewAsType(source, R.id.LinLayout_gridViewCool, "field 'linearLayoutGridViewCool'", LinearLayout.class);
    target.mSeekBarSpeed = Utils.findRequiredViewAsType(source, R.id.seekBar_speed, "field 'mSeekBarSpeed'", SeekBar.class);
    target.mSeekBarFlashSpeed = Utils.findRequiredViewAsType(source, R.id.seekBar_flashspeed, "field 'mSeekBarFlashSpeed'", SeekBar.class);
    target.linSpeed = Utils.findRequiredViewAsType(source, R.id.lin_speed, "field 'linSpeed'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModeFragment target = this.target;
    // target is cleared before the fields, so a second unbind() throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
