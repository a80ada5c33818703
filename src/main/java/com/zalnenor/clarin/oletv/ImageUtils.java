/*
 * Loads an image URL into an ImageView with Picasso, turning a path without an "http" prefix into
 * a full address on the news site. Null or empty URLs are ignored and leave the view unchanged.
 * The shorter overloads all call the full method, passing 0 for an unused placeholder or error
 * resource and null for an unused config or callback. A lazily built shared Picasso instance lives
 * in a static field, with a counter that clears the cache when it reaches 30.
 */
package com.zalnenor.clarin.oletv;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageUtils {
    private static int cachedItems;
    private static Picasso picasso;
    public static void loadPicture (final Context context, String imageUrl, final ImageView imageView,
                                    int placeholder, int error, Bitmap.Config config, Callback callback) {
        if (imageUrl!=null) {
            if (!imageUrl.isEmpty()) {
                if(!imageUrl.startsWith("http")) {
                    imageUrl = "https://www.newsportal.example"+imageUrl;
                }
                // Once the counter has reached 30 the shared instance is shut down and the counter
                // is reset to 0.
                if(cachedItems >= 30) {
                    clearCache();
                    cachedItems = 0;
                }
                getPicasso();

                RequestCreator rc = Picasso.with(context).load(imageUrl);

                // A resource id of 0 means no placeholder, and likewise for the error image below.
                if(placeholder != 0) {
                    rc.placeholder(placeholder);
                }
                if(error != 0) {
                    rc.error(error);
                }
                if(config != null) {
                    rc.config(config);
                }
                // With a callback, Picasso also reports success or failure of the load to the
                // caller.
                if(callback == null) {
                    rc.into(imageView);
                } else {
                    rc.into(imageView, callback);
                }
            }
        }
    }
    private static void clearCache() {
        Log.d("testcache", "clearing cache");
        picasso.shutdown();
        getPicasso();
    }

    /**
     * Builds the instance once, from the application context, so the instance does not hold on to
     * any single activity's context.
     */
    private static Picasso getPicasso() {
        if(picasso == null) {
            picasso = new Picasso.Builder(OleTVApplication.getInstance()).build();
        }
        return picasso;
    }
    public static void loadPicture (final Context context, String imageUrl, final ImageView imageView) {
        loadPicture(context, imageUrl, imageView, 0, 0, null, null);
    }

    public static void loadPicture (final Context context, String imageUrl, final ImageView imageView, int error) {
        loadPicture(context, imageUrl, imageView, 0, error, null, null);
    }

    public static void loadPicture (final Context context, String imageUrl, final ImageView imageView,
                                    int placeholder, int error) {
        loadPicture(context, imageUrl, imageView, placeholder, error, null, null);
    }

    public static void loadPicture (final Context context, String imageUrl, final ImageView imageView,
                                    int placeholder, int error, Bitmap.Config config) {
        loadPicture(context, imageUrl, imageView, placeholder, error, config, null);
    }
}
