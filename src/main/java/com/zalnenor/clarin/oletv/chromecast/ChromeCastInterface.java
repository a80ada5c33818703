package com.zalnenor.clarin.oletv.chromecast;

/**
 * What the cast controller tells the screen about the device and its media.
 */
public interface ChromeCastInterface {
    void onVideoFinish();

    void onVideoBuffering();

    void onVideoPlaying();

    void onVideoPaused();

    /** Position and duration in milliseconds. */
    void updateSeekBar(int progress, int duration);

    void onDeviceConnect();

    void onDeviceDisconnect();
}
