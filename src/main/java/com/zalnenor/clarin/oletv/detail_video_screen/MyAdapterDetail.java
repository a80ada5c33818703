/*
 * Binds a list of News items into RecyclerView rows that use one of three layouts: a video card
 * with a preview image, a title block with summary, date and share buttons, or an ad banner.
 * getItemViewType picks the layout from the item's class, except that position 1 always gets the
 * title layout. onCreateViewHolder inflates that layout and stores the holder as the row's tag.
 * onBindViewHolder then fills the holder according to the item's class. A tap on a row reads the
 * tag back and passes the News at the holder's last bound position to the OnNewItemClickListener.
 */
package com.zalnenor.clarin.oletv.detail_video_screen;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zalnenor.clarin.oletv.ImageUtils;
import com.zalnenor.clarin.oletv.OnNewItemClickListener;
import com.zalnenor.clarin.oletv.R;
import com.zalnenor.clarin.oletv.common.Static;
import com.zalnenor.clarin.oletv.model.AdvertisingTop;
import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.model.NewsDetail;
import com.zalnenor.clarin.oletv.model.NewsDetailTitle;
import com.zalnenor.clarin.oletv.model.RelatedImages;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.ui.SASRotatingImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;

/**
 * Every row this adapter creates gets the adapter itself as its click listener, so one instance is
 * both the data source and the row click handler.
 */
public class MyAdapterDetail extends RecyclerView.Adapter<MyAdapterDetail.ViewHolder> implements

        View.OnClickListener {
    /**
     * The constructor keeps the caller's list reference as is; getItemCount treats null as empty,
     * while getItemViewType and onBindViewHolder index the list directly.
     */
    private List<News> news = null;
    private OnNewItemClickListener listener;
    private Typeface typeface_title;
    private Typeface typeface_desc;
    private Typeface typeface_subtitle;
    private View.OnClickListener videocallback;
    private ScreenManagerDetail sm;

    /**
     * These values are returned by getItemViewType and switched on in onCreateViewHolder; any
     * other value falls back to the card layout.
     */
    private static final int VIEW_TYPE_NEW_DETAIL_IMAGE = 0;
    private static final int VIEW_TYPE_NEW_DETAIL_TITLE = 1;
    private static final int VIEW_TYPE_BANNER_TOP = 3;

    public MyAdapterDetail(List<News> news, OnNewItemClickListener listener, Typeface typeface_title, Typeface typeface_desc, Typeface typeface_subtitle, View.OnClickListener videocallback, ScreenManagerDetail sm) {
        this.news = news;
        this.listener = listener;
        this.videocallback = videocallback;
        this.typeface_title = typeface_title;
        this.typeface_desc = typeface_desc;
        this.typeface_subtitle = typeface_subtitle;
        this.sm = sm;
    }

    @Override
    public void onClick(View v) {
        // The tag was set to the holder in onCreateViewHolder, and holder.position is written at
        // the end of each bind, so the click refers to the item this row showed last.
        final ViewHolder holder = (ViewHolder) v.getTag();
        listener.onNewItemClickListener(news.get(holder.position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private SASBannerView mBannerViewTop;
        private SASAdView.AdResponseHandler bannerResponseHandler_Top;
        private TextView textDate;
        private TextView txtTime;
        private TextView textTitle;
        private TextView textSubtitle;
        private TextView textSummary;
        private ImageView previewImage;
        private ImageView twitter;
        private ImageView facebook;
        private ImageView telegram;
        private ImageView whatsapp;
        private ProgressBar progressbar;
        /**
         * Written at the end of onBindViewHolder and read by the adapter's onClick; it holds the
         * adapter position at bind time.
         */
        public int position;
        private ImageView playButton;
        private Context context;
        /**
         * findViewById returns null for ids the inflated layout lacks, so which of these fields
         * are set depends on the layout chosen for the row.
         */
        public ViewHolder(View v) {
            super(v);
            textDate = v.findViewById(R.id.date);
            txtTime = v.findViewById(R.id.time);
            textTitle = v.findViewById(R.id.titledetail);
            textSubtitle = v.findViewById(R.id.subtitle);
            textSummary = v.findViewById(R.id.summary);
            previewImage = v.findViewById(R.id.previewImage);
            progressbar = v.findViewById(R.id.progressBar);
            playButton = v.findViewById(R.id.play);
            mBannerViewTop = v.findViewById(R.id.banner_top);
            twitter = v.findViewById(R.id.twitter);
            facebook = v.findViewById(R.id.facebook);
            telegram = v.findViewById(R.id.telegram);
            whatsapp = v.findViewById(R.id.whatsapp);
        }

        /**
         * Called by onCreateViewHolder right after construction; image loading and the share
         * listener both read this context.
         */
        public void setContext(Context c) {
            this.context = c;
        }

        public void setDurationActualNews(String title) {
            txtTime.setText(title);
        }

        public void setDateArticle (String title) {
            textDate.setText(title);
        }

        /**
         * The small holder drawable serves as both the loading and the error image, and the play
         * overlay is shown once a load is requested.
         */
        public void setImage(String url) {
            ImageUtils.loadPicture(context,
                    url,
                    previewImage,
                    R.drawable.holder_small,
                    R.drawable.holder_small);
            playButton.setVisibility(View.VISIBLE);
        }

        /** Back to the layout's state: the placeholder, no pending load and no play overlay. */
        public void clearImage(int placeholder) {
            Picasso.with(context).cancelRequest(previewImage);
            previewImage.setImageResource(placeholder);
            playButton.setVisibility(View.GONE);
        }

        public void setImageBig(String url) {
            // On API 18 and older the image gets a fixed height of 180 dp in pixels, rounded: at
            // density 2.0, 180 * 2.0 + 0.5 = 360.5, cast to 360.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                int pixel = (int) (180 * context.getResources().getDisplayMetrics().density + 0.5f);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixel);
                previewImage.setLayoutParams(lp);
            }

            ImageUtils.loadPicture(context,
                    url,
                    previewImage,
                    R.drawable.holder_big,
                    R.drawable.holder_big);
            playButton.setVisibility(View.VISIBLE);
        }

        /**
         * The title is hidden when the value is null, the literal text "null", or empty; otherwise
         * it is set and shown. The subtitle and summary setters apply the same three checks.
         */
        public void setTitle(String title) {
            if (title!=null)
                if (!title.equals("null")) {
                    if (!title.equals("")) {
                        textTitle.setText(title);
                        textTitle.setVisibility(View.VISIBLE);
                    } else
                        textTitle.setVisibility(View.GONE);
                } else
                    textTitle.setVisibility(View.GONE);
            else
                textTitle.setVisibility(View.GONE);
        }

        public void setSubTitle (String title) {
            if (title!=null)
                if (!title.equals("null")) {
                    if (!title.equals("")) {
                        textSubtitle.setText(title);
                        textSubtitle.setVisibility(View.VISIBLE);
                    } else
                        textSubtitle.setVisibility(View.GONE);
                } else
                    textSubtitle.setVisibility(View.GONE);
            else
                textSubtitle.setVisibility(View.GONE);
        }

        /**
         * Unlike title and subtitle, the summary is passed through html2text before display, so
         * markup never reaches the TextView.
         */
        public void setTextSummary(String summary) {
            if (summary!=null)
                if (!summary.equals("null")) {
                        if (!summary.equals("")) {
                            textSummary.setText(html2text(summary));
                            textSummary.setVisibility(View.VISIBLE);
                        } else
                            textSummary.setVisibility(View.GONE);
                    } else
                textSummary.setVisibility(View.GONE);
            else
                textSummary.setVisibility(View.GONE);
        }

        /**
         * Jsoup parses the fragment and text() returns only its visible text, with tags removed
         * and whitespace collapsed; for example "<p>Hola <b>mundo</b></p>" becomes "Hola mundo".
         */
        private static String html2text(String html) {
            return Jsoup.parse(html).text();
        }

        /**
         * Once the preview image has its own listener, taps on it go to c and do not reach the
         * row's listener in onClick.
         */
        public void setCallback(View.OnClickListener c) {
            previewImage.setOnClickListener(c);
        }
    }


    @NonNull
    @Override
    public MyAdapterDetail.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case VIEW_TYPE_NEW_DETAIL_IMAGE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_card_detail, parent, false);
                break;
            case VIEW_TYPE_NEW_DETAIL_TITLE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_detail_title, parent, false);
                break;
            case VIEW_TYPE_BANNER_TOP:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_card_advertising, parent, false);
                break;
            default:
                // Unknown view types get the card layout.
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_card_detail, parent, false);
        }

        // The tag set below is how onClick finds the holder of the row that was tapped.
        v.setOnClickListener(this);

        ViewHolder holder = new ViewHolder(v);

        holder.setContext(v.getContext());

        v.setTag(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The branch is chosen by the item's class, not by the view type. An item of any other
        // class binds nothing here except its position.
        final News new_ = news.get(position);

        if (new_ instanceof NewsDetail) {
            holder.textTitle.setTypeface(typeface_title);
            holder.txtTime.setTypeface(typeface_subtitle);
            holder.textSubtitle.setTypeface(typeface_subtitle);
            holder.setSubTitle(new_.getSubtitle());
            holder.setTitle(new_.getTitle());

            // Duration in seconds is split into hours, minutes and seconds: 3725 gives hr 1, rem
            // 125, min 2, sec 5, shown as "01:02:05"; 125 gives "02:05".
            long seconds = new_.getDuration();
            int hr = (int)(seconds/3600);
            int rem = (int)(seconds%3600);
            int min = rem/60;
            int sec = rem%60;

            // The hour field appears only when the duration is at least one hour.
            if (hr >= 1) {
                holder.setDurationActualNews(String.format("%02d:%02d:%02d", hr, min, sec));
            } else {
                holder.setDurationActualNews(String.format("%02d:%02d", min, sec));
            }

            // Only images named "Midd OleTeve" are used. If several match, the last one wins,
            // because each call replaces the previous image. A reused row first drops the last
            // item's picture and play overlay.
            holder.clearImage(R.drawable.holder_small);
            if (new_.getRelated() != null && new_.getRelated().getRelatedImages() != null) {
                for (RelatedImages i : new_.getRelated().getRelatedImages()) {
                    if (i.getName().equals("Midd OleTeve")) {
                        holder.setImage(i.getUrl());
                    }
                }
            }

        } else if (new_ instanceof NewsDetailTitle) {
            // Title rows also get the description font on the summary and the video callback on
            // the preview image, so taps on the image start the video instead of the row click.
            holder.textTitle.setTypeface(typeface_title);
            holder.txtTime.setTypeface(typeface_subtitle);
            holder.textSummary.setTypeface(typeface_desc);
            holder.textSubtitle.setTypeface(typeface_subtitle);
            holder.setCallback(videocallback);
            holder.setSubTitle(new_.getSubtitle());
            holder.setTitle(new_.getTitle());
            holder.setTextSummary(new_.getSummary());
            long seconds = new_.getDuration();
            int hr = (int)(seconds/3600);
            int rem = (int)(seconds%3600);
            int min = rem/60;
            int sec = rem%60;

            if (hr >= 1) {
                holder.setDurationActualNews(String.format("%02d:%02d:%02d", hr, min, sec));
            } else {
                holder.setDurationActualNews(String.format("%02d:%02d", min, sec));
            }

            // The published date is in seconds; multiplying by 1000L converts it to milliseconds
            // in long arithmetic. The formatter uses the device's default time zone, so 86400
            // prints as 02/01/1970 under UTC.
            Date date = new Date((new_.getPublishedDate()*1000L));
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String formattedDate = sdf.format(date);
            holder.setDateArticle(formattedDate);

            // One listener serves all four share buttons and tells them apart by the id of the
            // clicked view.
            OnShareClickListener shareListener = new OnShareClickListener(holder.context, new_);

            holder.facebook.setOnClickListener(shareListener);
            holder.whatsapp.setOnClickListener(shareListener);
            holder.twitter.setOnClickListener(shareListener);
            holder.telegram.setOnClickListener(shareListener);

            // The same image rule as the card branch applies here: only "Midd OleTeve" entries are
            // used, and the last match wins.
            if (new_.getRelated() != null && new_.getRelated().getRelatedImages() != null) {
                for (RelatedImages i : new_.getRelated().getRelatedImages()) {
                    if (i.getName().equals("Midd OleTeve")) {
                        holder.setImage(i.getUrl());
                    }
                }
            }

        } else if (new_ instanceof AdvertisingTop) {
            // The loader view is drawn over the banner while the ad loads.
            View loaderView  = new SASRotatingImageLoader(holder.context);
            loaderView.setBackgroundColor(0x66000000);
            holder.mBannerViewTop.setLoaderView(loaderView);
            // On success the banner is shown and on failure it is hidden; each change is posted
            // through executeOnUIThread so the view is changed on the UI thread.
            holder.bannerResponseHandler_Top = new SASAdView.AdResponseHandler() {
                @Override
                public void adLoadingCompleted(SASAdElement sasAdElement) {
                    holder.mBannerViewTop.executeOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.mBannerViewTop.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void adLoadingFailed(Exception e) {
                    holder.mBannerViewTop.executeOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.mBannerViewTop.setVisibility(View.GONE);
                        }
                    });
                }
            };
            // Site, page and format ids come from Static; the handler above receives the load
            // result.
            holder.mBannerViewTop.loadAd(Static.SITE_ID, Static.PAGE_ID, Static.FORMAT_ID_TOP, true, "", holder.bannerResponseHandler_Top);
        }

        // Saved last, for onClick.
        holder.position = position;
    }

    @Override
    public int getItemViewType(int position) {
        News news_ = news.get(position);
        // Position 1 takes the title layout whatever the item's class, while onBindViewHolder
        // still picks its branch by class.
        if (position == 1) {
            return VIEW_TYPE_NEW_DETAIL_TITLE;
        } else {
            if (news_ instanceof NewsDetail) {
                return VIEW_TYPE_NEW_DETAIL_IMAGE;
            } else if (news_ instanceof NewsDetailTitle) {
                return VIEW_TYPE_NEW_DETAIL_TITLE;
            } else if (news_ instanceof AdvertisingTop) {
                return VIEW_TYPE_BANNER_TOP;
            } else {
                return VIEW_TYPE_NEW_DETAIL_IMAGE;
            }
        }
    }

    /**
     * Defers to RecyclerView.Adapter, which reports NO_ID because stable ids are not enabled here.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return news == null ? 0 : news.size();
    }
}
