/*
 * Keeps favourite news as one Gson-written JSON list under a single preferences key. Every call
 * reads and parses the whole list again. Add and remove change that fresh copy and write it back
 * only when it changed, so adding a duplicate or removing an absent news writes nothing. Entries
 * match by id alone, so a news with other fields but the same id counts as already present.
 */
package com.zalnenor.clarin.oletv.common;

import android.content.SharedPreferences;

import com.zalnenor.clarin.oletv.model.News;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite news, kept as JSON under one key of the given preferences. A news is told apart by
 * its id.
 */
public class FavoritesManager {
    private static final String KEY = "favorites";
    private SharedPreferences sharedPreferences;

    public FavoritesManager(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public List<News> getFavorites() {
        String json = sharedPreferences.getString(KEY, null);
        if (json == null) {
            // With no stored list yet, the caller gets an empty list it can add to.
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<News>>() {}.getType());
    }

    public boolean isFavorite(News news) {
        return indexOf(getFavorites(), news) >= 0;
    }

    public void addFavorite(News news) {
        List<News> favorites = getFavorites();
        if (indexOf(favorites, news) < 0) {
            favorites.add(news);
            save(favorites);
        }
    }

    public void removeFavorite(News news) {
        List<News> favorites = getFavorites();
        int index = indexOf(favorites, news);
        if (index >= 0) {
            favorites.remove(index);
            save(favorites);
        }
    }

    /**
     * Linear search by id; -1 means absent, which is what the callers test against.
     */
    private int indexOf(List<News> favorites, News news) {
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getId() == news.getId()) {
                return i;
            }
        }
        return -1;
    }

    private void save(List<News> favorites) {
        // The whole list is written each time, replacing the previous JSON; commit writes before
        // returning.
        sharedPreferences.edit().putString(KEY, new Gson().toJson(favorites)).commit();
    }
}
