/*
 * Attaches a music playlist row's views to its holder. bind looks up the artist-and-song text view
 * and the delete icon by id in the source, fails if either is missing, and casts and assigns each
 * one. unbind clears both fields so the holder no longer references the views.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.quavidex.btsmart.ledshoes.R;

public class MusicPlaylistAdapter$MusicHolder$$ViewBinder<T extends MusicPlaylistAdapter.MusicHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_name_artist, "field 'tvArtistSong'");
        target.tvArtistSong = finder.castView(view, R.id.tv_name_artist, "field 'tvArtistSong'");
        view = finder.findRequiredView(source, R.id.img_popu_delete, "field 'tvDelect'");
        target.tvDelect = finder.castView(view, R.id.img_popu_delete, "field 'tvDelect'");
    }

    @Override
    public void unbind(T target) {
        target.tvArtistSong = null;
        target.tvDelect = null;
    }
}
