/*
 * Drives the music player screen: it reads the current track and playback state from the
 * MediaManager singleton and shows them in the title, cover art, seek bar and spinning disc. It
 * also sends the user's play, skip and seek actions back to MediaManager. A receiver registered
 * during init calls updateUI whenever the UI-update broadcast arrives. While music plays, a
 * handler reposts a runnable every second to move the seek bar forward. Once record-audio
 * permission is granted, a Visualizer on the player's audio session passes FFT bytes and the
 * colour read from mBleManager to CannelDataUtil. onDestroy undoes all of this and stops the
 * music.
 */
package com.quavidex.btsmart.flashingshoe.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.activities.MainHomeActivity;
import com.quavidex.btsmart.flashingshoe.activities.MusicPlaylistActivity;
import com.quavidex.btsmart.flashingshoe.activities.SpeedActivity;
import com.quavidex.btsmart.flashingshoe.entity.MusicInfo;
import com.quavidex.btsmart.flashingshoe.music.MediaManager;
import com.quavidex.btsmart.flashingshoe.utils.CannelDataUtil;
import com.quavidex.btsmart.flashingshoe.utils.Constants;
import com.quavidex.btsmart.flashingshoe.utils.DensityUtil;
import com.quavidex.btsmart.flashingshoe.utils.MediaUtil;
import com.quavidex.btsmart.flashingshoe.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.flashingshoe.utils.Timefont;
import com.quavidex.btsmart.flashingshoe.utils.ToastUtil;
import com.quavidex.btsmart.flashingshoe.widget.CircularImage;

import io.reactivex.functions.Consumer;

/**
 * Listens to its own seek bar, so a drag can hold off the ticker's updates and the release can
 * seek the player.
 */
public class MusicFragment extends BaseHomeFragment implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.img_music_disc)
    ImageView imgDisc;
    @BindView(R.id.img_music_magnet_needle)
    ImageView imgMagnetNeedle;
    @BindView(R.id.img_head)
    CircularImage imgHead;
    @BindView(R.id.bg)
    ImageView bg;
    @BindView(R.id.player_background)
    ImageView mCover;
    @BindView(R.id.music_seekbar)
    SeekBar mSeekBarMusic;
    @BindView(R.id.tv_startime)
    TextView tvStartime;
    @BindView(R.id.tv_endtime)
    TextView tvEndtime;
    /**
     * Loaded in intiData, started by updateUI while playing and cleared when paused.
     */
    private Animation animationDisc;
    private Animation animationHead;

    /**
     * Created and registered in registerReceiver; onDestroy unregisters it only if it was set.
     */
    private MusicMusicReceiver mReceiver;
    /**
     * Set by casting the host in onAttach, so a host that is not a MainHomeActivity fails there
     * with ClassCastException.
     */
    private MainHomeActivity mMainHomeActivity;
    /**
     * Last position written by the ticker, in the seek bar's units; when paused, updateUI restores
     * the bar and label from it.
     */
    private int mCurrentPosition;
    private MusicInfo musicInfo;
    /**
     * Ticker period in milliseconds for postDelayed.
     */
    private final int PLAYMILLIS = 1000;
    /**
     * While true the ticker stops writing progress, so it does not move the thumb under the user's
     * finger.
     */
    private boolean isTouch;// 正在拖动进度条
    /**
     * Set by onShowFragment; the FFT callback only sends colour data while this is true.
     */
    private boolean isShow;
    /**
     * Hex colour string read from mBleManager when the fragment is shown, with "FFFFFF" used if it
     * is empty.
     */
    private String color;
    private Equalizer mEqualizer;

    private Visualizer mVisualizer;
    /**
     * Built on the thread that creates the fragment, so the ticker runs on that thread and can
     * update views.
     */
    private Handler mHandler = new Handler();

    private Intent intent;


    /**
     * Passed to CannelDataUtil with each waveform capture.
     */
    private AudioManager mAudioManager;


    @Override
    public int getContentViewId() {
        return R.layout.fragment_music;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainHomeActivity = (MainHomeActivity) activity;
    }

    @Override
    protected void initAllMembersData(Bundle bundle) {

        // intiData must run first, because registerReceiver calls updateUI, which needs the seek
        // bar listener and the loaded animations.
        intiData();
        registerReceiver();
    }

    private void intiData() {

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // 图片设置大小并加载播放动画
        ViewGroup.LayoutParams layoutParams = imgHead.getLayoutParams();
        // 150 dip converted to pixels for both width and height, so the cover stays square on any
        // screen density.
        layoutParams.width = DensityUtil.DipToPixels(getContext(), 150);
        layoutParams.height = DensityUtil.DipToPixels(getContext(), 150);
        imgHead.setLayoutParams(layoutParams);

        // 进度条
        mSeekBarMusic.setOnSeekBarChangeListener(this);
        // Stays disabled until updateUI finds a track and sets the bar's max.
        mSeekBarMusic.setEnabled(false);

        animationDisc = AnimationUtils.loadAnimation(getActivity(), R.anim.ainma_roate_disc);
        animationHead = AnimationUtils.loadAnimation(getActivity(), R.anim.ainma_roate_head);

    }

    private void registerReceiver() {
        // 监听界面更新广播
        mReceiver = new MusicMusicReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST_UPDATEUI);
        getActivity().registerReceiver(mReceiver, filter);
        // Called once right away so the screen shows the current track without waiting for the
        // first broadcast.
        updateUI();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the host's back control on every resume; onClick shows it again before opening the
        // playlist or speed screens.
        mMainHomeActivity.setBack(View.GONE);
    }

    // 每秒刷新播放进度
    private Runnable playMusicRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTouch) {
                int curPosition = MediaManager.getInstance().getCurPosition();
                mCurrentPosition = curPosition;
                mSeekBarMusic.setProgress(curPosition);
                tvStartime.setText(Timefont.timeFont(curPosition));
            }
            // Reposts itself every time, so it keeps ticking until updateUI (paused) or onDestroy
            // removes it.
            mHandler.postDelayed(this, PLAYMILLIS);
        }
    };

    @Override
    protected void onShowFragment(boolean isShow) {
        super.onShowFragment(isShow);
        this.isShow = isShow;
        if (!isShow) {
            getTopTitleBar().setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.title_bg));
        } else {
            // The colour is read only when the fragment becomes visible, so a change made while it
            // is hidden is picked up on the next show.
            color = mBleManager.readColor();
            if (TextUtils.isEmpty(color)) {
                color = "FFFFFF";
            }
            getTopTitleBar().setDividerColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            getTopTitleBar().setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        }
    }

    public void updateUI() {
        musicInfo = MediaManager.getInstance().getMusicInfo();
        if (musicInfo != null) {
            mMainHomeActivity.updateMainTopTitle(musicInfo.getName() + "\n" + musicInfo.getArtist());
            // The duration is divided by 1000 for the max; for example, 215000 gives a max of 215,
            // and the end label shows Timefont.timeFont(215).
            mSeekBarMusic.setMax((int) (musicInfo.getDuration() / 1000));
            mSeekBarMusic.setEnabled(true);
            tvEndtime.setText(Timefont.timeFont((int) (musicInfo.getDuration() / 1000)));

            mCover.setImageResource(R.drawable.bg_cover);

                asygetBmp(imgHead, bg, musicInfo);

            if (MediaManager.getInstance().isPlaying()) {
                // Runs on every updateUI while playing; setupVisualizer releases any earlier
                // Visualizer, so repeated grants replace it rather than stack.
                checkPermission(getRecordAudioVisualizer(), Manifest.permission.RECORD_AUDIO);
                // Removing the runnable before posting it keeps a single ticker, even when several
                // broadcasts arrive in a row.
                mHandler.removeCallbacks(playMusicRunnable);
                mHandler.post(playMusicRunnable);

                imgDisc.startAnimation(animationDisc);
                imgHead.startAnimation(animationHead);
                imgPlay.setImageResource(R.drawable.ic_music_pause);
            } else {
                mSeekBarMusic.setProgress(mCurrentPosition);
                tvStartime.setText(Timefont.timeFont(mCurrentPosition));
                imgDisc.clearAnimation();
                imgHead.clearAnimation();
                imgPlay.setImageResource(R.drawable.ic_music_start);
                mHandler.removeCallbacks(playMusicRunnable);
            }
            // Sent after asygetBmp has stored the new cover in Constants.img, so receivers of
            // BGIMAGE can read the current image.
            Intent intent = new Intent(Constants.BGIMAGE);
            getActivity().sendBroadcast(intent);
        } else {

            // With no track, the head shows the default image and the title falls back to the
            // music tab text.
            imgHead.setImageResource(R.drawable.ic_bg);
            mMainHomeActivity.updateMainTopTitle(getResources().getString(R.string.txt_main_tab_music));
        }


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 拖动进度
        tvStartime.setText(Timefont.timeFont(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTouch = true;

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 拖动停止
        MediaManager.getInstance().seekTo(seekBar.getProgress());
        isTouch = false;

    }

    @Override
    @OnClick({R.id.img_pre, R.id.img_play, R.id.img_next, R.id.img_playlist, R.id.img_more})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_pre://上一曲
                MediaManager.getInstance().playPre();
                break;
            case R.id.img_play://播放
                onPlay();
                break;
            case R.id.img_next://下一曲
                MediaManager.getInstance().playNext();
                break;
        }
        // Runs after the action, so pressing previous, play or next with no prepared track shows
        // the toast; playlist and more are excluded.
        if (view.getId() != R.id.img_playlist && view.getId() != R.id.img_more && !MediaManager.getInstance().isPrepare()) {
            ToastUtil.showShortTextToast(R.string.toast_no_music);
        }

        if (view.getId() == R.id.img_playlist) {
            mMainHomeActivity.setBack(View.VISIBLE);
            intent = new Intent(getContext(), MusicPlaylistActivity.class);
            getContext().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_popwindow_in, 0);
        }
        if (view.getId() == R.id.img_more) {
            mMainHomeActivity.setBack(View.VISIBLE);
            intent = new Intent(getContext(), SpeedActivity.class);
            getContext().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.anim_popwindow_in, 0);
        }

    }

    /**
     * Flips only the play icon directly; on pause it also sends the stored colour with 0 to
     * mBleManager.setColor, and with nothing prepared it shows the start icon.
     */
    private void onPlay() {
        if (MediaManager.getInstance().isPrepare()) {
            if (MediaManager.getInstance().isPlaying()) {
                MediaManager.getInstance().pauseMusicUser();
                imgPlay.setImageResource(R.drawable.ic_music_start);
                mBleManager.setColor(color, 0);
            } else {
                MediaManager.getInstance().startMusicUser();
                imgPlay.setImageResource(R.drawable.ic_music_pause);
            }
        } else {
            imgPlay.setImageResource(R.drawable.ic_music_start);
        }
    }

    /**
     * 录音权限结果处理
     */

    private Consumer<Boolean> getRecordAudioVisualizer() {
        return new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                // The permission result can arrive after the fragment is destroyed; in that case
                // no audio effects are created.
                if (mIsDestroy) {
                    return;
                }
                if (granted) {
                    setupVisualizer();
                    setupEqualize();
                }
            }
        };
    }


    private void asygetBmp(final ImageView img, final ImageView img2, final MusicInfo music) {
        if (!isEmpty(music.getMusicUrl())) {

            // Falls back to ic_bg when no artwork is found, so the blur and Constants.img always
            // get a bitmap.
            Bitmap mbitmap = MediaUtil.getArtwork(getContext(), music.get_Id(), music.getAlbumId(), true, false);  //if thumb is null use default

            if (mbitmap == null) {
                mbitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_bg);
                img.setImageResource(R.drawable.ic_bg);
            } else {
                img.setImageBitmap(mbitmap);
            }

            // Shared static slot that the BGIMAGE broadcast in updateUI follows.
            Constants.img = mbitmap;

            MediaUtil.blur(getContext(), mbitmap, img2);
        } else {
            Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_bg);

            img.setImageResource(R.drawable.ic_bg);
            MediaUtil.blur(getContext(), bmp, img2);

        }
    }


    /**
     * Returns true only for null or ""; whitespace counts as non-empty.
     */
    public boolean isEmpty(String url) {
        if (url == null || url.equals(""))
            return true;
        return false;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        if (mHandler != null && playMusicRunnable != null) {
            mHandler.removeCallbacks(playMusicRunnable);
        }
        if (imgDisc != null) {
            imgDisc.clearAnimation();
        }
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }

        if (mEqualizer != null) {
            mEqualizer.release();
            mEqualizer = null;
        }
        // Tears down the shared player as well, so destroying this fragment ends playback.
        MediaManager.getInstance().stopMusic();
        MediaManager.getInstance().destoryMusic();
    }


    /**
     * 初始化均衡器
     */
    private void setupEqualize() {
        // Created once, with priority 0, on the player's session; later permission grants reuse
        // it.
        if (mEqualizer == null) {
            mEqualizer = new Equalizer(0, MediaManager.getInstance().getAudioSessionId());
        }
    }

    /**
     * Alternates between 0 and 1 on each FFT frame that passes the checks below.
     */
    private int countNum = 0;

    private Visualizer.OnDataCaptureListener mVisualizerListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                          int samplingRate) {
            CannelDataUtil.setColorByWave(color, bytes, mAudioManager);

        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
                                     int samplingRate) {


            // Colour data is sent only when music is playing, the preference is checked and this
            // fragment is shown.
            if (MediaManager.getInstance().isPlaying() && SharePreferecnceUtil.isChecked() && isShow) {
                CannelDataUtil.setColor(color, bytes);
                if (countNum == 1) {
                    countNum = 0;
                } else {
                    countNum++;
                }
            }

        }
    };

    /**
     * 频谱采集，用于灯光随音乐变化
     */

    private void setupVisualizer() {
        int audioSessionId = MediaManager.getInstance().getAudioSessionId();
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
        try {
            // A session id of zero or below becomes 0, which the platform treats as the global
            // output mix.
            mVisualizer = new Visualizer(audioSessionId <= 0 ? 0 : audioSessionId);
            // Android requires the Visualizer to be disabled while its capture size changes, so it
            // is enabled again only after setup.
            mVisualizer.setEnabled(false);
            mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            mVisualizer.setDataCaptureListener(mVisualizerListener,
                    Visualizer.getMaxCaptureRate() / 2, false, true);
            mVisualizer.setEnabled(true);
        } catch (Exception e) {
            // If the constructor throws, mVisualizer stays null and the fragment runs without
            // colour capture.
            Log.e("MusicFrAGment", "setupVisualizer: " + e.toString());
        }
    }


    /**
     * Registered for BROADCAST_UPDATEUI only; each such broadcast refreshes the whole screen
     * through updateUI.
     */
    private class MusicMusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.BROADCAST_UPDATEUI)) {
                updateUI();
            }
        }
    }

    /**
     * Handles the same action as MusicMusicReceiver by calling updateUI.
     */
    public class LightAudioReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.BROADCAST_UPDATEUI)) {
                updateUI();
            }
        }
    }
}
