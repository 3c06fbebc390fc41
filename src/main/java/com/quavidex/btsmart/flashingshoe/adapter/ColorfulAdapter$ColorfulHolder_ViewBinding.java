/*
 * Fills the two view fields of a ColorfulAdapter row holder from its row view and clears them
 * again. The constructor looks up each view by id and casts it to the expected type, requiring it
 * to be present. unbind drops the holder reference first and then nulls both fields, so a second
 * unbind throws IllegalStateException.
 */
package com.quavidex.btsmart.flashingshoe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.btsmart.flashingshoe.R;

public class ColorfulAdapter$ColorfulHolder_ViewBinding implements Unbinder {
  private ColorfulAdapter.ColorfulHolder target;

  @UiThread
  public ColorfulAdapter$ColorfulHolder_ViewBinding(ColorfulAdapter.ColorfulHolder target, View source) {
    this.target = target;

    target.imgColorful = Utils.findRequiredViewAsType(source, R.id.img_colorful, "field 'imgColorful'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name_color, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorfulAdapter.ColorfulHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgColorful = null;
    target.tvName = null;
  }
}
