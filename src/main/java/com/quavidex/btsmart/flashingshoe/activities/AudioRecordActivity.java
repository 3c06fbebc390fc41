/*
 * Drives a sound-reactive light screen: the record button starts a RecordingThread, and each audio
 * sample buffer it delivers is drawn on a WaveformView and passed, with the current colour, to
 * CannelDataUtil. The colour is read from mBleManager at start-up and split by setSevenColor into
 * the r, g and b hex pairs that the listener, the stop path and the handler all share. Stopping
 * sends the colour with level 5, then with level 1 about 100 ms later through the handler.
 * Recording starts only once the microphone permission is granted, either at once or from
 * onRequestPermissionsResult.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.utils.CannelDataUtil;
import com.quavidex.btsmart.flashingshoe.utils.Constants;
import com.quavidex.btsmart.flashingshoe.utils.MediaUtil;
import com.quavidex.btsmart.flashingshoe.utils.StringUtil;
import com.quavidex.btsmart.flashingshoe.utils.recording.AudioDataReceivedListener;
import com.quavidex.btsmart.flashingshoe.utils.recording.RecordingThread;
import com.quavidex.btsmart.flashingshoe.utils.recording.WaveformView;


public class AudioRecordActivity extends BaseHomeActivity {

    private final static int REQUEST_RECORD_AUDIO = 13;

    @BindView(R.id.img_star_record)
    ImageView tvStartRecord;
    @BindView(R.id.img_recordimg)
    ImageView img_rec;

    @BindView(R.id.main_wv_waveform)
    WaveformView mWvWaveform;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.img_bg)
    ImageView img_bg;
    @BindView(R.id.tv_start)
    TextView tvStart;

    /**
     * Drawable the record button shows after each click, kept in step with the recording state so
     * the final setImageResource in onClick applies it.
     */
    private int view = R.drawable.ic_record_start;

    // 声控颜色值
    private String r = "FE";
    /**
     * The r, g and b values are two-character pieces of a six-character colour string, so r + g +
     * b rebuilds it, for example "FE" + "01" + "00" gives "FE0100".
     */
    private String g = "01";
    private String b = "00";
    private String w = "255";
    private int count;
    float rectHeight = 50;

    private RecordingThread mRecordingThread;
    private Intent intent;

    /**
     * Level passed to mBleManager.setColor by the delayed handler step; it is set to 1 there.
     */
    private int percent;
    /**
     * Only ever filled from mBleManager.readColor() when empty, so it keeps the first non-empty
     * colour read for the life of the activity.
     */
    private String newcolor;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_audiorecord;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {

        // The recording thread must exist before any click, because onClick, onDestroy and
        // onRequestPermissionsResult all use mRecordingThread.
        intiData();
        if (StringUtil.isEmpty(newcolor)) {
            newcolor = mBleManager.readColor();
        }
        setSevenColor(newcolor);
    }

    private final int ISSTAR = 1;
    private final int ISPUST = 0;

    private void intiData() {
        getTopTitleBar().setTitle(R.string.rhythm);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        getTopTitleBar().setBackgroundColor(ContextCompat.getColor(this, R.color.top_title_bar_bg));
        getTopTitleBar().setDividerColor(ContextCompat.getColor(this, android.R.color.transparent));

        if (Constants.img != null) {
            MediaUtil.blur(this, Constants.img, img_bg);
        } else
            img_bg.setImageResource(R.drawable.ic_bg);

        // Created once here and only started on a click; each received buffer both redraws the
        // waveform and sends the concatenated colour with the same samples to CannelDataUtil.
        mRecordingThread = new RecordingThread(new AudioDataReceivedListener() {
            @Override
            public void onAudioDataReceived(short[] data) {
                if (mWvWaveform != null) {
                    mWvWaveform.setSamples(data);
                    Log.e("cxj", "mWvWaveform.getChannels()" + mWvWaveform.getSampleRate());
                }
                CannelDataUtil.setColorAudio(r + g + b, data);
            }
        });
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ISSTAR) {
                if (StringUtil.isEmpty(newcolor)) {
                    newcolor = mBleManager.readColor();
                }
                setSevenColor(newcolor);
            }
            if (msg.what == ISPUST) {
                // The delay lets the level-5 setColor sent just before by onClick go out first;
                // 100 ms later the colour is parsed again and sent with level 1.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        percent = 1;
                        setSevenColor(newcolor);
                        mBleManager.setColor(r, g, b, percent);
                    }
                }, 100);
            }
        }
    };

    @OnClick({R.id.img_star_record, R.id.home})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_star_record:
                // Toggles on the thread's own state, so a start that is still waiting for
                // permission counts as not recording and a second click tries to start again.
                if (!mRecordingThread.recording()) {
                    startAudioRecordingSafe();
                    // The stop icon and the ISRECORD_REC broadcast follow at once, even when
                    // recording is left waiting for the permission dialog.
                    tvStartRecord.setImageResource(R.drawable.ic_record_stop);
                    view = R.drawable.ic_record_stop;
                    tvStart.setText(getString(R.string.stop_record));
                    tvStart.setTextColor(ContextCompat.getColor(this, R.color.white));
                    intent = new Intent();
                    intent.setAction(Constants.ISRECORD_REC);
                    mWvWaveform.setVisibility(View.VISIBLE);
                    sendBroadcast(intent);
                } else {
                    view = R.drawable.ic_record_start;
                    mRecordingThread.stopRecording();
                    tvStart.setText(getString(R.string.start_record));
                    tvStart.setTextColor(ContextCompat.getColor(this, R.color.btn_orange));
                    mWvWaveform.setVisibility(View.INVISIBLE);
                    // Sends level 5 at once, then ISPUST schedules the level-1 send; the order of
                    // these two lines sets the order of the two BLE writes.
                    mBleManager.setColor(r, g, b, 5);
                    handler.sendEmptyMessage(ISPUST);
                }
                tvStartRecord.setImageResource(view);
                break;
            case R.id.home:
                finish();
                break;
        }
    }

    /*
        设置定住颜色
   */
    private int setSevenColor(String color) {
        // An empty or null colour falls back to the default pair set; any other string needs at
        // least six characters, since substring(4, 6) throws on anything shorter, e.g. "FF8000"
        // gives r="FF", g="80", b="00".
        if (StringUtil.isEmpty(color)) {
            r = "FE";
            g = "01";
            b = "00";
        } else {
            r = color.substring(0, 2);
            g = color.substring(2, 4);
            b = color.substring(4, 6);
            count = 0;
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check plus reset keep this block from running twice; the colour written here is all
        // "00" pairs.
        if (mRecordingThread != null) {
            mRecordingThread.stopRecording();
            mRecordingThread = null;
            mBleManager.setColor("00", "00", "00");
        }
        // intent is only created once recording has been started from onClick, so ISPLAYING is
        // broadcast only if this screen ever started recording, reusing the same Intent object
        // with a new action.
        if (intent != null) {
            intent.setAction(Constants.ISPLAYING);
            sendBroadcast(intent);
        }
    }

    /*
     * 开始录音
     */
    private void startAudioRecordingSafe() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        // When the permission is missing, nothing starts here; the start is repeated in
        // onRequestPermissionsResult after the user grants it.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            mRecordingThread.startRecording();

        } else {
            requestMicrophonePermission();
        }
    }

    /**
     * Requests the {@link android.Manifest.permission#RECORD_AUDIO} permission.
     * If an additional rationale should be displayed, the user has to launch
     * the request from a SnackBar that includes additional information.
     */
    private void requestMicrophonePermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.RECORD_AUDIO)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // Display a SnackBar with a button to request the missing permission.
            Snackbar.make(mWvWaveform, "Microphone access is required in order to record audio",
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Request the permission
                    ActivityCompat.requestPermissions(AudioRecordActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            REQUEST_RECORD_AUDIO);
                }
            }).show();

        } else {
            // Request the permission. The result will be received in onRequestPermissionResult().
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Recording starts only when this request code matches and the first result is a grant; a
        // denial leaves the thread stopped while the button keeps its stop look.
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // Received permission result for microphone permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mRecordingThread.startRecording();
            }
        }
        // Runs for every permission result whatever the request code and only logs the waveform's
        // audio length.
        int supertime = mWvWaveform.getAudioLength();
        Log.v("suprtime", supertime + "!!!!!!!!!!!!!!!!!!!!!!!!!");
    }

}
