/*
 * Binds a list of UpdateInfo items into search result rows of a RecyclerView: a title with a
 * highlighted word, an image loaded at a fixed pixel size, a price pair and a star rating.
 * setItems and setHighlightWord supply the data before binding. onBindViewHolder stores each row's
 * adapter position as the view tag, and the shared click listener reads that tag back to start the
 * item's intent and log the event.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.accountupdate.UpdateInfo;
import app.brilalin.client.EventLogClient;
import app.icon.ImageLoader;
import app.icon.ImageSource;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.search.ContrastTextView;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultViewHolder> {
    private Context context;
    private ArrayList<UpdateInfo> items = new ArrayList<>();
    private String highlightWord;
    private ImageLoader imageLoader;
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * One listener serves every row. It relies on the Integer tag that onBindViewHolder sets, so
     * it reads the position from that row's last bind.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                int position = (Integer) view.getTag();
                UpdateInfo item = items.get(position);
                Intent intent = item.getIntent();
                context.startActivity(intent);
                EventLogClient.sendEventLogValue(context, "115", "1119", position);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    public SearchResultAdapter(Context context) {
        this.context = context;
        // The image size is read once here and handed to the loader, so every row's image is
        // requested at the same pixel dimensions.
        this.imageWidth = context.getResources().getDimensionPixelSize(R.dimen.settings_search_result_image_width);
        this.imageHeight = context.getResources().getDimensionPixelSize(R.dimen.settings_search_result_image_height);

        imageLoader = new ImageLoader(context);
        imageLoader.setHeight(imageHeight);
        imageLoader.setWidth(imageWidth);
    }


    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.galaxyapps_search_result_item, parent, false);

        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        final UpdateInfo item = items.get(position);
        // The first row gets the list start margin and the last row gets the list end margin,
        // while the rest get the inner margins. With a single item, only the first-row branch
        // runs.
        if (position == 0) {
            holder.itemView.setPaddingRelative(
                    context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_list_start_margin),
                    0,
                    context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_end_margin),
                    0);
        } else if (position == getItemCount() - 1) {
            holder.itemView.setPaddingRelative(
                    context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_start_margin),
                    0,
                    context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_list_end_margin),
                    0);
        } else {
            holder.itemView.setPaddingRelative(
                    context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_start_margin),
                    0,
                    context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_end_margin),
                    0);
        }

        ContrastTextView titleView = holder.titleView;
        titleView.setText(item.getName());
        titleView.setContrastWord(highlightWord);

        ImageView imageView = holder.imageView;
        // The image is cleared before loading so a recycled row does not keep the previous item's
        // image. loadImage skips a null source and leaves the view empty.
        imageView.setImageDrawable(null);
        loadImage(imageView, item.createTarget());

        String listPrice = null;
        String salePrice = null;
        // getVersion carries the prices as list and sale separated by "|": "10|8" gives list "10"
        // and sale "8", while "10" gives only a list price.
        String priceText = item.getVersion();
        if (!TextUtils.isEmpty(priceText)) {
            StringTokenizer tokenizer = new StringTokenizer(priceText, "|");
            listPrice = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
                salePrice = tokenizer.nextToken();
            }
        }

        // This view is hidden first because the holder may be recycled. It is shown again below
        // only when a separate sale price exists.
        if (holder.originalPriceView != null) {
            holder.originalPriceView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(listPrice)) {
            if (holder.sellingPriceView != null) {
                holder.sellingPriceView.setVisibility(View.VISIBLE);
            }
            // Without a sale price, the list price becomes the selling price, so "10" shows "10"
            // with no struck-through original.
            if (TextUtils.isEmpty(salePrice)) {
                salePrice = listPrice;
            } else {
                if (holder.originalPriceView != null) {
                    holder.originalPriceView.setVisibility(View.VISIBLE);
                    holder.originalPriceView.setText(listPrice);
                    // The strike-through flag is OR-ed into the existing flags, so for "10|8" the
                    // row shows "10" struck through and "8" as the selling price.
                    holder.originalPriceView.setPaintFlags(holder.originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        } else {
            if (holder.sellingPriceView != null) {
                holder.sellingPriceView.setVisibility(View.GONE);
            }
            if (holder.originalPriceView != null) {
                holder.originalPriceView.setVisibility(View.GONE);
            }
        }

        // With no list price, salePrice is still null here, and the hidden selling view gets null
        // text.
        if (holder.sellingPriceView != null) {
            holder.sellingPriceView.setText(salePrice);
        }

        // The score is halved onto the star bar, so a score of 7 shows 3.5 stars, and the same
        // value goes into the container's content description.
        holder.ratingBar.setRating(item.getScore() / 2.0F);
        holder.itemView.findViewById(R.id.panel_list_item_ratingbar_container)
                .setContentDescription(context.getResources().getString(R.string.rate_star, Float.toString(item.getScore() / 2.0F)));

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    private void loadImage(ImageView imageView, ImageSource imageSource) {
        if (imageView != null && imageSource != null) {
            imageLoader.displayImage(imageView, imageSource);
        }
    }

    public void setItems(ArrayList<UpdateInfo> items) {
        this.items = items;
    }

    public void setHighlightWord(String word) {
        this.highlightWord = word;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
