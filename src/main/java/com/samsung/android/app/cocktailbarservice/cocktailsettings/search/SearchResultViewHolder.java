/*
 * Caches the views of one search-result row by id so that SearchResultAdapter can bind them
 * without repeated lookups. The fields are package-private for that adapter.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.search;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.R;

public class SearchResultViewHolder extends RecyclerView.ViewHolder {

    View edgeLayout;
    /**
     * The row layout must use a ContrastTextView for this id, since the adapter sets a contrast
     * word on it.
     */
    ContrastTextView titleText;
    ImageView iconImage;
    CheckBox checkBox;
    View checkButton;
    Button editButton;
    View previewView;

    public SearchResultViewHolder(View view) {
        super(view);
        edgeLayout = view.findViewById(R.id.edge_settings_layout);
        titleText = view.findViewById(R.id.panel_list_item_title);
        iconImage = view.findViewById(R.id.panel_list_item_img);
        checkBox = view.findViewById(R.id.check);
        checkButton = view.findViewById(R.id.check_button);
        editButton = view.findViewById(R.id.panel_edit);
        previewView = view.findViewById(R.id.panel_preview);
    }
}
