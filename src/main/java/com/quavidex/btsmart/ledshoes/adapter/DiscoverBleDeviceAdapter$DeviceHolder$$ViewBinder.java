/*
 * Binds a DiscoverBleDeviceAdapter.DeviceHolder's three fields to the row views with ids
 * tv_device_name, tv_status and img_loading through ButterKnife. findRequiredView reports the
 * field name when a view is missing, and castView checks that the view has the field's type.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.btsmart.ledshoes.R;

public class DiscoverBleDeviceAdapter$DeviceHolder$$ViewBinder<T extends DiscoverBleDeviceAdapter.DeviceHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_device_name, "field 'mTvDeviceName'");
        target.mTvDeviceName = (TextView) finder.castView(view, R.id.tv_device_name, "field 'mTvDeviceName'");
        view = (View) finder.findRequiredView(source, R.id.tv_status, "field 'mTvStatus'");
        target.mTvStatus = (TextView) finder.castView(view, R.id.tv_status, "field 'mTvStatus'");
        view = (View) finder.findRequiredView(source, R.id.img_loading, "field 'mLoading'");
        target.mLoading = (ImageView) finder.castView(view, R.id.img_loading, "field 'mLoading'");
    }

    @Override
    public void unbind(final T target) {
        target.mTvDeviceName = null;
        target.mTvStatus = null;
        target.mLoading = null;
    }
}
