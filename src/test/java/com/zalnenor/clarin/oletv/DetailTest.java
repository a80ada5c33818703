/*
 * Robolectric tests of the news detail screen on a 360x640dp xhdpi screen. Each opens
 * DetailNewActivity either from the static news and news_list fields or from an intent started by
 * the home screen, with the list's clips registered so the shadow player prepares them in PREPARE
 * ms. Helpers scroll the detail's RecyclerView to a row, read the favourite star's icon and find a
 * child by its shown text, while AppTestBase's texts and waitUntil read the screen and wait for
 * the stub server. The tests cover the header and related rows, favourites kept in the
 * "preferences" file, the share chooser, switching the playing news, and reused rows.
 */
package com.zalnenor.clarin.oletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.comscore.streaming.StreamSense;
import com.zalnenor.clarin.oletv.common.FavoritesManager;
import com.zalnenor.clarin.oletv.detail_video_screen.DetailNewActivity;
import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.video_screen.VideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailTest extends AppTestBase {

    /**
     * Milliseconds each registered clip takes to prepare; tests idle this long for playback to
     * begin.
     */
    static final int PREPARE = 1000;

    /** Registers the clips of the list (20 s, prepared in PREPARE ms) and opens the detail of its first news. */
    static ActivityController<DetailNewActivity> open(List<News> list, Intent intent) {
        // Each news's mp4 is registered as a 20000 ms clip, so the shadow player can prepare and
        // play it.
        for (News n : list) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(n.getVideoFiles().getMp4()),
                    new ShadowMediaPlayer.MediaInfo(20000, PREPARE));
        }
        // With no intent the activity reads its news and list from these static fields; when an
        // intent is given, the fields are left as they are.
        if (intent == null) {
            DetailNewActivity.news = list.get(0);
            DetailNewActivity.news_list = list;
        }
        ActivityController<DetailNewActivity> detail = Robolectric.buildActivity(DetailNewActivity.class, intent).setup();
        // A condition that already holds still idles the main looper once, running the work that
        // setup queued.
        waitUntil(() -> true);
        return detail;
    }

    /** The list's row at the position, scrolled into view. */
    static View row(DetailNewActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycleview_detail);
        list.scrollToPosition(position);
        // The view holder exists only after a layout pass following the scroll, so it is waited
        // for rather than read at once.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean starFilled(DetailNewActivity activity) {
        // Constant states are compared because the menu icon and a freshly loaded drawable are
        // different objects even when they show the same resource.
        return activity.itemMenu.getIcon().getConstantState()
                .equals(activity.getDrawable(R.drawable.ic_star_white_36dp).getConstantState());
    }

    static View childWith(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // texts covers each child's whole subtree, so a row matches when any of its visible
            // texts equals the given one exactly.
            if (texts(parent.getChildAt(i)).contains(text)) {
                return parent.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    @Test
    public void homeCardOpensTheDetailOfThatNews() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = home.get().findViewById(R.id.pager);
        List<News> tab = CastTest.homeNews();
        News news = tab.get(1);
        waitUntil(() -> texts(HomeTest.shownPage(pager)).contains(news.getTitle()));
        // The card click only starts an intent; that intent is passed to open() so the test builds
        // the detail itself.
        childWith(HomeTest.shownPage(pager).findViewById(R.id.my_recycler_view), news.getTitle()).performClick();
        DetailNewActivity detail = open(tab, shadowOf(home.get()).getNextStartedActivity()).get();

        // Row 0 holds the top banner, and row 1 the opened news's header.
        assertTrue(row(detail, 0).findViewById(R.id.banner_top) != null);
        View title = row(detail, 1);
        // The expected date formats the published time, given in epoch seconds, as dd/MM/yyyy in
        // the default zone.
        String date = DateTimeFormatter.ofPattern("dd/MM/yyyy")
                .format(Instant.ofEpochSecond(news.getPublishedDate()).atZone(ZoneId.systemDefault()));
        assertEquals(List.of(news.getTitle(), news.getSubtitle(), "01:02", date,
                "Un globo de espaldas a la red que dio la vuelta al partido."), texts(title));
        assertEquals(View.VISIBLE, title.findViewById(R.id.play).getVisibility());
        List<String> others = new ArrayList<>();
        // Rows from 2 onward list the other news, and the first text of each is its title; the
        // expected list is the server's titles without the opened news.
        for (int i = 2; i < ((RecyclerView) detail.findViewById(R.id.recycleview_detail)).getAdapter().getItemCount(); i++) {
            others.add(texts(row(detail, i)).get(0));
        }
        List<String> expected = serverTitles("/api/oletv/home?offset=0");
        expected.remove(news.getTitle());
        assertEquals(expected, others);
        // The video fragment's view sits directly inside llFragmentVideo.
        assertEquals(R.id.llFragmentVideo, ((View) detail.getVideoFragment().getView().getParent()).getId());

        ViewGroup toolbar = detail.findViewById(R.id.mycustomtoolbar);
        // Every image button of the toolbar is clicked; afterwards the activity must be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(detail.isFinishing());
    }

    @Test
    public void starKeepsTheNewsInFavouritesAndTheFavouritesScreenFollows() throws Exception {
        List<News> tab = CastTest.homeNews();
        News news = tab.get(0);
        ActivityController<DetailNewActivity> detail = open(tab, null);
        assertFalse(starFilled(detail.get()));
        detail.get().findViewById(R.id.action_favorite).performClick();
        assertTrue(starFilled(detail.get()));
        // The activity is destroyed so that the next screen has to read the favourite back from
        // storage.
        detail.pause().stop().destroy();

        // A new start reads it back from the "preferences" file; a favourite's tap opens its detail.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = home.get().findViewById(R.id.pager);
        waitUntil(() -> texts(HomeTest.shownPage(pager)).contains(news.getTitle()));
        ((RecyclerView) home.get().findViewById(R.id.left_drawer)).getChildAt(1).performClick();
        waitUntil(() -> texts(HomeTest.shownPage(pager)).size() == 2 && texts(HomeTest.shownPage(pager)).contains(news.getTitle()));
        childWith(HomeTest.shownPage(pager).findViewById(R.id.my_recycler_view), news.getTitle()).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // Paused and stopped, not destroyed, so that the home screen can be restarted later to
        // check that it refreshes.
        home.pause().stop();
        detail = open(tab, intent);
        assertEquals(news.getTitle(), texts(row(detail.get(), 1)).get(0));
        assertTrue(starFilled(detail.get()));

        detail.get().findViewById(R.id.action_favorite).performClick();
        assertFalse(starFilled(detail.get()));
        // Unstarring removes the news from the preferences-backed favourites, which here leaves
        // none at all.
        assertTrue(new FavoritesManager(detail.get().getSharedPreferences("preferences", 0)).getFavorites().isEmpty());
        detail.pause().stop().destroy();
        home.restart().start().resume();
        // Back from the detail, the home screen drops the news from the favourites page.
        waitUntil(() -> !texts(HomeTest.shownPage(pager)).contains(news.getTitle()));
    }

    @Test
    public void shareButtonsOpenTheChooserWithTheMatchingApps() throws Exception {
        // Each package is registered as a handler of text/plain sends so that the chooser can
        // target it.
        for (String app : new String[]{"com.twitter.android", "com.facebook.katana", "com.facebook.lite", "com.whatsapp"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Share";
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        List<News> tab = CastTest.homeNews();
        DetailNewActivity detail = open(tab, null).get();
        // The shared text is the site base followed by the news's relative url.
        String url = "https://www.newsportal.example" + tab.get(0).getUrl();
        int[] buttons = {R.id.twitter, R.id.facebook, R.id.whatsapp, R.id.telegram};
        // The expected target package for each button; the last button has no registered app, so
        // its target has no component and neither extra.
        String[] apps = {"com.twitter.android", "com.facebook.katana", "com.whatsapp", null};
        for (int i = 0; i < buttons.length; i++) {
            row(detail, 1).findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Compartir con", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(apps[i], target.getComponent() == null ? null : target.getComponent().getPackageName());
            assertEquals(apps[i] == null ? null : url, target.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(apps[i] == null ? null : url, target.getStringExtra(Intent.EXTRA_TITLE));
            // Only the second button's chooser carries one initial intent; the others carry none.
            assertEquals(buttons[i] == R.id.facebook ? 1 : 0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        }
    }

    @Test
    public void anotherRowOrThePreviewMovesScreenStarAndVideoToThatNews() throws Exception {
        // The event list is static, so it is cleared to keep out events from earlier tests.
        StreamSense.EVENTS.clear();
        List<News> tab = CastTest.homeNews();
        // Only the second news is a favourite, so the star starts empty and fills once that news
        // is chosen.
        new FavoritesManager(org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("preferences", 0)).addFavorite(tab.get(1));
        DetailNewActivity detail = open(tab, null).get();
        VideoFragment first = detail.getVideoFragment();
        assertFalse(starFilled(detail));

        // The first news's clip prepares and starts playing before the switch.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(PREPARE));
        int before = StreamSense.EVENTS.size();
        // Row 2 holds the second news; choosing it makes that news the header in row 1 and moves
        // the first news down to row 2.
        row(detail, 2).performClick();
        waitUntil(() -> true);
        assertEquals(tab.get(1).getTitle(), texts(row(detail, 1)).get(0));
        assertEquals(tab.get(0).getTitle(), texts(row(detail, 2)).get(0));
        assertTrue(starFilled(detail));
        assertNotSame(first, detail.getVideoFragment());
        // The old video fragment is gone, so only the new one remains in the fragment manager.
        assertEquals(List.of(detail.getVideoFragment()), detail.getSupportFragmentManager().getFragments());
        // No activity is started: the switch happens inside this screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(PREPARE));
        // The old video stops where it was and is reported ended; only the chosen one plays.
        List<String> played = new ArrayList<>();
        for (StreamSense.Event e : StreamSense.EVENTS.subList(before, StreamSense.EVENTS.size())) {
            played.add(e.type() + " " + e.clip().get("ns_st_ci"));
        }
        // Expected order: the first clip is paused and then ended, and after that the second clip
        // plays.
        assertEquals(List.of("PAUSE " + tab.get(0).getId(), "END " + tab.get(0).getId(), "PLAY " + tab.get(1).getId()), played);

        VideoFragment second = detail.getVideoFragment();
        // Tapping the header's preview image also replaces the video fragment, while the static
        // news stays the second news.
        row(detail, 1).findViewById(R.id.previewImage).performClick();
        waitUntil(() -> true);
        assertNotSame(second, detail.getVideoFragment());
        assertEquals(tab.get(1).getId(), DetailNewActivity.news.getId());

        // putVideo puts the given news's video in this screen's player.
        VideoFragment third = detail.getVideoFragment();
        // putVideo replaces the fragment as well and opens no other screen.
        detail.getSm().putVideo(tab.get(3), tab);
        waitUntil(() -> true);
        assertNotSame(third, detail.getVideoFragment());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** Rows reused while the list scrolls show their own news: title, subtitle, picture, play overlay. */
    @Test
    public void aReusedRowShowsItsOwnNewsOnly() throws Exception {
        // The stub server's data is changed for this test only and put back in the finally block.
        server.load(HomeJobsTest.data(d -> {
            for (com.google.gson.JsonElement e : d.getAsJsonArray("news")) {
                com.google.gson.JsonObject n = e.getAsJsonObject();
                if (n.get("id").getAsInt() == 13) { // the first row below the title
                    n.addProperty("title", "");
                    n.addProperty("subtitle", "");
                }
                if (n.get("id").getAsInt() == 4) { // the last row
                    n.remove("related");
                }
            }
        }));
        try {
            List<News> tab = CastTest.homeNews();
            DetailNewActivity detail = open(tab, null).get();
            // Row i shows tab.get(i - 1), so row 2 shows the second news; row 1 is the header for
            // the first.
            for (int i = 2; i <= tab.size(); i++) {
                News n = tab.get(i - 1);
                View row = row(detail, i);
                List<String> expected = new ArrayList<>(List.of(n.getTitle(), n.getSubtitle()));
                // Empty titles and subtitles are dropped from what must appear, since texts skips
                // TextViews with no text.
                expected.removeIf(String::isEmpty);
                assertTrue(texts(row).containsAll(expected));
                // The play overlay shows only for news with related content, so the last row's
                // overlay is gone.
                assertEquals(n.getRelated() == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.play).getVisibility());
            }
            android.widget.ImageView last = row(detail, tab.size()).findViewById(R.id.previewImage);
            // The last row, whose related data was removed, shows the placeholder picture.
            assertEquals(detail.getDrawable(R.drawable.holder_small).getConstantState(), last.getDrawable().getConstantState());
        } finally {
            // Puts the default news data back for the tests that follow.
            server.load(DrawerTest.NEWS);
        }
    }
}
