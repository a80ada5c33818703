/*
 * Checks that the first tab of a freshly started activity shows the first two titles the test
 * server gives for the home feed.
 */
package com.zalnenor.clarin.oletv;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class HomeTest extends AppTestBase {

    /** The page the pager shows now. */
    static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager places its pages side by side and scrolls to the current one, so the shown
            // page is the child whose left edge equals the scroll offset; if no child matches, the
            // test fails.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void startShowsTheServersHomeNewsOnTheFirstTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        List<String> home = serverTitles("/api/oletv/home?offset=0");
        waitUntil(() -> texts(shownPage(pager)).contains(home.get(0)));
        assertTrue(texts(shownPage(pager)).contains(home.get(1)));
    }
}
