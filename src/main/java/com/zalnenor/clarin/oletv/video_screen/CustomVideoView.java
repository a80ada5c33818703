/*
 * Lets a listener hear of each start and pause of the library video view. start() and pause()
 * first run the parent's own work, then call onPlay or onPause on the listener given to
 * setPlayPauseListener.
 */
package com.zalnenor.clarin.oletv.video_screen;

import android.content.Context;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

/**
 * Video view that tells a listener each time playback is started or paused.
 */
public class CustomVideoView extends VideoView {
    /**
     * Stays null until setPlayPauseListener is called; while it is null, start and pause only do
     * the parent's work.
     */
    private PlayPauseListener mListener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (mListener != null) {
            mListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }
}
