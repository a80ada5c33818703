/*
 * Recycler row that hosts a Smart AdServer banner and requests the top-format ad from its
 * constructor. A translucent rotating loader covers the wait. The handler's two callbacks show the
 * banner when the ad loads or collapse it when loading fails, each posting its visibility change
 * with executeOnUIThread so that it runs on the UI thread.
 */
package com.zalnenor.clarin.oletv.graphics;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnenor.clarin.oletv.R;
import com.zalnenor.clarin.oletv.common.Static;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

public class ViewHolderAdvertisingTop extends RecyclerView.ViewHolder {

    private SASBannerView mBannerViewTop;
    private SASAdView.AdResponseHandler bannerResponseHandler_Top;
    private Context context;

    public ViewHolderAdvertisingTop(View v, Context context) {
        super(v);
        this.context=context;

        mBannerViewTop = (SASBannerView) v.findViewById(R.id.banner_top);
        SASRotatingImageLoader loaderView = new SASRotatingImageLoader(this.context);
        // ARGB value: alpha 0x66 over black, a semi-transparent dark backdrop for the spinner.
        loaderView.setBackgroundColor(0x66000000);
        mBannerViewTop.setLoaderView(loaderView);
        bannerResponseHandler_Top = new SASAdView.AdResponseHandler() {

            /* Sent when an ad has been successfully loaded. */
            @Override
            public void adLoadingCompleted(SASAdElement ad) {
                mBannerViewTop.executeOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mBannerViewTop.setVisibility(View.VISIBLE);
                    }
                });
            }

            /* Sent when an ad has failed to load. */
            @Override
            public void adLoadingFailed(Exception e) {
                mBannerViewTop.executeOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // GONE collapses the row so that an empty ad slot leaves no gap.
                        mBannerViewTop.setVisibility(View.GONE);
                    }
                });

            }
        };
        // The handler must exist before this call because loadAd receives it. Site and page match
        // the bottom holder, and only the format differs.
        mBannerViewTop.loadAd(Static.SITE_ID,  Static.PAGE_ID,  Static.FORMAT_ID_TOP, true, "", bannerResponseHandler_Top);


    }
}
