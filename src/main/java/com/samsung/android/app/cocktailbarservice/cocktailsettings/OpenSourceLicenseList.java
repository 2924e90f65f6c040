/*
 * Shows a list of open source license entries: this app's own entry first, then one entry per
 * panel package whose application meta-data holds a license key. Tapping an entry opens a detail
 * screen for it. onResume posts refreshList to the main looper; refreshList rebuilds the shared
 * licenses list through collectLicenses and then swaps the progress bar for the list. onPause
 * empties that list and shows the progress bar again, so each return to the screen rebuilds it.
 * LicenseAdapter has no copy of its own: it reads licenses by position, and a row click hands that
 * row's label and license key to OpenSourceLicense.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.widget.RoundedCornerRelativeLayout;

import app.cocktail.model.CocktailInfo2;
import app.brilalin.client.PanelInfoClient;

import brilalin.util.DisplayMetricsUtils;
import brilalin.util.DisplayUtils;
import brilalin.util.PackageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class OpenSourceLicenseList extends AppCompatActivity {
    /**
     * Backing data for LicenseAdapter, written by collectLicenses and onPause and read by getCount
     * and getView, all of which run on the main thread.
     */
    private final ArrayList<LicenseItem> licenses = new ArrayList<>();
    private LicenseAdapter adapter;
    private ListView listView;
    private ProgressBar progressBar;

    /**
     * Stored as each row view's tag, so a recycled row keeps its TextView lookup and carries the
     * license key that onItemClick sends.
     */
    private static class LicenseViewHolder {
        public TextView nameView = null;
        public String licenseName = null;
    }

    private static class LicenseItem {
        private final String license;
        private final String name;

        LicenseItem(String name, String license) {
            this.name = name;
            this.license = license;
        }

        public String getLicense() {
            return this.license;
        }

        public String getName() {
            return this.name;
        }
    }

    private class LicenseAdapter extends BaseAdapter {
        /**
         * One listener is shared by all rows, so the clicked row is found through the view's tag,
         * not through a position.
         */
        View.OnClickListener clickListener = view -> onItemClick(view);
        private final Context context;

        public LicenseAdapter(Context context) {
            this.context = context;
        }

        /**
         * Takes the label from the row's TextView and the key from the holder, both set by the
         * latest getView for that row, and passes them to OpenSourceLicense as extras. If no
         * activity matches, the exception is only printed.
         */
        private void onItemClick(View view) {
            LicenseViewHolder holder = (LicenseViewHolder) view.getTag();
            Intent intent = new Intent(OpenSourceLicenseList.this, OpenSourceLicense.class);
            intent.putExtra("license_app_label", holder.nameView.getText());
            intent.putExtra("license_name", holder.licenseName);
            try {
                OpenSourceLicenseList.this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return OpenSourceLicenseList.this.licenses.size();
        }

        /**
         * Rows are bound in getView straight from licenses, so this adapter uses neither an item
         * object nor an item id.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LicenseViewHolder holder;
            // A new row is inflated and given its holder and the shared click listener once; a
            // recycled row reuses both, and only the text and key set below change.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.open_source_license_list_item, parent, false);
                holder = new LicenseViewHolder();
                holder.nameView = convertView.findViewById(R.id.license_list_item_panel_name);
                convertView.setOnClickListener(this.clickListener);
                convertView.setTag(holder);
            } else {
                holder = (LicenseViewHolder) convertView.getTag();
            }
            LicenseItem item = OpenSourceLicenseList.this.licenses.get(position);
            if (item != null) {
                holder.nameView.setText(item.getName());
                holder.licenseName = item.getLicense();
            }
            return convertView;
        }
    }

    private void showList() {
        this.progressBar.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
    }

    /**
     * This runs on the main thread through the post in scheduleRefresh, so runOnUiThread runs
     * showList at once, right after the list is rebuilt.
     */
    private void refreshList() {
        collectLicenses();
        runOnUiThread(this::showList);
    }

    // Lists this app first, then every panel package that declares its open source usage in meta-data.
    private void collectLicenses() {
        this.licenses.clear();
        this.licenses.add(new LicenseItem(getString(getApplicationInfo().labelRes), "apache_v2"));
        // Records packages already added, so a package with several panels gives only one entry. A
        // package without the meta-data key is not recorded, so each of its panels repeats the
        // lookup. Example: panels A1 and A2 from package A with a key, and B1 from package B
        // without one, give the list [this app, A].
        HashMap<CharSequence, Integer> map = new HashMap<>();
        for (CocktailInfo2 panelInfo : PanelInfoClient.getPanelInfoList(getBaseContext(), 1)) {
            if (panelInfo.getPackageName() != null && map.get(panelInfo.getPackageName()) == null) {
                ApplicationInfo applicationInfo = PackageUtils.getApplicationInfoOrNull(getBaseContext(), panelInfo.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    String licenseKey = applicationInfo.metaData.getString("com.samsung.android.cocktail.uses_opensources");
                    if (licenseKey != null) {
                        map.put(panelInfo.getPackageName(), 0);
                        this.licenses.add(new LicenseItem(
                                PackageUtils.getAppLabel(getBaseContext(), panelInfo.getPackageName(), panelInfo.getPackageName()),
                                licenseKey));
                    }
                }
            }
        }
    }

    /**
     * Posts to the main looper, so the rebuild runs after onResume returns instead of inside it.
     */
    private synchronized void scheduleRefresh() {
        new Handler(Looper.getMainLooper()).post(this::refreshList);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        DisplayMetricsUtils.applyWindowLayout(this, getWindow());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.open_source_license_list);
        Toolbar bar = findViewById(R.id.toolbar);
        setSupportActionBar(bar);
        bar.setBackgroundColor(getColor(R.color.sec_widget_round_and_bgcolor));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        View container = findViewById(R.id.chunk_container);
        RoundedCornerRelativeLayout.setRoundedCornerColor(getApplicationContext(), container, 15);
        this.listView = findViewById(R.id.open_source_license_listview);
        this.progressBar = findViewById(R.id.progressbar);
        this.adapter = new LicenseAdapter(getBaseContext());
        this.listView.setAdapter(this.adapter);
        DisplayMetricsUtils.applyWindowLayout(this, getWindow());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home closes the screen; the item is still passed on to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Empties the list while paused and shows the progress bar, so on the next onResume the
        // spinner shows until refreshList has rebuilt the list.
        this.licenses.clear();
        this.adapter.notifyDataSetChanged();
        this.listView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In desktop mode the screen closes instead of loading any license data.
        if (DisplayUtils.isDesktopMode(this)) {
            finish();
        } else {
            scheduleRefresh();
        }
    }
}
