package com.smartadserver.android.videolibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * <p>Extended MediaController class.</p>
 */
public class SASMediaController extends MediaController {

    /** Button used to switch video from and to fullscreen */
    private ImageButton mFullscreenButton;

    /** Button used to play / pause video */
    private ImageButton mPlayPauseButton;

    /** Progress bar */
    private ProgressBar mProgress;

    /** Whether fullscreen button is shown */
    private boolean mShowFullscreenButton = true;

    /** Fullscreen button click handler */
    private View.OnClickListener mFullscreenClickListener;

    /** Play / pause button click handler */
    private View.OnClickListener mPlayPauseClickListener;

    /** Reference to the attached SASVideoView */
    private SASVideoView mAttachedSASVideoView = null;

    /** Whether the controller is in fullscreen mode */
    private boolean mFullscreenState = false;

    /**
     * Returns whether the controller displays a fullscreen toggle button.
     * @return true if the controller displays a fullscreen button, false otherwise.
     */
    public boolean isShowFullscreenButton() {
        return mShowFullscreenButton;
    }

    /**
     * Set whether the controller must display a fullscreen toggle button.
     * Note that if no fullscreen handler was provided, the button won't be shown even if
     * enabled with this method.
     * @param showFullscreenButton
     */
    public void setShowFullscreenButton(boolean showFullscreenButton) {
        // Only visibility is refreshed here. Whether the button is added to the bar at all is
        // decided in setAnchorView, so enabling it after anchoring takes effect at the next
        // setAnchorView call.
        mShowFullscreenButton = showFullscreenButton;
        updateFullscreenButton();
    }

    /**
     * Constructor.
     * @param context
     * @param attrs
     */
    public SASMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor.
     * @param context
     * @param useFastForward
     */
    public SASMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
        init(context);
    }

    /**
     * Constructor.
     * @param context
     */
    public SASMediaController(Context context) {
        super(context);
        init(context);
    }

    /**
     * Initialization method
     * @param context
     */
    private void init(Context context) {
        //setup fullscreen button
        mFullscreenButton = new ImageButton(context);
        mFullscreenButton.setImageBitmap(SASBitmapResources.ENTER_FULLSCREEN_ICON);
        mFullscreenButton.setOnClickListener(mFullscreenClickListener);
        mFullscreenButton.setBackgroundDrawable(null);

        // prepare display
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        float screenDensity = getResources().getDisplayMetrics().density;
        mFullscreenButton.setLayoutParams(params);
        mFullscreenClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows mFullscreenState, which this click never changes. The owner
                // must call setFullscreenState after entering or leaving fullscreen, or the next
                // click repeats the same action. Nothing happens when no SASVideoView or handler
                // is attached.
                if (!mFullscreenState) {
                    if (mAttachedSASVideoView != null) {
                        SASVideoView.FullscreenModeHandler fullscreenModeHandler = mAttachedSASVideoView.getFullscreenModeHandler();
                        if (fullscreenModeHandler != null) {
                            fullscreenModeHandler.enterFullscreen();
                        }
                    }
                } else {
                    if (mAttachedSASVideoView != null) {
                        SASVideoView.FullscreenModeHandler fullscreenModeHandler = mAttachedSASVideoView.getFullscreenModeHandler();
                        if (fullscreenModeHandler != null) {
                            fullscreenModeHandler.exitFullscreen();
                        }
                    }
                }
            }
        };
        // Half the display density, so density 2.0 gives scale 1.0 and density 3.0 gives 1.5.
        // Scaling changes drawing only, not the measured layout size.
        float scale = 0.5f * screenDensity;
        mFullscreenButton.setScaleX(scale);
        mFullscreenButton.setScaleY(scale);
        // 4 dp in pixels, truncated: density 2.75 gives 11 px.
        int padding = (int) (getResources().getDisplayMetrics().density * 4);
        mFullscreenButton.setPadding(padding, padding, padding, padding);
        // The listener is registered here, after it has been created above.
        mFullscreenButton.setOnClickListener(mFullscreenClickListener);
        updateFullscreenButton();

        // setup play pause button
        mPlayPauseButton = new ImageButton(context);
        mPlayPauseButton.setImageBitmap(SASBitmapResources.PAUSE_ICON);
        mPlayPauseButton.setBackgroundDrawable(null);
        mPlayPauseButton.setLayoutParams(params);
        mPlayPauseButton.setScaleX(scale);
        mPlayPauseButton.setScaleY(scale);
        mPlayPauseButton.setPadding(padding, padding, padding, padding);
        mPlayPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAttachedSASVideoView != null) {
                    // Toggles the attached view directly, then refreshes the icon.
                    if (mAttachedSASVideoView.isPlaying()) {
                        mAttachedSASVideoView.pause();
                    } else {
                        mAttachedSASVideoView.start();
                    }

                    updatePlayPauseButton();
                }
            }
        });
    }

    /**
     * Update the Fullscreen button according to SASMediaController state
     */
    public void updateFullscreenButton() {
        // the button is only shown when enabled and a fullscreen handler is set
        if (mShowFullscreenButton && mAttachedSASVideoView != null && mAttachedSASVideoView.getFullscreenModeHandler() != null) {
            mFullscreenButton.setVisibility(View.VISIBLE);
        } else {
            mFullscreenButton.setVisibility(View.GONE);
        }
    }

    /**
     * Update the Play/Pause button
     */
    private void updatePlayPauseButton() {
        // Nothing to update before init has created the button or while no SASVideoView is
        // attached.
        if (mPlayPauseButton == null || mAttachedSASVideoView == null) {
            return;
        }

        if (mAttachedSASVideoView.isPlaying()) {
            mPlayPauseButton.setImageBitmap(SASBitmapResources.PAUSE_ICON);
        } else {
            mPlayPauseButton.setImageBitmap(SASBitmapResources.PLAY_ICON);
        }
    }

    @Override
    public void show(int timeout) {
        // The icon is refreshed on every show because playback may have been started or paused
        // elsewhere while the bar was hidden.
        super.show(timeout);
        updatePlayPauseButton();
    }

    /**
     * Override MediaController method to customize it.
     * Gets the reference to UI elements and place the fullscreen on it
     * @param view The view to which to anchor the controller when it is visible.
     */
    @Override
    public void setAnchorView(View view) {
        // The casts below assume the platform MediaController layout: a LinearLayout root whose
        // first child is a LinearLayout row and whose second is a LinearLayout with TextViews at
        // indexes 0 and 2. Any other layout throws ClassCastException or NullPointerException.
        super.setAnchorView(view);

        // cast the base layout to LinearLayout
        LinearLayout controllerLayout   = (LinearLayout)getChildAt(0);

        //index to the view we want to style
        LinearLayout layPlayFullscreen   = (LinearLayout)controllerLayout.getChildAt(0);
        // Hidden rather than removed, so its children can still be searched below.
        layPlayFullscreen.setVisibility(View.GONE);
        LinearLayout layTimePauseFullscreen   = (LinearLayout)controllerLayout.getChildAt(1);

        //some calculations...
        float screenDensity = getResources().getDisplayMetrics().density;
        // 4 dp and 3 dp in pixels; at density 1.5 that is 6 px and 4 px after truncation.
        int padding = (int) (4 * screenDensity);
        int bottomMarginText = (int) (3 * screenDensity);

        //get references to UI elements
        View pause = layTimePauseFullscreen.getChildAt(1);
        TextView tvCurrentTime = (TextView)layTimePauseFullscreen.getChildAt(0);
        TextView tvTotalTime = (TextView)layTimePauseFullscreen.getChildAt(2);

        //center time text
        LinearLayout.LayoutParams currentParams = ((LinearLayout.LayoutParams)tvCurrentTime.getLayoutParams());
        currentParams.gravity = Gravity.CENTER;
        currentParams.bottomMargin = bottomMarginText;

        LinearLayout.LayoutParams totalParams = ((LinearLayout.LayoutParams)tvTotalTime.getLayoutParams());
        totalParams.gravity = Gravity.CENTER;
        totalParams.bottomMargin = bottomMarginText;

        //center pause button
        LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) pause.getLayoutParams();
        listParams.gravity = Gravity.CENTER;
        pause.setLayoutParams(listParams);

        //add padding to the whole bar
        layTimePauseFullscreen.setPadding(padding, padding, padding, padding);

        if (mShowFullscreenButton) {
            ViewParent parent = mFullscreenButton.getParent();
            // A view that already has a parent cannot be added again, because addView throws
            // IllegalStateException. It is detached first since setAnchorView may run more than
            // once.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mFullscreenButton);
            }
            mFullscreenButton.setPadding(padding, padding, padding, padding);
            // Appended last, after the total time text.
            layTimePauseFullscreen.addView(mFullscreenButton);
        }

        // remove the default play/pause  button
        ImageButton defaultPlayPauseButton = null;
        for (int i = 0; i < layPlayFullscreen.getChildCount(); i++) {
            View child = layPlayFullscreen.getChildAt(i);

            // If several buttons match, only the last one found is removed.
            if ((child instanceof ImageButton) && !child.equals(mFullscreenButton)) {
                ImageButton playPauseButton = (ImageButton)child;
                String resourceName = getResources().getResourceName(playPauseButton.getId());
                // the default pause button is only removed when a SASVideoView is attached
                if (resourceName.contains("pause") && mAttachedSASVideoView != null) {
                    defaultPlayPauseButton = playPauseButton;
                }
            }
        }

        if (defaultPlayPauseButton != null) {
            ViewParent parent = defaultPlayPauseButton.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(defaultPlayPauseButton);
            }
        }

        // add the controller play pause button
        ViewParent parent = mPlayPauseButton.getParent();
        // Detached first for the same reason as the fullscreen button above.
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mPlayPauseButton);
        }
        mPlayPauseButton.setPadding(padding, padding, padding, padding);
        // Index 0 places the button before the current time text.
        layTimePauseFullscreen.addView(mPlayPauseButton, 0);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        if (player instanceof SASVideoView) {
            mAttachedSASVideoView = (SASVideoView)player;

            super.setMediaPlayer(player);
        } else if (mAttachedSASVideoView == null || mAttachedSASVideoView.getInternalVideoView() != player) {
            mAttachedSASVideoView = null;

            super.setMediaPlayer(player);
        }

        updateFullscreenButton();
    }

    /**
     * Sets the fullscreen state and updates the fullscreen button icon.
     * @param on true if controller must be set in fullscreen state, false otherwise.
     */
    public void setFullscreenState(boolean on) {
        // Only the icon changes here. The click handler reads this state to choose between enter
        // and exit.
        mFullscreenState = on;

        if (mFullscreenState) {
            mFullscreenButton.setImageBitmap(SASBitmapResources.EXIT_FULLSCREEN_ICON);
        } else {
            mFullscreenButton.setImageBitmap(SASBitmapResources.ENTER_FULLSCREEN_ICON);
        }
    }
}
