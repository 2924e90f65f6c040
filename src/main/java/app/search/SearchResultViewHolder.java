/*
 * Looks up a search result row's title, image, two price views and rating bar once per inflated
 * row, so the adapter can bind without repeating the lookups. The adapter null-checks only the two
 * price views, so a row layout may omit those but must contain the other three.
 */
package app.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.search.ContrastTextView;

public class SearchResultViewHolder extends RecyclerView.ViewHolder {
    ContrastTextView titleView;
    ImageView imageView;
    TextView sellingPriceView;
    TextView originalPriceView;
    RatingBar ratingBar;

    public SearchResultViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.panel_list_item_title);
        imageView = itemView.findViewById(R.id.panel_list_item_img);
        sellingPriceView = itemView.findViewById(R.id.panel_list_selling_price);
        originalPriceView = itemView.findViewById(R.id.panel_list_original_price);
        ratingBar = itemView.findViewById(R.id.panel_list_item_ratingbar);
    }
}
