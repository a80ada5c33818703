/*
 * Turns a mixed list of News subtypes into rows: small and large video cards, a loading footer, a
 * footer with a retry button, two banner kinds and a plain card. getItemViewType maps each item's
 * class to a view type, onCreateViewHolder inflates that type's layout and tags its root view with
 * the holder, and onBindViewHolder checks the item's class again to fill the row. A row tap goes
 * through onClick, which reads the position stored on the holder during binding and passes that
 * item to the item listener. The list is the caller's own reference, so changes made to it
 * elsewhere appear after a notify.
 */
package com.zalnenor.clarin.oletv.section_screen;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zalnenor.clarin.oletv.ImageUtils;
import com.zalnenor.clarin.oletv.OnNewItemClickListener;
import com.zalnenor.clarin.oletv.R;
import com.zalnenor.clarin.oletv.graphics.ViewHolderAdvertisingBottom;
import com.zalnenor.clarin.oletv.graphics.ViewHolderAdvertisingTop;
import com.zalnenor.clarin.oletv.model.AdvertisingBottom;
import com.zalnenor.clarin.oletv.model.AdvertisingTop;
import com.zalnenor.clarin.oletv.model.NewWithImage;
import com.zalnenor.clarin.oletv.model.NewWithImageLarge;
import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.model.NewsFooter;
import com.zalnenor.clarin.oletv.model.NewsFooterWithButton;
import com.zalnenor.clarin.oletv.model.RelatedImages;
import com.zalnenor.clarin.oletv.video_screen.RetryClickListener;

import java.util.List;

import org.jsoup.Jsoup;

public class MyAdapterSection extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    /**
     * The values only need to differ from each other, and getItemViewType and onCreateViewHolder
     * must use the same constants.
     */
    private static final int VIEW_TYPE_NEW_WITH_IMAGE = 0;
    private static final int VIEW_TYPE_NEW_WITH_IMAGE_LARGE = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    private static final int VIEW_TYPE_BANNER_TOP = 3;
    private static final int VIEW_TYPE_BANNER_BOTTOM = 17;
    private static final int VIEW_TYPE_WITH_BUTTON = 5;
    private List<News> news;
    private OnNewItemClickListener listener;
    private Typeface mFont;
    /**
     * Attached to the retry button of each footer-with-button row during binding.
     */
    private RetryClickListener retry_listener;

    public MyAdapterSection(List<News> myDataset, OnNewItemClickListener listener, Typeface font, RetryClickListener retryListener) {
        this.news = myDataset;
        this.listener = listener;
        mFont = font;
        retry_listener = retryListener;

    }

    @Override
    public long getItemId(int position) {
        // Delegates to the base class, which returns no id, because stable ids are not turned on
        // here.
        return super.getItemId(position);
    }


    @Override
    public void onClick(final View v) {
        // Uses the position field written in onBindViewHolder, so the tap opens the item that was
        // last bound to this row.
        ViewHolder holder = (ViewHolder) v.getTag();
        listener.onNewItemClickListener(news.get(holder.position));

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v;
        RecyclerView.ViewHolder vh = null;
        switch (type) {
            case VIEW_TYPE_NEW_WITH_IMAGE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card, viewGroup, false);
                vh = new ViewHolder(v, viewGroup.getContext());
                break;
            case VIEW_TYPE_NEW_WITH_IMAGE_LARGE:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_large, viewGroup, false);
                vh = new ViewHolder(v, viewGroup.getContext());
                break;
            case VIEW_TYPE_WITH_BUTTON:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_footer_with_button, viewGroup, false);
                vh = new ViewHolder(v, viewGroup.getContext());
                break;
            case VIEW_TYPE_FOOTER:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_footer, viewGroup, false);
                vh = new ViewHolder(v, viewGroup.getContext());
                break;
            case VIEW_TYPE_BANNER_TOP:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_advertising, viewGroup, false);
                // Both banner types share the same layout; each has its own holder and format.
                vh = new ViewHolderAdvertisingTop(v, viewGroup.getContext());
                break;
            case VIEW_TYPE_BANNER_BOTTOM:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card_advertising, viewGroup, false);
                vh = new ViewHolderAdvertisingBottom(v, viewGroup.getContext());
                break;
            // Any unknown type falls back to the small card layout.
            default:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_card, viewGroup, false);
                vh = new ViewHolder(v, viewGroup.getContext());
                break;
        }

        // Every row's root gets this click handler and carries its holder as a tag so onClick can
        // find the bound position; binding a loading footer removes the handler again.
        v.setOnClickListener(this);
        v.setTag(vh);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your news at this position
        // - replace the contents of the view with that element
        News new_object = news.get(position);
        if (new_object instanceof NewWithImage) {
            ViewHolder vh = (ViewHolder) holder;
            vh.textTitle.setTypeface(mFont);

            vh.setTextTitle(new_object.getTitle());
            // Duration is split into whole hours, minutes and seconds: 3725 gives 1, 2 and 5,
            // shown as "01:02:05", while 125 has no full hour and shows as "02:05".
            long duration = new_object.getDuration();
            int hours = (int) (duration / 3600);
            int minutes = (int) ((duration % 3600) / 60);
            int seconds = (int) (duration % 60);

            if (hours >= 1) {
                String out = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                vh.txtTime.setText(out);
            } else {
                String out = String.format("%02d:%02d", minutes, seconds);
                vh.txtTime.setText(out);
            }
            vh.setTextSummary(new_object.getSummary());

            vh.clearImage(R.drawable.holder_small);
            if (new_object.getRelated() != null) {
                if (new_object.getRelated().getRelatedImages() != null) {

                    for (RelatedImages relateds : new_object.getRelated().getRelatedImages()) {
                        // Only images with this exact name are loaded; if several match, the last
                        // one wins. If none match, the placeholder set above stays.
                        if (relateds.getName().equals("Midd OleTeve")) {
                            vh.setImage(relateds.getUrl());
                        }
                    }
                }
            }
            // Read by onClick to find which item this row shows.
            vh.position = position;
        } else if (new_object instanceof NewWithImageLarge) {
            ViewHolder vh = (ViewHolder) holder;
            vh.textTitle.setTypeface(mFont);

            vh.setTextTitle(new_object.getTitle());
            vh.setTextSummary(new_object.getSummary());
            long duration = new_object.getDuration();
            int hours = (int) (duration / 3600);
            int minutes = (int) ((duration % 3600) / 60);
            int seconds = (int) (duration % 60);

            if (hours >= 1) {
                String out = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                vh.txtTime.setText(out);
            } else {
                String out = String.format("%02d:%02d", minutes, seconds);
                vh.txtTime.setText(out);
            }

            vh.clearImage(R.drawable.holder_big);
            if (new_object.getRelated() != null) {
                if (new_object.getRelated().getRelatedImages() != null) {

                    for (RelatedImages relateds : new_object.getRelated().getRelatedImages()) {
                        if (relateds.getName().equals("Midd OleTeve")) {
                            vh.setImage(relateds.getUrl());
                        }
                    }
                }
            }
            vh.position = position;
        } else if (new_object instanceof NewsFooterWithButton) {
            ViewHolder vh = (ViewHolder) holder;
            // Taps on the button go to the retry listener rather than to the item listener.
            vh.retryButton.setOnClickListener(retry_listener);
            vh.position = position;

        } else if (new_object instanceof AdvertisingTop) {

        } else if (new_object instanceof AdvertisingBottom) {

        } else if (new_object instanceof NewsFooter) {
            // The loading row opens nothing.
            holder.itemView.setOnClickListener(null);
        } else {
            // Items of any other News subtype get a small or large card from getItemViewType, so
            // the holder is a plain ViewHolder; this branch sets no time and no custom font.
            ViewHolder vh = (ViewHolder) holder;
            vh.setTextTitle(new_object.getTitle());
            vh.setTextSummary(new_object.getSummary());

            vh.clearImage(R.drawable.holder_small);
            if (new_object.getRelated() != null) {
                if (new_object.getRelated().getRelatedImages() != null) {

                    for (RelatedImages relateds : new_object.getRelated().getRelatedImages()) {
                        if (relateds.getName().equals("Midd OleTeve")) {
                            vh.setImage(relateds.getUrl());
                        }
                    }
                }
            }
            vh.position = position;
        }


    }


    // Return the size of your news (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing when the list is first laid out.
        if (news == null)
            return 0;
        else
            return news.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Class checks run in a fixed order, and the first match wins.
        News item = news.get(position);
        if (item instanceof NewWithImage) {
            return VIEW_TYPE_NEW_WITH_IMAGE;
        } else if (item instanceof NewsFooter) {
            return VIEW_TYPE_FOOTER;
        } else if (item instanceof NewWithImageLarge) {
            return VIEW_TYPE_NEW_WITH_IMAGE_LARGE;
        } else if (item instanceof AdvertisingTop) {
            return VIEW_TYPE_BANNER_TOP;
        } else if (item instanceof AdvertisingBottom) {
            return VIEW_TYPE_BANNER_BOTTOM;
        } else if (item instanceof NewsFooterWithButton) {
            return VIEW_TYPE_WITH_BUTTON;
        }
        // An item matching none of the classes above gets the large card at position 0 and the
        // small card anywhere else, so a list of plain items starts with one large card.
        if (position == 0) {
            return VIEW_TYPE_NEW_WITH_IMAGE_LARGE;
        }
        return VIEW_TYPE_NEW_WITH_IMAGE;
    }

    /**
     * Used by every card and footer layout; ids missing from the inflated layout leave their
     * fields null, so each bind branch touches only the views its layout holds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ico;
        public ProgressBar progressbar;
        public TextView textSummary;
        public TextView textTitle;
        public ProgressBar loading;
        public Button retryButton;
        public Context context;
        /**
         * Written on each bind so that a recycled row reports its current item to onClick.
         */
        public int position;
        public TextView txtTime;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            setContext(context);
            ico = (ImageView) itemView.findViewById(R.id.imgIcon);
            progressbar = (ProgressBar) itemView.findViewById(R.id.progressImageHolder);
            textTitle = (TextView) itemView.findViewById(R.id.txtNews);
            textSummary = ((TextView) itemView.findViewById(R.id.txtDesc));
            txtTime =  ((TextView) itemView.findViewById(R.id.time));
            loading = (ProgressBar) itemView.findViewById(R.id.loading_more);
            retryButton = (Button) itemView.findViewById(R.id.retry);
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }


        /**
         * A null, empty or "null" title hides the view; any other title shows it again.
         */
        public void setTextTitle(String text) {
            if (text != null) {
                if (text.equals("null") || text.equals("")) {
                    textTitle.setVisibility(View.GONE);
                } else {
                    textTitle.setText(text);
                    textTitle.setVisibility(View.VISIBLE);
                }
            } else {
                textTitle.setVisibility(View.GONE);
            }
        }

        /**
         * Strips tags and decodes entities: "<b>Gol</b> &amp; más" becomes "Gol & más".
         */
        private static String html2text(String html) {
            return Jsoup.parse(html).text();
        }

        /**
         * Follows the same hiding rule as the title, but converts HTML to plain text before
         * showing it.
         */
        public void setTextSummary(String text) {
            if (text != null) {
                if (text.equals("null") || text.equals("")) {
                    textSummary.setVisibility(View.GONE);
                } else {
                    textSummary.setText(html2text(text));
                    textSummary.setVisibility(View.VISIBLE);
                }
            } else {
                textSummary.setVisibility(View.GONE);
            }
        }


        public void setImage(String midd) {
            // Both the placeholder and the error image are the small holder, including on large
            // cards.
            ImageUtils.loadPicture(context, midd, ico, R.drawable.holder_small, R.drawable.holder_small);
        }

        /** A reused card drops the last item's picture and any load still coming for it. */
        public void clearImage(int placeholder) {
            Picasso.with(context).cancelRequest(ico);
            ico.setImageResource(placeholder);
        }

        public void setImageBig(String midd) {
            // On API 18 and lower the image height is fixed at 180 dp, converted to pixels with
            // rounding: at density 2.0, 180 × 2.0 + 0.5 = 360.5, which truncates to 360 px.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                int dp = 180;
                int px = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, px);
                ico.setLayoutParams(lp);
            }
            ImageUtils.loadPicture(context, midd, ico, R.drawable.holder_big, R.drawable.holder_big);
        }
    }
}
