/*
 * Ties the detail screen together. onCreate builds the favourites store, the screen manager and
 * the controller, hands the static news and list to VideoFragment's static fields, adds the
 * fragment and then draws the list. A change of news goes through ControllerDetail, which updates
 * the static news of both classes before the screen manager changes the video and updateUI redraws
 * the rows and the star. Orientation changes switch between a full-screen video and the list. The
 * star item toggles the favourite, and the cast item connects or disconnects the cast device.
 */
package com.zalnenor.clarin.oletv.detail_video_screen;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnenor.clarin.oletv.OnNewItemClickListener;
import com.zalnenor.clarin.oletv.R;
import com.zalnenor.clarin.oletv.chromecast.CastController;
import com.zalnenor.clarin.oletv.common.FavoritesManager;
import com.zalnenor.clarin.oletv.model.AdvertisingTop;
import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.model.NewsDetail;
import com.zalnenor.clarin.oletv.model.NewsDetailTitle;
import com.zalnenor.clarin.oletv.video_screen.VideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail screen of a news: its video on top, then the banner, the title card and the other
 * news of the list it was opened from. The news and its list come in through the static fields,
 * set before the activity starts.
 */
public class DetailNewActivity extends AppCompatActivity implements OnNewItemClickListener {
    /**
     * Must be set before the activity starts: updateUI and the menu read its fields without a null
     * check.
     */
    public static News news;
    /**
     * May be null; onCreate then gives the video screen an empty list.
     */
    public static List<News> news_list;
    /**
     * The favourite item, null until onCreateOptionsMenu has run.
     */
    public MenuItem itemMenu;
    private ScreenManagerDetail sm;
    private ControllerDetail mcc;
    private FavoritesManager favoritesManager;
    private VideoFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_new);
        favoritesManager = new FavoritesManager(getSharedPreferences("preferences", Context.MODE_PRIVATE));
        sm = new ScreenManagerDetail(this, favoritesManager);
        mcc = new ControllerDetail(this);
        // The fragment takes its parent and news from static fields, so they are set before it is
        // created.
        VideoFragment.parent = this;
        VideoFragment.news = news;
        VideoFragment.newsList = news_list != null ? news_list : new ArrayList<News>();
        videoFragment = new VideoFragment();
        // commit only schedules the transaction, so the fragment is attached after onCreate
        // returns.
        getSupportFragmentManager().beginTransaction().add(R.id.llFragmentVideo, videoFragment).commit();
        updateUI();
    }

    /** Shows the list and the star of the current news. */
    public void updateUI() {
        // The rows are rebuilt on each call, in this order: the banner, the title card of the
        // current news, then the other news of the list.
        List<News> rows = new ArrayList<>();
        rows.add(new AdvertisingTop());
        rows.add(new NewsDetailTitle(news.getId(), news.getPublishedDate(), news.getDuration(), news.getTitle(),
                news.getSubtitle(), news.getSummary(), news.getVideo(), news.getImagen(), news.getUrl(),
                news.getRelated(), news.getVideoFiles()));
        for (News n : VideoFragment.newsList) {
            // Rows without a title are left out, and so is the current news by id. With list ids
            // 4, 7 and 9 and current 7, the rows are the banner, the title of 7, then 4 and 9.
            if (n.getTitle() != null && n.getId() != news.getId()) {
                rows.add(new NewsDetail(n.getId(), n.getPublishedDate(), n.getDuration(), n.getTitle(),
                        n.getSubtitle(), n.getSummary(), n.getVideo(), n.getImagen(), n.getUrl(),
                        n.getRelated(), n.getVideoFiles()));
            }
        }
        // A tap on the title card sends the current news through the controller again.
        sm.generateList(rows, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcc.changeVideo(news);
            }
        });
        // On the first call the menu may not exist yet; onCreateOptionsMenu calls drawMenu again
        // once it does.
        sm.drawMenu(news);
    }

    @Override
    public void onNewItemClickListener(News row) {
        // The rows are copies: the news of the list itself is played, so the video screen can
        // tell it apart from the others.
        News chosen = row;
        // When ids repeat, the last match wins; when none matches, the tapped row itself is
        // played.
        for (News n : VideoFragment.newsList) {
            if (n.getTitle() != null && n.getId() == row.getId()) {
                chosen = n;
            }
        }
        mcc.changeVideo(chosen);
    }

    /**
     * Landscape gives the whole screen to the video; portrait shows the toolbar and the list. Any
     * other value (an unspecified request) follows the display.
     */
    public void setScreenPosition(int orientation) {
        // For example, an undefined orientation (0) takes the display's orientation from the
        // screen manager.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE && orientation != Configuration.ORIENTATION_PORTRAIT) {
            orientation = sm.getScreenOrientation();
        }
        boolean full = orientation == Configuration.ORIENTATION_LANDSCAPE;
        findViewById(R.id.mycustomtoolbar).setVisibility(full ? View.GONE : View.VISIBLE);
        findViewById(R.id.recycleview_detail).setVisibility(full ? View.GONE : View.VISIBLE);
        View video = findViewById(R.id.videoLayout);
        if (video != null) {
            // Landscape stretches the video over the hidden toolbar and list; portrait goes back
            // to the fixed height from the dimensions.
            video.getLayoutParams().height = full ? ViewGroup.LayoutParams.MATCH_PARENT
                    : getResources().getDimensionPixelSize(R.dimen.video_height);
            video.requestLayout();
        }
        if (full) {
            // The status bar is hidden as well, so the video covers the whole display.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only for the changes the activity handles itself; the layout is adjusted here
        // instead of being rebuilt.
        setScreenPosition(newConfig.orientation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        itemMenu = menu.findItem(R.id.action_favorite);
        sm.drawMenu(news);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_favorite) {
            // The toggle checks by id; the star is redrawn afterwards to show the new state.
            if (favoritesManager.isFavorite(news)) {
                favoritesManager.removeFavorite(news);
            } else {
                favoritesManager.addFavorite(news);
            }
            sm.drawMenu(news);
        } else if (id == R.id.action_cast) {
            CastController.getInstance().toggleDevice();
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Handled items return true, so no other handler acts on them.
        return true;
    }

    public VideoFragment getVideoFragment() {
        return videoFragment;
    }

    public void setVideoFragment(VideoFragment videoFragment) {
        this.videoFragment = videoFragment;
    }

    public ScreenManagerDetail getSm() {
        return sm;
    }

    public ControllerDetail getMcc() {
        return mcc;
    }
}
