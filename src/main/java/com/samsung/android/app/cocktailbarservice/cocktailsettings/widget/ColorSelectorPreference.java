/*
 * Preference that shows a 12-cell grid of handle colors: preset swatches plus slot 10, which opens
 * a color picker. Column count and spacing come from the display width, and the inner adapter
 * reruns that layout whenever it is notified, so selection and disabled changes also resize the
 * GridView. Tapping a preset persists and applies it through the PanelSettings provider. The
 * picker previews colors live, and closing it reapplies the last committed color. setColorProvider
 * must be called before binding, because binding and every click read from the provider.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.cocktailbarservice.R;

import app.brilalin.client.EdgeSettingsClient;
import systemui.config.FeatureFlags;
import app.panel.api.PanelSettings;
import picker.ColorPickerDialog;
import brilalin.util.AppInitializer;
import brilalin.util.DisplayUtils;
import brilalin.util.HandleColorUtils;

public class ColorSelectorPreference extends Preference {


    private ColorAdapter adapter;
    private ColorPickerDialog colorDialog;
    private GridView gridView;
    private LayoutSpec layoutSpec;
    /**
     * Color last previewed in the picker, or null, in which case the picker opens on the stored
     * handle color.
     */
    private Integer customColor;
    /**
     * selectedColor is the last committed color that dismissal reapplies; selectedIndex is the
     * color slot showing the check mark, with 10 standing for the picker color.
     */
    private int selectedColor, selectedIndex = 0;
    private PanelSettings colorProvider;
    private boolean disabled = false;

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                ColorViewHolder holder = (ColorViewHolder) v.getTag();
                // Clearing customColor makes the picker open on the stored color rather than a
                // stale preview.
                if (holder.colorIndex == 10) {
                    customColor = null;
                    showColorDialog();
                } else {
                    // Tapping the preset that is already selected does nothing.
                    if (selectedIndex != holder.colorIndex) {
                        selectedIndex = holder.colorIndex;
                        // Rebinds the check marks and, through the adapter's override, recomputes
                        // the grid layout.
                        adapter.notifyDataSetChanged();
                        Log.i("ColorSelectorPreference", " onclick select index : " + selectedIndex);
                        int color;
                        if (holder.colorIndex != 10) {
                            // Reads the slot's preset color, persists slot and color, then applies
                            // it to the handle.
                            color = colorProvider.getDefaultColor(getContext(), selectedIndex);
                            colorProvider.setHandlerColor(getContext(), selectedIndex, color);
                            selectedColor = color;
                            colorProvider.applyColor(color, true);
                        }

                    }

                }
            }

        }
    };

    ColorPickerDialog.OnColorSetListener colorPickerListener = new ColorPickerDialog.OnColorSetListener() {
        @Override
        public void onColorSet(int color) {
            Log.i("ColorSelectorPreference", "Color set Listener : " + Integer.toHexString(color) + " alpha : " + Color.alpha(color) + " alpha hex: " + Integer.toHexString(Color.alpha(color)));
            // A color committed from the picker is saved as recently used, slot 10 is marked
            // selected, and the color is applied and persisted. selectedColor is updated so a
            // later dismissal reapplies this color.
            EdgeSettingsClient.setHandlerRecentlyUsedColor(getContext(), color);
            selectedIndex = 10;
            adapter.notifyDataSetChanged();
            colorProvider.applyColor(color, true);
            colorProvider.setHandlerColor(getContext(), selectedIndex, color);
            selectedColor = color;
        }
    };

    public ColorSelectorPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // All three constructors reach this one, so each instance uses the same grid layout
        // resource.
        setLayoutResource(R.layout.layout_color_selector_preference);
    }

    public ColorSelectorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorSelectorPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Computes the layout specification for the color selector.
     * <p>
     * The layout follows a grid system based on screen width, item dimensions,
     * and margins. It determines the item padding for the given number of
     * columns based on the available space.
     *
     * @return {@link LayoutSpec} containing layout parameters.
     */
    private LayoutSpec computeLayout(int column) {
        // Worked example: a 1080 px screen with 24 px margins gives 1032, and 36 px side padding
        // gives 960 available. With 100 px items and 6 columns, (960 - 600) / 5 = 72 gap and 36
        // padding. With 12 columns, (960 - 1200) / 11 = -21 and padding -10. Column must be at
        // least 2 or the division fails; callers pass only 6 or 12.
        LayoutSpec layoutSpec = new LayoutSpec();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        // Subtract the side margins
        int margins = AppInitializer.getSideMargin(getContext());
        // The side margin is removed from both edges.
        screenWidth -= margins * 2;

        // Get item dimensions from resources
        int itemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.setting_handle_color_icon_item_size);
        int itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.setting_handle_color_icon_item_size);
        // Get padding from resources
        int sidePadding = getContext().getResources()
                .getDimensionPixelSize(R.dimen.setting_handle_color_selector_side_padding);
        int availableWidth = screenWidth - (2 * sidePadding);

        // The leftover width is shared among the column-1 gaps between items; integer division
        // truncates, and the gap goes negative when the items do not fit.
        int columnPadding = ((availableWidth - (column * itemWidth))) / (column - 1);

        // Half of the space between two columns goes to each side of an item
        int itemPadding = columnPadding / 2;

        // Set layout parameters
        layoutSpec.totalWidth = screenWidth;
        layoutSpec.itemWidth = itemWidth;
        layoutSpec.itemHeight = itemHeight;
        layoutSpec.itemPadding = itemPadding;
        layoutSpec.columns = column;

        return layoutSpec;
    }

    /**
     * Ceiling division of the adapter count by the column count: 12 cells give 2 rows at 6 columns
     * and 1 row at 12. Needs layoutSpec and an adapter to be set.
     */
    private int countRows(GridView gridView) {
        final int itemCount = gridView.getAdapter().getCount();
        int rows = itemCount / layoutSpec.columns;
        if (itemCount % layoutSpec.columns != 0) {
            rows++;
        }
        return rows;
    }

    /**
     * Undoes live previews by reapplying the committed color; refreshLayout detaches this listener
     * before rebuilding the picker.
     */
    private void onDialogDismiss(DialogInterface dialogInterface) {
        Log.i("ColorSelectorPreference", " onDismiss ");
        colorProvider.applyColor(selectedColor, true);
    }

    /**
     * Keeps the preview in customColor so a rebuilt picker reopens on it, and applies it with
     * false where commits pass true.
     */
    private void onColorChanged(int color) {
        Log.i("ColorSelectorPreference", "Color changed Listener");
        customColor = color;
        colorProvider.applyColor(color, false);
    }

    /**
     * Twelve columns are tried only on foldable or tablet builds, and on foldables only while
     * unfolded.
     */
    private boolean isColumn12Supported() {
        return FeatureFlags.foldableOrTablet &&
                (!FeatureFlags.supportFoldableFold || !DisplayUtils.isFolded(getContext()));
    }

    private void updateLayoutSpec() {
        layoutSpec = isColumn12Supported() ? computeLayout(12) : computeLayout(6);
        // A total gap of 5 px or less, including a negative gap when 12 items overflow, falls back
        // to 6 columns; with the example numbers, -10 * 2 = -20 triggers the fallback.
        if (layoutSpec.itemPadding * 2 <= 5) {
            layoutSpec = computeLayout(6);
        }
    }

    private void applyGridLayout(GridView gridView) {

        // gridView is null until the preference is first bound.
        if (gridView == null) return;
        updateLayoutSpec();
        // If even 6 columns leave too little gap, half of a fixed spacing dimension is used as the
        // padding instead.
        if (layoutSpec.itemPadding * 2 <= 5) {
            layoutSpec.itemPadding = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.setting_handle_color_selector_horizontal_space) / 2;
        }
        int verticalPadding = getContext().getResources()
                .getDimensionPixelSize(R.dimen.setting_handle_color_selector_updown_padding);

        // Number of columns and spacing
        gridView.setNumColumns(layoutSpec.columns);
        // Horizontal spacing stays 0 because the gap is built into each cell's width in
        // layoutParamsFor.
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(verticalPadding);
        gridView.setPadding(0, verticalPadding, 0, verticalPadding);

        // Validate adapter
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) return;

        // Make sure the adapter can create an item view
        View firstView = adapter.getView(0, null, gridView);
        if (firstView == null) return;

        // Calculate grid dimensions
        int rows = countRows(gridView);
        // Screen width less (side padding minus item padding) on each side, because the cells
        // carry their own padding; the example gives 1032 - (36 - 36) * 2 = 1032.
        int gridWidth = layoutSpec.totalWidth - ((getContext().getResources()
                .getDimensionPixelSize(R.dimen.setting_handle_color_selector_side_padding)
                - layoutSpec.itemPadding) * 2);

        // Rows plus top and bottom padding plus the gaps between rows; 2 rows of 100 px with 20 px
        // spacing give 200 + 40 + 20 = 260.
        int gridHeight = (rows * layoutSpec.itemHeight) +
                (2 * verticalPadding) + (rows - 1) * verticalPadding;

        // Update LayoutParams
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = gridWidth;
        params.height = gridHeight;
        gridView.setLayoutParams(params);
        gridView.requestLayout();
    }

    private void showColorDialog() {
        // This local shadows the field; it holds the picker's starting color, not the committed
        // one.
        int selectedColor = (customColor == null)
                ? EdgeSettingsClient.getHandlerColor(getContext())
                : customColor;
        int[] recentColors = EdgeSettingsClient.getRecentlyUsedColors(getContext());
        colorDialog = new ColorPickerDialog(getContext(), colorPickerListener, selectedColor,
                recentColors, false);
        // The dialog is kept in a field so refreshLayout can detect it is open and rebuild it.
        colorDialog.setOnDismissListener(this::onDialogDismiss);

        colorDialog.getColorPicker()
                .setOnColorChangedListener(value -> this.onColorChanged(value));
        colorDialog.show();

        // The starting color is applied to the handle immediately when the picker opens.
        colorProvider.applyColor(selectedColor, true);
    }

    @Override
    public CharSequence getSummary() {
        // Returning null keeps the preference from showing a summary line.
        return null;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The checked slot is reread from the provider on every bind, so an unset provider fails
        // here.
        this.selectedIndex = colorProvider.getHandlerColorIndex(getContext());
        gridView = (GridView) holder.findViewById(R.id.sub_option_color_grid_view);
        // The adapter is kept across binds, and each bind attaches it to the newly found grid.
        if (adapter == null) {
            adapter = new ColorAdapter();
        }
        gridView.setAdapter(adapter);
        // Besides rebinding, this runs the grid layout against the current gridView.
        adapter.notifyDataSetChanged();

        this.selectedColor = colorProvider.getHandlerColor(getContext());

    }

    /**
     * Recomputes the grid, for example after folding or unfolding. An open picker is rebuilt.
     * The old picker's dismiss listener is removed before it is dismissed, so the previewed
     * customColor survives the reopen.
     */
    public void refreshLayout() {
        applyGridLayout(gridView);
        if (colorDialog != null && colorDialog.isShowing()) {
            colorDialog.setOnDismissListener(null);
            colorDialog.dismiss();
            showColorDialog();
        }
    }

    public void setDisabled(boolean disabled) {
        // The adapter's notify reruns getView, which dims the cells and makes them unclickable.
        this.disabled = disabled;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setColorProvider(final PanelSettings colorProvider) {
        this.colorProvider = colorProvider;
    }

    /**
     * Output of computeLayout: totalWidth is the screen width without side margins, and
     * itemPadding is the horizontal space added on each side of an icon.
     */
    static class LayoutSpec {
        int totalWidth;
        int itemWidth;
        int itemHeight;
        int itemPadding;
        int columns;
    }

    /**
     * colorIndex is the color slot after getColorPosition mapping, not the grid position; the
     * click listener reads it from the view tag.
     */
    static class ColorViewHolder {
        RelativeLayout iconContainer;
        ImageView selectIcon;
        Button colorIcon;
        int colorIndex;
    }

    private class ColorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The grid has 12 cells regardless of the provider.
            return 12;
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        /**
         * Cell width includes the padding on both sides: 100 + 2 * 36 = 172, and 6 * 172 = 1032
         * matches gridWidth. The cast needs the params that inflating with the grid as parent
         * provides.
         */
        private AbsListView.LayoutParams layoutParamsFor(final View v) {
            final AbsListView.LayoutParams params = (AbsListView.LayoutParams) v.getLayoutParams();
            params.height = layoutSpec.itemHeight;
            params.width = layoutSpec.itemWidth + (2 * layoutSpec.itemPadding);
            return params;
        }

        private void applyColorFilter(final ImageView selectIcon, final int index) {
            // The white swatch takes its own tint resource for the check mark.
            final int itemColorRes = isWhiteColor(index)
                    ? R.color.edge_handler_color_item_selected_color_in_white
                    : R.color.edge_handler_color_item_selected_color;
            final int itemColor = getContext().getColor(itemColorRes);
            selectIcon.setColorFilter(itemColor, PorterDuff.Mode.SRC_IN);
        }

        private boolean isWhiteColor(final int index) {
            return colorProvider.getColorNameRes(index) == R.string.color_white;
        }

        @Override
        public int getItemViewType(final int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {


            final ColorViewHolder holder;
            // Recycled cells reuse the holder stored in their tag, avoiding repeated view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.edge_handler_color_item_holder, parent, false);
                holder = new ColorViewHolder();
                holder.iconContainer = convertView.findViewById(R.id.icon_container);
                holder.colorIcon = convertView.findViewById(R.id.color_icon);
                holder.selectIcon = convertView.findViewById(R.id.color_select_icon);
                convertView.setTag(holder);
            } else {
                holder = (ColorViewHolder) convertView.getTag();
            }
            // The content description is built as the selected or not-selected phrase followed by
            // the color name.
            StringBuilder sb = new StringBuilder();

            // Selection is compared with the mapped slot index, not with the grid position.
            int index = HandleColorUtils.getColorPosition(position);
            if (selectedIndex == index) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                applyColorFilter(holder.selectIcon, index);
                sb.append(getContext()
                        .getString(R.string.edge_lighting_color_selected_tts));
            } else {
                holder.selectIcon.setVisibility(View.INVISIBLE);
                sb.append(getContext().
                        getString(R.string.edge_lighting_color_not_selected_tts));
            }
            sb.append(" ");

            // Slot 10 shows the picker icon instead of a tinted swatch.
            if (index == 10) {
                holder.colorIcon.setBackgroundResource(R.drawable.edge_lighting_setting_color_select);
                sb.append(getContext().getString(R.string.color_picker));
            } else {
                Drawable background = getContext().getDrawable(R.drawable.lighting_style_color_item_icon_bg);
                // A newly fetched background is tinted with the preset color through SRC_ATOP.
                background.setColorFilter(colorProvider.getDefaultColor(getContext(), index),
                        PorterDuff.Mode.SRC_ATOP);
                holder.colorIcon.setBackground(background);
                sb.append(getContext().getString(colorProvider.getColorNameRes(index)));
            }

            holder.iconContainer.setLayoutParams(layoutParamsFor(holder.iconContainer));
            holder.iconContainer.setOnClickListener(itemClickListener);
            holder.iconContainer.setContentDescription(sb);
            holder.colorIndex = index;

            // When disabled, cells ignore clicks and the icon is drawn at 40% alpha.
            if (disabled) {
                holder.iconContainer.setEnabled(false);
                holder.colorIcon.setAlpha(0.4F);
            } else {
                holder.iconContainer.setEnabled(true);
                holder.colorIcon.setAlpha(1.0F);
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // The grid is resized before every rebind, so each notify recomputes column count,
            // cell size and grid height.
            applyGridLayout(gridView);
            super.notifyDataSetChanged();
        }
    }
}
