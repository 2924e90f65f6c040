/*
 * Lets a fragment edit the panel list for index 2, each entry flagged by whether
 * PanelManagerClient has its security panel enabled. The list is reloaded on every resume and
 * written back on every pause. screenState follows the lifecycle step and decides whether
 * loadItems refreshes panel info first.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.app.cocktailbarservice.R;

import app.cocktail.model.CocktailInfo2;
import app.brilalin.client.PanelInfoClient;
import app.brilalin.client.PanelManagerClient;
import app.settings.edge.HideContentOnLockScreenFragment;
import brilalin.util.AppInitializer;
import brilalin.util.DisplayMetricsUtils;

import java.util.ArrayList;

public class HideContentOnLockScreen extends AppCompatActivity {
    private HideContentOnLockScreenFragment contentFragment;
    private ArrayList<CocktailInfo2> contentItems;
    /**
     * 2 after resume, 3 after pause, 4 after destroy. It starts at 0, so the first load refreshes;
     * only a value of 1 skips the refresh.
     */
    private int screenState;

    /**
     * Each item's focused flag is set from its current security-panel state, so the fragment shows
     * what is stored now.
     */
    private ArrayList<CocktailInfo2> loadItems() {
        if (this.screenState != 1) {
            PanelInfoClient.refreshPanelInfo(getBaseContext());
        }

        ArrayList<CocktailInfo2> items = PanelInfoClient.getPanelInfoList(getBaseContext(), 2);
        for (CocktailInfo2 item : items) {
            item.setFocused(PanelManagerClient.isSecurityPanelEnabled(getBaseContext(), item));
        }

        return items;
    }

    /**
     * Writes the list first, then updates security-panel state from the same items; onPause runs
     * it every time.
     */
    private void saveItems() {
        PanelInfoClient.updatePanelInfoList(getBaseContext(), 2, this.contentItems);
        PanelManagerClient.updateSecurityPanelEnabled(getBaseContext(), this.contentItems);
    }

    private void initFragment() {
        this.contentFragment = new HideContentOnLockScreenFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.setting_prefs_fragment_container, this.contentFragment);
        transaction.setTransition(0);
        transaction.commit();

        // Hidden until onResume has loaded the items into the fragment.
        findViewById(R.id.fragment_root_layout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppInitializer.initialize(this);
        DisplayMetricsUtils.applyWindowLayout(this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_hide_content_on_lock_screen_layout);
        AppInitializer.initialize(this);
        initFragment();

        DisplayMetricsUtils.applyWindowLayout(this, getWindow());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.screenState = 4;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.screenState = 3;
        saveItems();
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.contentItems = loadItems();
        // contentFragment is set in onCreate through initFragment, so it exists before the first
        // resume.
        this.contentFragment.updatePanelList(this.contentItems);

        findViewById(R.id.fragment_root_layout).setVisibility(View.VISIBLE);
        this.screenState = 2;
    }
}
