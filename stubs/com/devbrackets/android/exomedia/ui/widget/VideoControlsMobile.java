// Stand-in for ExoMedia 4's VideoControlsMobile (ExoMedia 4 is not served): a minimal control layer
// with one play/pause button that drives the VideoView it is bound to by VideoView.setControls.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

public class VideoControlsMobile extends FrameLayout {
    VideoView video;
    private final Button playPause;

    public VideoControlsMobile(Context context) {
        super(context);
        playPause = new Button(context);
        playPause.setTextColor(Color.WHITE);
        playPause.setBackgroundColor(0x80000000);
        playPause.setOnClickListener(v -> {
            if (video == null) return;
            if (video.wantPlay) video.pause(); // playing or about to
            else video.start();
        });
        addView(playPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
        update();
    }

    /** Shows pause while the video plays or is about to, play otherwise. */
    void update() {
        playPause.setText(video != null && video.wantPlay ? "❚❚" : "▶");
    }
}
