/*
 * Lists MusicInfo rows as "artist-name" and highlights the row whose URL matches the last entry of
 * the recent list. For each row, bindEvent reloads the recent list through SqlUtil into a shared
 * field and then compares the two URLs. A matching row gets purple text and a visible delete icon;
 * every other row gets black text and a hidden icon. mDataLists and mContext come from
 * AbstractTAdapter.
 */
package com.quavidex.btsmart.flashingshoe.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.entity.MusicInfo;
import com.quavidex.btsmart.flashingshoe.utils.SqlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @<br> Description:歌曲列表
 */
public class MusicPlaylistAdapter extends AbstractTAdapter<MusicInfo,
        MusicPlaylistAdapter.MusicHolder> {

    /**
     * SqlUtil.queryRecent fills this list on every bind, and only its last element is compared
     * against the row.
     */
    private List<MusicInfo> mRecmusicInfo = new ArrayList<>();
    /**
     * urlRecent and url keep their values between binds and change only while the recent list is
     * non-empty.
     */
    private String urlRecent = "";
    private String url = "";

    public MusicPlaylistAdapter(Context context, List<MusicInfo> data) {
        super(context, data);
    }

    @Override
    protected MusicHolder getHolder(View view) {
        return new MusicHolder(view);
    }

    @Override
    protected void bindEvent(MusicHolder holder, int position) {
        MusicInfo info = mDataLists.get(position);

        holder.tvArtistSong.setText(info.getArtist() + "-" + info.getName());
        SqlUtil.queryRecent(mContext, mRecmusicInfo);
        if (mRecmusicInfo.size() > 0) {
            urlRecent = mRecmusicInfo.get(mRecmusicInfo.size() - 1).getMusicUrl();
            url = info.getMusicUrl();
        }

        // The size check keeps rows black when the recent list is empty, even though both URLs
        // then keep their previous values. Example: if the recent list ends with a.mp3, the row
        // for a.mp3 turns purple with its icon shown, and the row for b.mp3 stays black with its
        // icon gone.
        if (url.equals(urlRecent) && mRecmusicInfo.size() > 0) {
            holder.tvArtistSong.setTextColor(ContextCompat.getColor(mContext, R.color.music_purple));
            holder.tvDelect.setVisibility(View.VISIBLE);
        } else {
            holder.tvArtistSong.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            holder.tvDelect.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.item_list_music;
    }

    protected static class MusicHolder extends BaseHolder {

        @BindView(R.id.tv_name_artist)
        TextView tvArtistSong;

        @BindView(R.id.img_popu_delete)
        ImageView tvDelect;

        public MusicHolder(View view) {
            super(view);
        }
    }

}
