/*
 * Runs the video area of the news detail screen. onCreateView wires the views, StreamSense
 * reporting and the player and cast listeners, takes up to four other news from the static
 * newsList as suggestions, and ends with reload(0). reload(0) makes the static news the playing
 * item and hands it to startContentVideo, which prepares the local player and, when a cast device
 * is selected, also sends the URL through the shared CastController and registers this fragment as
 * its listener. Local completion, the OK on the error dialog and the cast finish callback all lead
 * to videoPreviewCards.
 */
package com.zalnenor.clarin.oletv.video_screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnenor.clarin.oletv.BaseFragment;
import com.zalnenor.clarin.oletv.ImageUtils;
import com.zalnenor.clarin.oletv.R;
import com.zalnenor.clarin.oletv.chromecast.CastController;
import com.zalnenor.clarin.oletv.chromecast.ChromeCastInterface;
import com.zalnenor.clarin.oletv.detail_video_screen.DetailNewActivity;
import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.model.RelatedImages;
import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoControlsMobile;
import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Plays the current news video locally or on a cast device, reports playback to StreamSense, and
 * shows four other videos as post-roll cards when playback ends, if the list holds four. It
 * receives cast callbacks as a ChromeCastInterface.
 */
public class VideoFragment extends BaseFragment implements ChromeCastInterface {
    private final static String TAG = "Video";
    private CustomVideoView mvideo;
    public static Activity parent;
    private RelativeLayout videoLayout;
    /**
     * Item that reload(0) plays; public and static, so its value outlives any one fragment, and
     * tapping a card overwrites it before changeVideo is called.
     */
    public static News news;
    /**
     * Source list for the suggestions; read once in onCreateView.
     */
    public static List<News> newsList;
    /**
     * Cleared when the cards are shown and set again in onPrepared; onDestroy sends END only while
     * it is true, so a clip whose completion was already reported is not ended twice.
     */
    public static boolean playing = true;
    /**
     * Up to four suggestions from newsList in list order; card number i (first to fourth) maps to
     * index i-1.
     */
    private List<News> videosSig;
    private ImageView firstVideo;
    private ImageView secondVideo;
    private ImageView thirdVideo;
    private ImageView fourthVideo;
    private TextView firstTitle;
    private TextView secondTitle;
    private TextView thirdTitle;
    private TextView fourthTitle;
    private LinearLayout postRollLayout;
    private ProgressBar loadingvideo;
    private StreamSense streamSense;
    /**
     * Labels of the prepared clip; null until the first onPrepared, so onPlay sends nothing before
     * StreamSense has a clip.
     */
    private HashMap<String, String> clip;
    /**
     * Guards the error dialog: while true, further errors only return true. onPrepared sets it and
     * a handler clears it one second later, so errors in that second show no dialog.
     */
    private boolean dialogShow = false;
    /**
     * Item actually loaded; set by reload and read by startContentVideo, onPrepared and the cast
     * views.
     */
    private News videoPlaying;
    private CastController castController;
    private View miniController;
    private ImageView imgCast;
    private ImageView imgPlayPause;
    private ProgressBar loadingCast;
    private SeekBar seekBar;
    private Drawable mPauseDrawable;
    private Drawable mPlayDrawable;
    private Drawable mRepeatDrawable;
    private FrameLayout flVideo;
    private View containerAllController;
    private AlertDialog alertDialog;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView mEnd;
    private TextView mStart;

    /**
     * Reached from local completion, from the OK on the error dialog and from onVideoFinish; the
     * view changes go through runOnUiThread, so callers on any thread can use it.
     */
    private void videoPreviewCards() {
        playing = false;
        // Without an attached activity nothing changes on screen, though playing is already false.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((DetailNewActivity) getActivity()).updateUI();
                    // The player is swapped for the cards only when all four were filled. With fewer
                    // other news, the finished player stays on screen.
                    if (videosSig != null && videosSig.size() >= 4) {
                        videoLayout.setVisibility(View.GONE);
                        imgCast.setVisibility(View.GONE);
                        containerAllController.setVisibility(View.GONE);
                        postRollLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_video, null);
        castController = CastController.getInstance();
        // A fresh StreamSense per view; the player labels are fixed here and the clip labels are
        // added later in onPrepared.
        streamSense = new StreamSense();
        streamSense.setLabel("ns_st_mp", "VideoView-Android");
        streamSense.setLabel("ns_st_mv", String.valueOf(Build.VERSION.SDK_INT));
        streamSense.setPlaylist(null);
        firstVideo = (ImageView) view.findViewById(R.id.firstVideo);
        secondVideo = (ImageView) view.findViewById(R.id.secondVideo);
        thirdVideo = (ImageView) view.findViewById(R.id.thirdVideo);
        fourthVideo = (ImageView) view.findViewById(R.id.fourthVideo);
        firstTitle = (TextView) view.findViewById(R.id.firstTitle);
        secondTitle = (TextView) view.findViewById(R.id.secondTitle);
        thirdTitle = (TextView) view.findViewById(R.id.thirdTitle);
        fourthTitle = (TextView) view.findViewById(R.id.fourthTitle);
        postRollLayout = (LinearLayout) view.findViewById(R.id.postrollLayout);
        videoLayout = (RelativeLayout) view.findViewById(R.id.videoLayout);
        mvideo = (CustomVideoView) view.findViewById(R.id.videoView);
        loadingvideo = (ProgressBar) view.findViewById(R.id.loadingvideo);
        miniController = view.findViewById(R.id.mini_controller);
        imgCast = (ImageView) view.findViewById(R.id.imgCast);
        imgPlayPause = (ImageView) view.findViewById(R.id.play_pause);
        loadingCast = (ProgressBar) view.findViewById(R.id.loading_view);
        seekBar = (SeekBar) view.findViewById(R.id.seekBarVideo);
        mStart = (TextView) view.findViewById(R.id.start_text);
        mEnd = (TextView) view.findViewById(R.id.end_text);
        flVideo = (FrameLayout) view.findViewById(R.id.flVideo);
        containerAllController = view.findViewById(R.id.llCast);

        mPauseDrawable = getResources().getDrawable(R.drawable.ic_mini_controller_pause);
        mPlayDrawable = getResources().getDrawable(R.drawable.ic_mini_controller_play);
        mRepeatDrawable = getResources().getDrawable(R.drawable.ic_perm_group_sync_settings);
        tvTitle = (TextView) view.findViewById(R.id.title_view);
        tvSubTitle = (TextView) view.findViewById(R.id.subtitle_view);

        // Captured once, so the listeners below keep using the activity present at creation.
        final Activity activity = getActivity();
        mvideo.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                // PLAY on resume is sent only after onPrepared has set a clip; PAUSE below is sent
                // regardless.
                if (clip != null) {
                    streamSense.notify(StreamSenseEventType.PLAY, mvideo.getCurrentPosition());
                }
            }

            @Override
            public void onPause() {
                streamSense.notify(StreamSenseEventType.PAUSE, mvideo.getCurrentPosition());
            }
        });

        imgPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only once the cast controller reports a launch; before that, taps on the
                // mini controller button do nothing.
                if (castController.wasLaunched()) {
                    int status = castController.getmRemoteMediaStatus();
                    // 0 (nothing sent yet) and idle restart the video
                    switch (status) {
                        case 0:
                        case CastDevice.PLAYER_STATE_IDLE:
                            castController.repeatVideo();
                            break;
                        case CastDevice.PLAYER_STATE_PLAYING:
                            castController.pauseVideo();
                            break;
                        case CastDevice.PLAYER_STATE_PAUSED:
                            castController.resumeVideo();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds: 83000 becomes 83 seconds, shown as 01:23.
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the controller's timer so it does not move the bar while the user drags;
                // on release the bar itself goes to the controller.
                castController.stopTrickplayTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                castController.stopTrackingTouch(seekBar);

            }
        });
        // Already casting when the view is built: lock portrait, hide the local player and show
        // the mini controller.
        if (castController.getmSelectedDevice() != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoLayout.setVisibility(View.GONE);
            miniController.setVisibility(View.VISIBLE);
            imgCast.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            miniController.setVisibility(View.GONE);
            imgCast.setVisibility(View.GONE);
        }
        VideoControlsMobile controller = new VideoControlsMobile(getActivity());
        mvideo.setControls(controller);

        mvideo.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                if (activity != null) {
                    // Shows at most one dialog at a time; the flag stays set until onPrepared's
                    // handler clears it.
                    if (!dialogShow) {
                        dialogShow = true;
                        // The player is paused first so it stays still behind the dialog.
                        mvideo.pause();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("Surgió un error al cargar el video");
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // OK leads straight to the suggestion cards; the dialog
                                        // cannot be cancelled any other way.
                                        videoPreviewCards();
                                    }
                                });
                        alertDialog = builder.show();
                    }
                }

                // Returning true tells the player that this listener handled the error.
                return true;
            }
        });

        mvideo.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // END is sent before the cards replace the player.
                streamSense.notify(StreamSenseEventType.END, mvideo.getCurrentPosition());
                videoPreviewCards();
            }
        });

        View.OnClickListener videoClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The card id picks the index into videosSig; thumbnails and titles are filled
                // only when it holds four entries.
                switch (v.getId()) {
                    case R.id.firstVideo:
                        news = videosSig.get(0);
                        break;
                    case R.id.secondVideo:
                        news = videosSig.get(1);
                        break;
                    case R.id.thirdVideo:
                        news = videosSig.get(2);
                        break;
                    case R.id.fourthVideo:
                        news = videosSig.get(3);
                        break;
                }
                // news is assigned before changeVideo is called, so it already holds the chosen
                // item when that call runs.
                if (activity instanceof DetailNewActivity)
                    ((DetailNewActivity) activity).getMcc().changeVideo(news);

            }
        };

        firstVideo.setOnClickListener(videoClickListener);
        secondVideo.setOnClickListener(videoClickListener);
        thirdVideo.setOnClickListener(videoClickListener);
        fourthVideo.setOnClickListener(videoClickListener);
        // Walks newsList in order and stops at four, skipping untitled items and the one equal to
        // the current news. Example: [A(current), B, C(no title), D, E, F] gives [B, D, E, F].
        if (newsList != null && !newsList.isEmpty()) {
            videosSig = new ArrayList<>();
            for (News news : newsList) {
                if (videosSig.size() >= 4) {
                    break;
                }
                // The loop variable hides the static field, hence the qualified
                // VideoFragment.news.
                if (news.getTitle() != null && !news.equals(VideoFragment.news)) {
                    videosSig.add(news);
                }
            }
            // Thumbnails and titles are filled only when four suggestions were found; only then
            // are the cards shown.
            if (videosSig.size() >= 4) {
                ImageUtils.loadPicture(activity, getUrlImage(videosSig.get(0)), firstVideo, R.drawable.holder_big, R.drawable.holder_big);
                ImageUtils.loadPicture(activity, getUrlImage(videosSig.get(1)), secondVideo, R.drawable.holder_big, R.drawable.holder_big);
                ImageUtils.loadPicture(activity, getUrlImage(videosSig.get(2)), thirdVideo, R.drawable.holder_big, R.drawable.holder_big);
                ImageUtils.loadPicture(activity, getUrlImage(videosSig.get(3)), fourthVideo, R.drawable.holder_big, R.drawable.holder_big);
                firstTitle.setText(videosSig.get(0).getTitle());
                secondTitle.setText(videosSig.get(1).getTitle());
                thirdTitle.setText(videosSig.get(2).getTitle());
                fourthTitle.setText(videosSig.get(3).getTitle());
            }
        }

        mvideo.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // A fresh preparation means a clip is live again, so onDestroy may report its END.
                playing = true;
                // As in onResume: local playback only when nothing is being cast.
                if (castController.getmSelectedDevice() == null) mvideo.start();
                // dialogShow stays true for one second after preparation, blocking new error
                // dialogs, then the handler clears it.
                dialogShow = true;
                try {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogShow = false;
                        }
                    }, 1000);
                    // Dismisses a dialog left from an earlier error; when no dialog was ever shown
                    // the call throws and the empty catch ignores it.
                    alertDialog.dismiss();
                } catch (Exception e) {
                }
                loadingvideo.setVisibility(View.GONE);
                // A new label map on each preparation, so every reload reports its own clip; the
                // length label takes the player's duration and the URL label the mp4 address.
                clip = new HashMap<String, String>();
                clip.put("ns_st_cn", "1");
                clip.put("ns_st_ci", String.valueOf(videoPlaying.getId()));
                clip.put("ns_st_pr", String.valueOf(videoPlaying.getTitle()));
                clip.put("ns_st_ep", String.valueOf(videoPlaying.getTitle()));
                clip.put("ns_st_pl", String.valueOf(videoPlaying.getTitle()));
                clip.put("ns_st_cl", String.valueOf(mvideo.getDuration()));
                clip.put("ns_st_pn", "1");
                clip.put("ns_st_tp", "0");
                clip.put("ns_st_ty", "video");
                clip.put("ns_st_ge", String.valueOf(videoPlaying.getSubtitle()));
                clip.put("ns_st_cu", String.valueOf(videoPlaying.getVideoFiles().getMp4()));
                streamSense.setClip(clip);
                // PLAY at the current position, sent only after setClip so it belongs to this
                // clip.
                streamSense.notify(StreamSenseEventType.PLAY, mvideo.getCurrentPosition());
                ((DetailNewActivity) activity).setScreenPosition(activity.getRequestedOrientation());
            }
        });
        // Orientation comes from the activity's screen manager at creation; onPrepared later
        // applies the orientation then requested.
        if (activity instanceof DetailNewActivity)
            ((DetailNewActivity) activity).
                    setScreenPosition(((DetailNewActivity) activity).getSm().getScreenOrientation());
        // Called last, so every view and listener above exists before the first item is loaded.
        reload(0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Local playback only when nothing is being cast; with a device selected the cast side
        // keeps control.
        if (castController.getmSelectedDevice() == null) mvideo.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same rule as onResume: pause locally only when not casting, so a cast session keeps
        // running.
        if (castController.getmSelectedDevice() == null) mvideo.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // END is reported only if the clip has not finished (onStop has paused the player by now)
        // and a clip has been set.
        if (mvideo != null && playing) {
            if (streamSense != null && streamSense.getClip() != null) {
                streamSense.notify(StreamSenseEventType.END, mvideo.getCurrentPosition());
            }
        }
        // The cast controller outlives this screen; its events no longer reach a dead fragment.
        if (castController != null && castController.getListener() == this) castController.setListener(null);

    }


    private void startContentVideo() {
        // Nothing happens when there is no mp4 URL. The local player gets the URI (and is
        // prepared, not started) even when casting, so onDeviceDisconnect can start it right away.
        if (videoPlaying != null && videoPlaying.getVideoFiles() != null && videoPlaying.getVideoFiles().getMp4() != null) {
            Uri uri = Uri.parse(videoPlaying.getVideoFiles().getMp4());
            mvideo.setVideoURI(uri);
            // The controller reports to whichever fragment last started content.
            castController.setListener(this);
            if (castController.getmSelectedDevice() != null) {
                imgCast.setVisibility(View.VISIBLE);
                postRollLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                ImageUtils.loadPicture(getActivity(), getUrlImage(videoPlaying), imgCast, R.drawable.holder_big);
                tvTitle.setText(videoPlaying.getTitle());
                // The news duration sets the first maximum; updateSeekBar overwrites it with the
                // controller's values as they arrive.
                seekBar.setMax((int) videoPlaying.getDuration());
                tvSubTitle.setText(getString(R.string.playing_in) + " " + castController.getmSelectedDevice().getFriendlyName());
                castController.playVideo(videoPlaying.getVideoFiles().getMp4(), videoPlaying.getTitle());
            } else {
                // Not casting: play locally and hide the cast controls.
                mvideo.start();
                containerAllController.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Position 0 plays the static news; any other value indexes videosSig directly, e.g. reload(2)
     * plays videosSig.get(2), the third card.
     */
    public void reload(int position) {
        // Back to the loading state before the item is chosen: spinner on, cards hidden, player
        // shown; onPrepared hides the spinner.
        loadingvideo.setVisibility(View.VISIBLE);
        postRollLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        if (position == 0) {
            videoPlaying = news;
        } else {
            videoPlaying = videosSig.get(position);
        }
        startContentVideo();
    }

    /**
     * Returns the URL of the first related image named exactly "Midd OleTeve", or an empty string
     * when there are no related images or none matches; the list is copied before the loop.
     */
    private String getUrlImage(News videoPlaying) {
        if (videoPlaying.getRelated() != null) {
            List<RelatedImages> images = new ArrayList<>(videoPlaying.getRelated().getRelatedImages());
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).getName().equals("Midd OleTeve")) {
                    return images.get(i).getUrl();
                }
            }
        }
        return "";
    }

    /**
     * Cast playback ended: the mini button shows the repeat icon and the screen moves to the
     * suggestion cards as it does on local completion.
     */
    @Override
    public void onVideoFinish() {
        imgPlayPause.setImageDrawable(mRepeatDrawable);
        loadingCast.setVisibility(View.GONE);
        imgPlayPause.setVisibility(View.VISIBLE);
        containerAllController.setVisibility(View.GONE);
        videoPreviewCards();
    }

    @Override
    public void onVideoBuffering() {
        imgPlayPause.setVisibility(View.INVISIBLE);
        loadingCast.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoPlaying() {
        imgCast.setVisibility(View.VISIBLE);
        postRollLayout.setVisibility(View.GONE);
        containerAllController.setVisibility(View.VISIBLE);
        imgPlayPause.setImageDrawable(mPauseDrawable);
        imgPlayPause.setVisibility(View.VISIBLE);
        loadingCast.setVisibility(View.GONE);
    }

    @Override
    public void onVideoPaused() {
        // Paused on the device: the button offers play and the controls stay visible.
        imgPlayPause.setImageDrawable(mPlayDrawable);
        imgPlayPause.setVisibility(View.VISIBLE);
        loadingCast.setVisibility(View.GONE);
        containerAllController.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateSeekBar(int progress, int duration) {
        seekBar.setProgress(progress);
        seekBar.setMax(duration);
        mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
        mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
    }

    @Override
    public void onDeviceConnect() {
        videoLayout.setVisibility(View.GONE);
        miniController.setVisibility(View.VISIBLE);
        containerAllController.setVisibility(View.VISIBLE);
        imgCast.setVisibility(View.VISIBLE);
        containerAllController.setVisibility(View.VISIBLE);
        mvideo.pause();
        startContentVideo();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDeviceDisconnect() {
        videoLayout.setVisibility(View.VISIBLE);
        miniController.setVisibility(View.GONE);
        containerAllController.setVisibility(View.GONE);
        imgCast.setVisibility(View.GONE);
        mvideo.start();
    }

    /**
     * Gives the player full width and content height, replacing whatever layout params it had.
     */
    public void showVideo() {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mvideo.setLayoutParams(layoutParams);
    }
}
