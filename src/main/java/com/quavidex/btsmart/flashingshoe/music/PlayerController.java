/*
 * Drives one MediaPlayer for the track MediaManager picks, puts each track that starts playing at
 * the newest end of the recently table, and broadcasts a UI refresh when a track starts and on
 * start and pause. playMusic resets the player and prepares it asynchronously; isprepare turns
 * true only in onPrepared, and until then start, pause, stop, seek and position do nothing. A
 * receiver registered in the constructor passes recording broadcasts to MediaManager, which
 * decides whether to pause or resume. release drops the player, and the next playMusic builds a
 * new one.
 */
package com.quavidex.btsmart.flashingshoe.music;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;

import com.quavidex.btsmart.flashingshoe.CorApp;
import com.quavidex.btsmart.flashingshoe.db.DatabaseHelper;
import com.quavidex.btsmart.flashingshoe.entity.MusicInfo;
import com.quavidex.btsmart.flashingshoe.utils.Constants;
import com.quavidex.btsmart.flashingshoe.utils.MusicUtils;

import java.io.IOException;

/**
 * The player PlayService creates: one MediaPlayer, the recently-played table, and the pause while
 * the microphone screen records. MediaManager decides what to play.
 */
public class PlayerController {
    /**
     * Null until the first playMusic and again after release.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until the next reset, stop or release; it guards every MediaPlayer
     * call that needs a prepared player.
     */
    private boolean isprepare;
    /**
     * Set as soon as setDataSource accepts the path, but getMusicUrl hides it until the track is
     * prepared.
     */
    private String curUrl = "";
    private final SQLiteDatabase mDB;

    public PlayerController() {
        // The writable database is opened once here and kept for every write to the recently
        // table.
        mDB = DatabaseHelper.getInstance(CorApp.getInstance()).getWritableDatabase();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ISRECORD_REC);
        filter.addAction(Constants.ISPLAYING);
        // Registered on the application context, so the broadcasts reach this controller whichever
        // screen is open.
        CorApp.getInstance().registerReceiver(new NotifyReceiver(), filter);
    }

    /**
     * 录音时暂停音乐，结束后恢复
     */
    class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.ISRECORD_REC.equals(intent.getAction())) {
                // pauseMusic acts only while playing and marks the pause as system-caused, so the
                // later ISPLAYING broadcast resumes it; a pause made by the user is left alone.
                MediaManager.getInstance().pauseMusic();
            } else if (Constants.ISPLAYING.equals(intent.getAction())) {
                MediaManager.getInstance().startMusic();
            }
        }
    }

    private void intiMdiaPlayer() {
        mediaPlayer = new MediaPlayer();
        // The completion listener hands control back to MediaManager, which picks the next index
        // by mode and calls playMusic again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 单曲循环时不切换歌曲
                MediaManager.getInstance().onCompletion();
            }
        });
    }

    public void playMusic(final MusicInfo info) {
        if (mediaPlayer == null) {
            intiMdiaPlayer();
        }
        try {
            // 1、重置;
            mediaPlayer.reset();
            // Cleared right after reset so status calls see an unprepared player while the new
            // track loads.
            isprepare = false;
            // 2、设置数据源;
            mediaPlayer.setDataSource(info.getMusicUrl());
            // If setDataSource throws, the old URL stays here but isprepare is false, so
            // getMusicUrl still returns an empty string.
            curUrl = info.getMusicUrl();
            // 4、准备完成后播放;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    isprepare = true;
                    // Deleting then inserting keeps one row per URL in the recently table and
                    // makes it the newest.
                    deleteRecent(info);
                    addRecent(info);
                    MusicUtils.getInstance().adjustAudioManagerListener(true);
                    // Sent after the recently rows change, so a refreshed screen already sees this
                    // track as the newest.
                    sendUpdateUI();
                }
            });
            // 3、准备播放;
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            // A failed reset or a bad source is only logged; isprepare stays false, so the player
            // stays idle until the next playMusic.
            e.printStackTrace();
        }
    }

    protected void deleteRecent(MusicInfo info) {
        // Removes every row with this URL, so the row added next is the only one for the track.
        mDB.delete(Constants.DB_TABLE_RECENTLY, "playUrl= ?", new String[]{info.getMusicUrl()});
    }

    protected void addRecent(MusicInfo info) {
        // playlist is not written, so that column stays null in new rows.
        ContentValues values = new ContentValues();
        values.put("title", info.getName());
        values.put("artist", info.getArtist());
        values.put("playUrl", info.getMusicUrl());
        values.put("_id", info.get_Id());
        values.put("albumId", info.getAlbumId());
        values.put("duration", info.getDuration());
        mDB.insert(Constants.DB_TABLE_RECENTLY, null, values);
    }

    public boolean isPlaying() {
        // isprepare is checked before the MediaPlayer is asked, so a player still preparing
        // reports false.
        return mediaPlayer != null && isprepare && mediaPlayer.isPlaying();
    }

    public boolean isPrepare() {
        return isprepare;
    }

    public String getMusicUrl() {
        // Empty while unprepared, so a caller never gets the URL of a track that has not started.
        return isprepare ? curUrl : "";
    }

    public void start() {
        if (mediaPlayer != null && isprepare) {
            mediaPlayer.start();
            sendUpdateUI();
        }
    }

    public void pause() {
        if (mediaPlayer != null && isprepare) {
            mediaPlayer.pause();
            sendUpdateUI();
        }
    }

    public void stop() {
        if (mediaPlayer != null && isprepare) {
            mediaPlayer.stop();
            // A stopped MediaPlayer needs a fresh prepare; clearing the flag turns start and pause
            // into no-ops until playMusic runs again.
            isprepare = false;
        }
    }

    /** Seconds, truncated, e.g. 90500 ms gives 90. */
    public int getCurrentPosition() {
        // Integer division truncates; the result is 0 when there is no player or it is not
        // prepared.
        return mediaPlayer != null && isprepare ? mediaPlayer.getCurrentPosition() / 1000 : 0;
    }

    /** Takes seconds, matching getCurrentPosition. */
    public void seekTo(int progress) {
        if (mediaPlayer != null && isprepare) {
            // Converts to milliseconds, e.g. 90 seconds seeks to 90000 ms.
            mediaPlayer.seekTo(progress * 1000);
        }
    }

    public int getAudioSessionId() {
        // 0 when no player exists.
        return mediaPlayer == null ? 0 : mediaPlayer.getAudioSessionId();
    }

    /** Releases the player; the next playMusic makes a new one. */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Setting the field to null is what makes playMusic build a new player instead of
            // reusing the released one.
            mediaPlayer = null;
        }
        isprepare = false;
        curUrl = "";
    }

    /** Removes these URLs from the recently table. */
    protected void deleteAllRecent(Iterable<MusicInfo> musiclists) {
        // One delete statement per track, with no enclosing transaction.
        for (MusicInfo m : musiclists) {
            deleteRecent(m);
        }
    }

    static void sendUpdateUI() {
        // Static so MediaManager can also ask for a refresh, e.g. after the list is emptied.
        CorApp.getInstance().sendBroadcast(new Intent(Constants.BROADCAST_UPDATEUI));
    }
}
