package com.smartadserver.android.videolibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.smartadserver.android.videolibrary.error.SASAdBreakError;
import com.smartadserver.android.videolibrary.error.SASAdError;
import com.smartadserver.android.videolibrary.error.SASAdPlayerError;
import com.smartadserver.android.videolibrary.error.SASVASTAdError;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> Android video player with auto-play pre-roll mid-roll and post-roll video ad support.</p>
 * <p/>
 * <p> This player has the same interface as the Android native VideoView, so it works like
 * a basic VideoView.</p>
 * <p> The only difference is that you have to give a {@link SASPlayerAdConfig} object to the
 * player when setting a video through {@link #setVideoPath(String, SASPlayerAdConfig)}.</p>
 * <p> The latter object defines the ad configuration to fetch ads for the specified video. </p>
 * <p> {@link #setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener)}
 * and {@link #setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener)} works
 * fine, but it is highly recommended to use
 * {@link #setOnAdEventListener(com.smartadserver.android.videolibrary.SASVideoView.OnAdEventListener)}
 * to get more information when playing ads.</p>
 * <p> Note that when ads are disabled, basic VideoView functions do work as expected.</p>
 *
 */
public class SASVideoView extends RelativeLayout implements MediaController.MediaPlayerControl {

    //CONFIG
    /**
     * The JS interface base URL for production.
     */
    private final static String PROD_BASE_URL = "https://player-cdn.example";
    /**
     * The JS interface base URL for development.
     */
    private final static String DEV_BASE_URL = "https://player-dev.example";

    /**
     * The current base URL for this player.
     */
    private static String CURRENT_BASE_URL = SASVideoUtil.debugModeEnabled ? DEV_BASE_URL : PROD_BASE_URL;

    /**
     * The URL of the actual html/js player to use.
     */
    private static final String HTML_PLAYER_URL = CURRENT_BASE_URL + "/diff/templates/js/mobile/video/player/1.1/android.html";

    /**
     * The main native player config.
     */
    private SASPlayerDisplayConfig mPlayerDisplayConfig;

    /**
     * <p> Whether the ad test mode is enabled or not.</p>
     * The test mode forces use of the test pre-roll mid-roll and post-roll
     * ad configuration.
     */
    private static boolean sIsAdTestModeEnabled = false;

    /**
     * Whether ads are enabled or not.
     */
    private boolean mAdsEnabled = true;

    /**
     * The current controller to handle full screen mode.
     */
    private FullscreenModeHandler mFullscreenModeHandler = null;

    /**
     * The ad configuration of the current video.
     */
    private SASPlayerAdConfig mCurrentPlayerAdConfig;

    //INNER COMPONENTS
    /**
     * The internal video player, based on the native {@link android.widget.VideoView} component.
     */
    private VideoView mInternalVideoView;

    /**
     * The video progress bar.
     */
    private ProgressBar mProgressBar;

    /**
     * The media controller.
     */
    private MediaController mMediaController;

    /**
     * The web view used to display the html(js) ad players .
     */
    private WebView mInternalWebView;

    /**
     * The javascript bridge to respond to JS callbacks.
     */
    private Object mJsBridge;

    /**
     * The javascript bridge name.
     */
    private static final String JS_BRIDGE_NAME = "sasNativePlayer";

    private WebViewClient mWebViewClient;
    //LISTENERS

    /**
     * The external on completion listener specified by the user when using the player.
     * It is chained after the internal on completion listener.
     */
    private MediaPlayer.OnCompletionListener mDelegateOnCompletionListener;

    /**
     * The external on prepared listener specified by the user when using the player.
     * It is chained after the internal on prepared listener.
     */
    private MediaPlayer.OnPreparedListener mDelegateOnPreparedListener;

    /**
     * The ad events listener.
     */
    private OnAdEventListener mOnAdEventListener;

    /**
     * The ad error listener.
     */
    private OnAdErrorListener mOnAdErrorListener;

    /**
     * The ad opened listener.
     */
    private OnAdOpenedListener mOnAdOpenedListener;

    //STATE VARIABLES

    /**
     * State when the player is initializing. It is the initial state.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_HTML_PLAYER_READY = 1;
    private static final int STATE_CONTENT_VIDEO_PREPARED = 2;
    private static final int STATE_STARTED = 4;

    /**
     * The current player state.
     * Use  {@link #mCurrentViewState} and {@link #mTargetViewState}
     * will tell whether the player is initializing, being prepared or playing operations.
     */
    private int mCurrentViewState = STATE_INIT;

    /**
     * The target state. This is primarily used to track state transitions.
     * Use  {@link #mCurrentViewState} and {@link #mTargetViewState}
     * will tell whether the player is initializing, being prepared or playing operations.
     */
    private int mTargetViewState = STATE_INIT;

    private int mAdPlayerState = AD_PLAYER_NOT_READY;
    /**
     * Display progress bar
     */
    private boolean mDisplayProgressBar = true;

    //TAG
    /**
     * The TAG used for log messages.
     */
    private static final String TAG = "SASADPLAYERBRIGE";

    //PRIVATE MEMBERS

    /**
     * Flag used to avoid several call of player ready method when the active video player
     * change. Reset to false every time a new setVideo is called.
     */
    private boolean mCallToJSControllerDone;

    /**
     * Used to check if an ad postroll call failed.
     */
    private boolean mPostrollCallFailed = false;

    /**
     * To start new ad call (preroll mid etc...) only when the current ad sequence is done.
     */
    private boolean mAdSequencePlaying = false;

    /**
     * Whether the Html player must be reloaded on the next start.
     */
    private boolean mIsHTMLPlayerNeedsReload = true;

    private int mHTMLPlayerReloadPendingCount=0;

    private TimerTask mTimeoutTask;
    private Timer mTimeoutTimer;

    long startTime;

    private double mAdPlayerLoadingTimeout = -1.0;
    //SETTERS AND GETTERS

    /**
     * The native main player configuration.
     */
    public void setPlayerDisplayConfig(SASPlayerDisplayConfig playerDisplayConfig) {
        mPlayerDisplayConfig = playerDisplayConfig;
        mIsHTMLPlayerNeedsReload = true;
    }

    /**
     * Returns whether ads are enabled or not (true by default).
     *
     * @return whether ads are enabled.
     */
    public boolean isAdsEnabled() {
        return mAdsEnabled;
    }

    /**
     * <p> Allows the player to run in ad test mode.</p>
     * <p> When enabled, each video given to the player will use a test ad configuration instead of the
     * video ad configuration.</p>
     * You should use this mode to test that ad are displayed correctly.
     */
    public static void setAdTestModeEnabled(boolean enabled) {
        sIsAdTestModeEnabled = enabled;
    }

    /**
     * Returns whether the ad test mode is enabled or not.
     * The test mode forces use of the test pre-roll mid-roll and post-roll
     * ad configuration.
     *
     * @return whether the ad test mode is enabled.
     */
    public static boolean isAdTestModeEnabled() {
        return sIsAdTestModeEnabled;
    }

    /**
     * To enable or disable ads at runtime according to current context.
     * Re-enabling ads makes the HTML player reload on the next start.
     *
     * @param adsEnabled Tells if we want to enable or disable ads
     */
    public void setAdsEnabled(boolean adsEnabled) {

        if (!mAdsEnabled && adsEnabled) {
            mIsHTMLPlayerNeedsReload = true;
        }

        mAdsEnabled = adsEnabled;
    }

    /**
     * Returns the current on ad event listener used by the player.
     *
     * @return the on ad event listener.
     */
    public OnAdEventListener getOnAdEventListener() {
        return mOnAdEventListener;
    }

    /**
     * Sets the on ad error listener.
     * An on ad error listener tells when an error occurred when processing an ad.
     *
     * @param onAdErrorListener the on ad error listener.
     */
    public void setOnAdErrorListener(OnAdErrorListener onAdErrorListener) {
        this.mOnAdErrorListener = onAdErrorListener;
    }


    /**
     * Returns the current on ad error listener used by the player.
     * An on ad error listener tells when an error occurred when processing an ad.
     *
     * @return the on ad error listener.
     */
    public OnAdErrorListener getOnAdErrorListener() {
        return mOnAdErrorListener;
    }

    /**
     * Set the on ad event listener.
     *
     * @param onAdEventListener the on ad event listener.
     */
    public void setOnAdEventListener(OnAdEventListener onAdEventListener) {
        this.mOnAdEventListener = onAdEventListener;
    }

    /**
     * Returns the current on ad opened listener used by the player.
     * The on ad opened listener tells when an ad destination page will be opened in an external browser.
     *
     * @return the on ad opened listener.
     */
    public OnAdOpenedListener getOnAdOpenedListener() {
        return mOnAdOpenedListener;
    }

    /**
     * <p> Set the on ad opened listener.</p>
     * <p> The on ad opened listener tells when an ad destination page will be opened in an external browser.</p>
     *
     * @param onAdOpenedListener the on ad opened listener.
     */
    public void setOnAdOpenedListener(OnAdOpenedListener onAdOpenedListener) {
        this.mOnAdOpenedListener = onAdOpenedListener;
    }


    //METHODS

    public SASVideoView(Context context, SASPlayerDisplayConfig displayConfig) {
        super(context);
        init(displayConfig);
    }

    public SASVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SASPlayerDisplayConfig config = new SASPlayerDisplayConfig();
        init(config);
    }

    public SASVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SASPlayerDisplayConfig config = new SASPlayerDisplayConfig();
        init(config);
    }

    /**
     * Initialization of the player state (components and listeners).
     */
    private void init(SASPlayerDisplayConfig displayConfig) {
        mPlayerDisplayConfig = displayConfig;

        mInternalVideoView = new VideoView(getContext());

        //set internal MediaPlayer callbacks, forwarding events to the JS ad controller
        mInternalVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                logMethodCall("send PLUGIN_MEDIA_END to controller");
                executeJS("var event = {type: 'PLUGIN_MEDIA_END',params: {}};sas_adplayer.getController('native').onSasPluginEvent(event);");
                mCompletedMediaPlayer = mp;
                boolean isPostrollAvailable = (mCurrentPlayerAdConfig != null)
                        && mCurrentPlayerAdConfig.postrollFormatId != -1;

                // Notify the delegate now only when no postroll will be played afterwards
                if (!mAdsEnabled || mAdPlayerState != AD_PLAYER_READY || !isPostrollAvailable ||
                        mPostrollCallFailed) {
                    if (mDelegateOnCompletionListener != null) {
                        mDelegateOnCompletionListener.onCompletion(mp);
                    }
                }
            }
        });

        mInternalVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mCompletedMediaPlayer = null;

                if (!mAdsEnabled) {
                    mProgressBar.setVisibility(GONE);
                }
                setViewState(mCurrentViewState | STATE_CONTENT_VIDEO_PREPARED);

                SASVideoUtil.Log.d(TAG, "[onPrepared]: ");
                //chain listener
                if (mDelegateOnPreparedListener != null) {
                    mDelegateOnPreparedListener.onPrepared(mp);
                }

                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    }
                });
            }

        });
        LayoutParams videoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mInternalVideoView, videoLayoutParams);

        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setVisibility(GONE);
        LayoutParams pbParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pbParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mProgressBar.setLayoutParams(pbParams);
        addView(mProgressBar, pbParams);

        mInternalWebView = new WebView(getContext());

        if (SASVideoUtil.debugModeEnabled) {
            mInternalWebView.clearCache(true);
        }


        WebSettings webSettings = mInternalWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // allow the ad player to play media without a user gesture
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        mInternalWebView.setWebChromeClient(new WebChromeClient());

        mWebViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                SASVideoUtil.Log.d(TAG, "[onPageFinished]: " + (System.currentTimeMillis() - startTime) + "ms " + url);

                super.onPageFinished(view, url);
                // Only set the player state to STATE_HTML_PLAYER_READY
                // if the html player url is provided
                // otherwise we might set this state when we do not want to
                // for instance to the error page if the app is offline.

                if (url.startsWith(HTML_PLAYER_URL)) {

                    mHTMLPlayerReloadPendingCount--;

                    //cancel timeout task if no page load is in progress
                    if(mHTMLPlayerReloadPendingCount ==0) {
                        if(mTimeoutTask!=null) {
                            SASVideoUtil.Log.d(TAG,"cancel timeout task in latest onPageFinished");
                            mTimeoutTask.cancel();
                        }

                        setViewState(mCurrentViewState | STATE_HTML_PLAYER_READY);
                    }
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                SASVideoUtil.Log.d(TAG, "[onLoadResource]: " + url);

                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Context context = getContext();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));

                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                if (mOnAdOpenedListener != null) {
                    mOnAdOpenedListener.onAdOpened(url);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // the player url is loaded with query parameters appended
                if (failingUrl != null && failingUrl.startsWith(HTML_PLAYER_URL)) {
                    mAdPlayerState = AD_PLAYER_UNREACHABLE;
                    fireVideoAdError(new SASAdPlayerError("Ad player url is unreachable"));
                }
            }
        };

        mInternalWebView.setWebViewClient(mWebViewClient);

        showHTMLPlayer(false);

        LayoutParams webViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mInternalWebView, webViewLayoutParams);

        initJsBridge();
        mTimeoutTimer = new Timer();
    }

    private void setViewState(int state) {

        if (mCurrentViewState != state) {
            mCurrentViewState = state;

            if ((mTargetViewState == STATE_STARTED) && (mCurrentViewState == (STATE_CONTENT_VIDEO_PREPARED | STATE_HTML_PLAYER_READY))) {
                sendStartToController();
            }
        }
    }

    private void setTargetViewState(int state) {
        mTargetViewState = state;

        if ((mTargetViewState == STATE_STARTED) && (mCurrentViewState == (STATE_CONTENT_VIDEO_PREPARED | STATE_HTML_PLAYER_READY))) {
            sendStartToController();
        }
    }

    /**
     * Sends the necessary configuration information to the javascript side.
     */
    private void sendStartToController() {
        mCallToJSControllerDone = true;
        logMethodCall("sendStartToController:" + (System.currentTimeMillis() - startTime) + "ms");
        SASPlayerAdConfig adConfig;
        if (sIsAdTestModeEnabled) {
            //use ad test mode config
            adConfig = SASPlayerAdConfig.TEST_MODE_PLAYER_AD_CONFIG;
        } else {
            //use regular config
            adConfig = mCurrentPlayerAdConfig;
        }

        if (adConfig != null && mAdPlayerState == AD_PLAYER_READY) {
            final SASPlayerAdConfig playerAdConfig = adConfig;
            post(new Runnable() {
                @Override
                public void run() {
                    //the extra labels
                    JSONObject extraConfigJO = null;
                    try {
                        String json = "{\"labels\":{\"lbl_countdown_break_preroll\":{\"EN\":"+JSONObject.quote(String.valueOf(mPlayerDisplayConfig.prerollMessageLabel))+"}," +
                                "\"lbl_countdown_break_midroll\":{\n" +
                                "\"EN\":"+JSONObject.quote(String.valueOf(mPlayerDisplayConfig.midrollMessageLabel)) +
                                "},\"lbl_countdown_break_postroll\":{\"EN\":"+JSONObject.quote(String.valueOf(mPlayerDisplayConfig.postrollMessageLabel))+"}}}";

                        extraConfigJO = new JSONObject(json);
                    } catch (JSONException e) {
                        //this should never happen
                    }

                    String javascriptCall = "sas_adplayer.loadConfig("+ playerAdConfig.getExtraConfigJSON(extraConfigJO)+");"+
                            "var adConfig = " + playerAdConfig.getCallConfigJSON(null)+";" +
                            "sas_adplayer.registerPlayer(sasNativePlayer,adConfig);" +
                            "var event = {type: 'PLUGIN_MEDIA_BEGIN',params: {}};sas_adplayer.getController('native').onSasPluginEvent(event);";

                    executeJS(javascriptCall);

                    javascriptCall = "setPlayerButtonImageData('play','" + SASBitmapResources.PLAY_ICON_BASE64 + "');" +
                            "setPlayerButtonImageData('pause','" + SASBitmapResources.PAUSE_ICON_BASE64 + "');" +
                            "setPlayerButtonImageData('enterFullscreen','" + SASBitmapResources.ENTER_FULLSCREEN_ICON_BASE64 + "');" +
                            "setPlayerButtonImageData('exitFullscreen','" + SASBitmapResources.EXIT_FULLSCREEN_ICON_BASE64 + "');";
                    executeJS(javascriptCall);
                }
            });


        } else {
            // we are using the native video player
            mProgressBar.setVisibility(GONE);
            if(mAdPlayerState == AD_PLAYER_NOT_READY)
                fireVideoAdError(new SASAdPlayerError("Ad player could not initialize properly"));
            startNativePlayer();
        }
    }

    /**
     * Reloads the js/html ad player.
     *
     * @param displayWaitingIcon when true, a timestamped url is computed but not used for loading.
     */
    private void initHTML5Player(boolean displayWaitingIcon) {

        //reset html init tags, keeping the clip's prepared state
        mCurrentViewState &= STATE_CONTENT_VIDEO_PREPARED;


        int networkID = -1;

        if (mCurrentPlayerAdConfig != null) {
            networkID = mCurrentPlayerAdConfig.networkId;
        }

        String playerURLWithParams = HTML_PLAYER_URL + "?nwid=" + networkID;
        if (displayWaitingIcon) {
            playerURLWithParams.concat("?" + System.currentTimeMillis());
        }
        if(mHTMLPlayerReloadPendingCount<0) mHTMLPlayerReloadPendingCount=0;
        mHTMLPlayerReloadPendingCount++;
        mAdPlayerState = AD_PLAYER_NOT_READY;

        //cancel pending timeout timer task if any
        if(mTimeoutTask!=null) {
            SASVideoUtil.Log.d(TAG,"cancel timeout task in initHTML5Player");
            mTimeoutTask.cancel();
        }

        mInternalWebView.loadUrl(playerURLWithParams);

        startTime = System.currentTimeMillis();

        if(mAdPlayerLoadingTimeout>0) {
            mTimeoutTask = new TimerTask() {
                @Override
                public void run() {
                    SASVideoUtil.Log.d(TAG,"Cancelled ad player (timeout) after: " + (System.currentTimeMillis() - startTime));

                    mInternalWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mInternalWebView.stopLoading();
                            mWebViewClient.onPageFinished(mInternalWebView,HTML_PLAYER_URL);
                        }
                    });
                }
            };

            SASVideoUtil.Log.d(TAG,"Schedule timeout task: " + (long) (1000.0 * mAdPlayerLoadingTimeout));
            mTimeoutTimer.schedule(mTimeoutTask, (long) (1000.0 * mAdPlayerLoadingTimeout));
        }

        mIsHTMLPlayerNeedsReload = false;
    }

    private void logMethodCall(String message) {
        SASVideoUtil.Log.d(TAG, "[SAS AD PLAYER BRIDGE]: " + message);
    }

    /**
     * Initialize the bridge used to call JS.
     */
    private void initJsBridge() {
        mJsBridge = new JavascriptBridge();
        mInternalWebView.addJavascriptInterface(mJsBridge, JS_BRIDGE_NAME);
    }

    /////////////////
    // Video methods
    /////////////////

    /**
     * Start the video.
     */
    @Override
    public void start() {
        if (!mCallToJSControllerDone && isAdsEnabled()) {
            if(mDisplayProgressBar) {
                mProgressBar.setVisibility(VISIBLE);
            }
            if (mIsHTMLPlayerNeedsReload) {
                initHTML5Player(false);
            }

            setTargetViewState(STATE_STARTED);
        } else {
            if (!mAdSequencePlaying) {
                startNativePlayer();
            }
        }
    }

    /**
     * Pause the video.
     */
    @Override
    public void pause() {
        mInternalVideoView.pause();
        executeJS("var event = {type: 'PLUGIN_MAIN_PLAYER_PAUSE',params: {}};sas_adplayer.getController('native').onSasPluginEvent(event);");
    }

    /**
     * Stops the video.
     */
    public void stopPlayback() {
        mInternalVideoView.stopPlayback();
    }

    /**
     * Retrieves the video duration.
     *
     * @return the video duration.
     */
    @Override
    public int getDuration() {
        return mInternalVideoView.getDuration();
    }

    /**
     * Retrieves the currently elapsed video duration.
     *
     * @return the currently elapsed video duration.
     */
    @Override
    public int getCurrentPosition() {
        return mInternalVideoView.getCurrentPosition();
    }

    /**
     * Seeks the player to the specified position.
     *
     * @param position the position to seek the player to.
     */
    @Override
    public void seekTo(int position) {
        mInternalVideoView.seekTo(position);
    }

    /**
     * Checks whether the video is playing.
     *
     * @return true if the video is playing false otherwise.
     */
    @Override
    public boolean isPlaying() {
        return mInternalVideoView.isPlaying();
    }

    /**
     * Retrieves the current buffering percentage.
     */
    @Override
    public int getBufferPercentage() {
        return mInternalVideoView.getBufferPercentage();
    }

    /**
     * Checks whether the pause operation is supported by this player.
     *
     * @return true if pause is support false otherwise.
     */
    @Override
    public boolean canPause() {
        return mInternalVideoView.canPause();
    }

    /**
     * Checks whether the seek backward operation is supported by this player.
     *
     * @return true if the seek backward operation is supported false otherwise.
     */
    @Override
    public boolean canSeekBackward() {
        return mInternalVideoView.canSeekBackward();
    }

    /**
     * Checks whether the seek forward operation is supported by this player.
     *
     * @return true if the seek forward operation is supported false otherwise.
     */
    @Override
    public boolean canSeekForward() {
        return mInternalVideoView.canSeekForward();
    }

    /**
     * Returns the audio session id. This is only available on Android versions higher or equal to 18.
     *
     * @return the audio session id.
     */
    @Override
    public int getAudioSessionId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return mInternalVideoView.getAudioSessionId();
        } else {
            return 0;
        }
    }

    /**
     * Sets a custom media controller.
     * You can extend {@link MediaController} to create you own media controller interface.
     *
     * @param mediaController the media controller to set for this player.
     */
    public void setMediaController(MediaController mediaController) {
        mInternalVideoView.setMediaController(mediaController);
        mMediaController = mediaController;

        if (mMediaController != null) {
            mMediaController.setAnchorView(this);
        }

    }

    /**
     * Set the on completion listener for this player.
     *
     * @param onCompletionListener the on completion listener.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        mDelegateOnCompletionListener = onCompletionListener;
    }

    /**
     * Set the on prepared listener for this player.
     *
     * @param onPreparedListener the on prepared listener.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        mDelegateOnPreparedListener = onPreparedListener;
    }

    /**
     * Set the on error listener for this player.
     *
     * @param onErrorListener the on error listener.
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        mInternalVideoView.setOnErrorListener(onErrorListener);
    }

    /**
     * Set the info listener used by this player. This is only available for Android versions higher or equal to 17.
     *
     * @param onInfoListener the info listener.
     */
    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            mInternalVideoView.setOnInfoListener(onInfoListener);
    }


    /**
     * Change the video uri.
     *
     * @param uri the new uri for the video.
     * @param pac the new PlayerAdConfig for the video.
     */
    public void setVideoURI(Uri uri, SASPlayerAdConfig pac) {
        mInternalVideoView.setVideoURI(uri);

        showHTMLPlayer(false);

        if(pac != null && mCurrentPlayerAdConfig != null && mCurrentPlayerAdConfig.networkId != pac.networkId) {
            mIsHTMLPlayerNeedsReload=true;
        }
        mCurrentPlayerAdConfig = pac;

        if (mMediaController != null) {
            mMediaController.setMediaPlayer(this);
        }

        mCallToJSControllerDone = false;
        mPostrollCallFailed = false;
    }

    private void showHTMLPlayer(boolean show) {
        if (show) {
            mInternalWebView.setVisibility(VISIBLE);

            mInternalVideoView.getLayoutParams().width = 0;
            mInternalVideoView.requestLayout();

        } else {
            mInternalWebView.setVisibility(INVISIBLE);

            mInternalVideoView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            mInternalVideoView.requestLayout();
        }
    }

    /**
     * Set the video URI and ad configuration.
     *
     * @param path the URI of the video.
     * @param pac  the ad configuration to fetch ads for the specified video.
     */
    public void setVideoPath(String path, SASPlayerAdConfig pac) {
        setVideoURI(Uri.parse(path), pac);
    }

    /**
     * Shows the HTML player and asks it to load an in-stream ad. This must only be called by the JS
     * side.
     *
     * @param adUrl             the url of the ad.
     * @param duration          the duration of the in-stream ad.
     * @param cumulatedDuration the cumulated duration passed on to the JS side.
     * @param breakType         the fourth argument of the JS loadInStreamAd call, passed as a string.
     * @param displayReplay     the fifth argument of the JS loadInStreamAd call.
     * @param adViewSize        unused.
     * @param fillParent        the last argument of the JS loadInStreamAd call, inserted as is.
     */
    private void loadInStreamAd(final String adUrl, final int duration, final int cumulatedDuration, final String breakType, final boolean displayReplay, final int[] adViewSize, final String fillParent) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mMediaController != null) {
                    mMediaController.setVisibility(INVISIBLE);
                }
                showHTMLPlayer(true);
                executeJS("loadInStreamAd('" + adUrl + "','"+duration+"','"+cumulatedDuration+"','"+breakType+"'," + displayReplay + "," + fillParent + ");");
                if (!mAdSequencePlaying) {
                    mAdSequencePlaying = true;
                }
            }
        });

    }

    private void fireVideoAdEvent(SASAdEvent adEvent) {
        if (mOnAdEventListener != null) {
            mOnAdEventListener.onAdEvent(adEvent);
        }
    }

    /**
     * Fire an video ad error event. This can be useful when errors are not detected by the player.
     *
     * @param adError the error that occurred.
     */
    protected void fireVideoAdError(SASAdError adError) {
        if (mOnAdErrorListener != null) {
            mOnAdErrorListener.onAdError(adError);
        }
    }

    /**
     * Executes the provided javascript through the web-view. This will work only if ads are enabled
     * and the ad player is ready.
     *
     * @param jsScript the javascript to be executed
     */
    private void executeJS(final String jsScript) {
        if (mInternalWebView != null && jsScript != null && mAdsEnabled && mAdPlayerState==AD_PLAYER_READY) {
            SASVideoUtil.Log.d(TAG, "[executeJS]: " + jsScript);
            post(new Runnable() {
                @Override
                public void run() {
                    mInternalWebView.loadUrl("javascript:" + jsScript);
                }
            });
        }
    }

    /**
     * Called whenever the player is being destroyed. This cleans up the various resources used by it.
     */
    public void onDestroy() {
        mTimeoutTimer.cancel();
        mInternalWebView.clearView();
        mInternalWebView.loadUrl("about:blank");
        mInternalVideoView.stopPlayback();
    }

    /**
     * Called by the containing activity when this activity is paused.
     */
    public void onPause() {
        mInternalWebView.onPause();
    }

    /**
     * Called by the containing activity when this activity is resumed.
     */
    public void onResume() {
        mInternalWebView.onResume();
    }


    /**
     * Tells whether the progress bar is shown while the ad player loads or not.
     * @return true when the progress bar is shown false otherwise.
     */
    public boolean isDisplayProgressBar() {
        return mDisplayProgressBar;
    }


    /**
     * Set the status of the progress bar displaying.
     * @param displayProgressBar true to display the progress bar while the ad player loads, false otherwise
     */
    public void setDisplayProgressBar(boolean displayProgressBar) {
        mDisplayProgressBar = displayProgressBar;
    }

    /**
     * Plays the native video player contained in this component.
     */
    private void startNativePlayer() {
        mInternalVideoView.start();
        executeJS("var event = {type: 'PLUGIN_MAIN_PLAYER_PLAY',params: {}};sas_adplayer.getController('native').onSasPluginEvent(event);");
    }


    /**
     * Retrieves the inner video player for this component.
     *
     * @return the inner video player.
     */
    public VideoView getInternalVideoView() {
        return mInternalVideoView;
    }


    /**
     * Returns the current handler controlling the full screen mode.
     *
     * @return the current handler controlling the full screen mode.
     */
    public FullscreenModeHandler getFullscreenModeHandler() {
        return mFullscreenModeHandler;
    }

    /**
     * Set the handler to control the switch to the full screen mode.
     * When this handler is set, the full screen button of the {@link SASMediaController} will be shown and managed
     * accordingly to the currently set handler.
     *
     * @param fullscreenModeHandler the handler to give by the user to control the full screen mode. If set to null,
     *                              the full screen button will not be displayed.
     */
    public void setFullscreenModeHandler(FullscreenModeHandler fullscreenModeHandler) {
        mFullscreenModeHandler = fullscreenModeHandler;

        if (mMediaController != null && mMediaController instanceof SASMediaController) {
            ((SASMediaController) mMediaController).updateFullscreenButton();
        }

    }

    /**
     * To refresh the state of the full screen button in the media controller.
     * This must be called by the app that switches the activity in full screen mode.
     *
     * @param isFullscreen tells whether full screen mode is currently enabled or not.
     */
    public void setFullscreenState(boolean isFullscreen) {
        if (mMediaController != null && mMediaController instanceof SASMediaController) {
            ((SASMediaController) mMediaController).setFullscreenState(isFullscreen);
        }

        executeJS("if (typeof sdkPlayerControls != 'undefined') sdkPlayerControls.onFullscreenStateChangeEvent("+isFullscreen+");");
    }

    //JAVASCRIPT BRIDGE

    /**
     * The javascript bridge used by the js interface.
     * An object of this class can be passed onto the web-view to give access to its properties and methods to the js side.
     */
    private class JavascriptBridge {

        /**
         * Retrieves the width of the ({@link SASVideoView}) in pixels.
         *
         * @return the width of the ({@link SASVideoView}) in pixels.
         */
        @JavascriptInterface
        public int getWidth() {
            logMethodCall("getWidth");

            return SASVideoView.this.getWidth();
        }

        /**
         * Retrieves the height of the ({@link SASVideoView}) in pixels.
         *
         * @return the height of the ({@link SASVideoView}) in pixels.
         */
        @JavascriptInterface
        public int getHeight() {
            logMethodCall("getHeight");

            return SASVideoView.this.getHeight();
        }

        /**
         * Retrieves the main player duration in seconds.
         *
         * @return the main player duration in seconds.
         */
        @JavascriptInterface
        public int getDuration() {
            int duration = SASVideoView.this.getDuration() / 1000;

            logMethodCall("getDuration:" + duration);

            return duration;
        }

        /**
         * Retrieves the current position of the main player in seconds.
         *
         * @return the current position of the main player in seconds.
         */
        @JavascriptInterface
        public int getPosition() {
            return (getCurrentPosition() / 1000);
        }

        /**
         * Retrieves the current position of the ad player in seconds.
         *
         * @return always 0.
         */
        @JavascriptInterface
        public int getAdPosition() {
            logMethodCall("getAdPosition");

            return 0;
        }


        /**
         * Pauses the main player.
         */
        @JavascriptInterface
        public void pauseMainPlayer() {
            logMethodCall("pauseMainPlayer");

            pause();
        }

        /**
         * Resume main player.
         */
        @JavascriptInterface
        public void resumeMainPlayer() {
            logMethodCall("resumeMainPlayer");

            post(new Runnable() {
                public void run() {


                    if (mMediaController != null) {
                        mMediaController.setVisibility(VISIBLE);
                    }

                    if(mDisplayProgressBar)
                        mProgressBar.setVisibility(GONE);



                    showHTMLPlayer(false);

                    // On the UI thread too: the flag and the player belong to it.
                    mAdSequencePlaying = false;
                    startNativePlayer();
                }
            });
        }


        /**
         * See {@link SASVideoView}  loadInStreamAd
         */
        @JavascriptInterface
        public void loadInStreamAd(String adUrl, int duration, int cumulatedDurations, String breakType, boolean displayReplay, int[] adViewSize, String fillParent) {
            logMethodCall("loadInStreamAd(" + adUrl + "," + duration + ")");

            SASVideoView.this.loadInStreamAd(adUrl, duration, cumulatedDurations, breakType, displayReplay, adViewSize, fillParent);
        }


        /**
         * Forces the HTML player to play by calling player.forcePlay() on the JS side.
         */
        @JavascriptInterface
        public void forceHTMLPlay() {
            SASVideoView.this.post(new Runnable() {
                @Override
                public void run() {
                    logMethodCall("forceHTMLPlay --- ");
                    executeJS("player.forcePlay();");
                }
            });

        }

        /**
         *
         * @return the native player configuration.
         */
        @JavascriptInterface
        public String getPlayerDisplayConfig() {
            return mPlayerDisplayConfig.toJSONString();
        }

        /**
         * Triggered by the javascript to tell that an ad break (pre-mid or post) has started.
         *
         * @param adBreakType the type of ad break that started ({@link SASAdEvent} can contain the ad break types).
         */
        @JavascriptInterface
        public void adBreakStart(String adBreakType) {
            logMethodCall("adBreakStart --- breakType:" + adBreakType);

            fireVideoAdEvent(new SASAdEvent(SASAdEvent.EVENT_TYPE_SEQUENCE_STARTED, adBreakType, -1));
        }

        /**
         * Triggered by the javascript to tell that an ad break (pre-mid or post) is finished.
         *
         * @param adBreakType the type of ad break that finished ({@link SASAdEvent} can contain the ad break types).
         */
        @JavascriptInterface
        public void adBreakEnd(String adBreakType) {
            logMethodCall("adBreakEnd --- breakType:" + adBreakType);

            fireVideoAdEvent(new SASAdEvent(SASAdEvent.EVENT_TYPE_SEQUENCE_COMPLETED, adBreakType, -1));

            // Notify the delegate of the video completion once the postroll break is over
            if (mDelegateOnCompletionListener != null && SASAdEvent.SEQUENCE_TYPE_POSTROLL.equals(adBreakType)) {
                mDelegateOnCompletionListener.onCompletion(mCompletedMediaPlayer);
            }
        }

        /**
         * Notifies an ad video error.
         *
         * @param adBreakType  the type of ad break ({@link SASAdEvent} can contain the ad break types).
         * @param insertionId  the insertion id of the ad.
         * @param errorCode    the corresponding VAST error code.
         */
        @JavascriptInterface
        public void adError(String adBreakType, String insertionId, int errorCode) {
            logMethodCall("adError --- breakType:" + adBreakType + " insertionID:" + insertionId + " vastErrorCode:" + errorCode);

            SASAdError videoAdError = new SASVASTAdError(adBreakType, insertionId, errorCode, "VAST ad error");

            fireVideoAdError(videoAdError);
        }

        /**
         * Notifies an ad break error.
         * @param adBreakType the ad break type ({@link SASAdEvent} can contain the ad break types).
         */
        @JavascriptInterface
        public void adBreakError(String adBreakType) {
            logMethodCall("adBreakError --- breakType:" + adBreakType);
            if (SASAdEvent.SEQUENCE_TYPE_POSTROLL.equals(adBreakType)) {
                mPostrollCallFailed = true;
            }

            SASAdError videoAdError = new SASAdBreakError(adBreakType, "VAST ad break error");

            fireVideoAdError(videoAdError);
        }

        /**
         * Triggered by the javascript to request the activity to be shown in full screen mode.
         */
        @JavascriptInterface
        public void enterFullscreen() {
            logMethodCall("enterFullscreen");

            if (mFullscreenModeHandler != null) {
                mFullscreenModeHandler.enterFullscreen();
            }
        }

        /**
         * Triggered by the javascript to request the activity to exit full screen mode.
         */
        @JavascriptInterface
        public void exitFullscreen() {
            logMethodCall("enterFullscreen");

            if (mFullscreenModeHandler != null) {
                mFullscreenModeHandler.exitFullscreen();
            }
        }

        /**
         * Tells whether the full screen mode is available in this SAS video view.
         */
        @JavascriptInterface
        public boolean isFullscreenAvailable() {
            return (SASVideoView.this.getFullscreenModeHandler() != null);
        }

        /**
         * Tells whether the ad player is ready or not.
         *
         * @param state true when the ad player is ready, false otherwise
         */
        @JavascriptInterface
        public void setAdPlayerReady(boolean state) {
            if(state) mAdPlayerState = AD_PLAYER_READY;
            else mAdPlayerState = AD_PLAYER_NOT_READY;
        }


        @JavascriptInterface
        public void sleep(int millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                //do nothing
            }
        }
    }

    /**
     * Listener used to represent the action to take to switch the activity in full screen mode
     * when requested by the player.
     */
    public interface FullscreenModeHandler {
        /**
         * Enter the full screen mode.
         */
        public void enterFullscreen();

        /**
         * Exit the full screen mode.
         */
        public void exitFullscreen();
    }


    /**
     * Listener to get notified when an ad is opened in the browser.
     */
    public interface OnAdOpenedListener {
        /**
         * Triggered when an ad is being opened.
         *
         * @param adUrl the url of the ad that is being opened.
         */
        public void onAdOpened(String adUrl);
    }


    /**
     * Listener for ad error events.
     * This error listener will tell when a problem occurs either before or when an ad is displayed,
     * for instance an ad cannot be fetched or an ad result contains no usable ad.
     */
    public interface OnAdErrorListener {
        /**
         * Triggered when an ad encounters an error.
         *
         * @param adError the error encountered by the ad.
         */
        public void onAdError(SASAdError adError);
    }

    /**
     * Listener for ad events.
     * Based on the event type, extra data can be provided.
     */
    public interface OnAdEventListener {
        /**
         * Triggered when an ad event has occurred.
         *
         * @param sasAdEvent the corresponding ad event.
         */
        public void onAdEvent(SASAdEvent sasAdEvent);
    }

    private MediaPlayer mCompletedMediaPlayer = null;
    private static final int AD_PLAYER_NOT_READY = -1;
    private static final int AD_PLAYER_UNREACHABLE = 0;
    private static final int AD_PLAYER_READY = 2;

    /**
     * @return the ad player loading timeout, in seconds
     */
    public double getAdPlayerLoadingTimeout() {
        return mAdPlayerLoadingTimeout;
    }

    /**
     * Sets the timeout after which loading of the ad player is stopped. No timeout is applied when it is not positive.
     *
     * @param adPlayerLoadingTimeout timeout period, in seconds, after which the ad player load is interrupted
     */
    public void setAdPlayerLoadingTimeout(double adPlayerLoadingTimeout) {
        this.mAdPlayerLoadingTimeout = adPlayerLoadingTimeout;
    }
}
