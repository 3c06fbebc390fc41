/*
 * Runs the music screen: it binds to PlayService to control playback, shows the track's progress,
 * title and cover, and turns the playing audio into brightness commands sent through
 * mBleManager.setColor. onStart binds and starts the service and registers a receiver; the
 * connection callback and each update broadcast call updateUI. updateUI attaches a Visualizer and
 * Equalizer to the player's audio session and starts a once-a-second progress loop. FFT captures
 * then feed setColor, which turns band energy into a brightness percent sent with the r, g, b hex
 * strings that onShowFragment reads from the stored color. onStop undoes the binding and the
 * receiver; onDestroy stops the loop and releases the audio effects.
 */
package com.quavidex.btsmart.ledshoes.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.activities.MusicPlaylistActivity;
import com.quavidex.btsmart.ledshoes.activities.SpeedActivity;
import com.quavidex.btsmart.ledshoes.entity.MusicInfo;
import com.quavidex.btsmart.ledshoes.service.PlayService;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.utils.DensityUtil;
import com.quavidex.btsmart.ledshoes.utils.MediaUtil;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.ledshoes.utils.Timefont;
import com.quavidex.btsmart.ledshoes.utils.ToastUtil;
import com.quavidex.btsmart.ledshoes.widget.CircularImage;

import java.util.Arrays;
import java.util.Random;

/**
 * 音乐模式
 */
public class MusicFragment extends BaseHomeFragment implements SeekBar.OnSeekBarChangeListener {

    @Bind(R.id.img_play)
    ImageView imgPlay;
    @Bind(R.id.img_music_disc)
    ImageView imgDisc;
    @Bind(R.id.img_music_magnet_needle)
    ImageView imgMagnetNeedle;
    @Bind(R.id.img_head)
    CircularImage imgHead;
    @Bind(R.id.bg)
    ImageView bg;
    @Bind(R.id.player_background)
    ImageView mCover;
    @Bind(R.id.music_seekbar)
    SeekBar mSeekBarMusic;
    @Bind(R.id.tv_startime)
    TextView tvStartime;
    @Bind(R.id.tv_endtime)
    TextView tvEndtime;

    private Animation animationHead;
    private Animation animationDisc;

    private AudioManager mAudioManager;

    private MusicInfo musicInfo;
    /**
     * True while the user drags the seek bar; during that time playMusicRunnable skips its
     * position update so the thumb is not pulled back under the finger.
     */
    private boolean isTouch;
    /**
     * Last visibility passed to onShowFragment; FFT captures change the light only while this is
     * true.
     */
    private boolean isShow;

    private Bitmap bitmap2;
    /**
     * Brightness last chosen by setColor; the flash steps in handler derive their brightness from
     * it.
     */
    int percent;
    private PlayService.PlayBinder playBinder;
    private MainHomeActivity mMainHomeActivity;
    private final int rectHeight=50;
    private Visualizer mVisualizer;
    private Equalizer mEqualizer;
    private float oldVisualizer;
    private boolean post;
    /**
     * Delay in milliseconds between progress refreshes in playMusicRunnable.
     */
    private final int PLAYMILLIS = 1000;
    private Handler Handler = new Handler();
    private Handler Handlerlight = new Handler();
    private Intent intent;
    private String artist;
    private String[] sevenColor = {"000000", "FF0000", "FF0A00", "FFFF00", "00FF00", "0000FF", "FF00FF", "FF1CAE", "FFFFFF"};
    /**
     * Two-character hex components passed with every setColor call; onShowFragment replaces them
     * from the stored color, and until then all three stay FF.
     */
    private String r = "FF";
    private String g = "FF";
    private String b = "FF";
    private String w = "255";
    private Random random;
    private String color;

    private int count = 0;
    private int countNum = 0;

    /**
     * Message codes read by handler: ISPLAY runs a flash and ISPUST a dim step.
     */
    private final int ISPLAY = 1;
    private final int ISPUST = 0;

    // 闪烁灯光：先以略低亮度点亮，70ms 后降为四分之一亮度
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (random == null)
                random = new Random();
            if (msg.what == ISPLAY) {
                count = 0;
                post = !post;
                // After 50 ms the light goes to percent minus a random 1 to 3, then after 70 ms
                // more to a quarter of percent plus one. With percent 80 and a draw of 2, that is
                // 78 and then 21.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int num = random.nextInt(3) + 1;
                        mBleManager.setColor(r, g, b, percent - num);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBleManager.setColor(r, g, b, percent / 4 + 1);
                            }
                        }, 70);
                    }
                }, 50);
            }
            // The dim step to brightness 2 runs only once count is above 3, and only after a 100
            // ms delay.
            if (msg.what == ISPUST && count > 3) {
                count++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBleManager.setColor(r, g, b, 2);
                    }
                }, 100);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes this fragment usable only inside MainHomeActivity; any other host throws
        // ClassCastException here.
        mMainHomeActivity = (MainHomeActivity) activity;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_music;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        intiData();
    }

    private void intiData() {
        mAudioManager = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);

        //设置封面图片大小
        ViewGroup.LayoutParams lp = imgHead.getLayoutParams();
        // Makes the cover a 150 dp square, converted to pixels for the screen density.
        lp.height = lp.width = DensityUtil.DipToPixels(getContext(), 150);
        imgHead.setLayoutParams(lp);

        // 设置 SeekBar 监听
        mSeekBarMusic.setOnSeekBarChangeListener(this);
        // Stays disabled until updateUI runs, so onStopTrackingTouch cannot call seekTo before the
        // binder is set.
        mSeekBarMusic.setEnabled(false);

        //加载动画 旋转
        animationDisc = AnimationUtils.loadAnimation(getActivity(), R.anim.ainma_roate_disc);
        animationHead = AnimationUtils.loadAnimation(getActivity(), R.anim.ainma_roate_head);
    }

    @Override
    public void onStart() {
        super.onStart();
        bindService();
    }

    private void bindService() {
        Intent service = new Intent(getActivity(), PlayService.class);
        // Binding alone would tie the service's life to its clients; starting it as well keeps it
        // running after onStop unbinds.
        getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        getActivity().startService(service);

        // A fresh receiver is made on each onStart and unregistered in onStop, which keeps the
        // registrations paired.
        mReceiver = new LightAudioReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST_UPDATEUI);
        getActivity().registerReceiver(mReceiver, filter);
    }

    private void setSevenColor() {
        if (random == null)
            random = new Random();
        int num = random.nextInt(sevenColor.length);
        r = sevenColor[num].substring(0, 2);
        g = sevenColor[num].substring(2, 4);
        b = sevenColor[num].substring(4, 6);
        mBleManager.setColor(r, g, b);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMainHomeActivity.setBack(View.GONE);
    }

    @Override
    protected void onShowFragment(boolean isShow) {
        super.onShowFragment(isShow);
        this.isShow = isShow;
        // When hidden, the title bar gets its drawable background back; when shown, it is made
        // transparent so this screen's background shows behind it.
        if (!isShow) {
            getTopTitleBar().setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.title_bg));
        } else {
            //读取当前颜色，没有则默认白色
            color = mBleManager.readColor();
            if (TextUtils.isEmpty(color)) {
                color = "FFFFFF";
            }
            // The three substrings assume RRGGBB, so the stored color must have at least six
            // characters; with the default FFFFFF, each part is FF.
            r = color.substring(0, 2);
            g = color.substring(2, 4);
            b = color.substring(4, 6);
            getTopTitleBar().setDividerColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            getTopTitleBar().setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        }
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a prepared player has track info to show; otherwise the screen is filled later
            // by updateUI when BROADCAST_UPDATEUI arrives.
            playBinder = (PlayService.PlayBinder) service;
            if (playBinder.isPrepare()) {
                updateUI();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private LightAudioReceiver mReceiver;

    /**
     * Reads the track from playBinder at once, so the binder must already be set. A null track
     * still enables the seek bar but leaves the audio effects and seek range as they were, and
     * shows only the default title.
     */
    public void updateUI() {
        mSeekBarMusic.setEnabled(true);
        musicInfo = playBinder.getMusicInfo();
        if (musicInfo != null) {
            setupVisualizer();//示波器
            setupEqualize();//均衡
            artist = musicInfo.getArtist();
            String name = musicInfo.getName();
            // 标题为 歌名 换行 歌手
            mMainHomeActivity.updateMainTopTitle(name + "\n" + artist);

            // 单曲长度
            mSeekBarMusic.setMax((int) (musicInfo.getDuration() / 1000));
            tvEndtime.setText(Timefont.timeFont((int) (musicInfo.getDuration() / 1000)));

            // Starts the progress loop, which reposts itself until onDestroy removes it.
            Handler.post(playMusicRunnable);

            // 播放状态
            if (playBinder.isPlaying()) {
                imgDisc.startAnimation(animationDisc);
                imgHead.startAnimation(animationHead);
                imgMagnetNeedle.clearAnimation();
                imgPlay.setImageResource(R.drawable.ic_music_pause);
            } else {
                imgDisc.clearAnimation();
                imgHead.clearAnimation();
                imgPlay.setImageResource(R.drawable.ic_music_start);
            }

            // 图片更新
            if (musicInfo != null) {
                mCover.setImageResource(R.drawable.bg_cover);
                // Cover and blurred background are set first, so the BGIMAGE broadcast below goes
                // out after Constants.img is updated for a track with a URL.
                asygetBmp(imgHead, bg, musicInfo);
            } else {
                imgHead.setImageResource(R.drawable.ic_bg);
            }
            Intent intent = new Intent(Constants.BGIMAGE);
            getActivity().sendBroadcast(intent);
        } else {
            //没有歌曲时显示默认标题
            String string = getResources().getString(R.string.txt_main_tab_music);
            mMainHomeActivity.updateMainTopTitle(string);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires both for user drags and for setProgress calls from playMusicRunnable, so the start
        // label follows the thumb either way.
        tvStartime.setText(Timefont.timeFont(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
        // Seeks only on release, not on each change during a drag; the value sent is in the seek
        // bar's units.
        playBinder.seekTo(arg0.getProgress());
        isTouch = false;
    }

    private Runnable playMusicRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTouch) {
                // The player position is used as progress directly, so it has to share the units
                // of the max set in updateUI.
                int currentPosition = playBinder.getCurrentPosition();
                mSeekBarMusic.setProgress(currentPosition);
                tvStartime.setText(Timefont.timeFont(currentPosition));
            }
            Handler.postDelayed(this, PLAYMILLIS);
        }
    };


    @OnClick({R.id.img_pre, R.id.img_play, R.id.img_next, R.id.img_playlist, R.id.img_more})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.img_pre:
                // Previous and next do nothing until the service is connected.
                if (playBinder != null)
                    playBinder.playPre();
                break;
            case R.id.img_play:
                onPlay();
                break;
            case R.id.img_next:
                if (playBinder != null)
                    playBinder.playNext();
                break;
        }

        // The playback buttons show a toast when no track is prepared (onPlay shows it while the
        // service is not yet connected). Playlist and more open their screens regardless.
        if (id!= R.id.img_playlist&&id!=R.id.img_more&&playBinder!=null&&!playBinder.isPrepare()) {
            ToastUtil.showShortTextToast(R.string.toast_no_music);
        }

        if (id == R.id.img_playlist) {
            // Shows the back control before leaving; onResume hides it again when this screen
            // comes back.
            mMainHomeActivity.setBack(View.VISIBLE);
            intent = new Intent(getContext(), MusicPlaylistActivity.class);
            getContext().startActivity(intent);
        }

        if (id==R.id.img_more) {
            mMainHomeActivity.setBack(View.VISIBLE);
            intent = new Intent(getContext(), SpeedActivity.class);
            getContext().startActivity(intent);
        }


    }

    public boolean isplay(){
        if (playBinder!=null){
            if (playBinder.isPlaying()){

            }
            return true;
        }else{
            return false;
        }
    }
    /**
     * Keeps the icon and rotations in step with playback. Pausing shows the start icon and stops
     * both spins; starting shows the pause icon and spins disc and cover. With no prepared track,
     * only the start icon is set.
     */
    private void onPlay() {
        if (playBinder == null) {
            ToastUtil.showShortTextToast(R.string.toast_no_music);
        } else if (playBinder.isPrepare()) {
            if (playBinder.isPlaying()) {
                playBinder.pause();
                imgPlay.setImageResource(R.drawable.ic_music_start);
                imgDisc.clearAnimation();
                imgHead.clearAnimation();
            } else {
                playBinder.start();
                imgPlay.setImageResource(R.drawable.ic_music_pause);
                imgDisc.startAnimation(animationDisc);
                imgHead.startAnimation(animationHead);
                imgMagnetNeedle.clearAnimation();
            }
        } else {
            imgPlay.setImageResource(R.drawable.ic_music_start);
        }
    }


    /**
     * 加载专辑封面并设置毛玻璃背景
     */
    private void asygetBmp(ImageView albumart, ImageView bg, MusicInfo mCurInfo) {
        // Runs on the calling thread. With a music URL, it asks MediaUtil for artwork, falls back
        // to ic_bg and publishes the result in Constants.img; without a URL, it uses ic_bg and
        // leaves Constants.img unchanged. Both branches blur the chosen bitmap into bg.
        Bitmap bitmap;
        if (!isEmpty(mCurInfo.getMusicUrl())) {
            bitmap = MediaUtil.getArtwork(getContext(), mCurInfo.get_Id(), mCurInfo.getAlbumId(), true, false);
            if (bitmap == null) {
                // The fallback has to be decoded because blur needs a bitmap, while the image view
                // can take the resource directly.
                bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_bg);
                albumart.setImageResource(R.drawable.ic_bg);
            } else {
                albumart.setImageBitmap(bitmap);
            }
            Constants.img = bitmap;
            MediaUtil.blur(getContext(), bitmap, bg);
        } else {        //没有图片情况下加载默认图片

            bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_bg);
            albumart.setImageResource(R.drawable.ic_bg);
            MediaUtil.blur(getContext(), bitmap, bg);
        }
    }


    /**
     * 判断字符串是否为空
     */
    public boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    @Override
    public void onStop() {
        // Unbinds and unregisters what onStart set up; the service itself keeps running because it
        // was also started.
        super.onStop();
        if (serviceConnection != null)
            getActivity().unbindService(serviceConnection);
        //注销广播
        if (mReceiver != null)
            getActivity().unregisterReceiver(mReceiver);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the progress loop so it no longer touches the views after the fragment is
        // destroyed.
        if (playMusicRunnable != null) {
            Handler.removeCallbacks(playMusicRunnable);
            Handler = null;
            playMusicRunnable = null;
        }
        Handlerlight = null;
        // The Visualizer is released only while the binder is still set.
        if (playBinder != null && mVisualizer != null)
            mVisualizer.release();
        if (mEqualizer != null)
            mEqualizer.release();
        if (playBinder != null)
            playBinder.onExit();
        playBinder = null;
    }

    private void setupEqualize() {
        // Created once per fragment with priority 0 on the player's session; later updateUI calls
        // reuse the first instance.
        if (mEqualizer == null)
            mEqualizer = new Equalizer(0, playBinder.getAudioSessionId());
    }

    private void setupVisualizer() {
        // Created once, on the session id reported at first setup; later calls only reconfigure
        // it.
        if (mVisualizer == null) {
            mVisualizer = new Visualizer(playBinder.getAudioSessionId());    //当前播放音频的id号
        }
        // Android allows the capture size to change only while the Visualizer is disabled, so it
        // is switched off first and on again last.
        mVisualizer.setEnabled(false);
        // Uses the smallest supported capture size and half the highest capture rate; the flags
        // request FFT data only, so onFftDataCapture is the callback this registration drives.
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);//捕获数据大小
        mVisualizer.setDataCaptureListener(mVisualizerListener, Visualizer.getMaxCaptureRate() / 2, false, true);
        //设置监听
        mVisualizer.setEnabled(true); //激活声音数据捕获
    }


    private int lastPercent;
    int lastLevel;
    private Visualizer.OnDataCaptureListener mVisualizerListener = new Visualizer.OnDataCaptureListener() {

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] fft,
                                     int samplingRate) {

            // Light changes need active playback, the setting from SharePreferecnceUtil, and a
            // visible fragment.
            if (playBinder != null && playBinder.isPlaying()) {
                if (SharePreferecnceUtil.isChecked() && isShow) {
                    setColor(fft);
                    if (countNum == 1) {
                        countNum = 0;
                    } else {
                        countNum++;
                    }
                }
            }
        }

        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            setColorByWave(bytes);
        }
    };

    /**
     * Number of bands kept in mData. setColor reads model indices 26 down to 1, so a capture must
     * give at least 27 model entries, which means an fft of 52 bytes or more.
     */
    protected static final int CYLINDER_NUM = 26;
    protected byte[] mData = new byte[CYLINDER_NUM];

    private void setColor(byte[] fft) {
        // One slot per frequency bin: an fft of 128 bytes gives 65 entries, with model[0] from
        // fft[1], model[1..63] from the 63 pairs, and model[64] left at 0.
        byte[] model = new byte[fft.length / 2 + 1];

        model[0] = (byte) Math.abs(fft[1]);
        int j = 1;

        // From index 2 on, bytes come in real/imaginary pairs; hypot turns each pair into a
        // magnitude, held at 127 so the byte cast cannot wrap a strong band into a weak one.
        for (int i = 2; i < fft.length; ) {
            model[j] = (byte) Math.min(Math.hypot(fft[i], fft[i + 1]), 127);
            i += 2;
            j++;
        }

        // Peak hold with decay: band i reads model[26 - i] divided by 7, so it ranges from 0 to
        // 18. It jumps up to a higher value at once but falls by only one per capture.
        for (int i = 0; i < CYLINDER_NUM; i++) {
            final byte a = (byte) (Math.abs(model[CYLINDER_NUM - i]) / 7);
            final byte b = mData[i];
            if (a > b) {
                mData[i] = a;
            } else if (b > 0) {
                --mData[i];
            }
        }
        // Weights 1, 2, 5, 5, 2, 1 favour the two middle bands; with every band at 18, the level
        // reaches 288.
        int level = mData[0] * 1 + mData[6] * 2 + mData[12] * 5 + mData[13] * 5 + mData[19] * 2 + mData[25] * 1;
        int diffValue = Math.abs(level - lastLevel);
        // Louder levels map to higher fixed brightness steps, and a large jump is settled by its
        // direction. For example, with lastLevel 30 and lastPercent 70, level 45 gives a
        // difference of 15, which is 7 or more and rising, so percent is 80. Level 25 gives a
        // difference of 5, and since 70 is above 40, the result is 30.
        if (level <= 8) {
            percent = 5;
        } else {
            if (level < 20) {
                if (diffValue < 7) {
                    percent = 35;
                } else if (diffValue < 10) {
                    percent = lastPercent >= 30 ? 15 : 35;
                } else {
                    percent = level > lastLevel ? 35 : 15;
                }
            } else if (level >= 20 && level < 40) {
                if (diffValue < 4) {
                    percent = 70;
                } else if (diffValue < 8) {
                    percent = lastPercent > 40 ? 30 : 70;
                } else {
                    percent = level > lastLevel ? 70 : 15;
                }
            } else if (level >= 40 && level < 60) {
                if (diffValue < 4) {
                    percent = 80;
                } else if (diffValue < 7) {
                    percent = lastPercent > 60 ? 15 : 80;
                } else {
                    percent = level > lastLevel ? 80 : 15;
                }
            } else {
                if (diffValue < 5) {
                    percent = 100;
                } else if (diffValue < 10) {
                    percent = lastPercent > 30 ? 15 : 100;
                } else {
                    percent = level > lastLevel ? 100 : 15;
                }
            }
        }
        mBleManager.setColor(r, g, b, percent);
        // Saved after sending, so the next capture compares against this one.
        lastPercent = percent;
        lastLevel = level;
    }

    private int lastSendPercent = 0;
    private int lastPercentWave = 0;

    private void setColorByWave(byte[] model) {
        // Multiplies the waveform spread by maxVolume/currentVolume, so a quieter stream counts as
        // larger: a max of 15 at volume 5 gives 3. Volume 0 gives 0, which sends brightness 0.
        float scale = 1.0F;
        if (mAudioManager != null) {
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume == 0) {
                scale = 0.0F;
            } else {
                scale = 1.0F * maxVolume / currentVolume;
            }
        }
        Log.e("scale","scale:"+scale);
        int[] values = new int[model.length];
        for (int i = 0; i < model.length; i++) {
            // Masks each sample to its unsigned value, 0 to 255.
            values[i] = model[i] & 0xff;
        }
        Arrays.sort(values);
        Log.e("values", "max:" + values[2]);
        Log.e("values", "min:" + values[values.length - 3]);
        // After the ascending sort, indices 2 and length-3 skip the two lowest and two highest
        // samples, so the capture needs at least three samples.
        int max = values[2];
        int min = values[values.length - 3];

        int pp = Math.abs(max - min);
        Log.e("pp","pp:"+pp);
        pp = (int) (pp * scale);
        Log.e("pp*scale","pp:"+pp);
        // A scaled pp of 180 or more caps at 100; for example, pp 40 at scale 3 gives 120 and a
        // sendPercent of 66.
        int sendPercent = (int) (pp * 100.0 / 180);
        if (sendPercent > 100)
            sendPercent = 100;
        // 二次曲线映射亮度：11/600 * x^2 - 13/60 * x
        int send = (int) (0.018333333333333333 * sendPercent * sendPercent - 0.21666666666666667 * sendPercent);
        Log.e("sendPercent","sendPercent:"+sendPercent);
        Log.e("send","send:"+send);
        mBleManager.setColor(r, g, b, send);
        lastSendPercent = sendPercent;
    }

    private void setColorByFFT(byte[] fft) {
        byte[] model = new byte[fft.length / 2 + 1];

        model[0] = (byte) Math.abs(fft[0]);
        int j = 1;

        for (int i = 2; i < fft.length; ) {
            model[j] = (byte) Math.hypot(fft[i], fft[i + 1]);
            i += 2;
            j++;
        }
    }

    public class LightAudioReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, so every intent delivered to this receiver
            // reaches updateUI.
            if (intent.getAction().equals(Constants.BROADCAST_UPDATEUI)) {
                updateUI();
            }
        }
    }
}
