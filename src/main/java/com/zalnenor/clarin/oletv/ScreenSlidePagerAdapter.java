/*
 * Pager adapter for the home screen. Page 0 is the front page, and each later page shows a list
 * whose title and id come from lists offset by one. pages_news holds the news per page, and
 * pages_to_show caches one ListNewsFragment per page in the same order. New data goes through
 * setNewsPage or setFlag, which mark one page as pending. The next notifyDataSetChanged then has
 * getItemPosition and getItem push that page's list into its fragment and clear the mark. Page
 * selection reaches this adapter from ScreenManager, and it tells the controller which page is
 * active.
 */
package com.zalnenor.clarin.oletv;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalnenor.clarin.oletv.model.News;
import com.comscore.analytics.comScore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenSlidePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * Pager position of the front page, titled INICIO.
     */
    private static final int PAGE_ONE 		= 0;
    private SwipeListener listener;
    private Controller controller;
    /**
     * status and page_to_update form a single pending-refresh mark; getItem consumes it for the
     * matching position.
     */
    private boolean status = false;
    private int page_to_update = 0;
    private List<List<News>> pages_news = new ArrayList<List<News>>();
    private List<ListNewsFragment> pages_to_show = new ArrayList<ListNewsFragment>();
    private List<String> titles;
    private List<String> pagesIds;


    /**
     * first_page is stored even when null, so getCount is at least 1 from the start.
     */
    public ScreenSlidePagerAdapter(FragmentManager fm, List<News> first_page, SwipeListener listener, List<String> titles, List<String> pageIds) {
        super(fm);
        this.pages_news.add(first_page);
        this.titles = titles;
        this.listener = listener;
        this.pagesIds = pageIds;
    }

    public void setController(Controller mcc) {
        this.controller = mcc;
    }

    @Override
    public Fragment getItem(int position) {

        if(pages_to_show == null)
            pages_to_show = new ArrayList<ListNewsFragment>();
        // The pages before an asked one are cached first, so each fragment sits at its page's index.
        while (pages_to_show.size() < position && pages_to_show.size() < pages_news.size())
            getItem(pages_to_show.size());

        //Crear un fragment nuevo y agregarlo al final
        if( (pages_to_show.size() == 0 && pages_news.size() > position) || (pages_to_show.size() < position)) {
            ListNewsFragment aux = new ListNewsFragment();
            aux.setContent(pages_news.get(position));
            aux.setController(this.controller);
            aux.setListenerSwipe(this.listener);
            pages_to_show.add(aux);
            return aux;
        }

        //Caso donde agregan una pagina, por orden
        if(pages_to_show.size() < pages_news.size() && pages_news.size() > position) {
            ListNewsFragment aux = new ListNewsFragment();
            aux.setContent(pages_news.get(position));
            aux.setController(this.controller);
            aux.setListenerSwipe(this.listener);
            pages_to_show.add(position, aux);
            return aux;
        }

        //Caso donde se actualiza una pagina
        if(status == true && page_to_update == position && pages_news.size() > position) {
            pages_to_show.get(position).setContent(pages_news.get(position));
            pages_to_show.get(position).update();
            status = false;
        }

        return pages_to_show.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Exceptions from the framework's destroyItem are printed and swallowed, so the pager
        // carries on.
        try {
            super.destroyItem(container, position, object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return pages_news.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Calling getItem here also runs any pending update for page_to_update. Returning
        // POSITION_NONE for that fragment makes the pager rebuild its slot.
        if (object instanceof ListNewsFragment) {
            ListNewsFragment fragment = (ListNewsFragment) object;
            if(fragment == this.getItem(this.page_to_update))
                return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are offset by one because page 0 has a fixed title. For example, with titles
        // ["A", "B"], position 2 returns "B".
        if (position == PAGE_ONE)
            return "INICIO";
        else
            return this.titles != null ? this.titles.get(position - 1) : "";
    }

    /**
     * Ignores pages whose fragment has not been created yet.
     */
    public void setRefreshing(boolean value, int page_actual) {
        if(pages_to_show.size() != 0 && pages_to_show.size() > page_actual) {
            if(pages_to_show.get(page_actual) != null)
                pages_to_show.get(page_actual).setRefreshing(value);
        }
    }

    /**
     * An in-range index replaces that page's list. Any other index appends, and the mark goes to
     * the new last index: with 3 pages and page_actual 5, the list is added at index 3 and
     * page_to_update becomes 3.
     */
    public void setNewsPage(int page_actual, List<News> presentNew) {
        if(pages_news == null)
            pages_news = new ArrayList<List<News>>();

        if(pages_news.size() > page_actual) {
            pages_news.remove(page_actual);
            pages_news.add(page_actual, presentNew);
            this.page_to_update = page_actual;
        }
        else {
            this.pages_news.add(presentNew);
            this.page_to_update = this.pages_news.size() - 1;
        }
        this.status = true;
    }

    public void setFlag(int page_actual){
        this.status = true;
        this.page_to_update = page_actual;
    }

    /**
     * Compares lists with List.equals and returns the first matching index, or 0 when nothing
     * matches, so 0 also stands for the front page.
     */
    public int compareNews(List<News> page_news) {
        for(int i=0 ; i<pages_news.size() ; i++) {
            if(page_news.equals(pages_news.get(i)))
                return i;
        }
        return 0;
    }

    public List<News> getPresentNew(int page) {
        return pages_news.get(page);
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // Page 0 sends a HOME view. When pagesIds is set, every other page sends a
        // title-labelled view: page k shows the list pagesIds[k-1].
        if(position == 0) {
            // The controller must be set first; ScreenManager does this right after constructing
            // the adapter.
            this.controller.setPortada(true);
            HashMap<String, String> labels = new HashMap<String, String>();
            labels.put("PAGE", "HOME");
            comScore.view(labels);
        }
        else{
            this.controller.setPortada(false);
        }

        if(this.pagesIds != null && position > 0){
            this.controller.setActivePageId(pagesIds.get(position - 1));

            HashMap<String, String> labels = new HashMap<String, String>();
            labels.put("PAGE", String.valueOf(getPageTitle(position)));
            comScore.view(labels);

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public void cleanCountersScroll() {
        if(this.pages_to_show != null){
            for(int i = 0; i< pages_to_show.size();i++) {
                pages_to_show.get(i).cleanCountersScroll();
            }
        }
    }

    public void setPagesIds(ArrayList<String> pagesIds) {
        this.pagesIds = pagesIds;
    }

    /**
     * Takes an index straight into pagesIds, not a pager position, which would be one higher.
     */
    public String getPageIdOfIndex(int position){
        return this.pagesIds != null ? this.pagesIds.get(position) : "";
    }

}
