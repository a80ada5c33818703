/*
 * Robolectric tests of the ad-enabled video view, each built in a fresh activity with its
 * callbacks recorded into lists. The tests drive the embedded web view's page callbacks and call
 * its JavaScript bridge by reflection, then check the addresses and script calls the web view was
 * sent. idle() runs the main looper one task at a time so that each distinct loaded address is
 * caught in order. startWithAds() plays the usual start: page ready, page finished, clip prepared.
 * The static debug flag that one test sets is reset after every test.
 */
package com.smartadserver.android.videolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.smartadserver.android.videolibrary.error.SASAdBreakError;
import com.smartadserver.android.videolibrary.error.SASAdError;
import com.smartadserver.android.videolibrary.error.SASAdPlayerError;
import com.smartadserver.android.videolibrary.error.SASVASTAdError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SASVideoViewTest {
    /**
     * Main clip address; the no-ads test checks that the internal video view was handed exactly
     * this URI.
     */
    static final String CLIP = "http://127.0.0.1/clip.mp4";
    /**
     * Ad player page address; the view loads it with the network id appended, so network 1234
     * gives PAGE + "?nwid=1234".
     */
    static final String PAGE = "https://player-cdn.example/diff/templates/js/mobile/video/player/1.1/android.html";

    Activity activity;
    SASVideoView view;
    WebView web;
    /**
     * Only passed as the argument when the tests fire the internal player's prepared and
     * completion listeners.
     */
    MediaPlayer mp = new MediaPlayer();
    /** What the ad player page was sent: every address the web view was given. */
    List<String> sent = new ArrayList<>();
    /**
     * Event log in arrival order: ad events as "type sequenceType", plus "prepared", "completed",
     * "enter" and "exit"; tests assert on its exact order and on sublists of it.
     */
    List<String> seen = new ArrayList<>();
    /**
     * Ad errors in the order the view reports them; tests cast them to the concrete error type
     * they expect.
     */
    List<SASAdError> errors = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume before the view becomes its
        // content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SASVideoView(activity, new SASPlayerDisplayConfig());
        activity.setContentView(view);
        // The web view holding the ad player page is the view's third child; the helpers below
        // depend on that child order.
        web = (WebView) view.getChildAt(2);
        // The type prints as a number: in these tests adBreakStart is logged as 0 and adBreakEnd
        // as 1, e.g. "0 preroll".
        view.setOnAdEventListener(e -> seen.add(e.type + " " + e.sequenceType));
        view.setOnAdErrorListener(errors::add);
        view.setOnPreparedListener(p -> seen.add("prepared"));
        view.setOnCompletionListener(p -> seen.add("completed"));
        view.setFullscreenModeHandler(new SASVideoView.FullscreenModeHandler() {
            public void enterFullscreen() { seen.add("enter"); }
            public void exitFullscreen() { seen.add("exit"); }
        });
    }

    @After
    public void tearDown() {
        // The flag is static, so without this reset debug logging would carry over into later
        // tests.
        SASVideoUtil.debugModeEnabled = false;
    }

    /** Runs the main looper task by task, noting each address the web view is given. */
    void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Starting from the address already loaded means it is not recorded a second time by this
        // drain.
        String last = shadowOf(web).getLastLoadedUrl();
        while (!looper.isIdle()) {
            // One task at a time, so that a page load later replaced by a script call within the
            // same drain is still caught.
            looper.runOneTask();
            String url = shadowOf(web).getLastLoadedUrl();
            // Only a change is recorded: the same address loaded twice in a row adds a single
            // entry.
            if (url != null && !url.equals(last)) {
                sent.add(last = url);
            }
        }
    }

    /** Calls the ad player's JS bridge as the page does. */
    Object js(String name, Object... args) throws Exception {
        // The view registers its bridge under this name, and the shadow hands back that object so
        // its public methods can be called as the page would.
        Object bridge = shadowOf(web).getJavascriptInterface("sasNativePlayer");
        for (Method m : bridge.getClass().getMethods()) {
            // Matched by name and argument count only; bridge arguments are passed as given, e.g.
            // a boolean or a String.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // Needed when the bridge's class is not public, since getMethods still lists its
                // public methods.
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        // An unknown method name fails the test with that name as the message.
        throw new AssertionError(name);
    }

    ShadowVideoView video() {
        // The view plays through an inner platform VideoView, whose shadow exposes the listeners
        // the view installed, the set URI and the duration.
        return shadowOf(view.getInternalVideoView());
    }

    /** start() with ads: the page loads and says it is ready, the clip gets prepared. */
    void startWithAds(SASPlayerAdConfig ads) throws Exception {
        view.setVideoPath(CLIP, ads);
        view.start();
        // Recorded by hand because start() loads the page before idle() begins watching for
        // changes.
        sent.add(shadowOf(web).getLastLoadedUrl());
        // The page reports itself ready before its load finishes, then the clip reports prepared;
        // idle() then records the script calls this sequence queued.
        js("setAdPlayerReady", true);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        video().getOnPreparedListener().onPrepared(mp);
        idle();
    }

    @Test
    public void startHandsTheAdConfigToTheAdPlayer() throws Exception {
        // Debug mode makes the bridge write to the log tag checked at the end of this test.
        SASVideoUtil.debugModeEnabled = true;
        // Values in the order they show up in the JSON below: network 1234, site 55, page "66",
        // then 11, -1 and 13, then the target; the -1 appears nowhere in formatIds.
        startWithAds(new SASPlayerAdConfig(1234, 55, "66", 11, -1, 13, "sport=futbol"));

        // The script has the form loadConfig(<global JSON>);var adConfig = <ad
        // JSON>;sas_adplayer.registerPlayer(sasNativePlayer,adConfig), so the two JSON objects are
        // cut out between those markers.
        String call = sent.stream().filter(u -> u.startsWith("javascript:sas_adplayer.loadConfig(")).findFirst().get();
        JSONObject global = new JSONObject(call.substring(call.indexOf('(') + 1, call.indexOf(");var adConfig")));
        // Adding 11 skips the length of "adConfig = ".
        JSONObject ad = new JSONObject(call.substring(call.indexOf("adConfig = ") + 11, call.indexOf(";sas_adplayer.registerPlayer(sasNativePlayer,adConfig)")));
        assertEquals(1234, global.getInt("networkId"));
        assertEquals("Your video will resume in {0} seconds", global.getJSONObject("labels").getJSONObject("lbl_countdown_break_midroll").getString("EN"));
        // A string comparison, so the key order is fixed as well, with target coming before
        // formatIds.
        assertEquals("{\"networkId\":1234,\"siteId\":55,\"pageId\":\"66\",\"target\":\"sport=futbol\",\"formatIds\":{\"preroll\":11,\"postroll\":13}}", ad.toString());
        assertTrue(errors.isEmpty());
        assertFalse(ShadowLog.getLogsForTag("SASADPLAYERBRIGE").isEmpty());
    }

    @Test
    public void startFromTheOnPreparedListenerHandsTheAdConfigToo() throws Exception {
        // start() runs inside the prepared callback, before the page is ready; the config must
        // still be sent once the page reports ready.
        view.setOnPreparedListener(p -> view.start());
        view.setVideoPath(CLIP, new SASPlayerAdConfig(1234, 55, "66", 11, -1, 13, null));
        video().getOnPreparedListener().onPrepared(mp);
        js("setAdPlayerReady", true);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        idle();
        assertTrue(sent.stream().anyMatch(u -> u.startsWith("javascript:sas_adplayer.loadConfig(")));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void withAdsDisabledItPlaysLikeAVideoView() {
        // With ads off the view acts on the inner video view directly and never loads anything
        // into the web view, as the last two asserts check.
        view.setAdsEnabled(false);
        view.setVideoPath(CLIP, null);
        video().setDuration(60000);
        view.start();
        video().getOnPreparedListener().onPrepared(mp);
        assertEquals(CLIP, video().getVideoURIString());
        assertTrue(view.isPlaying());
        view.seekTo(30000);
        assertEquals(30000, view.getCurrentPosition());
        assertEquals(60000, view.getDuration());
        view.pause();
        assertFalse(view.isPlaying());
        video().getOnCompletionListener().onCompletion(mp);
        idle();
        // No ad events come between prepared and completed, and the fullscreen handler is never
        // called.
        assertEquals(List.of("prepared", "completed"), seen);
        assertTrue(sent.isEmpty());
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withAdsTheBridgeCallsDoWhatTheySay() throws Exception {
        startWithAds(new SASPlayerAdConfig(1234, 55, "66", 11, 12, 13, null));
        assertEquals(PAGE + "?nwid=1234", sent.get(0));
        assertEquals(List.of("prepared"), seen);
        // Prepared but not playing: the main clip waits until the ad player asks for it to resume.
        assertFalse(view.isPlaying());

        js("adBreakStart", "preroll");
        js("adBreakEnd", "preroll");
        // This is what lets the main clip play after the preroll break.
        js("resumeMainPlayer");
        idle(); // the bridge hands the start to the UI thread
        assertTrue(view.isPlaying());
        // Completion is not reported at once: the postroll break runs first, and "completed" is
        // logged only after the postroll adBreakEnd.
        video().getOnCompletionListener().onCompletion(mp);
        js("adBreakStart", "postroll");
        assertEquals(List.of("prepared", "0 preroll", "1 preroll", "0 postroll"), seen);
        js("adBreakEnd", "postroll");
        assertEquals(List.of("1 postroll", "completed"), seen.subList(4, 6));

        // adError yields a VAST error carrying break type, insertion id and code; adBreakError
        // yields an error for the whole break.
        js("adError", "midroll", "ins7", 303);
        js("adBreakError", "midroll");
        SASVASTAdError vast = (SASVASTAdError) errors.get(0);
        assertEquals("midroll ins7 303 VAST ad error", vast.adBreakType + " " + vast.insertionId + " " + vast.errorCode + " " + vast.getMessage());
        assertEquals("midroll VAST ad break error", ((SASAdBreakError) errors.get(1)).adBreakType + " " + errors.get(1).getMessage());

        js("enterFullscreen");
        js("exitFullscreen");
        assertEquals(List.of("enter", "exit"), seen.subList(6, 8));
        js("adBreakError", "postroll"); // no postroll then: a replay's end is told at once
        video().getOnCompletionListener().onCompletion(mp);
        assertEquals("completed", seen.get(8));

        view.pause();
        idle();
        // After the replay's completion and the pause, the last two scripts sent are the media-end
        // notice and then the main-player pause notice.
        assertTrue(sent.get(sent.size() - 2).contains("PLUGIN_MEDIA_END"));
        assertTrue(sent.get(sent.size() - 1).contains("PLUGIN_MAIN_PLAYER_PAUSE"));
        int told = sent.size();
        // Once the page reports it is not ready, start() sends nothing more to the web view.
        js("setAdPlayerReady", false);
        view.start();
        idle();
        assertEquals(told, sent.size());
    }

    @Test
    public void anUnreachablePlayerPageFiresAdPlayerErrorAndTheClipPlaysWithoutAds() throws Exception {
        view.setVideoPath(CLIP, new SASPlayerAdConfig(1234, 55, "66", 11, 12, 13, null));
        view.start();
        String url = shadowOf(web).getLastLoadedUrl();
        // A load error on the page address yields the unreachable-player error, yet the clip still
        // plays once it is prepared.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        video().getOnPreparedListener().onPrepared(mp);
        assertEquals("Ad player url is unreachable", errors.get(0).getMessage());
        assertTrue(view.isPlaying());

        // another network: the page is loaded again and never answers within the timeout
        view.setVideoPath(CLIP, new SASPlayerAdConfig(99, 55, "66", 11, 12, 13, null));
        // A short timeout, so that the initialisation error arrives within the five-second loop
        // below.
        view.setAdPlayerLoadingTimeout(0.05);
        // Pausing and then starting makes the view load the page again, now with network id 99.
        view.pause();
        view.start();
        assertEquals(PAGE + "?nwid=99", shadowOf(web).getLastLoadedUrl());
        video().getOnPreparedListener().onPrepared(mp);
        long end = System.currentTimeMillis() + 5000;
        // The timeout needs real time to pass, so the loop sleeps and drains the looper until a
        // second error comes or five seconds go by.
        while (errors.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(errors.get(1) instanceof SASAdPlayerError);
        assertEquals("Ad player could not initialize properly", errors.get(1).getMessage());
        assertTrue(view.isPlaying());
    }

    static Bitmap icon(View button) {
        // Assumes an ImageButton showing a BitmapDrawable; its bitmap is compared by identity with
        // the library's shared bitmaps.
        return ((BitmapDrawable) ((ImageButton) button).getDrawable()).getBitmap();
    }

    @Test
    public void mediaControllerShowsPlayPauseAndFullscreenWithTheLibrarysBitmaps() throws Exception {
        // With no fullscreen handler the controller hides its fullscreen button.
        view.setFullscreenModeHandler(null);
        SASMediaController controller = new SASMediaController(activity);
        view.setAdsEnabled(false);
        view.setMediaController(controller);
        view.setVideoPath(CLIP, null);
        // The controller's first child holds the button bar as its second child; play/pause is the
        // bar's first button and fullscreen its last.
        LinearLayout bar = (LinearLayout) ((LinearLayout) controller.getChildAt(0)).getChildAt(1);
        View playPause = bar.getChildAt(0);
        View fullscreen = bar.getChildAt(bar.getChildCount() - 1);
        assertEquals(View.GONE, fullscreen.getVisibility());

        view.setFullscreenModeHandler(new SASVideoView.FullscreenModeHandler() {
            public void enterFullscreen() { seen.add("enter"); }
            public void exitFullscreen() { seen.add("exit"); }
        });
        // Once shown with a handler set, the fullscreen button becomes visible.
        controller.show(0);
        assertEquals(View.VISIBLE, fullscreen.getVisibility());
        assertSame(SASBitmapResources.ENTER_FULLSCREEN_ICON, icon(fullscreen));
        assertSame(SASBitmapResources.PLAY_ICON, icon(playPause));
        playPause.performClick();
        assertTrue(view.isPlaying());
        assertSame(SASBitmapResources.PAUSE_ICON, icon(playPause));
        playPause.performClick();
        assertFalse(view.isPlaying());
        assertSame(SASBitmapResources.PLAY_ICON, icon(playPause));

        fullscreen.performClick();
        // The click only asks the handler to enter; the test then reports the new state itself
        // before checking for the exit icon.
        view.setFullscreenState(true);
        assertSame(SASBitmapResources.EXIT_FULLSCREEN_ICON, icon(fullscreen));
        fullscreen.performClick();
        assertEquals(List.of("enter", "exit"), seen);

        // Null labels fall back to the English defaults while an empty postroll label stays empty,
        // as the joined string shows.
        view.setPlayerDisplayConfig(new SASPlayerDisplayConfig("Más info", "Tu video empieza en {0} segundos", null, "", "Saltar", null));
        JSONObject labels = new JSONObject((String) js("getPlayerDisplayConfig"));
        assertEquals("Más info|Tu video empieza en {0} segundos|Your video will resume in {0} seconds||Saltar|You can skip this ad in {0} seconds",
                String.join("|", labels.getString("infoButtonLabel"), labels.getString("prerollMessageLabel"), labels.getString("midrollMessageLabel"),
                        labels.getString("postrollMessageLabel"), labels.getString("skipButtonLabel"), labels.getString("skipMessageLabel")));
    }
}
