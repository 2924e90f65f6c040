/*
 * Backs the panel settings list, where each row shows a panel's label, a cached preview, a check
 * box reflecting isVisible and an edit button. onBindViewHolder runs five bind steps per row,
 * reading the shared panels list, the editMode flag and the three caller-supplied listeners at
 * bind time, so changes to any of them appear only on rows bound afterwards. Several views in a
 * row carry the bound position as a tag, letting one shared click listener find the panel through
 * getPanel.
 */
package settings.panel;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.R;

import brilalin.util.CocktailHelper;
import brilalin.util.DimenUtil;
import device.compat.SemPlatformUtils;

import app.cocktail.model.CocktailInfo2;
import app.image.PanelImageCache;

import java.util.ArrayList;
import java.util.Objects;

public class PanelAdapter extends RecyclerView.Adapter<PanelViewHolder> {
    private final Context context;
    /**
     * The same list object is returned by getPanels, and addPanel and clearPanels change it
     * without notifying, so the caller has to refresh the RecyclerView itself.
     */
    private ArrayList<CocktailInfo2> panels = new ArrayList<>();
    private final PanelImageCache bitmapCache = new PanelImageCache();

    /**
     * Shared by the edit button, check button, settings layout and preview, and attached to them
     * only in edit mode, so a null value leaves those views without a click handler.
     */
    private View.OnClickListener clickListener;
    /**
     * Attached only to the preview of a checked panel in edit mode while more than one panel is
     * checked.
     */
    private View.OnLongClickListener longClickListener;
    /**
     * Attached to the check box exactly when that box is enabled, which is edit mode unless the
     * panel is the sole checked one.
     */
    private View.OnKeyListener keyListener;

    private boolean editMode;

    public PanelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Counts panels whose isVisible is true, meaning checked rows, and returns 0 for an empty
     * list; bindState calls it once for every bound row.
     */
    public int countChecked() {
        int count = 0;
        for (CocktailInfo2 panel : this.panels) {
            if (panel.isVisible()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Linear search that returns the first panel whose provider equals the argument, or null for a
     * null argument or no match; each panel's getProvider must be non-null because equals is
     * called on it.
     */
    public CocktailInfo2 findPanel(ComponentName componentName) {
        if (componentName != null) {
            for (CocktailInfo2 panel : this.panels) {
                if (panel.getProvider().equals(componentName)) {
                    return panel;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same match as findPanel but returns the index, so providers [A, B, C] searched for
     * B give 1, and a null argument or no match gives -1.
     */
    public int indexOfPanel(ComponentName componentName) {
        if (componentName != null) {
            int count = 0;
            for (CocktailInfo2 panel : this.panels) {
                if (panel.getProvider().equals(componentName)) {
                    return count;
                }
                count++;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(PanelViewHolder panelViewHolder, int position) {
        // bindState sets the edit button's click listener and bindEditButton then decides its
        // visibility and enabled state, so the two together define the button.
        CocktailInfo2 panel = this.panels.get(position);
        bindTitle(panelViewHolder, panel);
        bindPreview(panelViewHolder, panel, position);
        bindPadding(panelViewHolder, panel, position);
        bindState(panelViewHolder, panel, position);
        bindEditButton(panelViewHolder, panel, position);
    }

    private void bindTitle(PanelViewHolder holder, CocktailInfo2 panel) {
        if (panel.getLabel() == null) {
            holder.labelText.setText(R.string.settings_no_panel_name);
        } else {
            holder.labelText.setText(panel.getLabel());
        }
    }

    /**
     * Previews are cached by provider and user until clearCache, so panels that share a label get
     * separate entries. A cache miss loads the preview and stores it.
     */
    private void bindPreview(PanelViewHolder holder, CocktailInfo2 panel, int position) {
        String key = panel.getProvider() + ":" + panel.getUserId();
        Bitmap bitmap = this.bitmapCache.getBitmap(key);
        if (bitmap == null) {
            bitmap = CocktailHelper.getPreviewBitmap(this.context, panel.getPreviewImage(), panel.getProvider(), panel.isCscPreviewImage(), panel.getUserId());
            this.bitmapCache.putBitmap(key, bitmap);
        }
        holder.previewImage.setImageBitmap(bitmap);
        // Leaves the bitmap unfiltered whatever filter this reused view held before.
        holder.previewImage.clearColorFilter();
        holder.preview.setTag(position);
    }

    private void bindPadding(PanelViewHolder holder, CocktailInfo2 panel, int position) {
        // In every branch below, setPaddingRelative then replaces these start and end values, so
        // those calls decide the final padding.
        holder.itemView.setPadding(this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_start_margin), 0, this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_end_margin), 0);

        // The first row takes the list start margin and the last row the list end margin; with a
        // single row position 0 wins, so it gets the list start margin but the plain end margin.
        if (position == 0) {
            holder.itemView.setPaddingRelative(this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_list_start_margin), 0, this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_end_margin), 0);
        }
        else if (position == getItemCount() - 1) {
            holder.itemView.setPaddingRelative(this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_start_margin), 0, this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_list_end_margin), 0);
        }
        else {
            holder.itemView.setPaddingRelative(this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_start_margin), 0, this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_end_margin), 0);
        }
        holder.edgeSettingsLayout.setContentDescription(buildContentDescription(panel.isVisible(), panel.getLabel()));
        holder.edgeSettingsLayout.setTag(position);
    }

    /**
     * There are three cases: a checked panel that is the only checked one gets a disabled check
     * box and loses every handler except the edit click in edit mode, so it can't be unchecked
     * from its row; other rows in edit mode take the shared listeners; and outside edit mode the
     * whole row is disabled and unhooked. For example, with A checked and B unchecked in edit
     * mode, A falls in the first case and B in the second.
     */
    private void bindState(PanelViewHolder holder, CocktailInfo2 panel, int position) {
        holder.checkBox.setChecked(panel.isVisible());
        holder.checkButton.setTag(position);
        // The count is recomputed per row, so after a check change, rows must be rebound for the
        // disabled state to follow the new sole checked panel.
        if (countChecked() <= 1 && panel.isVisible()) {
            if (this.editMode) {
                holder.editButton.setOnClickListener(this.clickListener);
            }
            else {
                holder.editButton.setOnClickListener(null);
            }

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.updateView.setVisibility(View.GONE);
            holder.checkBox.setEnabled(false);
            holder.checkBox.setOnKeyListener(null);
            holder.checkButton.setOnClickListener(null);
            holder.edgeSettingsLayout.setOnClickListener(null);
            holder.preview.setOnClickListener(null);
            holder.preview.setOnLongClickListener(null);
            holder.itemView.setEnabled(true);
        }
        else {
            // Only checked panels get the edit click and the preview long click here, while
            // unchecked ones can still be checked through the other views.
            if (this.editMode) {
                if (panel.isVisible()) {
                    holder.editButton.setOnClickListener(this.clickListener);
                    holder.preview.setOnLongClickListener(this.longClickListener);
                }
                else {
                    holder.editButton.setOnClickListener(null);
                    holder.preview.setOnLongClickListener(null);
                }

                holder.checkBox.setVisibility(View.VISIBLE);
                holder.updateView.setVisibility(View.GONE);
                holder.checkBox.setEnabled(true);
                holder.checkBox.setOnKeyListener(this.keyListener);
                holder.checkButton.setOnClickListener(this.clickListener);
                holder.edgeSettingsLayout.setOnClickListener(this.clickListener);
                holder.preview.setOnClickListener(this.clickListener);
                holder.itemView.setEnabled(true);
            }
            else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.updateView.setVisibility(View.GONE);
                holder.checkBox.setEnabled(false);
                holder.checkBox.setOnKeyListener(null);
                holder.checkButton.setOnClickListener(null);
                holder.edgeSettingsLayout.setOnClickListener(null);
                holder.preview.setOnClickListener(null);
                holder.editButton.setOnClickListener(null);
                holder.preview.setOnLongClickListener(null);
                holder.edgeSettingsLayout.setClickable(false);
                holder.edgeSettingsLayout.setEnabled(false);
                holder.itemView.setEnabled(false);
            }
        }
    }

    private void bindEditButton(PanelViewHolder holder, CocktailInfo2 panel, int position) {
        holder.editButton.setTag(position);
        holder.editButton.setContentDescription(panel.getLabel() + " " + this.context.getResources().getString(R.string.settings_edit));
        SemPlatformUtils.setHoverPopupType(holder.editButton, 0);
        SemPlatformUtils.setButtonShapeEnabled(holder.editButton, true);

        // INVISIBLE keeps the button's space so rows stay aligned. The button is
        // shown only for visible, editable panels, and it is enabled only in edit mode.
        if (panel.getConfigure() == null) {
            holder.editButton.setVisibility(View.INVISIBLE);
        }
        else if (this.editMode && panel.isVisible() && DimenUtil.isEditable(panel, this.context)) {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.editButton.setEnabled(true);
            holder.editButton.setTextColor(this.context.getResources().getColor(R.color.settings_edit_btn_color, null));
        }
        else if (panel.isVisible() && DimenUtil.isEditable(panel, this.context)) {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.editButton.setEnabled(false);
            holder.editButton.setTextColor(this.context.getResources().getColor(R.color.settings_edit_btn_color_deactivated, null));
        }
        else {
            holder.editButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For a checked panel labelled "Apps" this yields the checked_tts string, then ", Apps, ",
     * then the check_box string; the StringBuilder is accepted as a CharSequence by
     * setContentDescription.
     */
    private StringBuilder buildContentDescription(boolean isVisible, String label) {
        StringBuilder sb = new StringBuilder();

        if (isVisible) {
            sb.append(this.context.getString(R.string.checked_tts));
        }
        else {
            sb.append(this.context.getString(R.string.not_checked_tts));
        }
        sb.append(", ");
        sb.append(label)
                .append(", ")
                .append(this.context.getString(R.string.check_box));
        return sb;
    }

    @Override
    public PanelViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings_panel_item, viewGroup, false);
        return new PanelViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.panels.size();
    }

    public void addPanel(CocktailInfo2 panel) {
        this.panels.add(panel);
    }

    public void clearPanels() {
        this.panels.clear();
    }

    public CocktailInfo2 getPanel(int position) {
        return this.panels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the panel object's hashCode, or 0 for a null entry, and RecyclerView uses
        // them only when stable ids are enabled.
        return Objects.hashCode(this.panels.get(position));
    }

    public void clearCache() {
        this.bitmapCache.clearAll();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ArrayList<CocktailInfo2> getPanels() {
        return this.panels;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
