/*
 * Adapter that turns a list of news items into list rows: footer items get a footer layout, and
 * every other item gets a card with title, plain-text summary, image and, for NewWithImage, a
 * formatted duration. getItemViewType picks the layout, onCreateViewHolder inflates it and links
 * view, holder and one shared click listener, and onBindViewHolder fills the holder and records
 * its position. A tap uses that recorded position to look up the item and pass it to the listener.
 * setNews swaps the whole list, and the caller must then notify the adapter.
 */
package com.zalnenor.clarin.oletv.favorite_screen;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zalnenor.clarin.oletv.ImageUtils;
import com.zalnenor.clarin.oletv.OnNewItemClickListener;
import com.zalnenor.clarin.oletv.R;
import com.zalnenor.clarin.oletv.model.NewWithImage;
import com.zalnenor.clarin.oletv.model.NewWithImageLarge;
import com.zalnenor.clarin.oletv.model.News;
import com.zalnenor.clarin.oletv.model.NewsFooter;
import com.zalnenor.clarin.oletv.model.RelatedImages;

import java.util.List;

import org.jsoup.Jsoup;

public class MyAdapterFavorites extends RecyclerView.Adapter<MyAdapterFavorites.ViewHolder> implements View.OnClickListener {
    private List<News> news;
    private OnNewItemClickListener listener;
    private Typeface typeface_title;
    private Typeface typeface_desc;
    private Typeface typeface_time;

    /**
     * Only the footer type gets its own layout; the two image types and any unknown type all
     * inflate the same card layout.
     */
    private static final int VIEW_TYPE_NEW_WITH_IMAGE = 0;
    private static final int VIEW_TYPE_NEW_WITH_IMAGE_LARGE = 1;
    private static final int VIEW_TYPE_FOOTER = 2;


    public MyAdapterFavorites(List<News> news, OnNewItemClickListener listener, Typeface typeface_title, Typeface typeface_desc, Typeface typeface_time) {
        this.news = news;
        this.listener = listener;
        this.typeface_title = typeface_title;
        this.typeface_desc = typeface_desc;
        this.typeface_time = typeface_time;
    }

    @Override
    public void onClick(View v) {
        // The holder comes from the tag set in onCreateViewHolder, and its position is the one
        // stored at the end of the last bind.
        MyAdapterFavorites.ViewHolder holder = (ViewHolder) v.getTag();
        listener.onNewItemClickListener(news.get(holder.position));
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = null;

        switch (viewType){
            case VIEW_TYPE_NEW_WITH_IMAGE:{
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_card, parent, false);
                break;
            }
            case VIEW_TYPE_NEW_WITH_IMAGE_LARGE:{
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_card, parent, false);
                break;
            }
            case VIEW_TYPE_FOOTER:{
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_footer, parent, false);
                break;
            }
            default:{
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_card, parent, false);
                break;
            }
        }

        // One listener serves every row; onClick tells rows apart through the view's tag.
        v.setOnClickListener(this);

        ViewHolder viewHolder = new ViewHolder(v);
        viewHolder.setContext(v.getContext());
        // The tag links the view back to its holder so onClick can find which item was tapped.
        v.setTag(viewHolder);

        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        News item = news.get(position);


        if (item instanceof NewWithImage) {
            holder.textTitle.setTypeface(typeface_title);
            holder.txtTime.setTypeface(typeface_time);
            holder.textSummary.setTypeface(typeface_desc);
            holder.textTitle.setText(item.getTitle());
            holder.setTextSummary(item.getSummary());
            // Duration is in seconds. Example: 3725 gives 1 h, 2 min, 5 s, shown as "01:02:05"; 125
            // gives "02:05".
            long duration = item.getDuration();
            int hours = (int) (duration / 3600);
            int minutes = (int) ((duration % 3600) / 60);
            int seconds = (int) (duration % 60);
            if (hours < 1) {
                holder.txtTime.setText(String.format("%02d:%02d", minutes, seconds));
            }else{
                holder.txtTime.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
            }
            holder.clearImage();
            // Several images may share the wanted name; each match starts a load into the same
            // icon view.
            if(item.getRelated() != null && item.getRelated().getRelatedImages() != null){
                // Only images with exactly this name are loaded, and getName must be non-null.
                for(RelatedImages image : item.getRelated().getRelatedImages()){
                    if(image.getName().equals("Midd OleTeve")){
                        holder.setImage(image.getUrl());
                    }
                }
            }
        }else if(item instanceof NewWithImageLarge){
            holder.textTitle.setTypeface(typeface_title);
            holder.txtTime.setTypeface(typeface_time);
            holder.textSummary.setTypeface(typeface_desc);
            holder.textTitle.setText(item.getTitle());
            holder.setTextSummary(item.getSummary());
            holder.clearImage();
            if(item.getRelated() != null && item.getRelated().getRelatedImages() != null){
                for(RelatedImages image : item.getRelated().getRelatedImages()){
                    if(image.getName().equals("Midd OleTeve")){
                        holder.setImage(image.getUrl());
                    }
                }
            }
        }else if(item instanceof NewsFooter){
            // Footer rows have nothing to fill, open nothing, and return before position is
            // recorded.
            holder.itemView.setOnClickListener(null);
            return;
        }else{
            // Items of any other type get the same title, fonts, summary and image handling, but
            // no duration: a reused card's time is cleared.
            holder.textTitle.setText(item.getTitle());
            holder.txtTime.setText(null);
            holder.textTitle.setTypeface(typeface_title);
            holder.txtTime.setTypeface(typeface_time);
            holder.textSummary.setTypeface(typeface_desc);
            holder.setTextSummary(item.getSummary());
            holder.clearImage();
            if(item.getRelated() != null && item.getRelated().getRelatedImages() != null){
                for(RelatedImages image : item.getRelated().getRelatedImages()){
                    if(image.getName().equals("Midd OleTeve")){
                        holder.setImage(image.getUrl());
                    }
                }
            }
        }
        // Stored only for card rows, because the footer branch returns first; onClick reads it.
        holder.position = position;

    }

    /**
     * Finds the card's icon, progress bar, title, time and summary views once per row, so each
     * bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textTitle;
        public TextView textSummary;
        public TextView txtTime;
        public ImageView ico;
        public ProgressBar progressbar;
        public String img_url;
        public Context context;
        public int position;

        public ViewHolder(View v) {
            super(v);
            ico = (ImageView) v.findViewById(R.id.imgIcon);
            progressbar = (ProgressBar) v.findViewById(R.id.progressImageHolder);
            textTitle = (TextView) v.findViewById(R.id.txtNews);
            txtTime = (TextView) v.findViewById(R.id.time);
            textSummary = (TextView) v.findViewById(R.id.txtDesc);


        }
        /**
         * Jsoup parses the text as HTML and returns only its visible text, so tags and entities do
         * not appear in the summary.
         */
        private static String html2text(String html) {
            return Jsoup.parse(html).text();
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        /**
         * The summary is treated as HTML and reduced to plain text, and shown. Null, the literal
         * string "null" and an empty string hide the view instead.
         */
        public void setTextSummary(String summary){
            if(summary != null){
                if(!summary.equals("null") && !summary.equals("")){
                    textSummary.setText(html2text(summary));
                    textSummary.setVisibility(View.VISIBLE);
                }else{
                    textSummary.setVisibility(View.GONE);
                }
            }else{
                textSummary.setVisibility(View.GONE);
            }
        }

        /**
         * Passes the small holder drawable for both drawable arguments of the shared loader.
         */
        public void setImage(String url) {
            ImageUtils.loadPicture(context, url, ico, R.drawable.holder_small, R.drawable.holder_small);
        }

        /** A reused card drops the last item's picture and any load still coming for it. */
        public void clearImage() {
            Picasso.with(context).cancelRequest(ico);
            ico.setImageResource(R.drawable.holder_small);
        }

        /**
         * Same as setImage but passes the big holder drawable for both drawable arguments.
         */
        public void setImageBig(String url) {
            ImageUtils.loadPicture(context, url, ico, R.drawable.holder_big, R.drawable.holder_big);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list, for instance before setContent or setNews gives one, counts as empty, so no
        // row methods are called.
        if(news == null){
            return 0;
        }else{
            return news.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Called only for positions below getItemCount, so the list is non-null here.
        News currentItem = news.get(position);

        if(currentItem instanceof NewWithImage){
            return VIEW_TYPE_NEW_WITH_IMAGE;
        }else if(currentItem instanceof NewsFooter){
            return VIEW_TYPE_FOOTER;
        }else if(currentItem instanceof NewWithImageLarge){
            return VIEW_TYPE_NEW_WITH_IMAGE_LARGE;
        }else{
            // A plain News item at the top gets the large type and any other gets the regular
            // type; both inflate the same card layout. For example, a plain item at position 0
            // gives type 1 and at position 3 gives type 0.
            if(position == 0){
                return VIEW_TYPE_NEW_WITH_IMAGE_LARGE;
            }else{
                return VIEW_TYPE_NEW_WITH_IMAGE;
            }
        }
    }

    /**
     * Replaces the reference only; nothing is redrawn until the caller notifies the adapter, as
     * onResume does.
     */
    public void setNews(List<News> news){
        this.news = news;
    }
}
