/*
 * Feeds the navigation drawer list. getItemViewType picks a layout from the runtime class of each
 * entry, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it with
 * names, icons, tag colors and the shared title font. Every row view stores its holder as the view
 * tag and uses the adapter as its click listener. onClick reads the position recorded at bind time
 * and passes the entry and that position to the OnDrawerItemClickListener.
 */
package com.zalnenor.clarin.oletv.navigationdrawer;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnenor.clarin.oletv.R;

import java.util.ArrayList;
import java.util.List;

public class MyAdapterDrawer extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * View type ids; they only need to be distinct because they are compared, never used as
     * indexes.
     */
    private static final int VIEW_TYPE_HEAD = 0;
    private static final int VIEW_TYPE_SIMPLE_WITH_IMAGE = 1;
    private static final int VIEW_TYPE_SEPARATOR = 2;
    private static final int VIEW_TYPE_TAG = 3;
    private static final int VIEW_TYPE_SIMPLE = 4;
    private Typeface mFont;

    private OnDrawerItemClickListener listener;
    /**
     * Starts empty, so getItemCount returns 0 until setItems is called.
     */
    private List<? extends ItemDrawer> items = new ArrayList<>();

    public List<? extends ItemDrawer> getItems() {
        return items;
    }

    /**
     * Replaces the list reference without notifying RecyclerView, so callers must trigger a notify
     * call for rows to refresh. A null list would make getItemCount throw.
     */
    public void setItems(List<? extends ItemDrawer> items) {
        this.items = items;
    }

    public MyAdapterDrawer(OnDrawerItemClickListener listener,Typeface titleFont) {
        this.listener = listener;
        mFont=titleFont;
    }

    @Override
    public void onClick(View v) {
        // The tag is the holder set in onCreateViewHolder. Only ViewHolderSimple rows (simple,
        // image and tag) report clicks, so head and separator clicks are ignored even though those
        // views also use this listener.
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
        if (holder instanceof MyAdapterDrawer.ViewHolderSimple) {
            int position = ((ViewHolderSimple) holder).position;
            ItemDrawer itemDrawer = items.get(position);
            listener.onDrawerItemClickListener(itemDrawer ,position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Tag rows reuse the image layout because they also need the icon view. Separators and any
        // unknown type fall through to the separator layout.
        switch (viewType) {
            case VIEW_TYPE_HEAD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_head, parent, false);
                holder = new ViewHolderHead(view);
                break;
            case VIEW_TYPE_TAG:
            case VIEW_TYPE_SIMPLE_WITH_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_simple_with_image, parent, false);
                holder = new ViewHolderSimple(view);
                break;
            case VIEW_TYPE_SIMPLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_simple, parent, false);
                holder = new ViewHolderSimple(view);
                break;
            case VIEW_TYPE_SEPARATOR:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_separator, parent, false);
                holder = new ViewHolderSeparator(view);
                break;
        }
        view.setOnClickListener(this);
        // onClick relies on this tag to get back from the clicked view to its holder.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below are safe only because getItemViewType and onCreateViewHolder map each
        // type to the same holder class.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEAD:
                ((ViewHolderHead) holder).position = position;
                break;
            case VIEW_TYPE_SIMPLE_WITH_IMAGE:
                ((ViewHolderSimple) holder).ico.setImageResource(((ItemDrawerSimpleWithImage) items.get(position)).getIcon());
                ((ViewHolderSimple) holder).txt.setText(items.get(position).getName());
                ((ViewHolderSimple) holder).txt.setTypeface(mFont);
                ((ViewHolderSimple) holder).position = position;
                break;
            case VIEW_TYPE_SIMPLE:
                ((ViewHolderSimple) holder).txt.setText(items.get(position).getName());
                ((ViewHolderSimple) holder).txt.setTypeface(mFont);
                ((ViewHolderSimple) holder).position = position;
                break;
            case VIEW_TYPE_TAG:
                // Example: an ItemDrawerTag named Goals with color 0xFF00AA00 gets the fixed tag
                // drawable over a green background, followed by the text Goals.
                ItemDrawerTag itemDrawerTag = (ItemDrawerTag) items.get(position);
                ((ViewHolderSimple) holder).ico.setImageResource(R.drawable.tag);
                ((ViewHolderSimple) holder).ico.setBackgroundColor(itemDrawerTag.getColor());
                ((ViewHolderSimple) holder).txt.setText(itemDrawerTag.getName());
                ((ViewHolderSimple) holder).txt.setTypeface(mFont);
                ((ViewHolderSimple) holder).position = position;
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order. Any other ItemDrawer subclass reaches the final check and
        // renders as a plain text row. For example, ItemDrawerTag returns 3 and uses the image
        // layout.
        ItemDrawer item = items.get(position);
        if (item instanceof ItemDrawerHead) {
            return VIEW_TYPE_HEAD;
        } else if (item instanceof ItemDrawerSimpleWithImage) {
            return VIEW_TYPE_SIMPLE_WITH_IMAGE;
        } else if (item instanceof ItemDrawerTag) {
            return VIEW_TYPE_TAG;
        } else if (item instanceof ItemDrawerSeparator) {
            return VIEW_TYPE_SEPARATOR;
        } else if(item instanceof  ItemDrawer) {
            return VIEW_TYPE_SIMPLE;
        }
        // Reached only for a null element.
        return VIEW_TYPE_SEPARATOR;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolderHead extends RecyclerView.ViewHolder {
        /**
         * Written at bind time but never read, because onClick only handles ViewHolderSimple.
         */
        public int position;

        public ViewHolderHead(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shared by simple, image and tag rows. Simple binding never touches ico, so its layout may
     * lack that view.
     */
    public static class ViewHolderSimple extends RecyclerView.ViewHolder {
        public ImageView ico;
        public TextView txt;
        /**
         * Set on every bind, so after recycling it always matches the row's current item, which
         * onClick then looks up.
         */
        public int position;

        public ViewHolderSimple(View itemView) {
            super(itemView);
            ico = (ImageView) itemView.findViewById(R.id.imgIconItemDrawerSimple);
            txt = (TextView) itemView.findViewById(R.id.txtItemDrawerSimple);
        }
    }

    public static class ViewHolderSeparator extends RecyclerView.ViewHolder {
        public int position;

        public ViewHolderSeparator(View itemView) {
            super(itemView);
        }
    }
}
