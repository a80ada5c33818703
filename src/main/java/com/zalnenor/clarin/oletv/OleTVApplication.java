package com.zalnenor.clarin.oletv;

import android.app.Application;

/**
 * Keeps the running application reachable from code that has no context at hand, such as the
 * image loader.
 */
public class OleTVApplication extends Application {
    private static OleTVApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static OleTVApplication getInstance() {
        return instance;
    }
}
