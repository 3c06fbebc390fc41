/*
 * startRecording launches one worker that opens the microphone, reads into a reused buffer and
 * passes a fresh copy of each read to the listener. It keeps reading until stopRecording clears
 * the volatile flag, then stops and releases the recorder.
 */
package com.quavidex.btsmart.flashingshoe.utils.recording;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records 16-bit mono PCM from the microphone on a worker thread and hands each buffer to the
 * listener. The same instance can start again after stop.
 */
public class RecordingThread {
    public static final int SAMPLE_RATE = 44100;
    private final AudioDataReceivedListener mListener;
    /**
     * Volatile so the worker sees the write from stopRecording and leaves its loop.
     */
    private volatile boolean mShouldContinue;
    private Thread mThread;

    public RecordingThread(AudioDataReceivedListener listener) {
        mListener = listener;
    }

    public boolean recording() {
        return mThread != null;
    }

    public void startRecording() {
        if (mThread != null) return;
        mShouldContinue = true;
        mThread = new Thread(this::record, "RecordingThread");
        mThread.start();
    }

    public void stopRecording() {
        if (mThread == null) return;
        mShouldContinue = false;
        // Drops the handle at once without waiting; the worker releases the microphone after its
        // current read returns.
        mThread = null;
    }

    private void record() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            // When no minimum size is given, one second of 16-bit mono audio is used: 44100
            // samples times 2 bytes.
            bufferSize = SAMPLE_RATE * 2;
        }
        // The size is in bytes and each sample takes two, e.g. 3584 bytes give 1792 shorts.
        short[] buffer = new short[bufferSize / 2];
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            // If the recorder did not initialize, the worker ends at once and the finally block
            // still releases it.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) return;
            record.startRecording();
            while (mShouldContinue) {
                int read = record.read(buffer, 0, buffer.length);
                // A zero or negative read is skipped, and the loop tries again while the flag
                // holds.
                if (read <= 0) continue;
                // A new array for each read, so the listener can keep it while the buffer is
                // reused.
                short[] data = new short[read];
                System.arraycopy(buffer, 0, data, 0, read);
                mListener.onAudioDataReceived(data);
            }
            record.stop();
        } finally {
            record.release();
        }
    }
}
