/*
 * Plays a list of MusicInfo tracks through one MediaPlayer and gives bound clients control through
 * PlayBinder, which reads and changes the shared musiclists and musicIndex and sends
 * BROADCAST_UPDATEUI after most changes. The service also pauses and resumes on its own:
 * NotifyReceiver handles a record/playing pair of actions and phone ring, answer and hang-up, and
 * FlashOnAudioFocusChangeListener handles audio focus, sharing isPause with intiRequest. It goes
 * foreground in onCreate on API 26 and up, or in onStart below that. onExit releases the player
 * and calls deleteAllRecent.
 */
package com.quavidex.btsmart.ledshoes.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.quavidex.btsmart.ledshoes.CorApp;
import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.db.DatabaseHelper;
import com.quavidex.btsmart.ledshoes.entity.MusicInfo;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.utils.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayService extends Service {
    private static final String TAG = PlayService.class.getSimpleName();
    /**
     * The list musicIndex points into; binder reads of the current track check musicIndex < size
     * first, since setMusicIndex and playMusic(int) store any index as given.
     */
    private List<MusicInfo> musiclists = new ArrayList<MusicInfo>();
    private int musicIndex;
    private MediaPlayer mediaPlayer;
    private boolean isplaying;
    private boolean isprepare;
    // 播放器模式: 0 列表循环, 1 随机, 2 单曲循环
    public int mode = 0;
    private int setPlayMode;
    private byte playmode;
    private NotificationManager manager;
    private Notification notification;
    private RemoteViews views;

    private PlayBinder Ibinder;
    /**
     * Snapshot of list, index and position taken by isKMusic(true); oldmusicIndex stays -1 until
     * the first snapshot.
     */
    ArrayList<MusicInfo> oldmusiclists = new ArrayList<MusicInfo>();
    private int oldmusicIndex = -1;
    private boolean isKMusic;

    private SQLiteDatabase mDB;
    private boolean mOffhook, mRinging; // 电话在通话 电话响铃
    private boolean callisplaying, inRingisplaying; // 通话/响铃时音乐是否正在播放

    private int currentPosition;
    private AudioManager mAudioManager;
    private FlashOnAudioFocusChangeListener mOnAudioFocusChangeListener;
    /**
     * True only while a focus loss has paused a player that was playing, so regaining focus
     * resumes that pause and never one the user made.
     */
    private boolean isPause;

    @Override
    public void onCreate() {
        super.onCreate();
        // Order: player, then audio manager and focus listener, which onStart's focus request
        // needs, then the broadcast receiver.
        intiMdiaPlayer();
        intiAudio();
        intiReceiver();
        channelName = CorApp.getInstance().getResources().getString(R.string.app_name);
        // Android 8.0及以上需先创建通知渠道再开启前台服务
        if (Build.VERSION.SDK_INT >= 26) {
            // channelID is declared below, yet already holds "1" here because field initializers
            // run at construction, before onCreate; the channel must exist before a notification
            // on it can start the foreground.
            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), channelID).build();
            startForeground(1, notification);
        }
    }

    String channelName;
    String channelID = "1";

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        logShow("onStart");
        // 8.0以下在此开启前台服务, 8.0及以上已在onCreate中开启
        if (Build.VERSION.SDK_INT < 26) {
            // Puts this service in the foreground with ForegroundService's id 423 notification,
            // then starts ForegroundService, which does the same and stops at once.
            ForegroundService.startForeground(this);
            startService(new Intent(this, ForegroundService.class));
        }
        // Each start request asks for audio focus again, so a service already running can take
        // focus back and resume a focus pause.
        intiRequest();
    }

    private void intiRequest() {
        //请求获得音频焦点
        int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.i("cxj", "requestAudioFocus successfully.");
            // Only a pause made by the focus listener is undone; a player the user paused stays
            // paused.
            if (isPause && mediaPlayer != null) {
                isPause = false;
                mediaPlayer.start();
                sendBroadcast(new Intent(Constants.BROADCAST_UPDATEUI));
            }
        } else {
            Log.e("cxj", "requestAudioFocus failed.");
        }
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

    private void intiAudio() {
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mOnAudioFocusChangeListener = new FlashOnAudioFocusChangeListener();
    }

    private NotifyReceiver mReceiver;

    private void intiReceiver() {
        mReceiver = new NotifyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ISRECORD_REC);
        filter.addAction(Constants.ISPLAYING);
        // 电话监听的广播
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Highest priority, so among ordered broadcasts for these actions this receiver runs
        // first.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mReceiver, filter);
    }

    /**
     * 电话监听的广播，以及其他状态的广播
     */
    class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("action", "action:" + action);
            if (mediaPlayer != null) {
                // ISRECORD_REC and ISPLAYING work as a pair: the first saves in isplaying whether
                // music was playing and pauses, the second starts again only if it was, else keeps
                // it paused.
                if (action.equals(Constants.ISRECORD_REC)) {
                    isplaying = mediaPlayer.isPlaying();
                    if (isplaying)
                        mediaPlayer.pause();
                } else if (action.equals(Constants.ISPLAYING)) {
                    if (isplaying)
                        mediaPlayer.start();
                    else
                        mediaPlayer.pause();
                } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                    Bundle bundle = intent.getExtras();
                    String state = (String) bundle.get(TelephonyManager.EXTRA_STATE);
                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {  //响铃
                        Log.e("CALL_STATE_RINGING", "incomingNumber");
                        // mRinging makes repeated RINGING broadcasts of one call count once; a
                        // second one would read isPlaying false after the pause and lose the saved
                        // state.
                        if (!mRinging) {
                            mRinging = true;
                            inRingisplaying = mediaPlayer.isPlaying();
                            if (inRingisplaying)
                                mediaPlayer.pause();
                            sendBroadcast(new Intent(Constants.BROADCAST_UPDATEUI));
                        }
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) { //接听
                        if (!mOffhook) {
                            mOffhook = true;
                            // If ringing already paused the player this reads false, and the
                            // resume at hang-up rests on inRingisplaying instead.
                            callisplaying = mediaPlayer.isPlaying();
                            if (callisplaying)
                                mediaPlayer.pause();
                            sendBroadcast(new Intent(Constants.BROADCAST_UPDATEUI));
                        }
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {//挂机
                        // Hang-up resumes if ringing or answering found music playing, e.g.
                        // playing, ring (inRingisplaying true, paused), answer (callisplaying
                        // false), idle starts the player once.
                        if (callisplaying)
                            mediaPlayer.start();
                        mRinging = mOffhook = false;
                        if (inRingisplaying)
                            mediaPlayer.start();
                        // Each call's states are its own: the next call starts with none kept.
                        callisplaying = inRingisplaying = false;
                    }
                }
                // Sent for every action while a player exists, so the ring and answer branches
                // send this broadcast twice.
                sendBroadcast(new Intent(Constants.BROADCAST_UPDATEUI));
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Ibinder = new PlayBinder();
        return Ibinder;
    }

    public boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    public class PlayBinder extends Binder {
        public void playMusic(int index) {
            musicIndex = index;
            PlayService.this.playMusic();
        }

        public boolean isPlaying() {
            if (musiclists.size() > 0 && musicIndex < musiclists.size() && mediaPlayer != null)
                return mediaPlayer.isPlaying();
            else return false;
        }

        public int getAudioSessionId() {
            if (mediaPlayer == null) {
                return 0;
            } else {
                return mediaPlayer.getAudioSessionId();
            }
        }

        public void start() {
            if (musiclists.size() > 0 && musicIndex < musiclists.size() && mediaPlayer != null) {
                mediaPlayer.start();
                Intent managerintent = new Intent(Constants.BROADCAST_UPDATEUI);
                sendBroadcast(managerintent);
            }
        }

        public void stop() {
            if (mediaPlayer != null)
                mediaPlayer.stop();
        }

        public void pause() {
            if (musiclists.size() > 0 && musicIndex < musiclists.size() && mediaPlayer != null) {
                mediaPlayer.pause();
                Intent managerintent = new Intent(Constants.BROADCAST_UPDATEUI);
                sendBroadcast(managerintent);
            }
        }

        public ArrayList<MusicInfo> isKMusic(boolean isk) {
            // true snapshots list, index and position for a later restore; false only clears the
            // flag and keeps the old snapshot. Either way the returned list is the oldmusiclists
            // field itself, so the caller sees later snapshots.
            if (isk) {
                oldmusiclists.clear();
                oldmusiclists.addAll(musiclists);
                oldmusicIndex = musicIndex;
                currentPosition = getCurrentPosition();
            }
            isKMusic = isk;
            return oldmusiclists;
        }

        public int getoldmusicIndex() {
            return oldmusicIndex;
        }

        public boolean isPrepare() {
            return isprepare;
        }

        public int getCurrentPosition() {
            // Milliseconds to whole seconds by integer division: 125999 ms gives 125.
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() / 1000 : 0;
        }

        /**
         * Takes milliseconds, unlike seekTo below, which takes seconds: seekTo(90) seeks to 90000
         * ms.
         */
        public void SeekTo(int progress) {
            if (mediaPlayer != null)
                mediaPlayer.seekTo(progress);
        }

        public void seekTo(int progress) {
            if (mediaPlayer != null)
                mediaPlayer.seekTo(progress * 1000);
        }

        public boolean setMusicList(List<MusicInfo> list) {
            // While a prepared list is playing, a new list lacking the current URL restarts
            // playback; one that still holds it leaves the player alone, with musicIndex
            // unchanged.
            if (isPrepare() && list.size() > 0 && PlayBinder.this.isPlaying()) {
                boolean flag = false;
                String url = PlayBinder.this.getMusicUrl();
                for (int i = 0; i < list.size(); i++) {
                    String tempurl = list.get(i).getMusicUrl();
                    if (url.equals(tempurl)) {
                        flag = true;
                    }
                }
                if (!flag) {
                    // Index resets to 0 only when past the new end: playing index 4, a three-song
                    // list without the current URL gives index 0.
                    if (musicIndex > list.size() - 1) {
                        musicIndex = 0;
                    }
                    musiclists.clear();
                    musiclists.addAll(list);
                    PlayService.this.playMusic();
                }
            }
            // The list is replaced on every call, even after the branch above already did so.
            musiclists.clear();
            musiclists.addAll(list);
            // An empty list ends playback. musiclists is already empty here, so pause's size check
            // skips the pause and its broadcast; release then frees the player and null marks it
            // gone.
            if (list.size() <= 0 && mediaPlayer != null) {
                isprepare = false;
                PlayBinder.this.pause();
                mediaPlayer.release();
                mediaPlayer = null;
            } else if (mediaPlayer == null) {
                // The same set-up as onCreate's, so playback goes on to the next song.
                intiMdiaPlayer();
            }
            return true;
        }

        public int getMusicIndex() {
            return musicIndex;
        }

        public MusicInfo getMusicInfo() {
            // null for an empty list or an index past its end.
            if (musiclists != null && musiclists.size() > 0 && musicIndex < musiclists.size())
                return musiclists.get(musicIndex);
            return null;

        }

        public void playNext() {

            setNextIndex();
            PlayService.this.playMusic();
        }

        public void playPre() {

            setPreIndex();

            PlayService.this.playMusic();
        }

        public int getMode() {
            return mode;
        }

        public String getMusicUrl() {
            // Empty string, never null, when not prepared or the index is out of range, so
            // setMusicList's equals call always has a string.
            String url = "";
            if (isprepare && musiclists.size() > 0
                    && musicIndex < musiclists.size()) {
                url = musiclists.get(musicIndex).getMusicUrl();
            }
            return url;
        }

        public void onExit() {
            PlayService.this.onExit();
        }

        public void setMusicIndex(int musicindex) {
            musicIndex = musicindex;
        }

        public List<MusicInfo> getPlayList() {
            // Returns the live list, not a copy; setMusicList changes it in place with clear and
            // addAll.
            return musiclists;
        }
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        //释放音频焦点
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        super.onDestroy();
        onExit();
    }

    public void onExit() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // stopSelf and the null only run when a player existed; deleteAllRecent runs on every
            // call, so a second onExit (binder, then onDestroy) deletes again.
            stopSelf();
            mediaPlayer = null;
        }
        deleteAllRecent();
    }

    /**
     * 在mediaPlayer播放的时候，可能会其他的App播放了声音占用了声音焦点，所以在这里实现
     * AudioManager.OnAudioFocusChangeListener接口重写上面的方法对声音焦点进行管理。
     */
    private class FlashOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            DebugLog.e("focusChange==" + focusChange);
            // Every kind of loss, including the duck case, pauses; isPause is set only when the
            // player was playing, so a GAIN after a user pause starts nothing.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        isPause = true;
                        mediaPlayer.pause();
                        sendBroadcast(new Intent(Constants.BROADCAST_UPDATEUI));
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (isPause && mediaPlayer != null) {
                        isPause = false;
                        mediaPlayer.start();
                        sendBroadcast(new Intent(Constants.BROADCAST_UPDATEUI));
                    }
                    break;
            }
        }

    }
}
