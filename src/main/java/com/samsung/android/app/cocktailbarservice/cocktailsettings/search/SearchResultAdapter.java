/*
 * Binds search results, each a panel paired with its icon source, to rows showing a highlighted
 * title, an icon, a visibility checkbox and an edit button. The adapter holds two lists: items
 * drives the rows, while panels is used only to count visible panels, so that the last visible
 * panel cannot be unchecked. Check, preview and edit clicks share one listener, which reads the
 * row position from the view's tag and reports the view id, position and panel. Whether editing is
 * usable is read once, in the constructor.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.R;

import brilalin.util.DimenUtil;
import brilalin.util.SettingsHelper;
import device.compat.SemPlatformUtils;

import app.icon.PanelIconSource;
import app.icon.ImageSource;
import app.icon.ImageLoader;

import app.cocktail.model.CocktailInfo2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultViewHolder> {

    public interface OnItemClickListener {
        /**
         * viewId lets the receiver tell which control was tapped: the check button, the preview or
         * the edit button.
         */
        void onItemClick(int viewId, int position, CocktailInfo2 panel);
    }

    public static class ResultItem {
        CocktailInfo2 panel;
        PanelIconSource imageInfo;

        ResultItem(CocktailInfo2 panel, PanelIconSource imageInfo) {
            this.panel = panel;
            this.imageInfo = imageInfo;
        }
    }

    /**
     * Rows shown; position indexes this list both when binding and when handling clicks.
     */
    private ArrayList<ResultItem> items = new ArrayList<>();
    /**
     * Separate from items and read only by countChecked.
     */
    private List<CocktailInfo2> panels = new ArrayList<>();
    private int imageWidth = 0;
    private int imageHeight = 0;
    private Context context;
    private String searchWord;

    private ImageLoader imageLoader;
    private OnItemClickListener listener;

    private boolean editEnabled;

    /**
     * Shared by every row. It relies on the position tag that onBindViewHolder sets, so each bind
     * must refresh that tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = (int) v.getTag();
                listener.onItemClick(v.getId(),position, items.get(position).panel);
            }
        }
    };


    public SearchResultAdapter(Context context) {
        this.context = context;
        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.settings_search_result_image_width);
        imageHeight = context.getResources().getDimensionPixelSize(R.dimen.settings_search_result_image_height);
        imageLoader = new ImageLoader(context);
        imageLoader.setHeight(imageHeight);
        imageLoader.setWidth(imageWidth);
        // Read once, so a later change to this setting applies only to a newly created adapter.
        editEnabled = SettingsHelper.isCalvoVoUsable(context);
    }

    /**
     * Replaces the list reference without notifying, so the RecyclerView shows the new rows only
     * after the adapter is notified.
     */
    public void setItems(ArrayList<ResultItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Applied to titles at their next bind.
     */
    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public void setPanels(List<CocktailInfo2> panels) {
        this.panels = panels;
    }

    /**
     * For example, panels with visibility true, false, false give 1, and the visible row's
     * checkbox is then shown disabled.
     */
    private int countChecked() {
        int count = 0;
        Iterator<CocktailInfo2> iterator = panels.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isVisible()) {
                count++;
            }
        }
        return count;
    }

    @NonNull
    @Override
    public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.installed_search_result_item, parent, false);
        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultViewHolder holder, final int position) {
        CocktailInfo2 panel = items.get(position).panel;
        // The first row uses the list's outer start margin and the last row the outer end margin.
        // With a single row, only the first-row branch applies.
        if (position == 0) {
            int start = context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_list_start_margin);
            int end = context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_end_margin);
            holder.itemView.setPaddingRelative(start, 0, end, 0);
        } else if (position == getItemCount() - 1) {
            int start = context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_start_margin);
            int end = context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_list_end_margin);
            holder.itemView.setPaddingRelative(start, 0, end, 0);
        } else {
            int start = context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_start_margin);
            int end = context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_end_margin);
            holder.itemView.setPaddingRelative(start, 0, end, 0);
        }
        holder.editButton.setTag(Integer.valueOf(position));
        holder.editButton.setContentDescription(panel.getLabel() + " " + context.getResources().getString(R.string.settings_edit));
        SemPlatformUtils.setHoverPopupType(holder.editButton, 0);
        SemPlatformUtils.setButtonShapeEnabled(holder.editButton, true);
        // The edit button is hidden when there is no configure value. It is shown and active when
        // editing is usable and the panel is visible and editable. It is shown greyed and disabled
        // when only editing is unusable, and hidden otherwise.
        if (panel.getConfigure() == null) {
            holder.editButton.setVisibility(View.INVISIBLE);
        } else if (editEnabled && panel.isVisible() && DimenUtil.isEditable(panel, context)) {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.editButton.setEnabled(true);
            holder.editButton.setTextColor(context.getResources().getColor(R.color.settings_edit_btn_color, null));
        } else if (panel.isVisible() && DimenUtil.isEditable(panel, context)) {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.editButton.setEnabled(false);
            holder.editButton.setTextColor(context.getResources().getColor(R.color.settings_edit_btn_color_deactivated, null));
        } else {
            holder.editButton.setVisibility(View.INVISIBLE);
        }
        // A missing label shows a placeholder, and no highlight word is set for it.
        if (panel.getLabel() == null) {
            holder.titleText.setText(R.string.settings_no_panel_name);
        } else {
            holder.titleText.setText(panel.getLabel());
            holder.titleText.setContrastWord(searchWord);
        }
        // Clearing first keeps a recycled row from showing the previous icon while the new one
        // loads or when the source is null.
        holder.iconImage.setImageDrawable(null);
        loadImage(holder.iconImage, items.get(position).imageInfo);
        holder.previewView.setTag(Integer.valueOf(position));
        holder.itemView.setEnabled(true);
        holder.edgeLayout.setTag(Integer.valueOf(position));
        holder.edgeLayout.setClickable(true);
        holder.edgeLayout.setEnabled(true);
        holder.checkBox.setChecked(panel.isVisible());
        holder.checkButton.setTag(Integer.valueOf(position));
        // The last checked panel cannot be unchecked
        if (countChecked() <= 1 && panel.isVisible()) {
            // Only the edit listener can stay, and only when editing is usable. The checkbox is
            // shown disabled and the check, row and preview clicks are removed.
            if (editEnabled) {
                holder.editButton.setOnClickListener(this.clickListener);
            } else {
                holder.editButton.setOnClickListener(null);
            }
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setEnabled(false);
            holder.checkBox.setOnKeyListener(null);
            holder.checkButton.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);
            holder.previewView.setOnClickListener(null);
        } else if (editEnabled) {
            // With editing usable, checking and preview work for every row, but edit responds only
            // for visible panels.
            if (panel.isVisible()) {
                holder.editButton.setOnClickListener(this.clickListener);
            } else {
                holder.editButton.setOnClickListener(null);
            }
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setEnabled(true);
            holder.checkButton.setOnClickListener(this.clickListener);
            holder.previewView.setOnClickListener(this.clickListener);
        } else {
            // With editing unusable, the whole row is disabled and every click listener removed.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setEnabled(false);
            holder.checkBox.setOnKeyListener(null);
            holder.checkButton.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);
            holder.editButton.setOnClickListener(null);
            holder.previewView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            holder.itemView.setEnabled(false);
        }
        // The spoken description reads the checked state, then the label, then the check-box word,
        // using the same placeholder when the label is missing.
        StringBuilder ttsString = new StringBuilder();
        CharSequence ttsLabel = panel.getLabel() == null
                ? context.getResources().getString(R.string.settings_no_panel_name) : panel.getLabel();
        if (panel.isVisible()) {
            ttsString.append(context.getResources().getString(R.string.checked_tts));
            ttsString.append(" ");
            ttsString.append(ttsLabel);
            ttsString.append(" ");
        } else {
            ttsString.append(context.getResources().getString(R.string.not_checked_tts));
            ttsString.append(" ");
            ttsString.append(ttsLabel);
            ttsString.append(" ");
        }
        ttsString.append(context.getResources().getString(R.string.check_box));
        holder.itemView.setContentDescription(ttsString.toString());
    }

    /**
     * A null view or source leaves the cleared icon in place.
     */
    protected void loadImage(ImageView imageView, ImageSource source) {
        if (imageView == null || source == null) {
            return;
        }

        imageLoader.displayImage(imageView, source);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a row slot rather than a panel.
        return position;
    }
}
