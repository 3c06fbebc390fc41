/*
 * Butter Knife binding for MusicPlaylistActivity: it finds the playlist ListView and title
 * TextView under a root view, routes clicks on the back and delete views to the activity's
 * onClick, and unbind undoes all of this exactly once.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.btsmart.flashingshoe.R;

public class MusicPlaylistActivity_ViewBinding implements Unbinder {
  private MusicPlaylistActivity target;

  @UiThread
  public MusicPlaylistActivity_ViewBinding(MusicPlaylistActivity target) {
    // With no root given, the window's decor view is searched, so every id must exist anywhere in
    // the activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicPlaylistActivity_ViewBinding(MusicPlaylistActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws here, naming the field in the message.
    target.lvPlaylist = Utils.findRequiredViewAsType(source, R.id.lv_playList, "field 'lvPlaylist'", ListView.class);
    target.tvPlaylist = Utils.findRequiredViewAsType(source, R.id.tv_playlist, "field 'tvPlaylist'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.LL_back, "method 'onClick'");
    viewBack = view;
    // The debouncing listener drops further clicks until the main thread re-enables it, so a
    // double tap calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_music, "method 'onClick'");
    viewDelete = view;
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
    MusicPlaylistActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvPlaylist = null;
    target.tvPlaylist = null;

    // Removing the listeners drops their references to the activity before the views are released.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }

  private View viewBack;
  private View viewDelete;
}
