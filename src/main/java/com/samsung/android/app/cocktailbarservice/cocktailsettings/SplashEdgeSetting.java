/*
 * Adds the panels of one package to the panel list, as asked by the launching intent, then opens
 * EdgePanels with an alert code that describes the outcome. onCreate checks the category and
 * package_name extras, stops in easy mode and closes a running EdgePanels screen if there is one.
 * It then posts addPanelsForPackage on a Handler and finishes itself; the posted work still runs
 * after that. addPanelsForPackage picks the package's hidden panels, and addPanels decides whether
 * to save them, whether to show a toast and which alert to pass to launchEdgePanels.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.BidiFormatter;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.cocktailbarservice.R;

import app.cocktail.model.CocktailInfo2;
import app.brilalin.client.EdgeSettingsClient;
import app.brilalin.client.PanelInfoClient;
import app.brilalin.client.PanelManagerClient;

import brilalin.util.AppInitializer;
import brilalin.util.DisplayUtils;
import brilalin.util.SettingsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class SplashEdgeSetting extends Activity {
    private void saveAndNotify(ArrayList<CocktailInfo2> toSave) {
        PanelInfoClient.updatePanelInfoList(getBaseContext(), 2, toSave);
        PanelManagerClient.notifyPanelSetChanged(getBaseContext(), toSave);
    }

    /**
     * Takes the panels of packageName that are not yet visible from list 1 and passes them to
     * addPanels together with list 2.
     */
    private void addPanelsForPackage(String packageName) {
        PanelInfoClient.refreshPanelInfo(getBaseContext());
        ArrayList<CocktailInfo2> alreadyPanelInfoList = PanelInfoClient.getPanelInfoList(getBaseContext(), 2);
        ArrayList<CocktailInfo2> allPanelInfoList = PanelInfoClient.getPanelInfoList(getBaseContext(), 1);
        ArrayList<CocktailInfo2> panelsToAdd = new ArrayList<>();
        Iterator<CocktailInfo2> it = allPanelInfoList.iterator();
        while (true) {
            if (it.hasNext()) {
                CocktailInfo2 descriptor = it.next();
                if (descriptor.getPackageName().equals(packageName) && !descriptor.isVisible()) {
                    panelsToAdd.add(descriptor);
                }
            } else {
                addPanels(panelsToAdd, alreadyPanelInfoList);
                return;
            }
        }
    }

    private boolean finishEdgePanels() {
        // Returns true only when an EdgePanels instance is registered and has been asked to
        // finish; onCreate uses the result to choose the delay.
        if (EdgePanels.getCurrentActivity() == null) {
            return false;
        }
        EdgePanels.getCurrentActivity().finish();
        return true;
    }

    /**
     * Besides joining the labels, this marks every panel visible. The separator is added only
     * while count is below size, so labels A, B and C give A, B, C with no trailing comma.
     */
    private String joinNames(ArrayList<CocktailInfo2> panels) {
        int size = panels.size();
        StringBuilder names = new StringBuilder();
        int count = 0;
        for (CocktailInfo2 panel : panels) {
            panel.setVisible(true);
            names.append(panel.getLabel());
            count++;
            if (count < size) {
                names.append(", ");
            }
        }
        return names.toString();
    }

    private void launchEdgePanels(ComponentName componentName, int alertType) {
        Intent intent = new Intent(this, EdgePanels.class);
        // The component, which may be null, is stored under EdgePanels' simple class name as the
        // extra key.
        intent.putExtra(EdgePanels.class.getSimpleName(), componentName);
        intent.putExtra("extra_alert", alertType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        startActivity(intent);
    }

    /**
     * Alert codes: 0 when nothing is to be added or the add succeeds, 1 when the edge feature is
     * off, 2 when the panels do not fit. Only the success path saves anything. Example: with 8
     * current panels, 2 new ones fit because 2 <= 10 - 8, but 3 do not. With 10 or more current
     * panels, any non-empty addition gets alert 2.
     */
    private void addPanels(ArrayList<CocktailInfo2> toAdd, ArrayList<CocktailInfo2> current) {
        if (toAdd.size() <= 0) {
            launchEdgePanels(null, 0);
        } else if (!SettingsHelper.isEdgeEnabled(getBaseContext())) {
            Log.i("SplashEdgeSetting", " Edge Panel is off");
            launchEdgePanels(toAdd.get(0).getProvider(), 1);
        } else if (toAdd.size() <= 10 - current.size()) {
            // At most 10 panels can be enabled at once
            current.addAll(toAdd);
            saveAndNotify(current);
            if (!EdgeSettingsClient.isHandlerEnabled(this)) {
                PanelManagerClient.showPanelItem(getBaseContext(), toAdd.get(0).getCocktailId());
                showAddedToast(toAdd);
            }
            launchEdgePanels(toAdd.get(0).getProvider(), 0);
        } else {
            launchEdgePanels(null, 2);
        }
    }

    private void showAddedToast(ArrayList<CocktailInfo2> panels) {
        // The string resource is the format pattern and the joined labels are its argument. Both
        // are bidi-wrapped for the current layout direction, so labels in another script still
        // display in order.
        boolean rtl = DisplayUtils.isRtl(getBaseContext());
        BidiFormatter formatter = BidiFormatter.getInstance(rtl);
        Toast.makeText(this,
                String.format(Locale.getDefault(),
                        BidiFormatter.getInstance(rtl).unicodeWrap(getString(R.string.settings_edge_panel_added)),
                        formatter.unicodeWrap(joinNames(panels))),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppInitializer.initialize(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String category = intent.getStringExtra("category");
        String packageName = intent.getStringExtra("package_name");
        if (category == null || packageName == null) {
            finish();
            return;
        }
        // Lowercases with the default locale. Any category other than these two skips the add and
        // only finishes.
        String lowerCategory = category.toLowerCase();
        if (lowerCategory.equals("edge_single_plus") || lowerCategory.equals("edge_single")) {
            if (SettingsHelper.isEasyModeOn(getBaseContext())) {
                finish();
                return;
            } else if (finishEdgePanels()) {
                // Give the closing EdgePanels screen time to finish before adding
                new Handler().postDelayed(() -> addPanelsForPackage(packageName), 1000);
            } else {
                // A zero delay still defers the add until after onCreate returns, and so until
                // after the finish() below.
                new Handler().postDelayed(() -> addPanelsForPackage(packageName), 0);
            }
        }
        finish();
    }
}
