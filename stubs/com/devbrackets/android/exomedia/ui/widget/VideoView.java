// Stand-in for ExoMedia 4's VideoView (ExoMedia 4 is not served; 5.x has another API): a small
// replacement that shows the video on a SurfaceView and hands playback to android.media.MediaPlayer.
// Only the members the app calls. start()/pause() stay overridable (the app's CustomVideoView does).
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends RelativeLayout implements SurfaceHolder.Callback {
    private final MediaPlayer player = new MediaPlayer();
    private SurfaceHolder holder;
    private boolean prepared;
    /** start() was asked for (applied once prepared); read by the controls. */
    boolean wantPlay;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private VideoControlsMobile controls;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        SurfaceView surface = new SurfaceView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(surface, lp);
        surface.getHolder().addCallback(this);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (wantPlay) mp.start();
            changed();
            if (onPrepared != null) onPrepared.onPrepared();
        });
        player.setOnCompletionListener(mp -> {
            wantPlay = false;
            changed();
            if (onCompletion != null) onCompletion.onCompletion();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new Exception("what=" + what + ",extra=" + extra));
            return true;
        });
    }

    private void fail(Exception e) {
        prepared = false;
        wantPlay = false;
        changed();
        if (onError != null) onError.onError(e);
    }

    private void changed() {
        if (controls != null) controls.update();
    }

    public void setVideoURI(Uri uri) {
        prepared = false;
        wantPlay = false;
        player.reset();
        try {
            if (holder != null) player.setDisplay(holder);
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
        changed();
    }

    public void start() {
        wantPlay = true;
        if (prepared) player.start();
        changed();
    }

    public void pause() {
        wantPlay = false;
        if (prepared && player.isPlaying()) player.pause();
        changed();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void seekTo(long ms) {
        if (prepared) player.seekTo((int) ms);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    /** Lays the controls over the video and binds them to this view. */
    public void setControls(VideoControlsMobile c) {
        if (controls != null) removeView(controls);
        controls = c;
        if (c != null) {
            addView(c, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            c.video = this;
            c.update();
        }
    }

    /** As ExoMedia 4 does by default (releaseOnDetachFromWindow): a view taken off the window stops for good. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        prepared = false;
        wantPlay = false;
        player.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        holder = h;
        player.setDisplay(h);
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        holder = null;
        player.setDisplay(null);
    }
}
