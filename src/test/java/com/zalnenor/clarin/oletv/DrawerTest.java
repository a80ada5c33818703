/*
 * Drives MainActivity's navigation drawer under Robolectric against the shared news server. Each
 * test starts once the drawer holds eleven rows and the pager four tabs, then taps a row through
 * tap. It then checks which requests the server got, which titles and tabs show, which activity
 * was started and what comScore.VIEWS recorded. tap returns the request count from just before the
 * click, so waitAsked only looks at later requests. settle moves the clock and the layout's scroll
 * so each open or close slide finishes. The After step reloads the default news file, since some
 * tests load changed data into the server.
 */
package com.zalnenor.clarin.oletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.comscore.analytics.comScore;
import com.zalnenor.clarin.oletv.common.FavoritesManager;
import com.zalnenor.clarin.oletv.detail_video_screen.DetailNewActivity;
import com.zalnenor.clarin.oletv.model.News;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Fixes the screen at 360 by 640 dp at extra-high density, so row positions and scroll distances
 * are the same on each run.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerTest extends AppTestBase {
    /**
     * Default data, reloaded after each test.
     */
    static final Path NEWS = Paths.get("stubs/newsapi/news.json");
    /**
     * Kept so tests can pause and resume the activity, which makes a page read its favourites
     * again.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ViewPager pager;

    @Before
    public void launch() {
        // Several tests compare the whole list of recorded views, so views from earlier tests must
        // go first.
        comScore.VIEWS.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
        // Eleven drawer rows and four pages is the state every test begins from; a tap before then
        // could hit a row or page that is not there yet.
        waitUntil(() -> drawer(activity).getAdapter().getItemCount() == 11 && pager.getAdapter().getCount() == 4);
    }

    @After
    public void reset() {
        // Tests such as the empty-section one load changed data into the shared server, so the
        // default goes back here.
        server.load(NEWS);
    }

    static RecyclerView drawer(MainActivity activity) {
        return activity.findViewById(R.id.left_drawer);
    }

    /** Lets the drawer's slide run to its end, as drawing frames would. */
    static void settle(DrawerLayout layout) {
        // Forty steps of 20 ms give 800 ms of clock; computeScroll after each step applies the
        // slide's progress for that step, as a drawn frame would.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layout.computeScroll();
        }
    }

    /** Waits until the server was asked for the path after the first before requests. */
    static void waitAsked(int before, String path) {
        // Only requests from index before onward count, so a match from setup or an earlier step
        // cannot end the wait; with before 5 and eight requests, entries 5 to 7 are searched.
        waitUntil(() -> server.requests().subList(before, server.requests().size()).contains(path));
    }

    /** Opens the drawer, taps its row at the position; returns the server's request count before the tap. */
    static int tap(MainActivity activity, int position) {
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        RecyclerView rows = drawer(activity);
        // The drawer must be fully open before the click, so that the closed state asserted
        // afterwards comes from the tap itself.
        layout.openDrawer(rows);
        settle(layout);
        assertTrue(layout.isDrawerOpen(rows));
        // A row outside the visible range has no view holder, so it is scrolled into place and
        // bound before the click.
        rows.scrollToPosition(position);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(position) != null);
        // Taken right before the click, so a caller can hand it to waitAsked and match only what
        // the tap asked for.
        int before = server.requests().size();
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(layout);
        // A tapped row closes the drawer again.
        assertFalse(layout.isDrawerOpen(rows));
        return before;
    }

    RecyclerView list() {
        // The list inside whichever page the pager shows right now, so it follows section changes.
        return HomeTest.shownPage(pager).findViewById(R.id.my_recycler_view);
    }

    List<String> tabs() {
        return texts(activity.findViewById(R.id.indicator));
    }

    @Test
    public void drawerListsTheSectionsAndStartsTheOleApps() {
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        layout.openDrawer(drawer(activity));
        settle(layout);
        waitUntil(() -> texts(drawer(activity)).size() == 11);
        assertEquals(Arrays.asList("INICIO", "FAVORITOS", "ÚLTIMOS VIDEOS", "MÁS VISTOS", "FÚTBOL", "TENIS",
                "BÁSQUET", "GOLES Y JUGADAS", "ENTREVISTAS", "OLÉ RESULTADOS", "OLÉ"), texts(drawer(activity)));
        // Rows 9 and 10 start a view intent for a market page instead of changing the section.
        tap(activity, 9);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.kokteyl.ole", intent.getDataString());
        tap(activity, 10);
        assertEquals("market://details?id=com.ole.mobile", shadowOf(activity).getNextStartedActivity().getDataString());
        // App rows are recorded as section views too, with their row index.
        assertEquals("[{SECTION=9}, {SECTION=10}]", comScore.VIEWS.toString());
    }

    @Test
    public void aSectionOpensPagesRefreshesAndTheViewedSectionUsesItsAddress() throws Exception {
        // The app's request carries "?&" before offset, while serverTitles is given the plain
        // query for the same list.
        waitAsked(tap(activity, 2), "/api/oletv/lists/ultimos?&offset=0");
        List<String> first = serverTitles("/api/oletv/lists/ultimos?offset=0");
        waitUntil(() -> texts(list()).contains(first.get(0)));
        assertEquals(Arrays.asList("ÚLTIMOS VIDEOS"), tabs());
        assertEquals(13, list().getAdapter().getItemCount()); // banner, 10 news, banner, footer

        int before = server.requests().size();
        // Scrolling far past the end reaches the last row, which asks for offset 10; the ten new
        // news take the list from 13 rows to 23.
        list().scrollBy(0, 100000);
        waitAsked(before, "/api/oletv/lists/ultimos?&offset=10");
        waitUntil(() -> list().getAdapter().getItemCount() == 23);

        // The refresh starts from the top; it asks offset 0 again and the list drops back to one
        // page of 13 rows.
        list().scrollToPosition(0);
        int asked = server.requests().size();
        HomeJobsTest.pullToRefresh(HomeTest.shownPage(pager));
        waitAsked(asked, "/api/oletv/lists/ultimos?&offset=0");
        waitUntil(() -> list().getAdapter().getItemCount() == 13);
        assertEquals(Arrays.asList("ÚLTIMOS VIDEOS"), tabs());

        // Row 3 switches to the viewed-contents address, with its query parameters in this fixed
        // order.
        waitAsked(tap(activity, 3), "/contents/viewed?apikey=YOUR_API_KEY&provider=cxense&type=videos&limit=10&offset=0");
        List<String> titles = serverTitles("/contents/viewed?offset=0");
        waitUntil(() -> texts(list()).contains(titles.get(0)));
        assertEquals(Arrays.asList("MÁS VISTOS"), tabs());
        // Only the two section rows tapped here are recorded, 2 and then 3; paging and refreshing
        // add no view.
        assertEquals("[{SECTION=2}, {SECTION=3}]", comScore.VIEWS.toString());
    }

    @Test
    public void anEmptySectionShowsTheRetryFooterAndRetryAsksAgain() throws Exception {
        // An empty jugadas array leaves row 7's section with no news at all.
        server.load(HomeJobsTest.data(data -> data.getAsJsonObject("lists").add("jugadas", new JsonArray())));
        waitAsked(tap(activity, 7), "/api/oletv/lists/jugadas?&offset=0");
        waitUntil(() -> texts(list()).equals(Arrays.asList("No hay contenido", "Reintentar")));
        // Waiting 300 ms and checking again fails the test if a late answer or a reload replaces
        // the retry footer.
        Thread.sleep(300);
        waitUntil(() -> texts(list()).equals(Arrays.asList("No hay contenido", "Reintentar")));

        // With the default data back, the retry should now fill the list.
        server.load(NEWS);
        int before = server.requests().size();
        list().findViewById(R.id.retry).performClick();
        waitAsked(before, "/api/oletv/lists/jugadas?&offset=0");
        List<String> titles = serverTitles("/api/oletv/lists/jugadas?offset=0");
        waitUntil(() -> texts(list()).contains(titles.get(0)));
        assertEquals(Arrays.asList("GOLES Y JUGADAS"), tabs());
    }

    @Test
    public void inicioShowsTheCachedHomeThenReloadsItAndItsTabs() {
        // Taken before any tap, to compare with the cached home shown when INICIO is chosen.
        List<String> home = serverTitles("/api/oletv/home?offset=0");
        waitAsked(tap(activity, 3), "/contents/viewed?apikey=YOUR_API_KEY&provider=cxense&type=videos&limit=10&offset=0");
        waitUntil(() -> list().getAdapter().getItemCount() == 13);

        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        layout.openDrawer(drawer(activity));
        settle(layout);
        int before = server.requests().size();
        // Row 0 is clicked directly, since the drawer is already open and settled and the
        // assertion must run before any answer arrives.
        drawer(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Before any answer the home page holds the cached home news.
        assertEquals(home.get(0), ((ScreenSlidePagerAdapter) pager.getAdapter()).getPresentNew(0).get(0).getTitle());
        // Each wait starts from the same count, so all four lists must be asked but their order is
        // not checked.
        for (String tab : new String[]{"home?offset=0", "lists/futbol?offset=0", "lists/tenis?offset=0", "lists/basquet?offset=0"}) {
            waitAsked(before, "/api/oletv/" + tab);
        }
        waitUntil(() -> tabs().equals(Arrays.asList("INICIO", "FÚTBOL", "TENIS", "BÁSQUET")));
        waitUntil(() -> texts(HomeTest.shownPage(pager)).contains(home.get(0)));
        // No viewed request follows INICIO, so the former section's address does not leak into the
        // home or its tabs.
        assertFalse(server.requests().subList(before, server.requests().size()).toString().contains("viewed"));
    }

    /** A favourite removed elsewhere: the row that now shows the next one shows its summary and no old picture. */
    @Test
    public void aRowOfFavoritosShowsItsOwnSummaryAndPictureAfterARemoval() throws Exception {
        // Copies of two home news: one with an empty summary, one with null related, which is what
        // leaves its row showing the holder picture.
        List<News> home = CastTest.homeNews();
        News a = home.get(1), b = home.get(2);
        News noSummary = new News(a.getId(), a.getPublishedDate(), a.getDuration(), a.getTitle(), a.getSubtitle(), "",
                a.getVideo(), a.getImagen(), a.getUrl(), a.getRelated(), a.getVideoFiles());
        News noPicture = new News(b.getId(), b.getPublishedDate(), b.getDuration(), b.getTitle(), b.getSubtitle(), b.getSummary(),
                b.getVideo(), b.getImagen(), b.getUrl(), null, b.getVideoFiles());
        // The same preferences file the app reads, so favourites saved here show up in FAVORITOS.
        FavoritesManager favorites = new FavoritesManager(activity.getSharedPreferences("preferences", 0));
        for (News n : List.of(home.get(0), noSummary, noPicture)) {
            favorites.addFavorite(n);
        }
        tap(activity, 1);
        Drawable.ConstantState holder = activity.getDrawable(R.drawable.holder_small).getConstantState();
        // Row 1 must first show a loaded picture rather than the holder, so the final check can
        // catch that picture being carried over.
        waitUntil(() -> list().findViewHolderForAdapterPosition(1) != null && holder != ((ImageView) list()
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgIcon)).getDrawable().getConstantState());
        // Removing the middle favourite and resuming moves b into row 1, onto the view that showed
        // a.
        favorites.removeFavorite(noSummary);
        controller.pause().resume();
        waitUntil(() -> !texts(list()).contains(a.getTitle()));
        View row = list().findViewHolderForAdapterPosition(1).itemView;
        // The summary is HTML; Jsoup gives the plain text the row is expected to show.
        assertTrue(texts(row).contains(org.jsoup.Jsoup.parse(b.getSummary()).text()));
        assertEquals(holder, ((ImageView) row.findViewById(R.id.imgIcon)).getDrawable().getConstantState());
    }

    @Test
    public void favoritosListsTheSavedNewsAndOpensOne() {
        tap(activity, 1);
        waitUntil(() -> tabs().equals(Arrays.asList("Favoritos")));
        // With no favourites the adapter is empty, with no banner or footer rows either.
        assertEquals(0, list().getAdapter().getItemCount());

        // No picture field and an HTML summary; the row should show only the title and the
        // summary's text.
        News saved = new News(7, 1733000000L, 95L, "Martina Sosa en primera persona", "", "<p>Veinte goles</p>", "vid-7", null, "/videos/7");
        new FavoritesManager(activity.getSharedPreferences("preferences", 0)).addFavorite(saved);
        // The page reads the favourites again on resume, which is how the saved news appears.
        controller.pause().resume();
        waitUntil(() -> texts(list()).equals(Arrays.asList("Martina Sosa en primera persona", "Veinte goles")));
        list().getChildAt(0).performClick();
        assertEquals(DetailNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7, DetailNewActivity.news.getId());
        // Cleared so the static news does not carry into later tests.
        DetailNewActivity.news = null;
        // Only the FAVORITOS tap is recorded; opening a news adds no section view.
        assertEquals("[{SECTION=1}]", comScore.VIEWS.toString());
    }
}
