/*
 * Recycler row that hosts a Smart AdServer banner and starts loading the bottom-format ad as soon
 * as the holder is constructed. A rotating loader shows while the request runs. The response
 * handler then makes the banner visible on success or removes it on failure, and in both cases it
 * posts the change through executeOnUIThread so that the visibility update runs on the UI thread.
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

public class ViewHolderAdvertisingBottom extends RecyclerView.ViewHolder {

    private SASBannerView mBannerViewBottom;
    private SASAdView.AdResponseHandler bannerResponseHandler_Bottom;
    private Context context;

    public ViewHolderAdvertisingBottom(View v, Context context) {
        super(v);
        // The context is kept only to build the loader view below.
        this.context=context;

        mBannerViewBottom = (SASBannerView) v.findViewById(R.id.banner_top);
        SASRotatingImageLoader loaderView = new SASRotatingImageLoader(this.context);
        // In ARGB, 0x66000000 is black with alpha 0x66, roughly 40 percent opaque, so content
        // behind the loader stays partly visible.
        loaderView.setBackgroundColor(0x66000000);
        mBannerViewBottom.setLoaderView(loaderView);
        bannerResponseHandler_Bottom = new SASAdView.AdResponseHandler() {

            /* Sent when an ad has been successfully loaded. */
            @Override
            public void adLoadingCompleted(SASAdElement ad) {
                mBannerViewBottom.executeOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mBannerViewBottom.setVisibility(View.VISIBLE);
                    }
                });
            }

            /* Sent when an ad has failed to load. */
            @Override
            public void adLoadingFailed(Exception e) {
                mBannerViewBottom.executeOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // GONE rather than INVISIBLE, so a failed ad slot takes no space in the
                        // list.
                        mBannerViewBottom.setVisibility(View.GONE);
                    }
                });

            }
        };
        // The view id matches the top holder. Only FORMAT_ID_BOTTOM tells this request apart.
        mBannerViewBottom.loadAd(Static.SITE_ID,  Static.PAGE_ID,  Static.FORMAT_ID_BOTTOM, true, "", bannerResponseHandler_Bottom);


    }
}
