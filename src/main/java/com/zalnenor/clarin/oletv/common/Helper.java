package com.zalnenor.clarin.oletv.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Helper {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The coded address, with its scheme and host replaced by the setting oletv.server when it is
     * given (for example http://127.0.0.1:8080).
     */
    public static String server(String url) {
        String base = System.getProperty("oletv.server");
        return base == null ? url : url.replaceFirst("^https?://[^/]+", base);
    }
}
