/*
 * Fetches video news lists over HTTP with Volley and Gson, caches them as JSON in
 * SharedPreferences, and pushes them into the ScreenManager's pagers. The home pager is filled by
 * a chain of requests: askForNews loads page 0, learns the active list ids from that response,
 * then asks for each later page one at a time. askForMoreContent and addContentToList page further
 * items into a home tab, while askForSection and addContentToSection do the same for the separate
 * section/search pager. setContentHomes turns raw items into display rows and writes the cache
 * that getContentFromCache and getSectionFromCache read back.
 */
package com.zalnenor.clarin.oletv;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.zalnenor.clarin.oletv.common.FavoritesManager;
import com.zalnenor.clarin.oletv.common.GsonRequest;
import com.zalnenor.clarin.oletv.common.Helper;
import com.zalnenor.clarin.oletv.model.AdvertisingBottom;
import com.zalnenor.clarin.oletv.model.AdvertisingTop;
import com.zalnenor.clarin.oletv.model.ListModel;
import com.zalnenor.clarin.oletv.model.ListaActiva;
import com.zalnenor.clarin.oletv.model.NewWithImage;
import com.zalnenor.clarin.oletv.model.NewWithImageLarge;
import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.model.NewsFooter;
import com.zalnenor.clarin.oletv.model.NewsFooterWithButton;
import com.zalnenor.clarin.oletv.navigationdrawer.ItemDrawer;
import com.zalnenor.clarin.oletv.section_screen.ScreenSlidePagerAdapterSection;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Controller {
    /**
     * Base of the home and list endpoints; paths such as "home" or "lists/<id>" plus an offset
     * query are appended.
     */
    private static final String API_URL = Helper.server("https://api.newsvideo.example/api/oletv/");
    /**
     * Also compared against drawer item ids: an item whose id equals this full string is loaded
     * from this URL with "&offset=" appended instead of from a "lists/" path.
     */
    private static final String API_TO_CONTENTS_VIEWED = Helper.server("https://api.newsvideo.example/contents/viewed?apikey=YOUR_API_KEY&provider=cxense&type=videos&limit=10");
    /**
     * Search endpoint; the encoded search word and an offset are appended as a path segment and
     * query.
     */
    private static final String API_SEARCHES = Helper.server("http://search.newsvideo.example:5001/api/oletv/search");

    private ScreenManager screenmanager;
    private ItemDrawer itemSelected;
    private boolean portada = true;
    /**
     * Reset to 0 when the home response arrives but not read in this class.
     */
    private int pages = 0;
    /**
     * Index of the last active list, set to list count minus one; askForNews stops chaining once a
     * page number exceeds it.
     */
    private int pages_max = 0;
    private boolean section = false;
    /**
     * Type passed to askForSection by retryLoadingSection; -3 selects a drawer list, any other
     * value a search.
     */
    private int sectionNumber;
    private  String searchWord = null;
    private RequestQueue mRequestQueue;
    private String activePageId;
    private SharedPreferences sharedPreferences;
    private Handler h;

    /**
     * The ScreenManager must have its swipe listener and controller set before startGraphics is
     * called, so the graphics start with this controller already wired in.
     */
    public Controller(ScreenManager screenmanager, RequestQueue mRequestQueue) {
        this.screenmanager = screenmanager;
        this.mRequestQueue = mRequestQueue;
        screenmanager.setSwipeListener(new SwipeListener(this));
        screenmanager.setController(this);
        screenmanager.startGraphics();
    }

    public boolean isSection() {
        return section;
    }

    public void setSection(boolean section) {
        this.section = section;
    }

    public int getSectionNumber() {
        return sectionNumber;
    }

    public void setSectionNumber(int sectionNumber) {
        this.sectionNumber = sectionNumber;
    }

    public ItemDrawer getItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(ItemDrawer itemSelected) {
        this.itemSelected = itemSelected;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public String getActivePageId() {
        return activePageId;
    }

    public void setActivePageId(String activePageId) {
        this.activePageId = activePageId;
    }

    public boolean isPortada() {
        return portada;
    }

    public void setPortada(boolean portada) {
        this.portada = portada;
    }
    public int getActivePage() {
        return screenmanager.getCurrentPage();
    }

    /**
     * Reads a string from the private "preferences" file, returning null when the key is absent;
     * it also stores the SharedPreferences in the field that getFavorites later uses.
     */
    private String getStringProperty(String key) {
        String toReturn = null;
        sharedPreferences = screenmanager.getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        if(sharedPreferences != null) {
            toReturn = sharedPreferences.getString(key, null);
        }
        return toReturn;
    }

    /**
     * Uses commit, so the write finishes before the call returns.
     */
    private void setStringProperty(String key, String value) {
        sharedPreferences = screenmanager.getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        if(sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Shows the cached home page right away, if one exists, and then always asks the server for
     * fresh data. The cache under key "0" is written by setContentHomes without adverts or footer,
     * so a footer is added here before the fragments are built.
     */
    public void getContentFromCache() {
        screenmanager.showLoadingGeneral();
        String json = getStringProperty(String.valueOf(0));
        if(json != null) {
            Gson gson = new Gson();
            Type listType = new TypeToken<Collection<News>>() {}.getType();
            Collection<News> homeList = gson.fromJson(json, listType);
            homeList.add(new NewsFooter());
            screenmanager.generateFragments((List<News>) homeList, null, null);
        }
        askForNews("", 0);
    }
    /**
     * Rebuilds the navigation drawer from the list stored by setSectionToCache; nothing happens
     * when no list has been saved yet.
     */
    public void getSectionFromCache() {
        String json = getStringProperty("principalsection");
        if(json != null) {
            Gson gson = new Gson();
            Type listType = new TypeToken<Collection<ItemDrawer>>() {}.getType();
            Collection<ItemDrawer> sectionList = gson.fromJson(json, listType);
            screenmanager.setNavigationDrawerSection((List<ItemDrawer>) sectionList);
        }
    }

    public void setSectionToCache(List<ItemDrawer> itemDrawers) {
        String json = new Gson().toJson(itemDrawers);
        setStringProperty("principalsection", json);
    }

    /**
     * Loads one home tab and then triggers the request for the next, so tabs fill in order and a
     * failed request ends the chain. Page 0 always uses the home endpoint and ignores id. The
     * other pages use the given list id.
     */
    public void askForNews(String id, final int pagenumber) {

        if(Helper.isOnline(screenmanager.getContext())) {
            String url = "";
            if(pagenumber == 0) {
                url = API_URL+"home?offset=0";
            } else {
                if(getItemSelected().get_id()
                        .equals(API_TO_CONTENTS_VIEWED)) {
                    url = API_TO_CONTENTS_VIEWED+"&offset=0";
                } else {
                    url = API_URL+"lists/"+id+"?offset=0";
                }
            }
            // Loading indicators are dismissed on any response, including a non-success status,
            // before the status is checked.
            GsonRequest<ListModel> myRequest = new GsonRequest<ListModel>(Request.Method.GET, url, ListModel.class, new Response.Listener<ListModel>() {
                @Override
                public void onResponse(ListModel response) {
                    screenmanager.dismissLoading(pagenumber);
                    screenmanager.dismissLoadingGeneral();
                    if(response.getStatus().equals("success")) {

                        // Converting the items also caches them under the page number as key.
                        List<News> homeList = setContentHomes(new ArrayList<News>(response.getItems()), pagenumber);

                        // Only the page 0 response rebuilds tab titles, tab ids and the drawer;
                        // later pages just refresh their own tab.
                        if(response.getListasActivas() != null && pagenumber == 0) {
                            pages = 0;
                            ArrayList<ListaActiva> listpages = new ArrayList<>(response.getListasActivas());
                            if (response.getListasPrincipales() != null){
                                // The drawer list is cached, so getSectionFromCache can restore it
                                // after a later network failure.
                                setSectionToCache((List<ItemDrawer>) response.getListasPrincipales());
                                screenmanager.setNavigationDrawerSection(
                                        new ArrayList<ItemDrawer>(response.getListasPrincipales()));
                            }
                            ArrayList<String> pagetitles = new ArrayList<>();
                            ArrayList<String> pageIds = new ArrayList<>();
                            for(int i=0;i<listpages.size();i++) {
                                pagetitles.add(listpages.get(i).getName());
                                pageIds.add(listpages.get(i).get_id());

                            }
                            // With three active lists pages_max is 2. Page 0 asks for page 1 with
                            // the first id. Pages 1 and 2 each pass the check below and ask for
                            // the next page. Page 3 then fails 2 >= 3, so the chain stops after
                            // it.
                            pages_max = listpages.size()-1;
                            // The first load builds the pager fragments; on later loads the
                            // existing adapter only gets new titles and ids.
                            if(screenmanager.getPagerAdapter() == null) {
                                screenmanager.generateFragments(homeList, pagetitles, pageIds);
                                screenmanager.regeneratePage(0, homeList);
                            } else {
                                screenmanager.getPagerAdapter().setTitles(pagetitles);
                                screenmanager.getPagerAdapter().setPagesIds(pageIds);
                                screenmanager.regeneratePage(0, homeList);
                            }


                            if(pageIds.size() > 0) {
                                askForNews(pageIds.get(0), pagenumber+1);
                            }
                        } else {
                            // Responses for pages above 0 land here; the id of the next page comes
                            // from the pager adapter, not from this response.
                            screenmanager.regeneratePage(pagenumber, homeList);
                            if (pages_max>=pagenumber) {
                                askForNews(screenmanager.getPagerAdapter().getPageIdOfIndex(pagenumber), pagenumber+1);
                            }
                        }

                    } else {
                        screenmanager.showToastError();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    screenmanager.dismissLoadingGeneral();
                    screenmanager.showToastError();
                    screenmanager.dismissLoading(pagenumber);
                    // On a failed request or when offline, the drawer falls back to the cached
                    // section list.
                    getSectionFromCache();

                }
            });

            mRequestQueue.add(myRequest);
        } else {
            screenmanager.showToastError();
            screenmanager.dismissLoadingGeneral();
            screenmanager.dismissLoading(pagenumber);
            getSectionFromCache();
        }

    }

    /**
     * Appends the next batch to the home tab whose list is screenList. The tab index is found by
     * asking the pager adapter to match the list, and tab n is fetched with the adapter's page id
     * at index n-1, the same pairing askForNews uses.
     */
    public void askForMoreContent(final List<News> screenList) {


        final int pageNumber = screenmanager.getPagerAdapter().compareNews(screenList);
        // The offset leaves out the three non-news rows setContentHomes adds (top advert, bottom
        // advert, footer): a tab with 10 news rows has size 13 and asks for offset 10.
        int offset = screenList.size()-3;
        String url = "";
        if(pageNumber == 0) {
            url = API_URL+"home?offset="+String.valueOf(offset);
        } else {
            url = API_URL+"lists/"+screenmanager.getPagerAdapter().getPageIdOfIndex(pageNumber-1)+"?offset="+String.valueOf(offset);
        }

        GsonRequest<ListModel> myRequest = new GsonRequest<ListModel>(Request.Method.GET, url, ListModel.class, new Response.Listener<ListModel>() {
            @Override
            public void onResponse(ListModel response) {
                if(response.getStatus().equals("success")) {
                    addContentToList(response.getItems(), pageNumber);

                    // The new rows were already appended to the adapter's own list, so only a
                    // redraw of that page is needed.
                    screenmanager.callUpdatePage(pageNumber);
                } else {
                    // As on a network error.
                    screenmanager.dismissLoadingGeneral();
                    screenmanager.showToastError();
                    screenmanager.dismissLoading(pageNumber);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                screenmanager.dismissLoadingGeneral();
                screenmanager.showToastError();
                screenmanager.dismissLoading(pageNumber);
            }
        });
        mRequestQueue.add(myRequest);
    }

    /**
     * Loads the section/search pager. Type -3 reads the selected drawer list, and any other type
     * runs a search with the current search word. An offsetLoad of 0 replaces the page, while a
     * larger offset appends to it.
     */
    public void askForSection(int offsetLoad, int type) {
        if (Helper.isOnline(screenmanager.getContext())) {
            String url = "";

            if (type == -3) {
                if (getItemSelected().get_id().equals(API_TO_CONTENTS_VIEWED)) {
                    url = API_TO_CONTENTS_VIEWED + "&offset=" + String.valueOf(offsetLoad);
                } else {
                    url = API_URL + "lists/" + getItemSelected().get_id() + "?&offset=" + String.valueOf(offsetLoad);
                }
            } else {
                // Uri.encode escapes the search word so spaces or slashes cannot split the path
                // segment.
                url = API_SEARCHES + "/" + Uri.encode(getSearchWord()) + "?offset=" + String.valueOf(offsetLoad);
            }
            // An answer for a section or search screen that was replaced meanwhile changes nothing.
            final ScreenSlidePagerAdapterSection asking = screenmanager.getPagerAdapterSection();
            GsonRequest<ListModel> myRequest = new GsonRequest<ListModel>(Request.Method.GET, url, ListModel.class, new Response.Listener<ListModel>() {
                @Override
                public void onResponse(ListModel response) {
                    if (screenmanager.getPagerAdapterSection() != asking) return;
                    screenmanager.dismissLoadingSection();
                    screenmanager.dismissLoadingGeneral();
                    // Success here also needs an error field of 200, unlike the home requests,
                    // which check only the status.
                    if (response.getStatus().equals("success") && response.getError() == 200) {
                        screenmanager.dismissLoadingSection();
                        screenmanager.dismissLoadingGeneral();

                        ArrayList<News> homeList = new ArrayList<>(response.getItems());
                        if(screenmanager.getPagerAdapterSection() != null) {
                            // An offset of 0 means a fresh load: setContentHomes builds the full
                            // page and caches it under the type as key, for example "-3".
                            if(offsetLoad == 0) {

                                List<News> listHomes = setContentHomes(homeList, type);
                                screenmanager.regeneratePageSection(listHomes);
                            }
                            else {
                                // Later offsets append to the list the adapter already holds, so
                                // the adapter is told its data changed.
                                addContentToSection(homeList);
                                screenmanager.getPagerAdapterSection().notifyDataSetChanged();
                            }
                        }

                    } else {
                        screenmanager.dismissLoadingSection();
                        screenmanager.dismissLoadingGeneral();
                        if(screenmanager.getPagerAdapterSection() != null)
                            screenmanager.getPagerAdapterSection().notifyDataSetChanged();

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (screenmanager.getPagerAdapterSection() != asking) return;
                    screenmanager.dismissLoadingGeneral();
                    screenmanager.dismissLoadingSection();
                    if(screenmanager.getPagerAdapterSection() != null) {
                        // On a network error the footer rows are stripped from the section list,
                        // so no loading footer is left on screen.
                        removeExtras();
                    }

                }

            });

            mRequestQueue.add(myRequest);
        } else {
            screenmanager.dismissLoadingGeneral();
            screenmanager.dismissLoadingSection();
            screenmanager.showToastError();

        }
    }

    public void askForMoreContentSection(final int offsetLoad, final int type) {

        askForSection(offsetLoad, type);

    }
    /**
     * Retries paging on the current home tab by passing that tab's present list, which
     * askForMoreContent maps back to the same tab.
     */
    public void retryLoading(){
        int pageNumber = this.screenmanager.getCurrentPage();
        askForMoreContent(this.screenmanager.getPagerAdapter().getPresentNew(pageNumber));
    }
    /**
     * Works on the section adapter's own list in place; callers check that the section adapter
     * exists first.
     */
    private void removeExtras() {
        List<News> screenList = this.screenmanager.getPagerAdapterSection().getPresentNew();
        if (screenList!=null){
            for(int i = 0; i< screenList.size(); i++) {
                if(screenList.get(i) instanceof NewsFooter  || screenList.get(i) instanceof NewsFooterWithButton) {
                    screenList.remove(screenList.get(i));
                }
            }
        }
    }

    /**
     * Restarts the section from offset 0, so the whole page is rebuilt rather than appended.
     */
    public void retryLoadingSection(){
        askForSection(0, getSectionNumber());

    }
    /**
     * Builds the display rows: the first item becomes a large-image row and the rest plain image
     * rows, with footer rows from the input dropped. The news rows alone are cached as JSON under
     * pageNumber. A top advert, a bottom advert and a footer are then added, so three items give
     * six rows. A null or empty input gives a single footer-with-button row and writes no cache.
     */
    public List<News> setContentHomes(ArrayList<News> homeList, int pageNumber) {
        List<News> listHomes = null;
        if (homeList!=null){
            if (!homeList.isEmpty()){
                listHomes = new ArrayList<>();
                listHomes.add(new NewWithImageLarge(homeList.get(0).getId(),
                        homeList.get(0).getPublishedDate(),
                        homeList.get(0).getDuration(),
                        homeList.get(0).getTitle(),
                        homeList.get(0).getSubtitle(),
                        homeList.get(0).getSummary(),
                        homeList.get(0).getVideo(),
                        homeList.get(0).getImagen(),
                        homeList.get(0).getUrl(),
                        homeList.get(0).getRelated(),
                        homeList.get(0).getVideoFiles()));              //add video large


                for(int i = 1; i < homeList.size(); i++) {
                    if (!(homeList.get(i) instanceof NewsFooter)){
                        listHomes.add(new NewWithImage(homeList.get(i).getId(),
                                homeList.get(i).getPublishedDate(),
                                homeList.get(i).getDuration(),
                                homeList.get(i).getTitle(),
                                homeList.get(i).getSubtitle(),
                                homeList.get(i).getSummary(),
                                homeList.get(i).getVideo(),
                                homeList.get(i).getImagen(),
                                homeList.get(i).getUrl(),
                                homeList.get(i).getRelated(),
                                homeList.get(i).getVideoFiles()));
                    } else {
                        Log.d("controller", "footer repetido");
                    }

                }

                // Serialised before the adverts and footer are added, so the cache holds news
                // only, which is why getContentFromCache adds a footer back.
                String json = new Gson().toJson(listHomes);
                setStringProperty(String.valueOf(pageNumber), json);

                listHomes.add(0, new AdvertisingTop());
                listHomes.add(new AdvertisingBottom());
                listHomes.add(new NewsFooter());
            }else{
                listHomes = new ArrayList<>();
                listHomes.add(new NewsFooterWithButton());
            }

        }else{
            listHomes = new ArrayList<>();
            listHomes.add(new NewsFooterWithButton());
        }
        return listHomes;
    }

    /**
     * Appends to the list the home pager adapter holds for pageIndex, changing it in place. Old
     * footer rows are removed first, and one footer is added after the new items. An empty or null
     * batch removes the footer and adds nothing.
     */
    private void addContentToList(Collection<News> newList, int pageIndex) {
        List<News> screenList = screenmanager.getPagerAdapter().getPresentNew(pageIndex);

        for(int i = 0; i< screenList.size(); i++) {
            if(screenList.get(i) instanceof NewsFooter  || screenList.get(i) instanceof NewsFooterWithButton) {
                screenList.remove(screenList.get(i));
            }
        }
        if (newList!=null){
            if (!newList.isEmpty()){
                // Copied into a List so items can be read by index, since a Collection has no get.
                List<News> myCopy = new ArrayList<>(newList);

                for(int i=0;i<myCopy.size();i++) {
                    if (!(myCopy.get(i) instanceof NewsFooter)){
                        screenList.add(new NewWithImage(myCopy.get(i).getId(), myCopy.get(i).getPublishedDate(),
                                myCopy.get(i).getDuration(), myCopy.get(i).getTitle(), myCopy.get(i).getSubtitle(),
                                myCopy.get(i).getSummary(), myCopy.get(i).getVideo(), myCopy.get(i).getImagen(),
                                myCopy.get(i).getUrl(), myCopy.get(i).getRelated(), myCopy.get(i).getVideoFiles()));
                    }

                }
                screenList.add(new NewsFooter());
            }
        }


    }

    /**
     * Same append as addContentToList but on the section pager's list; newList must not be null,
     * since isEmpty is called on it directly.
     */
    private void addContentToSection(ArrayList<News> newList) {
        List<News> screenList = screenmanager.getPagerAdapterSection().getPresentNew();
        for(int i=0;i< screenList.size();i++) {
            if(screenList.get(i) instanceof NewsFooter || screenList.get(i) instanceof NewsFooterWithButton) {
                screenList.remove(screenList.get(i));
            }
        }
        if (!newList.isEmpty()){

            for(int i=0;i<newList.size();i++) {
                if (!(newList.get(i) instanceof NewsFooter)){
                    screenList.add(new NewWithImage(newList.get(i).getId(), newList.get(i).getPublishedDate(),
                            newList.get(i).getDuration(), newList.get(i).getTitle(), newList.get(i).getSubtitle(),
                            newList.get(i).getSummary(), newList.get(i).getVideo(), newList.get(i).getImagen(),
                            newList.get(i).getUrl(), newList.get(i).getRelated(), newList.get(i).getVideoFiles()));
                }

            }
            screenList.add(new NewsFooter());
            Log.d("testsize", ""+screenList.size());
        }
    }

    /**
     * Leaving section mode is a side effect of reading favourites. The preferences passed in are
     * the ones last loaded by getStringProperty or setStringProperty.
     */
    public List<News> getFavorites() {
        this.section = false;
        FavoritesManager favoritesManager = new FavoritesManager(this.sharedPreferences);
        return favoritesManager.getFavorites();
    }
}
