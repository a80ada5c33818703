/*
 * Pager adapter with a single page, titled "Favoritos", that holds the favourites list fragment.
 * The fragment is created on the first getItem call, given the list passed to the constructor, and
 * then cached so that later calls return the same instance.
 */
package com.zalnenor.clarin.oletv.favorite_screen;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalnenor.clarin.oletv.model.News;

import java.util.List;

public class ScreenSlidePagerAdapterFavorites extends FragmentStatePagerAdapter {

    private static final int NUM_PAGES = 1;
    private static final int PAGE_ONE = 0;
    /**
     * Public so callers can reach the page, for example to call setRefreshing on it.
     */
    public ListNewsFavoritesFragment page1 ;

    private List<News> news1;

    public ScreenSlidePagerAdapterFavorites(FragmentManager fm, List<News> news1) {
        super(fm);
        page1 = null;
        this.news1 = news1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment newFragment = null;
        switch (position){
            case PAGE_ONE:{
                // Reuses the cached page, so the list from the constructor is handed over only
                // once.
                if(page1==null){
                    page1 = new ListNewsFavoritesFragment();
                    page1.setContent(news1);
                    newFragment = page1;
                }else{
                    newFragment = page1;
                }
                break;
            }
        }

        // Any position other than PAGE_ONE returns null, but getCount limits the pager to position
        // 0.
        return newFragment;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case PAGE_ONE:
                return "Favoritos";
        }
        // Positions with no page get an empty title.
        return "";
    }
}
