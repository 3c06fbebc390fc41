/*
 * Shows a list of tracks as "artist-name" rows and highlights the row whose music URL equals that
 * of the last entry in the recent list that SqlUtil fills. The base adapter uses getContentViewId
 * for the row layout, wraps each row in a MusicHolder through getHolder, and calls bindEvent for
 * each position. The recent list and both URL strings are adapter fields shared by every bind.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.entity.MusicInfo;
import com.quavidex.btsmart.ledshoes.utils.SqlUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicPlaylistAdapter extends AbstractTAdapter<MusicInfo, MusicPlaylistAdapter.MusicHolder> {
    private List<MusicInfo> mRecmusicInfo = new ArrayList<>();
    private String urlRecent = "", url = "";

    public MusicPlaylistAdapter(Context mContext, List<MusicInfo> mDataLists) {
        super(mContext, mDataLists);
    }

    @Override
    protected MusicHolder getHolder(View v) {
        return new MusicHolder(v);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_list_music;
    }

    @Override
    protected void bindEvent(MusicHolder holder, final int position) {
        MusicInfo musicInfo = mDataLists.get(position);
        holder.tvArtistSong.setText(musicInfo.getArtist() + "-" + musicInfo.getName());
        // The recent list is refilled from the database on every row bind, and its last element is
        // taken as the most recent track.
        SqlUtil.queryRecent(mContext, mRecmusicInfo);
        if (mRecmusicInfo.size() > 0) {
            urlRecent = mRecmusicInfo.get(mRecmusicInfo.size() - 1).getMusicUrl();
            url = musicInfo.getMusicUrl();
        }
        // With an empty recent list neither URL is updated, so the size check is what keeps such a
        // row unhighlighted.
        if (url.equals(urlRecent) && mRecmusicInfo.size() > 0) {
            // The matching row gets purple text and a visible delete icon, and every other row is
            // set back to black text with the icon hidden.
            holder.tvArtistSong.setTextColor(ContextCompat.getColor(mContext, R.color.music_purple));
            holder.tvDelect.setVisibility(View.VISIBLE);
        } else {
            holder.tvArtistSong.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.tvDelect.setVisibility(View.GONE);
        }
    }

    protected static class MusicHolder extends BaseHolder {
        @Bind(R.id.tv_name_artist)
        TextView tvArtistSong;
        @Bind(R.id.img_popu_delete)
        ImageView tvDelect;

        public MusicHolder(View itemView) {
            super(itemView);
        }
    }

}
