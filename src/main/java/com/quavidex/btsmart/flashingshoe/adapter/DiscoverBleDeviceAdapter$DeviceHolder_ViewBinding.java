/*
 * Fills the three view fields of a DiscoverBleDeviceAdapter row holder (the device name text, the
 * status text and the loading image) from the row view by id and type, and clears them again.
 * unbind drops the holder reference before nulling the fields. A second unbind therefore throws
 * IllegalStateException instead of touching a holder that is already cleared.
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

public class DiscoverBleDeviceAdapter$DeviceHolder_ViewBinding implements Unbinder {
  private DiscoverBleDeviceAdapter.DeviceHolder target;

  @UiThread
  public DiscoverBleDeviceAdapter$DeviceHolder_ViewBinding(DiscoverBleDeviceAdapter.DeviceHolder target,
      View source) {
    this.target = target;

    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mTvDeviceName'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'mLoading'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverBleDeviceAdapter.DeviceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDeviceName = null;
    target.mTvStatus = null;
    target.mLoading = null;
  }
}
