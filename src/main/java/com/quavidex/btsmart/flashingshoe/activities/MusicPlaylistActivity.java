/*
 * Lists the music tracks and lets a tap play, pause or resume one through the shared MediaManager
 * singleton. Once the storage permission request reports a grant, SqlUtil.search fills musicInfo,
 * the list is handed to MediaManager, and initData reads it back and binds it to the adapter. A
 * receiver registered for Constants.BROADCAST_UPDATEUI then keeps the list scrolled to
 * MediaManager's current index, and onDestroy unregisters it. The back and delete views both just
 * close the screen with a slide-out animation.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.adapter.MusicPlaylistAdapter;
import com.quavidex.btsmart.flashingshoe.entity.MusicInfo;
import com.quavidex.btsmart.flashingshoe.music.MediaManager;
import com.quavidex.btsmart.flashingshoe.utils.Constants;
import com.quavidex.btsmart.flashingshoe.utils.SqlUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class MusicPlaylistActivity extends BaseHomeActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.lv_playList)
    ListView lvPlaylist;
    @BindView(R.id.tv_playlist)
    TextView tvPlaylist;
    private MusicAudioReceiver mReceiver;
    private ArrayList<MusicInfo> musicInfo = new ArrayList<>();
    private MusicPlaylistAdapter musicPlaylistAdapter;
    /**
     * Index of the current track as last read from MediaManager; -1 means none, and
     * setListSelection only scrolls when it is above -1.
     */
    private int musicIndex = -1;

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        setFlagTranslucentStatus();
        // The list is still empty here, so the title first shows a count of "0" until initData
        // sets the real size.
        tvPlaylist.setText(getString(R.string.music_play_list, musicInfo.size() + ""));
        // The consumer receives the combined grant result; tracks load only on a grant, so a
        // refusal leaves the empty list and no adapter.
        checkPermission(getConsumerAcceptList(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        registerReceiver();
    }

    /**
     * 注册监听消息
     */
    private void registerReceiver() {
        mReceiver = new MusicAudioReceiver();
        IntentFilter filter = new IntentFilter(Constants.BROADCAST_UPDATEUI);
        registerReceiver(mReceiver, filter);
    }


    /**
     * 接收器
     */
    class MusicAudioReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Once the activity is flagged as destroyed the broadcast is ignored, so no view is
            // touched.
            if (isDestory)
                return;
            setListSelection();
        }
    }


    protected Consumer<Boolean> getConsumerAcceptList() {
        return new Consumer<Boolean>() {
            @Override
            public void accept(Boolean grant) throws Exception {
                if (isDestory)
                    return;
                if (grant) {
                    // The same list object that search was given is passed on to MediaManager;
                    // initData then replaces the field with whatever MediaManager returns.
                    SqlUtil.search(MusicPlaylistActivity.this, musicInfo);
                    MediaManager.getInstance().setMusicList(musicInfo);
                    initData();
                }
            }
        };
    }

    private void setListSelection() {
        // Re-read on every call, so both a broadcast and initData pick up the latest index.
        musicIndex = MediaManager.getInstance().getMusicIndex();
        if (null != lvPlaylist) {
            lvPlaylist.clearFocus();
            // The selection is posted rather than set at once so it runs after pending layout
            // work, for example the setAdapter call just made in initData; the null check is
            // repeated because the view may be gone by the time the runnable runs.
            lvPlaylist.post(new Runnable() {
                @Override
                public void run() {
                    if (null != lvPlaylist && musicIndex > -1) {
                        lvPlaylist.setSelection(musicIndex);
                    }
                }
            });
        }
        if (null != musicPlaylistAdapter)
            musicPlaylistAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (null != musicPlaylistAdapter)
            musicPlaylistAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after unregistering so a second onDestroy path cannot unregister the same
        // receiver twice, which Android rejects with an exception.
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void initData() {
        musicIndex = MediaManager.getInstance().getMusicIndex();
        // From here on, onItemClick indexes this list, so the positions in the ListView and in
        // MediaManager's list match.
        musicInfo = MediaManager.getInstance().getMusicList();
        tvPlaylist.setText(getString(R.string.music_play_list, musicInfo.size() + ""));
        this.musicPlaylistAdapter = new MusicPlaylistAdapter(this, musicInfo);
        lvPlaylist.setAdapter(musicPlaylistAdapter);
        lvPlaylist.setOnItemClickListener(this);
        setListSelection();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_music_playlist;
    }

    @Override
    @OnClick({R.id.LL_back, R.id.tv_delete_music})
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String currentUrl = MediaManager.getInstance().getCurMusicUrl();
        String itemUrl = musicInfo.get(position).getMusicUrl();
        // The index is stored before any playback call, so the tapped position is already set when
        // playMusic runs. Tapping the row that is already prepared toggles pause or resume;
        // tapping any other row, or any row while nothing is prepared, starts playback of the new
        // position.
        MediaManager.getInstance().setMusicIndex(position);
        if (MediaManager.getInstance().isPrepare()) {
            if (itemUrl.equals(currentUrl)) {
                if (MediaManager.getInstance().isPlaying()) {
                    MediaManager.getInstance().pauseMusicUser();
                } else {
                    MediaManager.getInstance().startMusicUser();
                }
            } else {
                MediaManager.getInstance().playMusic();
            }
        } else {
            MediaManager.getInstance().playMusic();
        }

        // Redraws the rows so they reflect the new index and play state.
        if (null != musicPlaylistAdapter)
            musicPlaylistAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the screen below; only the exit animation plays.
        overridePendingTransition(0, R.anim.anim_popwindow_out);
    }
}
