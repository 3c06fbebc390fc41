/*
 * Attaches a ColorfulHolder's image and name fields to the tile's image view and text view, and
 * clears them in unbind. The constructor finds each view by id in the source view and checks its
 * type.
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

public class StrobeAdapter$ColorfulHolder_ViewBinding implements Unbinder {
  private StrobeAdapter.ColorfulHolder target;

  @UiThread
  public StrobeAdapter$ColorfulHolder_ViewBinding(StrobeAdapter.ColorfulHolder target,
      View source) {
    this.target = target;

    target.imgColorful = Utils.findRequiredViewAsType(source, R.id.img_colorful, "field 'imgColorful'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name_color, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StrobeAdapter.ColorfulHolder target = this.target;
    // A repeated unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgColorful = null;
    target.tvName = null;
  }
}
