package com.quavidex.btsmart.ledshoes.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.btsmart.ledshoes.R;

public class AudioRecordActivity$$ViewBinder<T extends  AudioRecordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the layout lacks the id. The quoted text names the field and
        // method in that error.
        view = finder.findRequiredView(source, R.id.img_star_record, "field 'tvStartRecord' and method 'onClick'");
        target.tvStartRecord = finder.castView(view, R.id.img_star_record, "field 'tvStartRecord'");
        // ButterKnife debouncing lets only one of several clicks posted together reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.img_recordimg, "field 'img_rec'");
        target.img_rec = finder.castView(view, R.id.img_recordimg, "field 'img_rec'");
        view = finder.findRequiredView(source, R.id.main_wv_waveform, "field 'mWvWaveform'");
        target.mWvWaveform = finder.castView(view, R.id.main_wv_waveform, "field 'mWvWaveform'");
        view = finder.findRequiredView(source, R.id.img, "field 'img'");
        target.img = finder.castView(view, R.id.img, "field 'img'");
        view = finder.findRequiredView(source, R.id.img_bg, "field 'img_bg'");
        target.img_bg = finder.castView(view, R.id.img_bg, "field 'img_bg'");
        view = finder.findRequiredView(source, R.id.tv_start, "field 'tvStart'");
        target.tvStart = finder.castView(view, R.id.tv_start, "field 'tvStart'");
        // home is bound only for clicks and has no field, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.home, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears the view fields only; the click listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.tvStartRecord = null;
        target.img_rec = null;
        target.mWvWaveform = null;
        target.img = null;
        target.img_bg = null;
        target.tvStart = null;
    }
}
