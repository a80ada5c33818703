/*
 * Shows one page of news items in a vertical list with pull-to-refresh and asks the controller for
 * more items when the user scrolls near the end. The caller must call setContent, setController
 * and setListenerSwipe before onCreateView runs, because that method passes the list, the
 * controller and the refresh listener into the adapter and the swipe layout. The adapter reads the
 * same list object this fragment holds, so update() only has to notify it after the list changes
 * elsewhere. Tapping a card passes the item and the whole list to DetailNewActivity through its
 * static fields.
 */
package com.zalnenor.clarin.oletv.section_screen;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalnenor.clarin.oletv.BaseFragment;
import com.zalnenor.clarin.oletv.Controller;
import com.zalnenor.clarin.oletv.OnNewItemClickListener;
import com.zalnenor.clarin.oletv.R;
import com.zalnenor.clarin.oletv.SwipeListener;
import com.zalnenor.clarin.oletv.common.Static;
import com.zalnenor.clarin.oletv.detail_video_screen.DetailNewActivity;
import com.zalnenor.clarin.oletv.favorite_screen.Updateable;
import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.model.NewsFooter;
import com.zalnenor.clarin.oletv.video_screen.RetryClickListener;

import java.util.List;

public class ListNewsSectionFragment extends BaseFragment implements OnNewItemClickListener, Updateable {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeLayout;
    private SwipeListener listener;
    private List<News> news;
    /**
     * Chooses which controller call loads more items in the scroll listener: -3 and -9 get a
     * section request, and any other value gets the home-list request.
     */
    private int type;
    private Controller controller;

    // Flag to keep track of loading state
    private int previousTotal = 0;
    /**
     * Starting as true means no request goes out until the first scroll event sees a total above
     * previousTotal, which is 0, so any non-empty list qualifies.
     */
    private boolean loading = true;

    // Number of items before the end of the list to begin loading more content
    private int visibleThreshold = 5;

    // Current position
    int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * Keeps the caller's list reference, and the adapter built in onCreateView reads that same
     * list, so items the controller appends to it show up after a notify.
     */
    public void setContent(List<News> news, int type) {
        this.news = news;
        this.type = type;
    }

    public void setListenerSwipe(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.pager_page, container, false);


        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // Configuramos los colores del indicador
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Only the listener set before the view is created reaches the swipe layout; a later
        // setListenerSwipe call changes the field but not the layout.
        swipeLayout.setOnRefreshListener(listener);
        swipeLayout.setEnabled(true);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        // False lets the list re-measure itself as items are appended or the footer changes.
        mRecyclerView.setHasFixedSize(false);


        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Loaded again each time the view is created, and handed to the adapter, which applies it
        // to card titles.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), Static.OLE_FONT);

        // The controller must already be set, because the retry listener captures it here.
        RetryClickListener retryListener = new RetryClickListener(controller);
        mAdapter = new MyAdapterSection(news, this, typeface, retryListener);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Counts the child views currently attached, which is roughly the rows on screen.
                visibleItemCount = mRecyclerView.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // Clears the pending request once the list has grown; for example, previousTotal
                // 20 and a total of 30 after an append sets loading to false and previousTotal to
                // 30.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Example: 20 items, 6 visible, threshold 5. 14 <= first + 5, so it fires once the
                // first visible position reaches 9.
                // A list holding only the retry footer waits for the retry button.
                if (!loading && news.size() > 1 && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    loading = true;
                    // Any other type is a home tab, which asks for more of its own list while it
                    // ends in the loading footer.
                    if (type == -3)
                        controller.askForMoreContentSection(news.size() - 3, -3);
                    else if (type == -9)
                        controller.askForMoreContentSection(news.size() - 3, -9);
                    else if (news.get(news.size() - 1) instanceof NewsFooter)
                        controller.askForMoreContent(news);

                    // Redraws every row, so any footer change made by the request shows at once.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();

                    }
                }
            }

        });
        return rootView;
    }


    @Override
    public void onNewItemClickListener(News new_object) {
        // DetailNewActivity reads these static fields, so they have to be set before the intent
        // starts it.
        DetailNewActivity.news = new_object;
        DetailNewActivity.news_list = news;
        Intent intent = new Intent(getActivity(), DetailNewActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Before onCreateView has run, swipeLayout is null and the call does nothing.
     */
    public void setRefreshing(boolean refreshing) {
        if (swipeLayout != null)
            swipeLayout.setRefreshing(refreshing);
    }

    @Override
    public void update() {
        // Does nothing before the view and adapter exist; the list itself is already shared.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    /**
     * Needed when the list is replaced by a shorter one: with previousTotal 40 and a new list of
     * 20, the check 20 > 40 fails, so loading would stay true until the list passed 40 items.
     */
    public void cleanCountersScroll() {
        previousTotal = 0;
    }


}
