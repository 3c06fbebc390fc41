/*
 * Looks up AudioRecordActivity's views by id and stores them in its fields. Clicks on the record
 * button and on home are routed to its onClick. unbind clears those fields and listeners again.
 * The single-argument constructor binds against the activity window's decor view.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.utils.recording.WaveformView;

public class AudioRecordActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null means the bindings are already cleared.
   */
  private AudioRecordActivity target;

  @UiThread
  public AudioRecordActivity_ViewBinding(AudioRecordActivity target) {
    // The decor view is the root searched for each id, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioRecordActivity_ViewBinding(final AudioRecordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout lacks the id. The quoted text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.img_star_record, "field 'tvStartRecord' and method 'onClick'");
    target.tvStartRecord = Utils.castView(view, R.id.img_star_record, "field 'tvStartRecord'", ImageView.class);
    // Kept so unbind can detach the listener that captures the activity.
    viewStartRecord = view;
    // ButterKnife debouncing lets only one of several clicks posted together reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.img_rec = Utils.findRequiredViewAsType(source, R.id.img_recordimg, "field 'img_rec'", ImageView.class);
    target.mWvWaveform = Utils.findRequiredViewAsType(source, R.id.main_wv_waveform, "field 'mWvWaveform'", WaveformView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.img_bg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'img_bg'", ImageView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    // home is bound only for clicks and has no field, so unbind has nothing to clear for it.
    view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRecordActivity target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call fails on the check above.
    this.target = null;

    target.tvStartRecord = null;
    target.img_rec = null;
    target.mWvWaveform = null;
    target.img = null;
    target.img_bg = null;
    target.tvStart = null;

    // Removing the listeners drops their references to the activity held through the captured
    // target.
    viewStartRecord.setOnClickListener(null);
    viewStartRecord = null;
    viewHome.setOnClickListener(null);
    viewHome = null;
  }

  /**
   * The two views that got click listeners, kept only for unbind.
   */
  private View viewStartRecord;
  private View viewHome;
}
