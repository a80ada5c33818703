/*
 * Runs the home screen's jobs through MainActivity against the shared news server, each test
 * tagged with a job number. The jobs are: a cached start with the server down, tab switching,
 * refresh by call and by touch, paging at a list's end, the retry footer, banner rows, card images
 * and durations, reused cards and page views. Static helpers, shared with DrawerTest, write
 * changed data to temp files, start the app, tap a tab and wait until the pager rests on its page,
 * and slice the requests made after a mark. reset runs before and after each test, restoring the
 * default data and clearing the ad flag, ad requests and recorded views.
 */
package com.zalnenor.clarin.oletv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.comscore.analytics.comScore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.smartadserver.android.library.ui.SASAdView;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.zalnenor.clarin.oletv.common.Static;
import com.zalnenor.clarin.oletv.graphics.ViewHolderAdvertisingBottom;
import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.model.NewsFooter;
import com.zalnenor.clarin.oletv.navigationdrawer.ItemDrawer;
import com.zalnenor.clarin.oletv.navigationdrawer.MyAdapterDrawer;
import com.zalnenor.clarin.oletv.navigationdrawer.OnDrawerItemClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** The home screen's jobs, run through MainActivity against the stub news server. */
public class HomeJobsTest extends AppTestBase {
    /**
     * Default data each test starts from and ends with.
     */
    private static final Path DATA = Paths.get("stubs/newsapi/news.json");

    /**
     * Running before and after means no test depends on what an earlier one loaded or recorded.
     */
    @Before
    @After
    public void reset() {
        server.load(DATA);
        SASAdView.fill = false;
        SASAdView.REQUESTS.clear();
        comScore.VIEWS.clear();
    }

    /** The default data with a change, in a temp file. */
    static Path data(Consumer<JsonObject> change) throws Exception {
        // The default file is read fresh on each call, so one test's change never shows up in
        // another's data.
        JsonObject json = JsonParser.parseString(Files.readString(DATA)).getAsJsonObject();
        change.accept(json);
        // A new temp file each time, so the server can load it like the default file.
        return Files.writeString(Files.createTempFile("news", ".json"), json.toString());
    }

    /** Starts the app and waits until the last tab is filled. */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The empty state shows exactly two texts, No hay contenido and Reintentar, so more than
        // two means the first page has real rows.
        waitUntil(() -> pager.getAdapter().getCount() == 4 && texts(HomeTest.shownPage(pager)).size() > 2);
        return activity;
    }

    static ViewGroup tabs(MainActivity activity) {
        // The strip's first child holds one view per tab, so child i is tab i and matches pager
        // page i.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
    }

    /** Taps the tab with the title and gives its page once shown. */
    static View tap(MainActivity activity, String title) {
        // The tab's index is also the page index the pager is waited on.
        int i = texts(tabs(activity)).indexOf(title);
        tabs(activity).getChildAt(i).performClick();
        return shown(activity.findViewById(R.id.pager), i);
    }

    /** Waits, with the clock and the frames going on, until the pager has scrolled to the page. */
    static View shown(ViewPager pager, int page) {
        // Pages are fragments, found by the tag the pager adapter gives them: the pager's id and
        // the page position.
        FragmentManager fm = ((MainActivity) pager.getContext()).getSupportFragmentManager();
        // A one-slot array lets the waiting lambda hand the found view back.
        View[] view = new View[1];
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll(); // what each drawn frame does
            Fragment f = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
            view[0] = f == null ? null : f.getView();
            // Done only when the pager is on the page, the fragment has a view and the scroll
            // rests at that view's left edge, so half-scrolled pages are not returned.
            return pager.getCurrentItem() == page && view[0] != null && view[0].getLeft() == pager.getScrollX();
        });
        return view[0];
    }

    static RecyclerView list(View page) {
        return page.findViewById(R.id.my_recycler_view);
    }

    static List<String> since(int request) {
        // With twelve requests and request 9, gives the last three.
        List<String> all = server.requests();
        return all.subList(request, all.size());
    }

    /** 1. */
    @Test
    public void secondStartWithTheServerDownShowsTheCachedHomeAndTheNetworkError() throws Exception {
        // The first run fills the cached home that the second run shows while the server is down.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        List<String> home = serverTitles("/api/oletv/home?offset=0");
        waitUntil(() -> texts(HomeTest.shownPage(first.get().findViewById(R.id.pager))).contains(home.get(1)));
        // The first activity is fully torn down before the second start.
        first.pause().stop().destroy();
        // The port is kept so finally can bring the server back at the same address for later
        // tests.
        int port = URI.create(server.getBaseUrl()).getPort();
        server.stop();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View errorPanel = activity.findViewById(R.id.errorPanel);
            waitUntil(() -> errorPanel.getVisibility() == View.VISIBLE);
            assertEquals("Inconveniente de red al recibir contenido", ShadowToast.getTextOfLatestToast());
            // The first two home titles come from the cache saved by the first run.
            assertTrue(texts(HomeTest.shownPage(activity.findViewById(R.id.pager))).containsAll(home.subList(0, 2)));
            List<String> drawer = new ArrayList<>();
            for (ItemDrawer item : ((MyAdapterDrawer) ((RecyclerView) activity.findViewById(R.id.left_drawer)).getAdapter()).getItems()) {
                drawer.add(item.getName());
            }
            // The drawer still lists its sections with no network.
            assertEquals("ÚLTIMOS VIDEOS", drawer.get(2));
            // The error panel hides again by itself after showing.
            waitUntil(() -> errorPanel.getVisibility() == View.GONE);
        } finally {
            server.start(port);
        }
    }

    /** 2. */
    @Test
    public void eachTabShowsItsOwnListAndTappingOrSwipingSelectsIt() {
        MainActivity activity = start();
        assertEquals(List.of("INICIO", "FÚTBOL", "TENIS", "BÁSQUET"), texts(tabs(activity)));
        // Server list names for tabs 1 to 3, in tab order.
        String[] ids = {"futbol", "tenis", "basquet"};
        for (int k = 1; k <= 3; k++) {
            View page = tap(activity, texts(tabs(activity)).get(k));
            // The first two titles of each tab's own list must be on its page.
            assertTrue(texts(page).containsAll(serverTitles("/api/oletv/lists/" + ids[k - 1] + "?offset=0").subList(0, 2)));
            assertTrue(tabs(activity).getChildAt(k).isSelected());
        }
        ViewPager pager = activity.findViewById(R.id.pager);
        // Setting the page directly, as a swipe does, must also select the matching tab.
        pager.setCurrentItem(1);
        assertTrue(texts(shown(pager, 1)).contains(serverTitles("/api/oletv/lists/futbol?offset=0").get(1)));
        assertTrue(tabs(activity).getChildAt(1).isSelected());
    }

    static void pullToRefresh(View page) {
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_container);
        // Sets the spinner and calls the listener read from the layout's private field, as a
        // finished pull would.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** 3. */
    @Test
    public void pullToRefreshReloadsTheShownTab() throws Exception {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        View page = tap(activity, "BÁSQUET");
        // basquet now returns futbol's items, so futbol titles on the BÁSQUET page prove the page
        // reloaded from the server.
        server.load(data(d -> d.getAsJsonObject("lists").add("basquet", d.getAsJsonObject("lists").get("futbol"))));
        int before = server.requests().size();
        pullToRefresh(page);
        waitUntil(() -> texts(HomeTest.shownPage(pager)).contains(serverTitles("/api/oletv/lists/futbol?offset=0").get(1)));
        // The first request after the pull must be the shown tab's own list.
        assertEquals("/api/oletv/lists/basquet?offset=0", since(before).get(0));
        // The spinner must stop once the answer is shown.
        assertFalse(((SwipeRefreshLayout) HomeTest.shownPage(pager).findViewById(R.id.swipe_container)).isRefreshing());

        page = tap(activity, "INICIO");
        int again = server.requests().size();
        pullToRefresh(page);
        waitUntil(() -> since(again).contains("/api/oletv/home?offset=0"));
    }

    /** 3, by touch: with no ad the top row keeps a pixel, so a drag down at the top starts the refresh. */
    @Test
    public void aDragDownAtTheTopStartsTheRefreshWithNoAd() {
        MainActivity activity = start();
        SwipeRefreshLayout swipe = HomeTest.shownPage(activity.findViewById(R.id.pager)).findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // Down at y 10, then moves every 40 px up to y 400, then up there: a drag of 390 px
        // downward.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
        assertTrue(swipe.isRefreshing());
    }

    /** The titles in a page's list, its ad and footer rows left out. */
    static List<String> titles(List<News> news) {
        List<String> titles = new ArrayList<>();
        // Ad and footer entries have a null title, so only news titles are kept.
        news.stream().filter(n -> n.getTitle() != null).forEach(n -> titles.add(n.getTitle()));
        return titles;
    }

    /** 3, beside a short tab that asks for more as soon as it is laid out. */
    @Test
    public void pullToRefreshOnAMiddleTabReloadsItsOwnListWhateverItsNeighbourAskedFor() throws Exception {
        // basquet cut to its first three items, so its short page asks for offset 3 as soon as it
        // is laid out.
        server.load(data(d -> {
            JsonArray three = new JsonArray();
            d.getAsJsonObject("lists").getAsJsonArray("basquet").asList().subList(0, 3).forEach(three::add);
            d.getAsJsonObject("lists").add("basquet", three);
        }));
        int asked = server.requests().size();
        MainActivity activity = start();
        View page = tap(activity, "TENIS");
        // That neighbour request is already out before the pull, so the test checks the refresh is
        // not confused by it.
        DrawerTest.waitAsked(asked, "/api/oletv/lists/basquet?offset=3");
        int before = server.requests().size();
        pullToRefresh(page);
        waitUntil(() -> !((SwipeRefreshLayout) page.findViewById(R.id.swipe_container)).isRefreshing());
        // The pull asks the tenis list first, and page 2 ends up holding exactly tenis' titles.
        assertEquals("/api/oletv/lists/tenis?offset=0", since(before).get(0));
        assertEquals(serverTitles("/api/oletv/lists/tenis?offset=0"),
                titles(((ScreenSlidePagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).getPresentNew(2)));
    }

    /** 4. */
    @Test
    public void scrollingToTheEndOfATabAppendsItsNextPage() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Titles of both pages in server order, to compare with the appended list.
        List<String> all = new ArrayList<>(serverTitles("/api/oletv/lists/futbol?offset=0"));
        all.addAll(serverTitles("/api/oletv/lists/futbol?offset=10"));
        RecyclerView list = list(tap(activity, "FÚTBOL"));
        int before = server.requests().size();
        // Showing the last row makes the tab ask for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        List<News> news = ((ScreenSlidePagerAdapter) pager.getAdapter()).getPresentNew(1);
        // Twelve titles: ten from offset 0 plus the rest from offset 10, in the order of all.
        waitUntil(() -> titles(news).size() == 12);
        assertEquals(all, titles(news));
        // Other requests, such as images, can come between, so only the first api request is
        // checked.
        assertEquals("/api/oletv/lists/futbol?offset=10", since(before).stream().filter(r -> r.startsWith("/api")).findFirst().get());
        // After appending, only the last entry may be a footer; an old footer left in the middle
        // would fail here.
        assertTrue(news.stream().noneMatch(n -> n instanceof NewsFooter && n != news.get(news.size() - 1)));
        // Scrolls the shown list to its end on each try until the twelfth title is drawn.
        waitUntil(() -> {
            RecyclerView shown = list(HomeTest.shownPage(pager));
            shown.scrollToPosition(shown.getAdapter().getItemCount() - 1);
            return texts(shown).contains(all.get(11));
        });
    }

    /** 5. */
    @Test
    public void anEmptyTabShowsRetryAndTappingItBringsTheNewsOnceTheServerHasThem() throws Exception {
        // An empty tenis list makes its page show the empty state.
        server.load(data(d -> d.getAsJsonObject("lists").add("tenis", new JsonArray())));
        MainActivity activity = start();
        View page = tap(activity, "TENIS");
        // The empty state holds only these two texts.
        assertEquals(List.of("No hay contenido", "Reintentar"), texts(page));
        server.load(DATA);
        int before = server.requests().size();
        page.findViewById(R.id.retry).performClick();
        ViewPager pager = activity.findViewById(R.id.pager);
        waitUntil(() -> texts(HomeTest.shownPage(pager)).contains(serverTitles("/api/oletv/lists/tenis?offset=0").get(1)));
        // Only the start of the retry's request is checked; its offset value is left open.
        assertTrue(since(before).get(0).startsWith("/api/oletv/lists/tenis?offset="));
    }

    /** 6. */
    @Test
    public void bannerRowsAskForTheirFormatAndShowOnlyWhenFilled() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The top row's banner view.
        View top = list(HomeTest.shownPage(pager)).getChildAt(0).findViewById(R.id.banner_top);
        waitUntil(() -> SASAdView.REQUESTS.contains(Static.FORMAT_ID_TOP));
        // With fill off, a requested banner stays hidden.
        assertEquals(View.GONE, top.getVisibility());
        // From here on, ad requests are filled, so later banner rows should show.
        SASAdView.fill = true;
        View[] bottom = new View[1];
        waitUntil(() -> {
            RecyclerView shown = list(HomeTest.shownPage(pager));
            // Position 11 comes after the top row and ten cards.
            shown.scrollToPosition(11); // after the top row and ten cards
            RecyclerView.ViewHolder row = shown.findViewHolderForAdapterPosition(11);
            bottom[0] = row == null ? null : row.itemView.findViewById(R.id.banner_top);
            // The bottom ad row must be its own holder type with a visible banner.
            return row instanceof ViewHolderAdvertisingBottom && bottom[0].getVisibility() == View.VISIBLE;
        });
        assertEquals(List.of("Publicidad"), texts(bottom[0]));
        assertTrue(SASAdView.REQUESTS.contains(Static.FORMAT_ID_BOTTOM));
    }

    /** 7. */
    @Test
    public void cardsShowTheServersImageAfterThePlaceholderAndTheirDuration() {
        MainActivity activity = start();
        ((LruCache) ReflectionHelpers.getField(Picasso.with(activity), "cache")).clear();
        RecyclerView list = list(tap(activity, "BÁSQUET"));
        // Position 2 is a card on BÁSQUET's page.
        ImageView image = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgIcon);
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        // Picasso keeps what the view showed while the image came over the network.
        Drawable placeholder = ReflectionHelpers.getField(image.getDrawable(), "placeholder");
        Drawable holder = activity.getDrawable(R.drawable.holder_small);
        // The placeholder is compared by size with the holder drawable.
        assertEquals(List.of(holder.getIntrinsicWidth(), holder.getIntrinsicHeight()),
                List.of(placeholder.getIntrinsicWidth(), placeholder.getIntrinsicHeight()));
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth()); // the server's 2.png
        assertTrue(texts(list).contains("00:41"));
        // Card 9 is off screen at first, so its duration appears only after scrolling.
        list.scrollToPosition(9);
        waitUntil(() -> texts(list).contains("02:00:10"));
    }

    /** 7, on reused cards: each shows its own title, summary and picture. */
    @Test
    public void aReusedCardShowsItsOwnNewsOnly() throws Exception {
        // News 2 loses its title and summary, news 5 and 6 lose related, so reused cards have
        // fields to wrongly keep.
        server.load(data(d -> d.getAsJsonArray("news").forEach(e -> {
            JsonObject n = e.getAsJsonObject();
            if (n.get("id").getAsInt() == 2) { // FÚTBOL's first small card
                n.addProperty("title", "");
                n.addProperty("summary", "");
            }
            if (n.get("id").getAsInt() == 5 || n.get("id").getAsInt() == 6) {
                n.remove("related");
            }
        })));
        MainActivity activity = start();
        RecyclerView list = list(tap(activity, "FÚTBOL"));
        list.setItemViewCacheSize(0); // a card scrolled off is reused at once, as on a longer list
        List<News> news = ((ScreenSlidePagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).getPresentNew(1);
        Drawable.ConstantState holder = activity.getDrawable(R.drawable.holder_small).getConstantState();
        // Cards 2 to 6, each checked against its own news as the list scrolls and reuses views.
        for (int p = 2; p <= 6; p++) {
            int position = p;
            list.scrollToPosition(position);
            waitUntil(() -> {
                idleFor(20); // a frame
                return list.findViewHolderForAdapterPosition(position) != null;
            });
            View card = list.findViewHolderForAdapterPosition(position).itemView;
            // An empty title or summary hides its text view; a filled one shows it.
            assertEquals(news.get(p).getTitle().isEmpty() ? View.GONE : View.VISIBLE, card.findViewById(R.id.txtNews).getVisibility());
            assertEquals(news.get(p).getSummary().isEmpty() ? View.GONE : View.VISIBLE, card.findViewById(R.id.txtDesc).getVisibility());
            // With no related data the card must show the holder, not a picture left by an earlier
            // card.
            if (news.get(p).getRelated() == null) {
                assertEquals(holder, ((ImageView) card.findViewById(R.id.imgIcon)).getDrawable().getConstantState());
            }
        }
    }

    /** The tabs' lists asked while MÁS VISTOS is the chosen section keep one query string. */
    @Test
    public void tabsAskedWhileMasVistosIsChosenKeepOneQueryString() throws Exception {
        MainActivity activity = start();
        MyAdapterDrawer drawer = (MyAdapterDrawer) ((RecyclerView) activity.findViewById(R.id.left_drawer)).getAdapter();
        // The drawer's private listener is called directly, so taps can be timed without opening
        // the drawer.
        OnDrawerItemClickListener taps = ReflectionHelpers.getField(drawer, "listener");
        int before = server.requests().size();
        taps.onDrawerItemClickListener(drawer.getItems().get(0), 0); // INICIO asks the home and then each tab's list
        // MÁS VISTOS is tapped once the home has answered, while the tabs' lists are still being asked.
        while (!since(before).contains("/api/oletv/lists/futbol?offset=0")) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(1);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Makes sure index 3 really is MÁS VISTOS before tapping it.
        assertEquals("MÁS VISTOS", drawer.getItems().get(3).getName());
        taps.onDrawerItemClickListener(drawer.getItems().get(3), 3);
        // At least two viewed requests must have been made before their query strings are
        // compared.
        waitUntil(() -> since(before).stream().filter(r -> r.startsWith("/contents/viewed")).count() >= 2);
        // Every viewed request has the same query string, whichever tab load it came from.
        assertTrue(since(before).stream().filter(r -> r.startsWith("/contents/viewed"))
                .allMatch("/contents/viewed?apikey=YOUR_API_KEY&provider=cxense&type=videos&limit=10&offset=0"::equals));
    }

    /** 8. */
    @Test
    public void selectingATabReportsAPageViewWithItsTitle() {
        MainActivity activity = start();
        tap(activity, "TENIS");
        tap(activity, "BÁSQUET");
        tap(activity, "INICIO");
        // The start adds no view, and INICIO is reported as HOME rather than by its tab text.
        assertEquals(List.of(Map.of("PAGE", "TENIS"), Map.of("PAGE", "BÁSQUET"), Map.of("PAGE", "HOME")), comScore.VIEWS);
    }
}
