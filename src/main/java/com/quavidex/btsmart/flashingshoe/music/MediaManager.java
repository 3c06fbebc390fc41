package com.quavidex.btsmart.flashingshoe.music;

import com.quavidex.btsmart.flashingshoe.entity.MusicInfo;
import com.quavidex.btsmart.flashingshoe.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The screens' only way to the player: it keeps the playlist, the index, the play mode and
 * whether the system paused the music, and hands playing on to PlayService's PlayerController.
 * Every member answers (false, 0, null, "") before that controller exists.
 */
public class MediaManager {
    private static MediaManager mInstance;
    private PlayerController mController;
    private final ArrayList<MusicInfo> musiclists = new ArrayList<>();
    private int musicIndex = -1;
    // 播放器模式: 0 列表循环, 1 随机, 2 单曲循环
    public int mode = 0;
    private boolean isPause;

    public static synchronized MediaManager getInstance() {
        if (mInstance == null) {
            mInstance = new MediaManager();
        }
        return mInstance;
    }

    public void setPlayerController(PlayerController controller) {
        if (mController != null && mController != controller) {
            mController.release();
        }
        mController = controller;
    }

    public MusicInfo getMusicInfo() {
        return hasTrack() ? musiclists.get(musicIndex) : null;
    }

    private boolean hasTrack() {
        return musicIndex >= 0 && musicIndex < musiclists.size();
    }

    public int getCurPosition() {
        return mController == null ? 0 : mController.getCurrentPosition();
    }

    public void seekTo(int seconds) {
        if (mController != null) mController.seekTo(seconds);
    }

    public boolean isPlaying() {
        return mController != null && mController.isPlaying();
    }

    public boolean isPrepare() {
        return mController != null && mController.isPrepare();
    }

    public void playPre() {
        if (musiclists.isEmpty()) return;
        switch (mode) {
            case 0: { // 列表循环
                musicIndex = musicIndex - 1;
                if (musicIndex < 0) {
                    musicIndex = musiclists.size() - 1;
                }
                break;
            }
            case 1: { // 随机
                musicIndex = new Random().nextInt(musiclists.size());
            }
            break;
        }
        playMusic();
    }

    public void playNext() {
        if (musiclists.isEmpty()) return;
        setNextIndex();
        playMusic();
    }

    private void setNextIndex() {
        switch (mode) {
            case 0: { // 列表循环
                musicIndex = musicIndex + 1;
                if (musicIndex > musiclists.size() - 1) {
                    musicIndex = 0;
                }
                break;
            }
            case 2: // 单曲循环
                break;
            case 1: // 随机
                musicIndex = new Random().nextInt(musiclists.size());
                break;
        }
    }

    /** The end of a track: the next one by mode (the same one in single-loop mode). */
    void onCompletion() {
        if (musiclists.isEmpty()) return;
        if (2 != mode) setNextIndex();
        playMusic();
    }

    /** Plays the track at the current index. */
    public void playMusic() {
        if (mController != null && hasTrack()) {
            isPause = false;
            mController.playMusic(musiclists.get(musicIndex));
        }
    }

    public void pauseMusicUser() {
        isPause = false;
        if (mController != null) mController.pause();
    }

    public void startMusicUser() {
        isPause = false;
        if (mController != null && mController.isPrepare()) {
            mController.start();
            MusicUtils.getInstance().adjustAudioManagerListener(true);
        }
    }

    /** A pause by the system (focus loss, recording): only this kind is resumed by startMusic. */
    public void pauseMusic() {
        if (isPlaying()) {
            isPause = true;
            mController.pause();
        }
    }

    public void startMusic() {
        if (isPause) {
            isPause = false;
            if (mController != null) mController.start();
        }
    }

    public void stopMusic() {
        if (mController != null) mController.stop();
    }

    public void destoryMusic() {
        if (mController != null) {
            mController.release();
            mController.deleteAllRecent(musiclists);
        }
        isPause = false;
        MusicUtils.getInstance().adjustAudioManagerListener(false);
    }

    public int getAudioSessionId() {
        return mController == null ? 0 : mController.getAudioSessionId();
    }

    /**
     * If a song is playing and its URL is absent from the new list, playback switches to the new
     * list at the index. An empty list stops and releases the player.
     */
    public void setMusicList(List<MusicInfo> list) {
        if (list == musiclists) return;
        boolean switchTrack = false;
        if (isPlaying() && list.size() > 0) {
            String url = getCurMusicUrl();
            switchTrack = true;
            for (MusicInfo m : list) {
                if (url.equals(m.getMusicUrl())) switchTrack = false;
            }
        }
        musiclists.clear();
        musiclists.addAll(list);
        if (musicIndex > musiclists.size() - 1) {
            musicIndex = musiclists.isEmpty() ? -1 : 0;
        }
        if (switchTrack) {
            playMusic();
        } else if (musiclists.isEmpty() && mController != null) {
            mController.pause();
            mController.release();
            PlayerController.sendUpdateUI();
        }
    }

    public ArrayList<MusicInfo> getMusicList() {
        return musiclists;
    }

    public int getMusicIndex() {
        return musicIndex;
    }

    public void setMusicIndex(int index) {
        musicIndex = index;
    }

    public String getCurMusicUrl() {
        return mController == null ? "" : mController.getMusicUrl();
    }
}
