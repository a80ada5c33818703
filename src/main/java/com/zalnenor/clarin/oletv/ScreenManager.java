/*
 * Builds and drives the main screen: a toolbar with a collapsible search box, a navigation drawer,
 * and one ViewPager whose adapter is swapped between a home adapter, a favorites adapter and a
 * section adapter, with the tab indicator bound again after every swap. Data flows in both
 * directions: the controller pushes loaded news back through the generate and regenerate methods,
 * and the search and drawer listeners call into the controller. setController must run before
 * startGraphics, because the drawer setup calls the controller directly, and each adapter keeps
 * the swipe listener it is given when built. Whether search is open is read only from the logo's
 * visibility, and the error panel is switched by messages that arrive through handleMessage.
 */
package com.zalnenor.clarin.oletv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalnenor.clarin.oletv.common.Static;
import com.zalnenor.clarin.oletv.common.ThreadWorker;
import com.zalnenor.clarin.oletv.favorite_screen.ScreenSlidePagerAdapterFavorites;
import com.zalnenor.clarin.oletv.graphics.CustomSearchView;
import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.navigationdrawer.ItemDrawer;
import com.zalnenor.clarin.oletv.navigationdrawer.ItemDrawerSimpleWithImage;
import com.zalnenor.clarin.oletv.navigationdrawer.MyAdapterDrawer;
import com.zalnenor.clarin.oletv.navigationdrawer.OnDrawerItemListener;
import com.zalnenor.clarin.oletv.section_screen.ScreenSlidePagerAdapterSection;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ScreenManager implements Handler.Callback {

    /**
     * Last position reported by the indicator's page-change listener, whichever adapter is shown.
     */
    private int currentPage;
    /**
     * Home adapter; it stays referenced while the favorites or section adapter is on screen, and
     * it is replaced on each generateFragments call.
     */
    private ScreenSlidePagerAdapter mPagerAdapter = null;
    private ViewPager mPager = null;
    private RelativeLayout errorPanel;
    private ProgressBar generalLoading;
    private MainActivity activity;
    private ActionBarDrawerToggle mDrawerToggle;
    private SwipeListener listener;
    private Controller controller;
    private ImageView logo, searchback;
    private DrawerLayout mDrawerLayout;
    private RecyclerView mLdrawer;
    private CustomSearchView searchView;
    private Toolbar mToolbar;
    private MyAdapterDrawer myAdapterDrawer;
    private ScreenSlidePagerAdapterSection mPagerAdapterSection;
    private Typeface typeface_dispatch_black, typeface_arial_bold, typeface_toolbar;
    private TabPageIndicator titleIndicator;

    /**
     * The activity's layout must already be inflated, since every view is looked up here; the
     * error panel starts hidden.
     */
    public ScreenManager(MainActivity activity){
        this.activity = activity;
        this.mPager =  (ViewPager) this.activity.findViewById(R.id.pager);
        this.errorPanel = (RelativeLayout) this.activity.findViewById(R.id.errorPanel);
        this.errorPanel.setVisibility(View.GONE);
        this.generalLoading = (ProgressBar) this.activity.findViewById(R.id.general_loading);
        this.titleIndicator = (TabPageIndicator)activity.findViewById(R.id.indicator);
        this.titleIndicator.setFulleable(true);

        // The typefaces are loaded from the app's assets once; the drawer adapter receives
        // typeface_dispatch_black.
        this.typeface_toolbar = Typeface.createFromAsset(activity.getResources().getAssets(), Static.OLE_FONT_TOOLBAR);
        this.typeface_dispatch_black = Typeface.createFromAsset(activity.getResources().getAssets(), Static.OLE_FONT_ROBOTO_BOLD);
        this.typeface_arial_bold = Typeface.createFromAsset(activity.getResources().getAssets(), Static.OLE_FONT_ROBOTO_BOLD);

        titleIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentPage only changes through the indicator's listener and stays 0 until a
                // page is selected. The home adapter hears of it while it is the one shown.
                currentPage = position;
                if (mPagerAdapter != null && mPager.getAdapter() == mPagerAdapter)
                    mPagerAdapter.onPageSelected(position);
            }
        });
    }

    /**
     * The toolbar must be set up first, because the drawer toggle is built with mToolbar.
     * generateFragments(null, null, null) gives a home adapter with one null page, so the pager
     * shows a single tab until news arrives.
     */
    public void startGraphics() {
        setUpToolbar();
        setUpNavigationDrawer();
        generateFragments(null, null, null);
    }

    /** Cargar y configurar toolbar */
    private void setUpToolbar() {
        mToolbar = (Toolbar) activity.findViewById(R.id.mycustomtoolbar);
        // setSupportActionBar has to precede getSupportActionBar below, which would otherwise
        // return null.
        activity.setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_action_name);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        logo = (ImageView) activity.findViewById(R.id.logo);
        searchback = (ImageView) mToolbar.findViewById(R.id.searchback);

        // The back arrow collapses the search box and then toggleSearch, which finds the logo
        // hidden and restores the normal toolbar.
        searchback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.onActionViewCollapsed();
                toggleSearch();
            }
        });

        searchView = (CustomSearchView) mToolbar.findViewById(R.id.searchView);
        searchView.setScreenManager(this);

        // Returning false leaves SearchView's own close behaviour in place after the logo is
        // restored.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                toggleSearch();
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query switches the controller into section mode with section number
                // -9. The section pager is built before the request, so the result has an adapter
                // to fill through regeneratePageSection. The search chrome is then reset by hand
                // and by toggleSearch.
                controller.setSearchWord(query);
                controller.setSection(true);
                controller.setSectionNumber(-9);
                generateFragmentSection(query, -9);
                controller.askForSection(0, -9);
                searchView.onActionViewCollapsed();
                mDrawerToggle.setDrawerIndicatorEnabled(true);
                searchback.setVisibility(View.GONE);
                mToolbar.setNavigationIcon(R.drawable.ic_action_name);
                toggleSearch();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Nothing reacts per keystroke; only a submit triggers a search.
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While search is open the drawer indicator gives way to the searchback arrow, and
                // toggleSearch hides the logo.
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                searchback.setVisibility(View.VISIBLE);
                toggleSearch();
            }
        });
    }

    /** Cargar y configurar caja de navegacion */
    public void setUpNavigationDrawer() {

        //Cargar componentes
        mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        mLdrawer = (RecyclerView) activity.findViewById(R.id.left_drawer);

        //Declaro el toggle
        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close){
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                //Cambiar la imagen
                mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
                searchView.setVisibility(View.GONE);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                mToolbar.setNavigationIcon(R.drawable.ic_action_name);
                searchView.setVisibility(View.VISIBLE);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);

        //Cargo el adapter
        mLdrawer.setHasFixedSize(true);


        LinearLayoutManager llm = new LinearLayoutManager(activity);
        mLdrawer.setLayoutManager(llm);

        // The item listener captures the controller reference now, which is why setController has
        // to be called before startGraphics.
        OnDrawerItemListener oll= new OnDrawerItemListener(controller, this);
        myAdapterDrawer =  new MyAdapterDrawer(oll, typeface_dispatch_black);

        // Four fixed entries: two carry a feed address and a label, and two carry an app package
        // id, a label and an icon. setNavigationDrawerSection inserts sections at index 2, between
        // the two pairs.
        List items = new ArrayList<>();
        items.add(new ItemDrawer("https://api.sports-news.example/api/tv/home","INICIO"));
        items.add(new ItemDrawer("https://api.sports-news.example/api/tv/lists/","FAVORITOS"));
        items.add(new ItemDrawerSimpleWithImage("com.kokteyl.ole", "OLÉ RESULTADOS", R.drawable.oleresultado));
        items.add(new ItemDrawerSimpleWithImage("com.ole.mobile", "OLÉ", R.drawable.olemobile));
        myAdapterDrawer.setItems(items);
        mLdrawer.setAdapter(myAdapterDrawer);


        mLdrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        //Establezco como seleccionado el inicio
        controller.setItemSelected(myAdapterDrawer.getItems().get(0));
    }

    /** Metodo para refrescar la lista de secciones en el navigation drawer */
    public void setNavigationDrawerSection(List<ItemDrawer> sections) {
        // Sections are only inserted while the list holds at most the four fixed entries, so in
        // practice only the first non-empty list is added. For example, 4 entries plus 3 sections
        // gives 7, and every later call is skipped. An empty list leaves the size at 4, so a later
        // call can still insert.
        if(myAdapterDrawer.getItems().size()<=4) {
            ((List<ItemDrawer>) myAdapterDrawer.getItems()).addAll(2, sections);
            myAdapterDrawer.notifyDataSetChanged();
        }
    }

    /** Cerrar el drawer */
    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mLdrawer);
    }

    /**
     * Adapters take the listener when they are constructed, so a change here only reaches adapters
     * built afterwards.
     */
    public void setSwipeListener(SwipeListener listener){
        this.listener = listener;
    }

    public ActionBarDrawerToggle getmDrawerToggle() {
        return mDrawerToggle;
    }

    public void showLoadingGeneral() {
        this.generalLoading.setVisibility(View.VISIBLE);
    }

    public void dismissLoadingGeneral() {
        this.generalLoading.setVisibility(View.GONE);
    }

    /**
     * Each call builds a fresh home adapter and rebinds the indicator. The check for a destroyed
     * activity avoids touching its FragmentManager after it is gone.
     */
    public void generateFragments(List<News> first_page, List<String> titles, List<String> pageIds) {
        if (activity != null && !activity.isDestroyedMainActivity()) {
            mPagerAdapter = new ScreenSlidePagerAdapter(activity.getSupportFragmentManager(), first_page, this.listener, titles, pageIds);
            mPagerAdapter.setController(this.controller);
            mPager.setAdapter(mPagerAdapter);
            titleIndicator.setViewPager(mPager);
            titleIndicator.notifyDataSetChanged();
        }
    }

    /**
     * The favorites adapter is kept only by the pager, so mPagerAdapter still points at the home
     * adapter. The page-selected forwarding in the constructor stops while favorites are shown,
     * because the pager's adapter no longer matches.
     */
    public void generateFragmentFavorites(List<News> first_page) {
        if (activity != null && !activity.isDestroyedMainActivity()) {
            ScreenSlidePagerAdapterFavorites mPagerAdapterFavorites = new ScreenSlidePagerAdapterFavorites(activity.getSupportFragmentManager(), first_page);
            this.mPager.setAdapter(mPagerAdapterFavorites);
            titleIndicator.setViewPager(mPager);
            titleIndicator.notifyDataSetChanged();
        }
    }

    /**
     * The general loading bar is shown here but not hidden; dismissLoadingGeneral has to be called
     * separately once the section content arrives.
     */
    public void generateFragmentSection(String title, int type) {
        if (activity != null && !activity.isDestroyedMainActivity()) {
            showLoadingGeneral();

            mPagerAdapterSection = new ScreenSlidePagerAdapterSection(activity.getSupportFragmentManager(), null, this.listener, title, type);
            mPagerAdapterSection.setController(this.controller);
            mPager.setAdapter(mPagerAdapterSection);
            titleIndicator.setViewPager(mPager);
            titleIndicator.notifyDataSetChanged();
        }
    }

    /**
     * Requires an earlier generateFragmentSection call, because mPagerAdapterSection is not
     * null-checked here.
     */
    public void regeneratePageSection(List<News> presentNew) {
        if (activity != null && !activity.isDestroyedMainActivity()) {
            mPagerAdapterSection.setNewsPage(presentNew);
            mPagerAdapterSection.notifyDataSetChanged();
            titleIndicator.notifyDataSetChanged();
            mPagerAdapterSection.cleanCountersScroll();
        }
    }

    /**
     * setNewsPage flags the page, and notifyDataSetChanged makes the pager query getItemPosition.
     * That returns POSITION_NONE for the flagged fragment, whose content is then refreshed in
     * getItem. Scroll counters are reset on every cached fragment afterwards.
     */
    public void regeneratePage(int active_page, List<News> presentNew) {
        if (activity != null && !activity.isDestroyedMainActivity()) {
            mPagerAdapter.setNewsPage(active_page, presentNew);
            mPagerAdapter.notifyDataSetChanged();
            titleIndicator.notifyDataSetChanged();
            mPagerAdapter.cleanCountersScroll();
        }
    }

    /**
     * Flags a page for refresh with no new data: getItem sets the stored list again on the
     * fragment and calls update.
     */
    public void callUpdatePage(int active_page) {
        if (activity != null && !activity.isDestroyedMainActivity()) {
            mPagerAdapter.setFlag(active_page);
            mPagerAdapter.notifyDataSetChanged();
            titleIndicator.notifyDataSetChanged();
        }
    }

    /**
     * Returns the application context, not the activity.
     */
    public Context getContext() {
        return this.activity.getApplicationContext();
    }


    public void dismissLoading(int active_page) {
        if(mPagerAdapter!=null) {
            mPagerAdapter.setRefreshing(false, active_page);
        }
    }

    public void dismissLoadingSection() {
        if(mPagerAdapterSection!=null) {
            mPagerAdapterSection.setRefreshing(false);
        }
    }

    public ScreenSlidePagerAdapter getPagerAdapter() {
        return mPagerAdapter;
    }


    /**
     * Handler(this) binds to the calling thread's Looper, so this must run on a thread that has
     * one, normally the main thread. The handler is passed to the worker, and messages sent to it
     * land in handleMessage.
     */
    public void showToastError() {
        Handler handler = new Handler(this);
        ThreadWorker tw = new ThreadWorker(handler);
        tw.start();
        Toast.makeText(activity, "Inconveniente de red al recibir contenido", Toast.LENGTH_SHORT).show();
    }

    public void setController(Controller mcc) {
        this.controller = mcc;
    }

    public boolean isSearch() {
        // As in toggleSearch: a hidden logo means search is open.
        return logo.getVisibility() == View.GONE;
    }

    /**
     * Only the closing branch resets the toolbar; on opening, the search-click listener has
     * already swapped the drawer indicator for the back arrow, so this branch just hides the logo.
     */
    public void toggleSearch() {
        if(logo.getVisibility() == View.GONE) {
            logo.setVisibility(View.VISIBLE);
            searchback.setVisibility(View.GONE);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.ic_action_name);
        } else {
            logo.setVisibility(View.GONE);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public ScreenSlidePagerAdapterSection getPagerAdapterSection() {
        return mPagerAdapterSection;
    }

    /**
     * Opens the store page for a package id through the market: scheme. startActivity throws
     * ActivityNotFoundException if no app on the device handles that scheme.
     */
    public void generateIntentUrl(String url_text){
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url_text)));
    }

    /**
     * Messages are read by arg1: 0 hides the error panel, 1 shows it, and any other value is
     * ignored. Returning false lets the Handler run its own handleMessage as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.arg1){
            case 0:
                errorPanel.setVisibility(View.GONE);
                break;
            case 1:
                errorPanel.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return false;
    }

    public MyAdapterDrawer getMyAdapterDrawer(){
        return myAdapterDrawer;
    }
}
