/*
 * Drives the search field of the main activity against the test server and checks what the pager
 * shows. The search() and submit() helpers open the field, submit a word and block until the
 * server has seen the matching /api/oletv/search request from offset 0. The tests then check
 * pull-to-refresh, retry on the empty state, paging further into the results, how the field
 * collapses, and that a page arriving for a replaced search is dropped. The server's data is
 * shared with other tests: tests swap it with load(retitled(...)), and reset() puts the default
 * data back after each test.
 */
package com.zalnenor.clarin.oletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zalnenor.clarin.oletv.graphics.CustomSearchView;
import com.zalnenor.clarin.oletv.section_screen.ScreenSlidePagerAdapterSection;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends AppTestBase {

    /**
     * Tests here replace the server's data, so restoring the default after each one keeps later
     * tests from starting on changed data.
     */
    @After
    public void reset() {
        server.load(DrawerTest.NEWS);
    }

    /** The default data with the first news under another title. */
    static Path retitled(String title) throws Exception {
        // Builds data from the default with the title of the first entry in the news array
        // replaced, so a test can tell which server answer the screen is showing.
        return HomeJobsTest.data(d -> d.getAsJsonArray("news").get(0).getAsJsonObject().addProperty("title", title));
    }

    /** Starts the app and submits the word; returns the pager once the search is asked. */
    static ViewPager search(String word) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Waits until the pager's adapter reports four pages, meaning the start-up tabs are in
        // place before the word is typed.
        waitUntil(() -> pager.getAdapter().getCount() == 4);
        submit(activity, word);
        return pager;
    }

    static void submit(MainActivity activity, String word) {
        CustomSearchView search = activity.findViewById(R.id.searchView);
        // The field starts as an icon, so it is clicked open first, as a user would, before the
        // query is set and submitted.
        search.findViewById(androidx.appcompat.R.id.search_button).performClick();
        // The request count taken before submitting is handed to waitAsked together with the path
        // the search should produce.
        int before = server.requests().size();
        search.setQuery(word, true);
        // Spaces are sent as %20, so "golazo de" is asked as
        // /api/oletv/search/golazo%20de?offset=0, a single path segment.
        DrawerTest.waitAsked(before, "/api/oletv/search/" + word.replace(" ", "%20") + "?offset=0");
    }

    @Test
    public void pullToRefreshOnTheResultsAsksTheSearchAgain() throws Exception {
        server.load(retitled("Primer zzzz"));
        ViewPager pager = search("zzzz");
        waitUntil(() -> texts(HomeTest.shownPage(pager)).contains("Primer zzzz"));
        // The new title lets the test tell the refreshed page from the first one.
        server.load(retitled("Segundo zzzz"));
        int before = server.requests().size();
        HomeJobsTest.pullToRefresh(HomeTest.shownPage(pager));
        waitUntil(() -> texts(HomeTest.shownPage(pager)).contains("Segundo zzzz"));
        // The first request after the pull must repeat the search from offset 0 rather than ask
        // for anything else.
        assertEquals("/api/oletv/search/zzzz?offset=0", HomeJobsTest.since(before).get(0));
        // Once the new results are shown, the refresh spinner must have been turned off.
        assertFalse(((SwipeRefreshLayout) HomeTest.shownPage(pager).findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void retryOnAnEmptySearchAsksTheSearchAgain() throws Exception {
        // Nothing in the starting data matches zzzz, so the page shows the two-text empty state
        // with its retry button.
        ViewPager pager = search("zzzz");
        waitUntil(() -> texts(HomeTest.shownPage(pager)).equals(Arrays.asList("No hay contenido", "Reintentar")));
        // Only after the server holds a matching title can retry bring back a non-empty page.
        server.load(retitled("Primer zzzz"));
        int before = server.requests().size();
        HomeTest.shownPage(pager).findViewById(R.id.retry).performClick();
        waitUntil(() -> texts(HomeTest.shownPage(pager)).contains("Primer zzzz"));
        assertEquals("/api/oletv/search/zzzz?offset=0", HomeJobsTest.since(before).get(0));
    }

    @Test
    public void aWordOpensItsResultsAndTheFieldCollapsesBackToTheLogo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter().getCount() == 4);
        CustomSearchView search = activity.findViewById(R.id.searchView);
        View icon = search.findViewById(androidx.appcompat.R.id.search_button);
        View logo = activity.findViewById(R.id.logo);
        View back = activity.findViewById(R.id.searchback);
        // The search icon is back once the drawer has been opened and closed.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(DrawerTest.drawer(activity));
        DrawerTest.settle(drawer);
        drawer.closeDrawer(DrawerTest.drawer(activity));
        DrawerTest.settle(drawer);
        assertEquals(View.VISIBLE, search.getVisibility());

        // Opening the field hides the logo and shows the back arrow in its place.
        icon.performClick();
        assertEquals(View.GONE, logo.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        int before = server.requests().size();
        search.setQuery("de", true);
        DrawerTest.waitAsked(before, "/api/oletv/search/de?offset=0");
        List<String> found = serverTitles("/api/oletv/search/de?offset=0");
        waitUntil(() -> texts(HomeTest.shownPage(pager)).contains(found.get(0)));
        // The tab strip then holds a single tab named after the searched word.
        assertEquals(Arrays.asList("de"), texts(activity.findViewById(R.id.indicator)));
        assertEquals(View.VISIBLE, logo.getVisibility());
        RecyclerView list = HomeTest.shownPage(pager).findViewById(R.id.my_recycler_view);
        // Scrolling far past the end makes the list ask for the next page, from offset 10; after
        // it arrives the list must hold 23 items.
        list.scrollBy(0, 100000);
        DrawerTest.waitAsked(before, "/api/oletv/search/de?offset=10");
        waitUntil(() -> list.getAdapter().getItemCount() == 23);

        icon.performClick();
        // The back arrow collapses the field, so it is iconified again with the logo shown and the
        // arrow hidden; the close button checked next must do the same.
        back.performClick();
        assertTrue(search.isIconified());
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(logo.getVisibility(), back.getVisibility()));
        icon.performClick();
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(logo.getVisibility(), back.getVisibility()));
        // One press of Back (down, then up) closes the field once.
        icon.performClick();
        search.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        search.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(logo.getVisibility(), back.getVisibility()));

        icon.performClick();
        search.setQuery("zzzz", true);
        DrawerTest.waitAsked(before, "/api/oletv/search/zzzz?offset=0");
        waitUntil(() -> texts(HomeTest.shownPage(pager)).equals(Arrays.asList("No hay contenido", "Reintentar")));
        // Checking again after 300 ms of real time fails if some late update replaces the empty
        // state.
        Thread.sleep(300);
        waitUntil(() -> texts(HomeTest.shownPage(pager)).equals(Arrays.asList("No hay contenido", "Reintentar")));
    }

    @Test
    public void twoWordsAreAskedAsOnePathPartAndFindTheirNews() {
        ViewPager pager = search("golazo de");
        List<String> found = serverTitles("/api/oletv/search/golazo%20de?offset=0");
        waitUntil(() -> texts(HomeTest.shownPage(pager)).contains(found.get(0)));
    }

    @Test
    public void aPageThatArrivesForAReplacedSearchChangesNothing() throws Exception {
        ViewPager pager = search("de");
        // More than two texts means result cards are shown, not the two-text empty state.
        waitUntil(() -> texts(HomeTest.shownPage(pager)).size() > 2);
        int before = server.requests().size();
        ((RecyclerView) HomeTest.shownPage(pager).findViewById(R.id.my_recycler_view)).scrollBy(0, 100000);
        // The main looper stays still, so the asked page waits there until the next search is sent.
        while (!HomeJobsTest.since(before).contains("/api/oletv/search/de?offset=10")) {
            Thread.sleep(20);
        }
        // search() returns only the pager, so the activity is taken from the pager's context.
        submit((MainActivity) pager.getContext(), "golazo");
        List<String> found = serverTitles("/api/oletv/search/golazo?offset=0");
        waitUntil(() -> texts(HomeTest.shownPage(pager)).contains(found.get(0)));
        Thread.sleep(300);
        // The adapter's list must equal exactly the golazo titles; the de page from offset 10,
        // delivered after the new search, must not be added to it.
        waitUntil(() -> found.equals(HomeJobsTest.titles(((ScreenSlidePagerAdapterSection) pager.getAdapter()).getPresentNew())));
    }
}
