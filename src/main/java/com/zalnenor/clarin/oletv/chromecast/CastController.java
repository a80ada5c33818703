package com.zalnenor.clarin.oletv.chromecast;

import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.google.android.gms.cast.CastDevice;

/**
 * Connects to the cast device and drives its remote player for the video screen, which it keeps
 * informed through ChromeCastInterface. The status numbers are the Cast media states: 1 idle,
 * 2 playing, 3 paused, 4 buffering, and 0 while nothing was sent.
 */
public class CastController implements CastDevice.StatusListener {
    private static final long TRICKPLAY_MILLIS = 1000;
    private static CastController instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CastDevice mSelectedDevice;
    private ChromeCastInterface listener;
    private boolean launched = false;

    /** While the device plays, its position reaches the seek bar every second. */
    private final Runnable trickplay = new Runnable() {
        @Override
        public void run() {
            updateSeekBar();
            handler.postDelayed(this, TRICKPLAY_MILLIS);
        }
    };

    public static CastController getInstance() {
        if (instance == null) {
            instance = new CastController();
        }
        return instance;
    }

    public CastDevice getmSelectedDevice() {
        return mSelectedDevice;
    }

    public void setListener(ChromeCastInterface listener) {
        this.listener = listener;
    }

    public ChromeCastInterface getListener() {
        return listener;
    }

    public boolean wasLaunched() {
        return launched;
    }

    public int getmRemoteMediaStatus() {
        return launched ? mSelectedDevice.getPlayerState() : 0;
    }

    /** With no device selected, connects to the one on the network; with one, disconnects it. */
    public void toggleDevice() {
        if (mSelectedDevice == null) {
            mSelectedDevice = CastDevice.discover();
            if (mSelectedDevice != null && listener != null) {
                listener.onDeviceConnect();
            }
        } else {
            stopTrickplayTimer();
            mSelectedDevice.stop();
            mSelectedDevice = null;
            launched = false;
            if (listener != null) {
                listener.onDeviceDisconnect();
            }
        }
    }

    public void playVideo(String url, String title) {
        launched = true;
        mSelectedDevice.load(url, this);
    }

    public void pauseVideo() {
        mSelectedDevice.pause();
    }

    public void resumeVideo() {
        mSelectedDevice.play();
    }

    public void repeatVideo() {
        mSelectedDevice.load(mSelectedDevice.getMediaUrl(), this);
    }

    public void stopTrickplayTimer() {
        handler.removeCallbacks(trickplay);
    }

    /** The drag has ended: the device goes to the chosen position and the timer runs again. */
    public void stopTrackingTouch(SeekBar seekBar) {
        mSelectedDevice.seek(seekBar.getProgress());
        handler.post(trickplay);
    }

    private void updateSeekBar() {
        if (listener != null && mSelectedDevice != null) {
            listener.updateSeekBar((int) mSelectedDevice.getPosition(), (int) mSelectedDevice.getDuration());
        }
    }

    @Override
    public void onStatusUpdated(int state) {
        stopTrickplayTimer();
        if (listener == null) {
            return;
        }
        switch (state) {
            case CastDevice.PLAYER_STATE_PLAYING:
                listener.onVideoPlaying();
                handler.post(trickplay);
                break;
            case CastDevice.PLAYER_STATE_PAUSED:
                listener.onVideoPaused();
                break;
            case CastDevice.PLAYER_STATE_BUFFERING:
                listener.onVideoBuffering();
                break;
            default:
                updateSeekBar();
                listener.onVideoFinish();
                break;
        }
    }
}
