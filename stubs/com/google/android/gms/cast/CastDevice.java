// Stand-in for a cast receiver device and its remote media player (a device is not rebuilt here).
// One named device is on the network; it "plays" whatever it is sent for a set length, moving
// through the Cast media states and reporting its position on the main looper's clock.
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class CastDevice {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;
    /** How long the device takes to buffer, and how long any media it is sent lasts. */
    public static long bufferingMillis = 500;
    public static long mediaMillis = 60000;
    private static CastDevice available = new CastDevice("Living Room TV");

    public interface StatusListener {
        void onStatusUpdated(int state);
    }

    private final String friendlyName;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StatusListener listener;
    private int state = PLAYER_STATE_IDLE;
    private long position;
    private long playingSince;
    private String mediaUrl;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /** The device found on the network, or null when there is none. */
    public static CastDevice discover() {
        return available;
    }

    public static void setAvailable(CastDevice device) {
        available = device;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getPlayerState() {
        return state;
    }

    public long getDuration() {
        return mediaMillis;
    }

    public long getPosition() {
        if (state == PLAYER_STATE_PLAYING) {
            return Math.min(mediaMillis, position + SystemClock.uptimeMillis() - playingSince);
        }
        return position;
    }

    public void load(String url, StatusListener listener) {
        this.mediaUrl = url;
        this.listener = listener;
        position = 0;
        setState(PLAYER_STATE_BUFFERING);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::play, bufferingMillis);
    }

    public void play() {
        if (mediaUrl == null || state == PLAYER_STATE_PLAYING) return;
        playingSince = SystemClock.uptimeMillis();
        setState(PLAYER_STATE_PLAYING);
        handler.postDelayed(this::finish, mediaMillis - position);
    }

    public void pause() {
        if (state != PLAYER_STATE_PLAYING) return;
        position = getPosition();
        handler.removeCallbacksAndMessages(null);
        setState(PLAYER_STATE_PAUSED);
    }

    public void seek(long millis) {
        boolean playing = state == PLAYER_STATE_PLAYING;
        pause();
        position = Math.max(0, Math.min(mediaMillis, millis));
        if (playing) play();
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        mediaUrl = null;
        position = 0;
        state = PLAYER_STATE_IDLE;
    }

    private void finish() {
        position = mediaMillis;
        setState(PLAYER_STATE_IDLE);
    }

    private void setState(int state) {
        this.state = state;
        if (listener != null) listener.onStatusUpdated(state);
    }
}
