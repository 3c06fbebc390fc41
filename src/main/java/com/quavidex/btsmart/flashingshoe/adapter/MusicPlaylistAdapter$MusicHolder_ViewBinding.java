/*
 * Attaches a MusicHolder's two view fields to the row's name text view and delete image view, and
 * clears them in unbind. The constructor finds each view by id inside the source view and checks
 * its type.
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

public class MusicPlaylistAdapter$MusicHolder_ViewBinding implements Unbinder {
  private MusicPlaylistAdapter.MusicHolder target;

  @UiThread
  public MusicPlaylistAdapter$MusicHolder_ViewBinding(MusicPlaylistAdapter.MusicHolder target,
      View source) {
    this.target = target;

    target.tvArtistSong = Utils.findRequiredViewAsType(source, R.id.tv_name_artist, "field 'tvArtistSong'", TextView.class);
    target.tvDelect = Utils.findRequiredViewAsType(source, R.id.img_popu_delete, "field 'tvDelect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicPlaylistAdapter.MusicHolder target = this.target;
    // A second unbind finds target already null and throws, so one binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvArtistSong = null;
    target.tvDelect = null;
  }
}
