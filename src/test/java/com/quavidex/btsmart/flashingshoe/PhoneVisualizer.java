/*
 * Replaces two static Visualizer queries for tests that use this shadow: the capture size range
 * comes back as 128 to 1024, and the maximum capture rate as 20000.
 */
package com.quavidex.btsmart.flashingshoe;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/** A phone's visualizer limits, which Robolectric's Visualizer does not report. */
@Implements(Visualizer.class)
public class PhoneVisualizer extends ShadowVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
