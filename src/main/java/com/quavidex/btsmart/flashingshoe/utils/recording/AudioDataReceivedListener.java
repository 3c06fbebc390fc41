package com.quavidex.btsmart.flashingshoe.utils.recording;

/** Gets each buffer the microphone records, on the recording thread. */
public interface AudioDataReceivedListener {
    void onAudioDataReceived(short[] data);
}
