/*
 * Connects MusicFragment to its layout through ButterKnife. The constructor finds each required
 * view in source, casts it into the fragment's fields, and adds debouncing click listeners that
 * forward to target.onClick for the play, previous, next, playlist and more buttons. It keeps
 * those clickable views in its own fields so that unbind can remove their listeners later. unbind
 * clears the fragment's view fields and detaches every listener; a second call throws
 * IllegalStateException.
 */
package com.quavidex.btsmart.flashingshoe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.widget.CircularImage;

public class MusicFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; a null value marks the binding as already cleared.
   */
  private MusicFragment target;

  /**
   * Each view field holds one click target, so unbind can remove its listener.
   */
  private View view2131296407;

  private View view2131296410;

  private View view2131296404;

  private View view2131296408;

  private View view2131296401;

  @UiThread
  public MusicFragment_ViewBinding(final MusicFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the message names the field
    // and method that needed it.
    view = Utils.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onClick'");
    target.imgPlay = Utils.castView(view, R.id.img_play, "field 'imgPlay'", ImageView.class);
    view2131296407 = view;
    // The debouncing listener ignores a click that comes while an earlier one is still being
    // handled, and it forwards to onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Finds and casts in one step; a missing view or a view of the wrong type throws, naming the
    // field.
    target.imgDisc = Utils.findRequiredViewAsType(source, R.id.img_music_disc, "field 'imgDisc'", ImageView.class);
    target.imgMagnetNeedle = Utils.findRequiredViewAsType(source, R.id.img_music_magnet_needle, "field 'imgMagnetNeedle'", ImageView.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", CircularImage.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", ImageView.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.player_background, "field 'mCover'", ImageView.class);
    target.mSeekBarMusic = Utils.findRequiredViewAsType(source, R.id.music_seekbar, "field 'mSeekBarMusic'", SeekBar.class);
    target.tvStartime = Utils.findRequiredViewAsType(source, R.id.tv_startime, "field 'tvStartime'", TextView.class);
    target.tvEndtime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'tvEndtime'", TextView.class);
    // img_pre has only a click binding, so no fragment field is set for it.
    view = Utils.findRequiredView(source, R.id.img_pre, "method 'onClick'");
    view2131296410 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_next, "method 'onClick'");
    view2131296404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_playlist, "method 'onClick'");
    view2131296408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_more, "method 'onClick'");
    view2131296401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local variable so the field can be cleared before the fragment's fields are
    // reset.
    MusicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the view fields stops the fragment from holding on to a view tree that has been
    // torn down.
    target.imgPlay = null;
    target.imgDisc = null;
    target.imgMagnetNeedle = null;
    target.imgHead = null;
    target.bg = null;
    target.mCover = null;
    target.mSeekBarMusic = null;
    target.tvStartime = null;
    target.tvEndtime = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
    view2131296410.setOnClickListener(null);
    view2131296410 = null;
    view2131296404.setOnClickListener(null);
    view2131296404 = null;
    view2131296408.setOnClickListener(null);
    view2131296408 = null;
    view2131296401.setOnClickListener(null);
    view2131296401 = null;
  }
}
