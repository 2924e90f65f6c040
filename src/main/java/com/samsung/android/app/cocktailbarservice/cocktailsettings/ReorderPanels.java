/*
 * Lets the user reorder panels by dragging them in a horizontal RecyclerView, and writes the new
 * order back through PanelInfoClient. onResume reloads list type 2 into ReorderPanelAdapter. When
 * a drag ends, the adapter's listener sends message 1 to PanelHandler, which calls saveOrder on
 * the main thread; onPause saves once more. saveOrder stores the adapter's current panels as list
 * type 2 and then notifies PanelManagerClient with the same list.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.widget.RoundedCornerRelativeLayout;

import app.cocktail.model.CocktailInfo2;
import app.brilalin.client.EventLogClient;
import app.brilalin.client.PanelInfoClient;
import app.brilalin.client.PanelManagerClient;

import brilalin.util.AppInitializer;
import brilalin.util.DisplayMetricsUtils;
import brilalin.util.DisplayUtils;

import settings.panel.ReorderPanelAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ReorderPanels extends AppCompatActivity {
    private PanelHandler handler;
    private ReorderPanelAdapter adapter;
    private RecyclerView recyclerView;
    LayoutInflater inflater;
    /**
     * Called by the adapter when a drag ends. The save is queued as a handler message, so
     * saveOrder runs from the main looper after this callback returns, and an event log is sent
     * for the drag.
     */
    private final ReorderPanelAdapter.DragFinishedListener listener =
            new ReorderPanelAdapter.DragFinishedListener() {
                @Override
                public void onDragFinished() {
                    handler.sendEmptyMessage(1);
                    EventLogClient.sendEventLog(getBaseContext(), "112", "1151");
                }
            };

    /**
     * Holds the activity only weakly, so a queued message does not keep it alive; once the
     * activity has been collected, messages are dropped.
     */
    static class PanelHandler extends Handler {
        private final WeakReference<ReorderPanels> panelsRef;

        PanelHandler(ReorderPanels reorderPanels) {
            this.panelsRef = new WeakReference<>(reorderPanels);
        }

        @Override
        public void handleMessage(Message msg) {
            ReorderPanels reorderPanels = this.panelsRef.get();
            if (reorderPanels != null) {
                reorderPanels.handlePanelMessage(msg);
            }
        }
    }

    private void saveOrder() {
        PanelInfoClient.updatePanelInfoList(getBaseContext(), 2, this.adapter.getPanels());
        PanelManagerClient.notifyPanelSetChanged(getBaseContext(), this.adapter.getPanels());
    }

    private void handlePanelMessage(Message msg) {
        // Only what == 1, the drag-finished message, triggers a save; other message codes are
        // ignored.
        if (msg.what == 1) {
            saveOrder();
        }
    }

    private void reloadPanels() {
        // Old row views are dropped before the panel cache is refreshed and list type 2 is read
        // again, so every row is rebuilt from the new data.
        this.recyclerView.removeAllViewsInLayout();
        PanelInfoClient.refreshPanelInfo(getBaseContext());
        ArrayList<CocktailInfo2> panels = PanelInfoClient.getPanelInfoList(getBaseContext(), 2);
        this.adapter.setPanels(panels);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        AppInitializer.initialize(this);
        DisplayMetricsUtils.applyWindowLayout(this, getWindow());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.handler = new PanelHandler(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.inflater = (LayoutInflater) getSystemService("layout_inflater");
        setContentView(R.layout.settings_panels_reorder);
        this.adapter = new ReorderPanelAdapter(this, this.listener);
        this.recyclerView = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // Reverses the layout in right-to-left locales, so the first panel sits at the reading
        // start edge.
        layoutManager.setReverseLayout(DisplayUtils.isRtl(this));
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setFocusable(false);
        // The adapter's ItemTouchHelper supplies the drag gestures that end in onDragFinished.
        this.adapter.getItemTouchHelper().attachToRecyclerView(this.recyclerView);
        View container = findViewById(R.id.chunk_container);
        RoundedCornerRelativeLayout.setRoundedCornerColor(getApplicationContext(), container, 15);
        AppInitializer.initialize(this);
        DisplayMetricsUtils.applyWindowLayout(this, getWindow());
    }

    @Override
    protected void onDestroy() {
        if (this.recyclerView != null) {
            this.recyclerView.removeAllViewsInLayout();
        }
        this.adapter.clearCache();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            EventLogClient.sendEventLog(getBaseContext(), "112", "1001");
            finish();
        }
        // Always reports the item as handled, so no menu item reaches the superclass.
        return true;
    }

    @Override
    protected void onPause() {
        // Saves on every pause, whether or not a drag took place.
        saveOrder();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Desktop mode closes the screen before any panel data is loaded.
        if (DisplayUtils.isDesktopMode(this)) {
            finish();
            return;
        }
        reloadPanels();
        EventLogClient.sendScreenLog(getBaseContext(), "112");
    }
}
