/*
 * Tests the video on the news detail screen, run on the stub video view and the StreamSense that
 * records events. The looper's clock is moved with idleFor: first past the prepare time, then
 * through the 20 s clip. The tests cover playback and its PLAY, PAUSE and END events, the postroll
 * of four other news after the end, the player staying when there are too few news, the error
 * dialog, and full screen in landscape. The last test calls the click and touch handlers directly.
 * StreamSense.EVENTS is static, so setUp empties it before each test, and tab holds the home news
 * the detail opens on.
 */
package com.zalnenor.clarin.oletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.comscore.streaming.StreamSense;
import com.devbrackets.android.exomedia.ui.widget.VideoControlsMobile;
import com.zalnenor.clarin.oletv.detail_video_screen.DetailNewActivity;
import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.video_screen.CustomMediaController;
import com.zalnenor.clarin.oletv.video_screen.CustomVideoView;
import com.zalnenor.clarin.oletv.video_screen.MyOnClickPreview;
import com.zalnenor.clarin.oletv.video_screen.OnPostRollClickListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed 360x640 dp xhdpi screen gives the layouts definite sizes, which the landscape test's
 * height checks compare against.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoTest extends AppTestBase {
    private List<News> tab;

    @Before
    public void setUp() throws Exception {
        // EVENTS is shared by every StreamSense and outlives a test, so without clearing it
        // events() would also list earlier tests' events.
        StreamSense.EVENTS.clear();
        tab = CastTest.homeNews();
    }

    /** The events since the start as "TYPE position-in-seconds clip-id" (the looper's clock moves in frames). */
    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (StreamSense.Event e : StreamSense.EVENTS) {
            // Positions are rounded to whole seconds, so 1040 ms prints as "1s"; a notify made
            // with no clip set prints null as the id.
            out.add(e.type() + " " + Math.round(e.position() / 1000.0) + "s " + (e.clip() == null ? null : e.clip().get("ns_st_ci")));
        }
        return out;
    }

    @Test
    public void theNewsPlaysWithSpinnerAndControlsAndStreamSenseHearsIt() {
        DetailNewActivity detail = DetailTest.open(tab, null).get();
        CustomVideoView video = detail.findViewById(R.id.videoView);
        // Before the prepare time has passed, the spinner shows, nothing plays and nothing has
        // been reported.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.loadingvideo).getVisibility());
        assertFalse(video.isPlaying());
        assertTrue(StreamSense.EVENTS.isEmpty());

        idleFor(DetailTest.PREPARE);
        assertEquals(View.GONE, detail.findViewById(R.id.loadingvideo).getVisibility());
        assertTrue(video.isPlaying());
        StreamSense.Event play = StreamSense.EVENTS.get(0);
        assertEquals(tab.get(0).getTitle(), play.clip().get("ns_st_pr"));
        assertEquals(tab.get(0).getVideoFiles().getMp4(), play.clip().get("ns_st_cu"));
        assertEquals(tab.get(0).getSubtitle(), play.clip().get("ns_st_ge"));
        // The clip length label is 20000, and the END event below comes 20 s in.
        assertEquals("20000", play.clip().get("ns_st_cl"));

        idleFor(1000);
        // setControls adds the controls as the video view's last child, and their first child is
        // the play/pause button.
        View button = ((VideoControlsMobile) video.getChildAt(video.getChildCount() - 1)).getChildAt(0);
        button.performClick();
        assertFalse(video.isPlaying());
        // Three seconds spent paused do not move the position, so the second PLAY is still at 1s.
        idleFor(3000);
        button.performClick();
        assertTrue(video.isPlaying());
        idleFor(20000);
        String id = " " + tab.get(0).getId();
        assertEquals(List.of("PLAY 0s" + id, "PAUSE 1s" + id, "PLAY 1s" + id, "END 20s" + id), events());
    }

    @Test
    public void theEndGivesWayToFourOtherNewsAndATapPlaysOne() throws Exception {
        DetailNewActivity detail = DetailTest.open(tab, null).get();
        // Waiting out the prepare time plus the 20 s clip reaches the end, where the postroll
        // replaces the video layout.
        idleFor(DetailTest.PREPARE + 20000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.postrollLayout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.videoLayout).getVisibility());
        // The postroll lists the four news after the one played, tab items 1 to 4 in order.
        assertEquals(List.of(tab.get(1).getTitle(), tab.get(2).getTitle(), tab.get(3).getTitle(), tab.get(4).getTitle()),
                texts(detail.findViewById(R.id.postrollLayout)));

        // The third card is tab item 3; after preparing, it heads the list's row 1 and its PLAY at
        // 0s is the latest event.
        detail.findViewById(R.id.thirdVideo).performClick();
        idleFor(DetailTest.PREPARE);
        assertEquals(tab.get(3).getTitle(), texts(DetailTest.row(detail, 1)).get(0));
        assertEquals("PLAY 0s " + tab.get(3).getId(), events().get(events().size() - 1));
    }

    @Test
    public void withFewerThanFourOtherNewsTheFinishedPlayerStays() {
        // With four news there are only three others, fewer than the postroll's four cards, so the
        // player stays visible after the end.
        DetailNewActivity detail = DetailTest.open(tab.subList(0, 4), null).get();
        idleFor(DetailTest.PREPARE + 20000);
        assertEquals(View.GONE, detail.findViewById(R.id.postrollLayout).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.videoLayout).getVisibility());
    }

    @Test
    public void aMediaErrorShowsOneDialogAndOkShowsTheCards() {
        // Builds a news item with id 99 and a video path on the test server; the test expects
        // playing it to fail.
        DetailNewActivity.news = new com.google.gson.Gson().fromJson(
                "{'id':99,'title':'Roto','videoFiles':{'mp4':'" + server.getBaseUrl() + "/media/none.mp4'}}", News.class);
        List<News> list = new ArrayList<>(tab);
        // Putting it first makes the detail open on it, with the home news behind it as candidates
        // for the cards.
        list.add(0, DetailNewActivity.news);
        DetailNewActivity.news_list = list;
        // An intent of its own keeps open() from setting the statics: the broken news plays first.
        DetailNewActivity detail = DetailTest.open(tab, new android.content.Intent()).get();
        idleFor(3000);
        // The error must raise exactly one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Surgió un error al cargar el video", shadowOf(dialog).getMessage().toString());
        // Pressing OK closes the dialog, and after the prepare time the postroll cards are shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(DetailTest.PREPARE);
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.postrollLayout).getVisibility());
    }

    @Test
    public void landscapeShowsTheVideoFullScreenAndPortraitBringsTheListBack() {
        ActivityController<DetailNewActivity> controller = DetailTest.open(tab, null);
        DetailNewActivity detail = controller.get();
        idleFor(DetailTest.PREPARE);
        View videoLayout = detail.findViewById(R.id.videoLayout);
        // The "+" form adds landscape to the current qualifiers, and configurationChange hands the
        // new configuration to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        waitUntil(() -> true);
        assertEquals(View.GONE, detail.findViewById(R.id.mycustomtoolbar).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.recycleview_detail).getVisibility());
        // In landscape the video takes the full window height and the window carries the
        // full-screen flag.
        assertEquals(detail.getWindow().getDecorView().getHeight(), videoLayout.getHeight());
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        waitUntil(() -> true);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mycustomtoolbar).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.recycleview_detail).getVisibility());
        // Back in portrait the video returns to the video_height dimension, and the list still
        // starts with the news that was playing.
        assertEquals(detail.getResources().getDimensionPixelSize(R.dimen.video_height), videoLayout.getHeight());
        assertEquals(tab.get(0).getTitle(), texts(DetailTest.row(detail, 1)).get(0));
    }

    @Test
    public void theUnregisteredHandlersDoTheirJobForACaller() {
        DetailNewActivity detail = DetailTest.open(tab, null).get();
        // A one-element array lets the lambda set a flag that the test can read afterwards.
        boolean[] fullScreen = {false};
        CustomMediaController mediaController = new CustomMediaController(detail);
        mediaController.setListener(() -> fullScreen[0] = true);
        mediaController.setAnchorView(detail.findViewById(R.id.videoLayout));
        mediaController.getFullscreenButton().performClick();
        assertTrue(fullScreen[0]);

        android.widget.VideoView preview = new android.widget.VideoView(detail);
        // The preview view is given the id videoView, the same id as the detail screen's own video
        // view.
        preview.setId(R.id.videoView);
        preview.setVideoURI(Uri.parse(tab.get(0).getVideoFiles().getMp4()));
        MyOnClickPreview touch = new MyOnClickPreview(preview, new StreamSense());
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        // Each ACTION_UP toggles playback: the first starts it and the second pauses it. Each
        // toggle is reported to a StreamSense with no clip set, so both ids print as null.
        touch.onTouch(preview, up);
        assertTrue(preview.isPlaying());
        touch.onTouch(preview, up);
        assertFalse(preview.isPlaying());
        assertEquals(List.of("PLAY 0s null", "PAUSE 0s null"), events());

        idleFor(DetailTest.PREPARE + 20000);
        // The listener is built on the detail's video fragment directly; clicking the fourth card
        // hides the postroll, shows the spinner, and once prepared plays tab item 4.
        new OnPostRollClickListener(detail.getVideoFragment()).onClick(detail.findViewById(R.id.fourthVideo));
        assertEquals(View.GONE, detail.findViewById(R.id.postrollLayout).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.loadingvideo).getVisibility());
        idleFor(DetailTest.PREPARE);
        assertEquals("PLAY 0s " + tab.get(4).getId(), events().get(events().size() - 1));
    }
}
