/*
 * Robolectric tests of casting from the detail screen. Each fetches the home list from the stub
 * server, opens the detail activity through DetailTest.open, and clicks the cast menu item to
 * connect or disconnect the CastController singleton's device. The looper clock is moved with
 * idleFor so the simulated device buffers, plays and reports its position. The tests check the
 * mini controller, the seek bar, the times, the play/pause icon and the hidden local player.
 * Because the controller is a singleton, every test disconnects afterwards.
 */
package com.zalnenor.clarin.oletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.CastDevice;
import com.google.gson.Gson;
import com.zalnenor.clarin.oletv.chromecast.CastController;
import com.zalnenor.clarin.oletv.detail_video_screen.DetailNewActivity;
import com.zalnenor.clarin.oletv.model.ListModel;
import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.video_screen.CustomVideoView;

import org.junit.After;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CastTest extends AppTestBase {

    @After
    public void disconnect() {
        // The singleton keeps its device across tests; toggling disconnects it so the next test
        // starts unconnected.
        if (CastController.getInstance().getmSelectedDevice() != null) {
            CastController.getInstance().toggleDevice();
        }
    }

    static List<News> homeNews() throws Exception {
        // The first page of the home feed (offset 0), parsed with Gson into the app's ListModel.
        try (InputStream in = new URL(server.getBaseUrl() + "/api/oletv/home?offset=0").openStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new ArrayList<>(new Gson().fromJson(json, ListModel.class).getItems());
        }
    }

    /** The looper's clock moves in frames, so times are met within a few of them. */
    private static void assertNear(long expected, long actual) {
        // The tolerance is under 100 ms either way: expecting 3000 accepts 2901 to 3099.
        assertTrue(expected + " ~ " + actual, Math.abs(actual - expected) < 100);
    }

    private static Drawable icon(DetailNewActivity activity) {
        return ((ImageView) activity.findViewById(R.id.play_pause)).getDrawable();
    }

    @Test
    public void castingPlaysTheNewsOnTheDeviceAndTheMiniControllerFollowsIt() throws Exception {
        List<News> list = homeNews();
        News news = list.get(0);
        DetailNewActivity activity = DetailTest.open(list, null).get();
        CastController cast = CastController.getInstance();

        // Connecting hands the device the mp4 address of the first news, the one the detail shows.
        shadowOf(activity).clickMenuItem(R.id.action_cast);
        CastDevice device = cast.getmSelectedDevice();
        assertNotNull(device);
        assertEquals(news.getVideoFiles().getMp4(), device.getMediaUrl());
        // While casting, the local video layout is hidden, and the mini controller shows the title
        // and "playing in" followed by the device name.
        assertEquals(View.GONE, activity.findViewById(R.id.videoLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mini_controller).getVisibility());
        assertEquals(news.getTitle(), ((TextView) activity.findViewById(R.id.title_view)).getText().toString());
        assertEquals(activity.getString(R.string.playing_in) + " " + device.getFriendlyName(),
                ((TextView) activity.findViewById(R.id.subtitle_view)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());

        // bufferingMillis of looper time takes the device from buffering to playing and hides the
        // loading view.
        idleFor(CastDevice.bufferingMillis);
        assertEquals(CastDevice.PLAYER_STATE_PLAYING, cast.getmRemoteMediaStatus());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        // Kept so that after pause and resume the test can check that the same icon is shown
        // again.
        Drawable pauseIcon = icon(activity);

        // The seek bar and the times follow the device every second.
        SeekBar seekBar = activity.findViewById(R.id.seekBarVideo);
        idleFor(2000);
        int before = seekBar.getProgress();
        idleFor(1000);
        // One more second of looper time moves the progress by about 1000 ms, e.g. from 2000 to
        // near 3000.
        assertNear(before + 1000, seekBar.getProgress());
        assertEquals(DateUtils.formatElapsedTime(seekBar.getProgress() / 1000),
                ((TextView) activity.findViewById(R.id.start_text)).getText().toString());
        // The end time shows the device clip's full length of one minute.
        assertEquals("01:00", ((TextView) activity.findViewById(R.id.end_text)).getText().toString());

        // Dragging holds the timer; the release seeks the device there.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(30000);
        // Two seconds pass while the thumb is held and the progress stays at 30000, so the timer
        // does not overwrite a drag.
        idleFor(2000);
        assertEquals(30000, seekBar.getProgress());
        drag.onStopTrackingTouch(seekBar);
        // The seek issued on release runs only when the looper is drained, so it is drained before
        // the device position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNear(30000, device.getPosition());

        // Play/pause follows the device's state: playing pauses, paused resumes.
        activity.findViewById(R.id.play_pause).performClick();
        assertEquals(CastDevice.PLAYER_STATE_PAUSED, cast.getmRemoteMediaStatus());
        long paused = device.getPosition();
        // Five seconds while paused leave the device position unchanged.
        idleFor(5000);
        assertEquals(paused, device.getPosition());
        activity.findViewById(R.id.play_pause).performClick();
        assertEquals(CastDevice.PLAYER_STATE_PLAYING, cast.getmRemoteMediaStatus());
        assertSame(pauseIcon, icon(activity));

        // At the end the repeat icon and the post-roll cards show; the icon then starts it again.
        idleFor(30000);
        assertEquals(CastDevice.PLAYER_STATE_IDLE, cast.getmRemoteMediaStatus());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.postrollLayout).getVisibility());
        activity.findViewById(R.id.play_pause).performClick();
        idleFor(CastDevice.bufferingMillis);
        assertEquals(CastDevice.PLAYER_STATE_PLAYING, cast.getmRemoteMediaStatus());
        // The replay starts over from position 0.
        assertNear(0, device.getPosition());

        // Disconnecting gives the screen back to the local player.
        shadowOf(activity).clickMenuItem(R.id.action_cast);
        // Disconnecting clears the device, shows the local video layout again and hides the mini
        // controller.
        assertNull(cast.getmSelectedDevice());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mini_controller).getVisibility());
    }

    @Test
    public void aDeviceThatConnectsAfterTheDetailClosedLeavesItAlone() throws Exception {
        // The detail is fully torn down first; connecting afterwards must still go through and
        // select a device.
        DetailTest.open(homeNews(), null).pause().stop().destroy();
        CastController.getInstance().toggleDevice();
        assertNotNull(CastController.getInstance().getmSelectedDevice());
    }

    @Test
    public void whileCastingTheHiddenLocalPlayerIsPreparedButDoesNotPlay() throws Exception {
        DetailNewActivity activity = DetailTest.open(homeNews(), null).get();
        shadowOf(activity).clickMenuItem(R.id.action_cast);
        // PREPARE ms lets the local clip finish preparing; while casting it stays paused.
        idleFor(DetailTest.PREPARE);
        assertFalse(((CustomVideoView) activity.findViewById(R.id.videoView)).isPlaying());
        // Choosing another row swaps in that news's video, which must not play while casting
        // either.
        DetailTest.row(activity, 2).performClick();
        idleFor(DetailTest.PREPARE);
        // Looked up again because the row click replaces the video.
        CustomVideoView video = activity.findViewById(R.id.videoView);
        assertFalse(video.isPlaying());
        shadowOf(activity).clickMenuItem(R.id.action_cast);
        // Disconnecting hands playback back to the local player, which starts at once.
        assertTrue(video.isPlaying());
    }
}
