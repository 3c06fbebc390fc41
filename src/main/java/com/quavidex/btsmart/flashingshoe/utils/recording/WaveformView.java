/*
 * Plots the newest batch of 16-bit samples as a line and reports how many milliseconds that batch
 * spans at RecordingThread.SAMPLE_RATE. The recording thread hands arrays over through setSamples.
 * The volatile field makes each new array visible to the UI thread. onDraw and getAudioLength copy
 * the field to a local once, so a swap in the middle of a call can't mix two arrays.
 */
package com.quavidex.btsmart.flashingshoe.utils.recording;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the latest recorded samples as a line across the view.
 */
public class WaveformView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile short[] mSamples;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
    }

    /** May be called from the recording thread. */
    public void setSamples(short[] samples) {
        mSamples = samples;
        postInvalidate();
    }

    public int getSampleRate() {
        return RecordingThread.SAMPLE_RATE;
    }

    /** Length in ms of the latest samples. */
    public int getAudioLength() {
        short[] samples = mSamples;
        // The product is taken before dividing and the fraction is dropped, so at a rate of 8000
        // an array of 4000 samples gives 500, and one of 7 samples gives 0.
        return samples == null ? 0 : samples.length * 1000 / RecordingThread.SAMPLE_RATE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        short[] samples = mSamples;
        if (samples == null || samples.length < 2) return;
        // Fewer than two samples make no segment. With n samples, n-1 segments span the full
        // width, so the last point lands at x = width.
        float mid = getHeight() / 2f, step = (float) getWidth() / (samples.length - 1);
        for (int i = 1; i < samples.length; i++) {
            // A sample of 32767 maps to just below y = 0, -32768 maps to y = height, and 0 sits on
            // the middle line.
            canvas.drawLine((i - 1) * step, mid - samples[i - 1] * mid / 32768f, i * step, mid - samples[i] * mid / 32768f, mPaint);
        }
    }
}
