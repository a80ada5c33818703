// Stand-in for the SmartAdServer display SDK's SASAdView (an ad service; the SDK is not served): no
// network. loadAd records the format asked for in REQUESTS and answers on the main thread: with the
// stand-in setting fill false (default) there is no ad; true shows a plain "Publicidad" placeholder.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smartadserver.android.library.model.SASAdElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SASAdView extends RelativeLayout {
    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement ad);

        void adLoadingFailed(Exception e);
    }

    /** Stand-in setting: whether ad requests are filled. */
    public static volatile boolean fill = false;
    /** The formatIds of every loadAd, in order. */
    public static final List<Integer> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private View loader;

    public SASAdView(Context context) {
        super(context);
    }

    public SASAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoaderView(View v) {
        loader = v;
    }

    public void executeOnUIThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, AdResponseHandler handler) {
        REQUESTS.add(formatId);
        boolean filled = fill;
        removeAllViews();
        if (loader != null && loader.getParent() == null) addView(loader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).post(() -> {
            removeAllViews();
            if (!filled) {
                handler.adLoadingFailed(new Exception("no ad"));
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText("Publicidad");
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(0xFF6A1B9A);
            ad.setGravity(Gravity.CENTER);
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density)));
            handler.adLoadingCompleted(new SASAdElement());
        });
    }
}
