/*
 * Shows the saved favourite news items in one vertical list and opens an item's detail screen when
 * it is tapped. onCreate gets the "preferences" store, onCreateView builds the list with whatever
 * list setContent supplied, and each onResume swaps in the favourites read fresh from that store.
 * The adapter calls back into this fragment on a tap, which hands the chosen item to the detail
 * screen through a static field.
 */
package com.zalnenor.clarin.oletv.favorite_screen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalnenor.clarin.oletv.BaseFragment;
import com.zalnenor.clarin.oletv.OnNewItemClickListener;
import com.zalnenor.clarin.oletv.R;
import com.zalnenor.clarin.oletv.common.FavoritesManager;
import com.zalnenor.clarin.oletv.common.Static;
import com.zalnenor.clarin.oletv.detail_video_screen.DetailNewActivity;
import com.zalnenor.clarin.oletv.model.News;

import java.util.List;

public class ListNewsFavoritesFragment extends BaseFragment implements OnNewItemClickListener{

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyAdapterFavorites mAdapter;
    /**
     * Set by setContent before the view exists; it may stay null, in which case the adapter shows
     * no rows until onResume loads favourites.
     */
    private List<News> news;
    private SwipeRefreshLayout swipeLayout;
    private Typeface typeface_title;
    private Typeface typeface_detail;
    private Typeface typeface_time;
    private SharedPreferences sharedPreferences;

    public void setContent(List<News> content) {
        this.news = content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before the fragment is attached there is no activity, so the store stays null and
        // onResume then skips reloading.
        if(getActivity() != null){
            sharedPreferences = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.pager_page, container, false);


        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // Pull-to-refresh is turned off; the spinner can still be shown through setRefreshing.
        swipeLayout.setEnabled(false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(false);
        typeface_title = Typeface.createFromAsset(getResources().getAssets(), Static.OLE_FONT_DISPATCH_COND_BLACK);
        typeface_detail = Typeface.createFromAsset(getResources().getAssets(), Static.OLE_FONT_ROBOTO_REGULAR);
        typeface_time = Typeface.createFromAsset(getResources().getAssets(), Static.OLE_FONT_ROBOTO_BOLD);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter keeps this fragment as its click listener, so taps arrive in
        // onNewItemClickListener.
        mAdapter = new MyAdapterFavorites(news, this, typeface_title,typeface_detail, typeface_time);
        mRecyclerView.setAdapter(mAdapter);
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Favourites are read again on every resume, so items added or removed on another screen
        // appear when the user comes back. This relies on onCreateView having already created
        // mAdapter.
        if(sharedPreferences != null){
            FavoritesManager favoritesManager = new FavoritesManager(sharedPreferences);
            List<News> favorites = favoritesManager.getFavorites();
            mAdapter.setNews(favorites);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNewItemClickListener(News news) {
        // The detail screen reads the item from this static field, so it must be set before the
        // activity starts.
        DetailNewActivity.news = news;
        Intent detail = new Intent(getActivity(),DetailNewActivity.class);
        getActivity().startActivity(detail);

    }

    /**
     * Does nothing when called before onCreateView has found the layout.
     */
    public void setRefreshing(boolean refreshing){
        if(swipeLayout != null){
            swipeLayout.setRefreshing(refreshing);
        }
    }


}
