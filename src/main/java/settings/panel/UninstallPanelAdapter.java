/*
 * Lists panels for uninstalling: each row shows a label and a cached preview, and both the row
 * layout and its uninstall button carry the bound position as a tag and call the one click
 * listener, which can map that tag back through getPanel. bindPadding sets margins by position
 * along with the row's spoken text. The panels list is replaced wholesale through setPanels, and
 * previews stay in bitmapCache until clearCache.
 */
package settings.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.R;

import brilalin.util.CocktailHelper;
import device.compat.SemPlatformUtils;

import app.cocktail.model.CocktailInfo2;
import app.image.PanelImageCache;

import java.util.ArrayList;

public class UninstallPanelAdapter extends RecyclerView.Adapter<UninstallViewHolder> {
    private ArrayList<CocktailInfo2> panels = new ArrayList<>();
    private final PanelImageCache bitmapCache = new PanelImageCache();
    private Context context;
    /**
     * Read at bind time, so rows bound while it is null get no click handling on either the layout
     * or the uninstall button.
     */
    private View.OnClickListener clickListener;

    public UninstallPanelAdapter(Context context) {
        this.context = context;
    }

    private void bindLabel(UninstallViewHolder holder, CocktailInfo2 panel) {
        if (panel.getLabel() == null) {
            holder.labelText.setText(R.string.settings_no_panel_name);
        } else {
            holder.labelText.setText(panel.getLabel());
        }
    }

    private void bindPadding(UninstallViewHolder holder, CocktailInfo2 panel, int position) {
        // As in the settings list, position 0 gets the list start margin and the last position
        // gets the list end margin, and a single row counts as the first.
        if (position == 0) {
            holder.itemView.setPaddingRelative(this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_list_start_margin), 0, this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_end_margin), 0);
        }
        else if (position == getItemCount() - 1) {
            holder.itemView.setPaddingRelative(this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_start_margin), 0, this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_list_end_margin), 0);
        }
        else {
            holder.itemView.setPaddingRelative(this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_start_margin), 0, this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_end_margin), 0);
        }
        // The row is announced by its label alone, and clicks on it reach the same listener as the
        // uninstall button.
        holder.layout.setContentDescription(panel.getLabel());
        holder.layout.setTag(position);
        holder.layout.setOnClickListener(this.clickListener);

        // Help reading tts
        holder.layout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(view, info);
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, context.getResources().getString(R.string.delete)));
            }
        });
    }

    private void bindPreview(UninstallViewHolder holder, CocktailInfo2 panel, int position) {
        // Previews here are cached by getClassName rather than by label.
        String key = panel.getClassName();
        Bitmap cachedBitmap = this.bitmapCache.getBitmap(key);
        if (cachedBitmap == null) {
            cachedBitmap = CocktailHelper.getPreviewBitmap(this.context, panel.getPreviewImage(), panel.getProvider(), panel.isCscPreviewImage(), panel.getUserId());
            this.bitmapCache.putBitmap(key, cachedBitmap);
        }
        holder.previewImage.setImageBitmap(cachedBitmap);
    }

    private void bindButton(UninstallViewHolder holder, int position) {
        // The tag is the position at bind time, which a handler can pass to getPanel.
        holder.uninstallButton.setTag(position);
        holder.uninstallButton.setOnClickListener(this.clickListener);
        holder.uninstallButton.setContentDescription(this.context.getResources().getString(R.string.settings_uninstall));
        SemPlatformUtils.setHoverPopupType(holder.uninstallButton, 1);
    }

    @Override
    public void onBindViewHolder(UninstallViewHolder holder, int position) {
        // bindPadding reads getItemCount to recognize the last row, so the panels list must be in
        // place before binding.
        CocktailInfo2 panel = this.panels.get(position);
        bindLabel(holder, panel);
        bindPreview(holder, panel, position);
        bindPadding(holder, panel, position);
        bindButton(holder, position);
    }

    @Override
    public UninstallViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings_panel_uninstall_item, viewGroup, false);
        return new UninstallViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.panels.size();
    }

    public void clearPanels() {
        this.panels.clear();
    }

    public CocktailInfo2 getPanel(int position) {
        return this.panels.get(position);
    }

    public void clearCache() {
        if (this.bitmapCache != null) {
            this.bitmapCache.clearAll();
        }
    }

    /**
     * Keeps the caller's list object without copying or notifying, so clearPanels later empties
     * that same caller list.
     */
    public void setPanels(ArrayList<CocktailInfo2> panels) {
        this.panels = panels;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
