/*
 * Drives the panel reorder list, where dragging a row's handle or using an accessibility action
 * changes the order of panels. The constructor wraps a ReorderCallback, whose listener is this
 * adapter, in an ItemTouchHelper. Touching a handle starts a drag, the callback reports each step
 * through onPanelMoved, which moves the list entry and notifies the RecyclerView, and onDragEnd
 * hides the selection backgrounds before telling the DragFinishedListener. The helper from
 * getItemTouchHelper has to be attached to the RecyclerView for drags to run.
 */
package settings.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.R;

import brilalin.util.CocktailHelper;
import brilalin.util.DisplayUtils;

import app.cocktail.model.CocktailInfo2;
import systemui.config.FeatureFlags;
import app.image.PanelImageCache;

import settings.reorder.ReorderCallback;

import java.util.ArrayList;

public class ReorderPanelAdapter extends RecyclerView.Adapter<ReorderViewHolder> implements ReorderCallback.Listener {
    /**
     * This is the same reference that setPanels receives and getPanels returns, so moves here
     * change the caller's list directly.
     */
    private ArrayList<CocktailInfo2> panels = new ArrayList<>();
    private final DragFinishedListener listener;
    private final PanelImageCache bitmapCache = new PanelImageCache();
    private final Context context;
    private final ItemTouchHelper touchHelper;
    /**
     * Holders are collected on every bind, repeats included, and hideSelectionViews walks all of
     * them, so it reaches every row bound so far.
     */
    private final ArrayList<ReorderViewHolder> holders = new ArrayList<>();
    /**
     * Built before the ItemTouchHelper that wraps it, with this adapter as its listener.
     */
    private final ReorderCallback reorderCallback;

    public interface DragFinishedListener {
        void onDragFinished();
    }

    public ReorderPanelAdapter(Context context, DragFinishedListener dragFinishedListener) {
        this.context = context;
        this.listener = dragFinishedListener;
        this.reorderCallback = new ReorderCallback(context, this);
        this.touchHelper = new ItemTouchHelper(this.reorderCallback);
    }

    private void hideSelectionViews() {
        for (ReorderViewHolder holder : this.holders) {
            if (holder != null) {
                holder.selectedBg.setVisibility(View.GONE);
                holder.shadowBg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(ReorderViewHolder holder, int position) {
        holder.itemView.setTag(position);
        this.holders.add(holder);
        CocktailInfo2 panel = this.panels.get(position);
        bindPadding(holder, position);
        bindLabel(holder, panel);
        bindPreview(holder, panel, position);
        bindShadow(holder);
        setAccessibilityActions(holder);
        setDragTouchListener(holder);
    }

    private void bindPadding(ReorderViewHolder holder, int position) {
        // Only when FeatureFlags.foldableOrTablet is set does a row get the reorder margins;
        // otherwise it keeps the padding from its inflated layout.
        if (FeatureFlags.foldableOrTablet) {
            holder.itemView.setPadding(this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_reorder_start_margin), 0, this.context.getResources().getDimensionPixelOffset(R.dimen.settings_wide_panel_reorder_end_margin), 0);
        }
    }

    private void bindLabel(ReorderViewHolder holder, CocktailInfo2 panel) {
        if (panel.getLabel() == null) {
            holder.label.setText(R.string.settings_no_panel_name);
        } else {
            holder.label.setText(panel.getLabel());
        }
    }

    private void bindPreview(ReorderViewHolder holder, CocktailInfo2 panel, int position) {
        // Cached by provider and user, so panels that share a label get separate entries.
        String key = panel.getProvider() + ":" + panel.getUserId();
        Bitmap bitmap = this.bitmapCache.getBitmap(key);
        if (bitmap == null) {
            bitmap = CocktailHelper.getPreviewBitmap(this.context, panel.getPreviewImage(), panel.getProvider(), panel.isCscPreviewImage(), panel.getUserId());
            this.bitmapCache.putBitmap(key, bitmap);
        }
        holder.preview.setImageBitmap(bitmap);
        holder.preview.setContentDescription(this.context.getString(R.string.settings_double_tap_and_hold_to_reorder_tts));
    }

    private void bindShadow(ReorderViewHolder holder) {
        // Dark mode is checked on every bind, so a theme change shows in the shadow only after
        // rows rebind.
        if (DisplayUtils.isDarkMode(this.context)) {
            holder.shadowBg.setBackground(this.context.getDrawable(R.drawable.edge_reorder_edgepanels_preview_sh_dark_mtrl));
        }
        else {
            holder.shadowBg.setBackground(this.context.getDrawable(R.drawable.edge_reorder_edgepanels_preview_sh_light_mtrl));
        }
    }

    @Override
    public ReorderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.settings_panel_reorder_item, viewGroup, false);
        return new ReorderViewHolder(itemView);
    }

    public ArrayList<CocktailInfo2> getPanels() {
        return this.panels;
    }

    /**
     * Removes the entry and reinserts it at toPosition, so for [A, B, C] moving 0 to 2 gives [B,
     * C] and then [B, C, A], while moving 2 to 0 gives [C, A, B]; equal or out-of-range positions
     * leave the list unchanged.
     */
    public void movePanel(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        if (toPosition >= 0 && toPosition < this.panels.size() && fromPosition >= 0 && fromPosition < this.panels.size()) {
            CocktailInfo2 panel = this.panels.get(fromPosition);
            this.panels.remove(fromPosition);
            this.panels.add(toPosition, panel);
        }
    }

    @Override
    public void onPanelMoved(int fromPosition, int toPosition) {
        // The list changes before notifyItemMoved, so any rebind triggered by the notify reads the
        // new order.
        movePanel(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder) {
        // Reached through ReorderCallback.Listener; it shows both backgrounds on that row and
        // ignores other holder types.
        if (viewHolder instanceof ReorderViewHolder) {
            ReorderViewHolder holder = (ReorderViewHolder) viewHolder;
            holder.selectedBg.setVisibility(View.VISIBLE);
            holder.shadowBg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDragEnd() {
        // Backgrounds are hidden before the listener runs, so the listener already sees cleared
        // rows.
        hideSelectionViews();
        this.listener.onDragFinished();
    }

    @Override
    public int getItemCount() {
        return this.panels.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a moved panel's id changes along with its position.
        return position;
    }

    private boolean onTouchHandle(ReorderViewHolder holder, View view, MotionEvent motionEvent) {
        // Starts a drag only on ACTION_DOWN on the handle. Returning false
        // leaves the event unconsumed.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.touchHelper.startDrag(holder);
        }
        return false;
    }

    private void setAccessibilityActions(ReorderViewHolder holder) {
        holder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, android.view.accessibility.AccessibilityNodeInfo accessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                // Both actions are offered on every row, including the first and the last.
                accessibilityNodeInfo.addAction(new android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction(R.id.move_to_right, ReorderPanelAdapter.this.context.getString(R.string.move_to_right)));
                accessibilityNodeInfo.addAction(new android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction(R.id.move_to_left, ReorderPanelAdapter.this.context.getString(R.string.move_to_left)));
            }

            @Override
            public boolean performAccessibilityAction(View view, int action, Bundle bundle) {
                // The position comes from the holder's current adapter position, which stays
                // current after moves. Moving left from 0 or right from the last
                // row leaves the list unchanged but still reports the action as handled.
                int position = holder.getBindingAdapterPosition();
                switch (action) {
                    case R.id.move_to_left:
                        // notifyDataSetChanged rebinds every row, refreshing position tags, but
                        // without a move animation.
                        ReorderPanelAdapter.this.movePanel(position, position - 1);
                        ReorderPanelAdapter.this.notifyDataSetChanged();
                        return true;
                    case R.id.move_to_right:
                        ReorderPanelAdapter.this.movePanel(position, position + 1);
                        ReorderPanelAdapter.this.notifyDataSetChanged();
                        return true;
                    default:
                        return super.performAccessibilityAction(view, action, bundle);
                }
            }
        });
    }
    private void setDragTouchListener(ReorderViewHolder holder) {
        // Each bind installs a new listener that captures the current holder, so the handle starts
        // a drag for the row it belongs to.
        holder.reorderHandle.setOnTouchListener((view, event) -> onTouchHandle(holder, view, event));
    }

    public ItemTouchHelper getItemTouchHelper() {
        return this.touchHelper;
    }

    public void clearCache() {
        this.bitmapCache.clearAll();
    }

    /**
     * Keeps the caller's list object without notifying, so later moves edit that list itself.
     */
    public void setPanels(ArrayList<CocktailInfo2> panels) {
        this.panels = panels;
    }
}
