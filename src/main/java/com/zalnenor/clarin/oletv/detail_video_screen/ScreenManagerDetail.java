/*
 * Sets up a DetailNewActivity's toolbar, fonts and detail list, and swaps its video fragment. The
 * constructor looks up the toolbar, logo and RecyclerView by id, so it needs the activity's layout
 * to be in place already. generateList then attaches a vertical MyAdapterDetail that uses the
 * fonts loaded here. putVideo hands data to VideoFragment through that class's static fields
 * before changeVideo replaces the fragment, and drawMenu sets the favourite star on the activity's
 * menu item.
 */
package com.zalnenor.clarin.oletv.detail_video_screen;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnenor.clarin.oletv.OnNewItemClickListener;
import com.zalnenor.clarin.oletv.R;
import com.zalnenor.clarin.oletv.common.FavoritesManager;
import com.zalnenor.clarin.oletv.common.Static;
import com.zalnenor.clarin.oletv.graphics.CustomSearchView;
import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.video_screen.VideoFragment;

import java.util.List;

public class ScreenManagerDetail {
    Typeface typeface_toolbar;
    Typeface typeface_title;
    Typeface typeface_detail;
    Typeface typeface_subtitle;
    private DetailNewActivity activity;
    private ImageView logo;
    private Toolbar mToolbar;
    private ImageView searchback;
    private RecyclerView recycleview;
    private FavoritesManager favoritesManager;

    public ScreenManagerDetail(DetailNewActivity activity, FavoritesManager favoritesManager) {
        this.activity = activity;
        this.favoritesManager = favoritesManager;

        mToolbar = (Toolbar) activity.findViewById(R.id.mycustomtoolbar);
        // The toolbar must become the action bar here, because getSupportActionBar below reads it.
        activity.setSupportActionBar(mToolbar);

        Typeface.createFromAsset(activity.getResources().getAssets(), Static.OLE_FONT_TOOLBAR);
        Typeface.createFromAsset(activity.getResources().getAssets(), Static.OLE_FONT_DISPATCH_BLACK);

        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        CustomSearchView mSearchView = (CustomSearchView) mToolbar.findViewById(R.id.searchView);
        mSearchView.setVisibility(View.GONE);

        logo = (ImageView) activity.findViewById((R.id.logo));

        searchback = (ImageView) mToolbar.findViewById(R.id.searchback);
        searchback.setVisibility(View.GONE);

        // The detail and subtitle fonts load the same regular asset; the adapter uses the detail
        // font for summaries and the subtitle font for times and subtitles.
        typeface_title = Typeface.createFromAsset(activity.getResources().getAssets(), Static.OLE_FONT_ROBOTO_BOLD);
        typeface_detail = Typeface.createFromAsset(activity.getResources().getAssets(), Static.OLE_FONT_ROBOTO_REGULAR);
        typeface_subtitle = Typeface.createFromAsset(activity.getResources().getAssets(), Static.OLE_FONT_ROBOTO_REGULAR);

        recycleview = (RecyclerView) activity.findViewById(R.id.recycleview_detail);
    }

    public void generateList(List<News> news, OnNewItemClickListener listener, View.OnClickListener videocallback) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recycleview.setLayoutManager(mLayoutManager);

        // Rows vary in content, so the list's size may change with its adapter contents.
        recycleview.setHasFixedSize(false);

        MyAdapterDetail mAdapter;
        // Each call builds a new adapter, so the RecyclerView then shows the list passed to the
        // most recent call.
        mAdapter = new MyAdapterDetail(news, listener, typeface_title, typeface_detail, typeface_subtitle, videocallback, ScreenManagerDetail.this);

        recycleview.setAdapter(mAdapter);
    }

    public void putVideo(News news, List<News> newsList) {
        // The news item, the list and the parent activity reach VideoFragment through its static
        // fields; a new fragment then takes the video's place in this activity.
        VideoFragment.news = news;
        VideoFragment.newsList = newsList;
        VideoFragment.parent = activity;
        changeVideo();
    }

    public void changeVideo() {
        VideoFragment fragment = new VideoFragment();
        // The current fragment is removed in one transaction and the new one is added to
        // llFragmentVideo in a second. The activity then records the new fragment, so the next
        // call removes that one.
        activity.getSupportFragmentManager().beginTransaction().remove(activity.getVideoFragment()).commit();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.llFragmentVideo,fragment).commit();
        activity.setVideoFragment(fragment);
    }

    public void drawMenu(News news){
        // If the manager, the item or the activity's menu item is null, the icon is left
        // unchanged.
        if(favoritesManager != null && news != null) {
            if (activity.itemMenu != null) {
                if (favoritesManager.isFavorite(news)) {
                    activity.itemMenu.setIcon(R.drawable.ic_star_white_36dp);
                } else {
                    activity.itemMenu.setIcon(R.drawable.ic_star_border_white_36dp);
                }
            }
        }
    }

    /**
     * Orientation is taken from the display's current pixel size, not from the configuration: 1080
     * x 1920 gives portrait, and equal width and height also give portrait.
     */
    public int getScreenOrientation() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        int orientation;
        if ((width > height)) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        return orientation;
    }
}
