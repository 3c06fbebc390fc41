/*
 * Connects MusicFragment's view fields and its click handler to the inflated layout. bind looks up
 * each view by id through the ButterKnife Finder and casts it into the matching field. It sends
 * clicks on play, previous, next, playlist and more to the fragment's single onClick. unbind
 * clears the stored fields so the fragment no longer holds those views.
 */
package com.quavidex.btsmart.ledshoes.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.btsmart.ledshoes.R;

public class MusicFragment$$ViewBinder<T extends MusicFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted description when the id is
    // absent, so a layout lacking any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onClick'");
    target.imgPlay = finder.castView(view, R.id.img_play, "field 'imgPlay'");
    // ButterKnife's DebouncingOnClickListener drops further clicks until its re-enable step runs
    // on the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_music_disc, "field 'imgDisc'");
    target.imgDisc = finder.castView(view, R.id.img_music_disc, "field 'imgDisc'");
    view = finder.findRequiredView(source, R.id.img_music_magnet_needle, "field 'imgMagnetNeedle'");
    target.imgMagnetNeedle = finder.castView(view, R.id.img_music_magnet_needle, "field 'imgMagnetNeedle'");
    view = finder.findRequiredView(source, R.id.img_head, "field 'imgHead'");
    target.imgHead = finder.castView(view, R.id.img_head, "field 'imgHead'");
    view = finder.findRequiredView(source, R.id.bg, "field 'bg'");
    target.bg = finder.castView(view, R.id.bg, "field 'bg'");
    view = finder.findRequiredView(source, R.id.player_background, "field 'mCover'");
    target.mCover = finder.castView(view, R.id.player_background, "field 'mCover'");
    view = finder.findRequiredView(source, R.id.music_seekbar, "field 'mSeekBarMusic'");
    target.mSeekBarMusic = finder.castView(view, R.id.music_seekbar, "field 'mSeekBarMusic'");
    view = finder.findRequiredView(source, R.id.tv_startime, "field 'tvStartime'");
    target.tvStartime = finder.castView(view, R.id.tv_startime, "field 'tvStartime'");
    view = finder.findRequiredView(source, R.id.tv_endtime, "field 'tvEndtime'");
    target.tvEndtime = finder.castView(view, R.id.tv_endtime, "field 'tvEndtime'");
    // Previous, next, playlist and more are given listeners but not stored; onClick tells them
    // apart by view id.
    view = finder.findRequiredView(source, R.id.img_pre, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_playlist, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_more, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the nine stored fields are nulled here; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.imgPlay = null;
    target.imgDisc = null;
    target.imgMagnetNeedle = null;
    target.imgHead = null;
    target.bg = null;
    target.mCover = null;
    target.mSeekBarMusic = null;
    target.tvStartime = null;
    target.tvEndtime = null;
  }
}
