/*
 * Binds a ColorfulAdapter.ColorfulHolder's fields to its row views through ButterKnife: bind looks
 * up img_colorful and tv_name_color in the source view, fails through findRequiredView when either
 * is missing, and casts each to its field type; unbind sets both fields back to null.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.btsmart.ledshoes.R;

public class ColorfulAdapter$ColorfulHolder$$ViewBinder<T extends ColorfulAdapter.ColorfulHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.img_colorful, "field 'imgColorful'");
        target.imgColorful = (ImageView) finder.castView(view, R.id.img_colorful, "field 'imgColorful'");
        view = (View) finder.findRequiredView(source, R.id.tv_name_color, "field 'tvName'");
        target.tvName = (TextView) finder.castView(view, R.id.tv_name_color, "field 'tvName'");
    }

    @Override
    public void unbind(final T target) {
        target.imgColorful = null;
        target.tvName = null;
    }
}
