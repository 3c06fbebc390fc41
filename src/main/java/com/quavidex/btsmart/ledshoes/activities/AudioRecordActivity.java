package com.quavidex.btsmart.ledshoes.activities;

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

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.utils.MediaUtil;
import com.quavidex.btsmart.ledshoes.utils.StringUtil;
import com.quavidex.btsmart.ledshoes.utils.recording.AudioDataReceivedListener;
import com.quavidex.btsmart.ledshoes.utils.recording.RecordingThread;
import com.quavidex.btsmart.ledshoes.utils.recording.WaveformView;

import java.util.Random;

/**
 * Screen that records from the microphone, shows a waveform, and turns loudness into a lit-LED
 * percentage sent through mBleManager.
 */
public class AudioRecordActivity extends BaseHomeActivity {

    private final static int REQUEST_RECORD_AUDIO = 13;

    @Bind(R.id.img_star_record)
    ImageView tvStartRecord;
    @Bind(R.id.img_recordimg)
    ImageView img_rec;

    @Bind(R.id.main_wv_waveform)
    WaveformView mWvWaveform;
    @Bind(R.id.img)
    ImageView img;
    @Bind(R.id.img_bg)
    ImageView img_bg;
    @Bind(R.id.tv_start)
    TextView tvStart;

    /**
     * Drawable of the record button's current state; onClick sets it in both branches and applies
     * it once at the end.
     */
    private int view = R.drawable.ic_record_start;

    // 声控颜色值
    private String r = "FE";
    private String g = "01";
    private String b = "00";
    private String w = "255";
    private int count;
    float rectHeight = 50;

    private RecordingThread mRecordingThread;
    private Intent intent;

    /**
     * -1 means no earlier reading to compare with. It is set only when a value is sent, or when a
     * quiet buffer resets it.
     */
    private int lastdb = -1;
    private int percent;
    private String newcolor;
    private Random random;
    private boolean isColor;
    private int lastpercent;
    private int percenttimes;
    private int percentfive;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_audiorecord;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {

        // newcolor is still unset on first entry, so the colour stored in mBleManager is used.
        intiData();
        if (StringUtil.isEmpty(newcolor)) {
            newcolor = mBleManager.readColor();
        }
        setSevenColor(newcolor);
    }

    private final int ISSTAR = 1;
    private final int ISPUST = 0;
    private int dbdouble = 0;

    private void intiData() {
        getTopTitleBar().setTitle(R.string.rhythm);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        getTopTitleBar().setBackgroundColor(ContextCompat.getColor(this, R.color.top_title_bar_bg));
        getTopTitleBar().setDividerColor(ContextCompat.getColor(this, android.R.color.transparent));

        // Uses a blurred copy of Constants.img as the background when one exists, otherwise the
        // default drawable.
        if (Constants.img != null) {
            MediaUtil.blur(this, Constants.img, img_bg);
        } else
            img_bg.setImageResource(R.drawable.ic_bg);

        mRecordingThread = new RecordingThread(new AudioDataReceivedListener() {
            @Override
            public void onAudioDataReceived(short[] data) {
                // unbind sets mWvWaveform to null, so callbacks arriving after that must not touch
                // it.
                if (mWvWaveform != null) {
                    mWvWaveform.setSamples(data);
                    Log.e("cxj", "mWvWaveform.getChannels()" + mWvWaveform.getSampleRate());
                }
                if (random == null) {
                    random = new Random();
                }

                // 计算分贝值
                long v = 0;
                for (int i = 0; i < data.length; i++) {
                    v += data[i] * (long) data[i];
                }
                // Example: v = 1,080,000,000 gives 10·log10(1e6) = 60. When v is 0, log10 is
                // -Infinity and the int cast gives Integer.MIN_VALUE, which lands in the quiet
                // branch below.
                int db = (int) (10 * Math.log10(v / 1080.0));
                // A rise of 30 or more since the last sent reading enters the "high" table. A fall
                // of more than 30 leaves it. Smaller changes keep the current mode.
                if (lastdb != -1) {
                    if ((db - lastdb) >= 30) {
                        isHight = true;
                    } else if ((lastdb - db) > 30) {
                        isHight = false;
                    }
                }
                // Above 80 the high table is used even without a jump. A db that matches no range
                // leaves percent as it was.
                if (isHight || db > 80) {
                    if (db < 40) {
                        isHight = false;
                        percent = 1;
                    } else if (db > 40 && db <= 48) {
                        // Alternating branch: if 5 is already showing and the level is falling,
                        // use 20 instead.
                        if (percent == 5 && db < lastdb) {
                            percent = 20;
                        } else
                            percent = 5; // 每五颗亮一颗
                    } else if (db > 48 && db <= 55) {
                        if (db - lastdb > 20) {
                            percent = 80;
                        } else
                            percent = 15; // 每五颗亮三颗
                    } else if (db > 55 && db <= 57) {
                        percent = 2; // 两颗亮一颗
                    } else if (db > 57 && db <= 60) {
                        percent = 10;
                    } else if (db > 60 && db <= 61) {
                        percent = 30;
                    } else if (db > 61 && db <= 62) {
                        if (db - lastdb > 20) {
                            percent = 80;
                        } else
                            percent = 30;
                    } else if (db > 65 && db <= 67) {
                        if (percent == 5 && db < lastdb) {
                            percent = 15;
                        } else
                            percent = 5;
                    } else if (db > 67 && db <= 69) {
                        percent = 20;
                    } else if (db > 69 && db <= 70) {
                        if (percent == 5 && db < lastdb) {
                            percent = 10;
                        } else
                            percent = 5;
                    } else if (db > 70 && db <= 71) {
                        setPercent(db, 50);
                    } else if (db > 71 && db <= 73) {
                        setPercent(db, 60);
                    } else if (db > 73 && db <= 74) {
                        if (percent == 5 && db <= lastdb) {
                            percent = 30;
                        } else
                            percent = 5;
                    } else if (db > 74 && db <= 75) {
                        setPercent(db, 70);
                    } else if (db > 75 && db <= 76) {
                        setPercent(db, 80);
                    } else if (db > 76 && db <= 77) {// 76到77亮全
                        setPercent(db, 100);
                    } else if (db > 77 && db <= 78) {
                        percent = 5;
                    } else if (db > 78 && db <= 79) {
                        setPercent(db, 100);
                    } else if (db > 79 && db <= 80) {
                        setPercent(db, 80);
                    } else if (db > 80 && db <= 82) {
                        setPercent(db, 100);
                    } else if (db > 82 && db <= 84) {
                        setPercent(db, 90);
                    } else if (db > 84 && db <= 86) {// 84到86
                        percent = 5;
                    } else if (db > 86) {
                        setPercent(db, 100);
                    }
                } else {
                    if (db < 40) {
                        isHight = false;
                    } else if (db > 40 && db <= 50) {
                        percent = 1;
                    } else if (db > 50 && db <= 55) {
                        percent = 23;
                    } else if (db > 55 && db <= 60) {
                        percent = 1;
                    } else if (db > 60 && db <= 65) {
                        percent = 23;
                    } else if (db > 65 && db <= 71) {
                        percent = 1;
                    } else if (db > 71 && db <= 74) {
                        percent = 2;
                    } else if (db > 74 && db <= 76) {
                        percent = 23;
                    } else if (db > 76 && db <= 78) {
                        percent = 5;
                    } else if (db > 78 && db <= 81) {
                        percent = 23;
                    }
                }
                // At 20 or below nothing is sent, and lastdb returns to -1. The next loud buffer
                // is then not judged as a jump from a stale level.
                if (db > 20) {

                    // 这段用来控制动画的播放速度

                    times++;
                    isColor = !isColor;
                    if (times >= 3) {
                        times = 0;
                        // A third consecutive 100 is replaced by 5. percenttimes is set to 0 and
                        // then to 1, so later runs switch after two repeats.
                        if (percent == lastpercent && lastpercent == 100) {
                            if (percenttimes >= 2) {
                                percent = 5;
                                percenttimes = 0;
                            }
                            percenttimes++;
                        } else if (percent == lastpercent && lastpercent == 5) {
                            // percentfive is never cleared when the run of 5s breaks. Any two
                            // repeats of 5, not only adjacent ones, turn the value into 15.
                            percentfive++;
                            if (percentfive >= 2) {
                                percent = 15;
                                percentfive = 0;
                            }
                        }
                        mBleManager.setColor(r, g, b, percent);

                        // lastdb and lastpercent are updated only when a value is sent. Jump
                        // detection therefore compares against the last transmitted reading, not
                        // the previous buffer.
                        lastdb = db;
                        lastpercent = percent;
                        Log.e("CXJ", "db==" + db + "percent=" + percent);
                    }
                } else {
                    lastdb = -1;
                    isHight = false;
                }
            }
        });
    }

    private boolean isHight;  // 是否是高潮来了
    private int times;

    /**
     * 根据分贝值设置亮灯的颗数
     *
     * @param db
     * @param newpercent
     */
    private void setPercent(int db, int newpercent) {
        // After at least two applied targets, when the last value sent was 100 and the level isn't
        // falling, show 5 instead and restart the count.
        if (lastpercent == 100 && db >= lastdb && dbdouble >= 2) {
            dbdouble = 0;
            percent = 5;
        } else {
            percent = newpercent;
            dbdouble++;
        }
    }

    /**
     * Created with no looper argument while the activity is built on the main thread, so messages
     * and posted runnables run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ISSTAR) {
                times = 0;
                if (StringUtil.isEmpty(newcolor)) {
                    newcolor = mBleManager.readColor();
                }
                setSevenColor(newcolor);
            }
            if (msg.what == ISPUST) {
                // The 100 ms delay lets the 5% write from the stop branch of onClick go first.
                // After it, percent 1 is sent with the stored colour.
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
                if (!mRecordingThread.recording()) {
                    // When permission is missing this only issues a request, but the button still
                    // switches to its stop state. Recording then starts in
                    // onRequestPermissionsResult.
                    startAudioRecordingSafe();
                    tvStartRecord.setImageResource(R.drawable.ic_record_stop);
                    view = R.drawable.ic_record_stop;
                    tvStart.setText(getString(R.string.stop_record));
                    tvStart.setTextColor(ContextCompat.getColor(this, R.color.white));
                    // The same Intent object is reused by onDestroy to send ISPLAYING, so it is
                    // non-null only once recording has been started here.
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
                    // Write 5% now; the ISPUST message follows with the 1% write.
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
        // A non-empty colour must have at least six characters, or substring throws
        // StringIndexOutOfBoundsException. Characters 0–1, 2–3 and 4–5 become r, g and b. The
        // return value is always 0.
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
        // Stops capture before dropping the thread, then sends "00" for all three components to
        // the device.
        if (mRecordingThread != null) {
            mRecordingThread.stopRecording();
            mRecordingThread = null;
            mBleManager.setColor("00", "00", "00");
        }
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
        if (permission == PackageManager.PERMISSION_GRANTED) {
            // The permission is already held here, so capture can start straight away.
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
        // REQUEST_RECORD_AUDIO must match the code passed to requestPermissions. A denial or an
        // empty result starts nothing.
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // Received permission result for microphone permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mRecordingThread.startRecording();
            }
        }
        int supertime = mWvWaveform.getAudioLength();
        Log.v("suprtime", supertime + "!!!!!!!!!!!!!!!!!!!!!!!!!");
    }

}
