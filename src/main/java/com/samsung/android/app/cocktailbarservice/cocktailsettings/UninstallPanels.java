/*
 * Lists the panels that the current user can uninstall and starts the system uninstall flow for a
 * tapped one. getInstalledPanels filters list type 1 from PanelInfoClient, and refreshPanels
 * replaces the adapter's contents with the result. The list is refreshed from two places. onResume
 * rebuilds it only when the panel count differs from lastCount. A broadcast receiver registered in
 * onCreate rebuilds it on each uninstall notice. Both paths close the screen once the adapter is
 * empty. Row clicks reach onClick, which reads the row position from the view's tag.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserHandle;
import android.util.Log;
import android.view.Menu;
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

import brilalin.util.AppInitializer;
import brilalin.util.DisplayMetricsUtils;
import brilalin.util.DisplayUtils;

import device.compat.SemPlatformUtils;

import settings.panel.UninstallPanelAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class UninstallPanels extends AppCompatActivity implements View.OnClickListener {
    /**
     * Turns on per-panel logging in getInstalledPanels when SemPlatformUtils.isProductDev() is
     * true.
     */
    private static final boolean DEBUG = SemPlatformUtils.isProductDev();
    private UninstallPanelAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Created and registered once in onCreate, then unregistered and cleared in onDestroy.
     */
    BroadcastReceiver receiver = null;
    /**
     * The panel count last shown. The start value -1 never equals a list size, so the first
     * onResume always refreshes.
     */
    private int lastCount = -1;

    /**
     * Builds a "package:<packageName>#<className>" URI. If either part is null, it logs and returns without
     * starting anything. If no activity matches, only the stack trace is printed.
     */
    static void startUninstall(Context context, String packageName, String className) {
        if (packageName == null || className == null) {
            Log.i("UninstallPanels", "showUninstallConfirmDialog " + packageName + " " + className);
            return;
        }
        Intent intent = new Intent("android.intent.action.DELETE", Uri.fromParts("package", packageName, className));
        intent.putExtra("android.intent.extra.USER", 0);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the count before the uninstall starts, so onResume can tell afterwards whether a
     * panel disappeared. Example: 3 panels are shown and one is removed in the dialog; onResume
     * then gets 2, 2 != 3, and the list is rebuilt.
     */
    private void onUninstallClicked(int position) {
        CocktailInfo2 panel = this.adapter.getPanel(position);
        if (panel != null) {
            EventLogClient.sendEventLog(getBaseContext(), "113", "1161");
            this.lastCount = this.adapter.getItemCount();
            startUninstall(this, panel.getPackageName(), panel.getClassName());
            return;
        }
        Log.e("UninstallPanels", "Fail to delete cocktail panel because deleteItem was null.");
    }

    private void refreshPanels(ArrayList<CocktailInfo2> newList) {
        // Does nothing until onCreate has created the adapter and the list. Otherwise it drops the
        // old data and row views before binding newList.
        if (this.adapter != null && this.recyclerView != null) {
            this.adapter.clearPanels();
            this.recyclerView.removeAllViewsInLayout();
            this.adapter.setPanels(newList);
            this.adapter.notifyDataSetChanged();
        }
    }

    // Panels of the current user that are not system apps, i.e. the ones that can be uninstalled.
    public ArrayList<CocktailInfo2> getInstalledPanels() {
        ArrayList<CocktailInfo2> list = new ArrayList<>();
        PanelInfoClient.refreshPanelInfo(getBaseContext());
        ArrayList<CocktailInfo2> panels = PanelInfoClient.getPanelInfoList(getBaseContext(), 1);
        int userId = UserHandle.myUserId();
        Iterator<CocktailInfo2> it = panels.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            CocktailInfo2 panel = it.next();
            if (!panel.isSystemApp() && panel.getUserId() == userId) {
                if (DEBUG) {
                    Log.i("UninstallPanels", "updateList " + panel.getClassName());
                }
                list.add(panel);
            }
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        // The view's tag must be an Integer position; a tag of any other type makes this cast
        // throw.
        onUninstallClicked(((Integer) view.getTag()).intValue());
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
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.settings_panels_uninstall);
        View container = findViewById(R.id.chunk_container);
        RoundedCornerRelativeLayout.setRoundedCornerColor(getApplicationContext(), container, 15);
        this.adapter = new UninstallPanelAdapter(this);
        this.adapter.setClickListener(this);
        this.recyclerView = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.setReverseLayout(DisplayUtils.isRtl(this));
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setFocusable(false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.app.cocktailbarservice.action.COCKTAIL_BAR_COCKTAIL_UNINSTALLED");
        if (this.receiver == null) {
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each uninstall broadcast rebuilds the list without checking the count and
                    // closes the screen once no panels remain; it leaves lastCount unchanged.
                    if (intent.getAction().equals("com.samsung.android.app.cocktailbarservice.action.COCKTAIL_BAR_COCKTAIL_UNINSTALLED")) {
                        Log.i("UninstallPanels", "Received message : ACTION_COCKTAIL_BAR_COCKTAIL_UNINSTALLED");
                        EventLogClient.sendEventLog(getBaseContext(), "113",
                                "1163");
                        refreshPanels(getInstalledPanels());
                        if ((adapter != null && adapter.getItemCount() == 0)) {
                            finish();
                        }
                    }
                }
            };
            registerReceiver(this.receiver, intentFilter);
        }
        AppInitializer.initialize(this);
        DisplayMetricsUtils.applyWindowLayout(this, getWindow());
    }

    @Override
    protected void onDestroy() {
        if (this.recyclerView != null) {
            this.recyclerView.removeAllViewsInLayout();
        }
        // Unregisters only if a receiver was registered, matching the guarded registration in
        // onCreate.
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        this.adapter.clearCache();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            EventLogClient.sendEventLog(getBaseContext(), "113", "1001");
            finish();
        }
        // Always reports the item as handled.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the shown count, so onResume can skip the rebuild when the count has not changed
        // in the meantime.
        this.lastCount = this.adapter.getItemCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DisplayUtils.isDesktopMode(this)) {
            finish();
            return;
        }
        ArrayList<CocktailInfo2> installedPanels = getInstalledPanels();
        // Only the count is compared, so a change that keeps the same number of panels leaves the
        // list as it is.
        if (this.lastCount != installedPanels.size()) {
            refreshPanels(installedPanels);
        }
        // Closes the screen when nothing is left to uninstall, whether or not a rebuild just
        // happened.
        if (this.adapter != null && this.adapter.getItemCount() == 0) {
            finish();
        }
        EventLogClient.sendScreenLog(getBaseContext(), "113");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
