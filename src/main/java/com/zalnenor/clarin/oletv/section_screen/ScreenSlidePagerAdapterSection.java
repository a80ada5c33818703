/*
 * Supplies a pager with one page, a ListNewsSectionFragment that is built on the first getItem(0)
 * call and reused after that. setController must be called before that first call, because the
 * fragment takes the controller at creation. setNewsPage stores a new list and raises status, and
 * the next getItem(0) pushes that list into the fragment and notifies its adapter. getItemPosition
 * reports the page as gone, so a pager data change makes it re-fetch the page and apply the
 * pending list.
 */
package com.zalnenor.clarin.oletv.section_screen;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalnenor.clarin.oletv.Controller;
import com.zalnenor.clarin.oletv.SwipeListener;
import com.zalnenor.clarin.oletv.model.News;

import java.util.List;

public class ScreenSlidePagerAdapterSection extends FragmentStatePagerAdapter {

    private final int CANT_PAGES = 1;
    private final int PAGE_ONE = 0;
    private List<News> news;
    private ListNewsSectionFragment page1;
    private String title;
    private SwipeListener listener;
    private Controller controller;
    private int type;
    /**
     * True from setNewsPage until the next getItem(0) applies the new list to the fragment.
     */
    private boolean status = false;
    /**
     * The only page index getItemPosition compares against; nothing here changes it from 0.
     */
    private int page_to_update = 0;

    public ScreenSlidePagerAdapterSection(FragmentManager fm, List<News> news, SwipeListener listener, String title, int type) {
        super(fm);
        this.news = news;
        this.title = title;
        this.listener = listener;
        this.type = type;
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }


    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case PAGE_ONE:
                if (page1 == null) {
                    page1 = new ListNewsSectionFragment();
                    // Any type other than -3 is passed on as -9, so the fragment only ever sees
                    // one of these two values.
                    if (type == -3)
                        page1.setContent(news, -3);
                    else
                        page1.setContent(news, -9);

                    page1.setController(controller);
                    page1.setListenerSwipe(listener);
                } else {
                    // Without a pending list, the cached fragment is returned unchanged.
                    if (status) {
                        if (type == -3)
                            page1.setContent(news, -3);
                        else
                            page1.setContent(news, -9);
                        page1.update();
                        status = false;
                    }
                }
                return page1;
            default:
                return null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        ListNewsSectionFragment fragment = (ListNewsSectionFragment) object;
        // Calling getItem here applies any pending list first; since it returns the cached page1,
        // the page matches and is reported as gone.
        if (getItem(page_to_update) == fragment)
            return POSITION_NONE;
        return super.getItemPosition(object);
    }


    @Override
    public int getCount() {
        return CANT_PAGES;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return title;
    }

    /**
     * Does nothing until getItem(0) has built the page.
     */
    public void setRefreshing(boolean refreshing) {
        if (page1 != null)
            page1.setRefreshing(refreshing);
    }


    public void setNewsPage(List<News> news) {
        this.news = news;
        status = true;
    }

    public List<News> getPresentNew() {
        return news;
    }

    /**
     * Requires getItem(0) to have run, since page1 is only created there.
     */
    public void cleanCountersScroll() {
        page1.cleanCountersScroll();
    }
}
