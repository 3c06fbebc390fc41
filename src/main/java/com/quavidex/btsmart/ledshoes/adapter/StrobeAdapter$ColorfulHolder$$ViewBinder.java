/*
 * Attaches a light grid cell's views to its holder. bind finds the image view and the name text
 * view by id in the source, fails if either is absent, and assigns them to the holder's fields.
 * unbind sets both fields to null.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.quavidex.btsmart.ledshoes.R;

public class StrobeAdapter$ColorfulHolder$$ViewBinder<T extends StrobeAdapter.ColorfulHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_colorful, "field 'imgColorful'");
        target.imgColorful = finder.castView(view, R.id.img_colorful, "field 'imgColorful'");
        view = finder.findRequiredView(source, R.id.tv_name_color, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name_color, "field 'tvName'");
    }

    @Override
    public void unbind(T target) {
        target.imgColorful = null;
        target.tvName = null;
    }
}
