/*
 * Keeps one lazily created instance that requests or abandons audio focus for music through the
 * system AudioManager, and forwards focus changes to MediaManager. Gaining focus starts the music
 * and each listed kind of loss pauses it. The same listener object is passed to both the request
 * and the abandon call, so abandoning removes the registration the request made.
 */
package com.quavidex.btsmart.flashingshoe.utils;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.quavidex.btsmart.flashingshoe.CorApp;
import com.quavidex.btsmart.flashingshoe.music.MediaManager;

/**
 * 音乐管理控制类
 */
public class MusicUtils {

    private static String TAG = "MusicUtils";

    private static MusicUtils mIntance;
    /**
     * Set only when getInstance creates the instance, from the application context, so it stays
     * null until getInstance has run once.
     */
    private static AudioManager mAudioManager;


    public static MusicUtils getInstance() {

        if (mIntance == null) {

            mIntance = new MusicUtils();

            mAudioManager = (AudioManager) CorApp.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }

        return mIntance;
    }


    /**
     * 调整mAudioManager状态
     */
    public void adjustAudioManagerListener(boolean adjust) {
        if (mAudioManager == null)
            return;

        if (adjust) {
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }


    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            adjustAudioFocus(focusChange);

        }
    };


    /**
     * 音频焦点管理
     */
    private void adjustAudioFocus(int focusChange) {

        logShow("focusChange: " + focusChange);

        // Focus codes other than these four, such as a transient gain, are logged and otherwise
        // ignored.
        switch (focusChange) {

            case AudioManager.AUDIOFOCUS_GAIN:
                MediaManager.getInstance().startMusic();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS:
                MediaManager.getInstance().pauseMusic();
                break;


        }

    }


    private static void logShow(String msg) {
        Log.e(TAG, msg);
    }

}
