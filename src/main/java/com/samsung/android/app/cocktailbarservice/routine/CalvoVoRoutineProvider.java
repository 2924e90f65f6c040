/*
 * Serves a routine action that turns the edge feature on or off and chooses which panels it shows,
 * using a parameter string of the form "0" or "1;name;name;...". onAct rejects the request in two
 * settings states; otherwise it posts applyRoutineParam to the main looper. applyRoutineParam
 * toggles the setting and passes the named panels through lookup and filtering, then on to the
 * panel info and panel managers. getCurrentParam builds the same kind of string from settings, and
 * getSummary turns one into display text using the panels' labels. onCreate must run first,
 * because it creates the handler that onAct posts to.
 */
package com.samsung.android.app.cocktailbarservice.routine;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelInfoManager;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelManager;

import app.cocktail.model.CocktailInfo2;

import brilalin.util.SettingsHelper;

import routine.BaseRoutineProvider;

import java.util.ArrayList;
import java.util.Arrays;

public class CalvoVoRoutineProvider extends BaseRoutineProvider {

    private static final String TAG = "CalvoVoRoutineProvider";

    protected Handler mainHandler;

    /**
     * Refreshes the panel info manager before reading getPanels(1); an IllegalArgumentException or
     * IllegalStateException is logged and, like a missing manager, yields an empty list rather
     * than null.
     */
    private ArrayList<CocktailInfo2> getAvailablePanels(Context context) {
        try {
            BrilaLinPanelInfoManager panelInfoManager =
                    BrilaLinApplication.getPanelInfoManager(context);
            if (panelInfoManager == null) {
                return new ArrayList<>();
            }
            panelInfoManager.refresh();
            return panelInfoManager.getPanels(1);
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "getAvailablePanel " + e.toString());
        }
        return new ArrayList<>();
    }

    private Context resolveBaseContext(Context context) {
        // When the given context is the application object, the base context of the provider's own
        // context is used; any other context passes through unchanged.
        return context instanceof BrilaLinApplication
                ? ((BrilaLinApplication) getContext()).getBaseContext()
                : context;
    }

    private ArrayList<CocktailInfo2> getPanelsForNames(Context context,
                                                       ArrayList<String> panelNames) {
        // Each early exit returns a new empty list, so callers iterate the result without null
        // checks.
        if (panelNames.size() == 0) {
            return new ArrayList<>();
        }
        Context baseContext = resolveBaseContext(context);
        if (baseContext == null) {
            return new ArrayList<>();
        }
        ArrayList<CocktailInfo2> allPanelList = getAvailablePanels(baseContext);
        if (allPanelList.size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<CocktailInfo2> selectedPanelList =
                filterPanels(allPanelList, panelNames);
        if (selectedPanelList.size() == 0) {
            return new ArrayList<>();
        }
        return selectedPanelList;
    }

    private ArrayList<CocktailInfo2> filterPanels(ArrayList<CocktailInfo2> allPanelList,
                                                  ArrayList<String> panelNames) {
        ArrayList<CocktailInfo2> selectedPanelList = new ArrayList<>();

        // The outer loop runs over the names, so the result keeps the order given rather than the
        // order of the available panels; a name that matches nothing is skipped, and a name listed
        // twice adds its panel twice.
        for (int i = 0; i < panelNames.size(); ++i) {
            for (CocktailInfo2 ci : allPanelList) {
                if (TextUtils.equals(ci.getClassName(), panelNames.get(i))) {
                    selectedPanelList.add(ci);
                    // Only the first panel with a matching class name is taken for each name.
                    break;
                }
            }
        }
        return selectedPanelList;
    }

    private void applyRoutineParam(String param) {
        // For example, "1;a;b" splits into ["1","a","b"]; the leading flag is removed below,
        // leaving [a,b] as the names to apply. Splitting an empty string still yields one element.
        String[] cocktails = param.split(";");

        // "0" disables the feature only if it is currently usable; a first token other than "0" or
        // "1" changes nothing.
        if (cocktails.length > 0 && TextUtils.equals(cocktails[0], "0")) {
            if (SettingsHelper.isCalvoVoUsable(getContext())) {
                SettingsHelper.setEdgeEnable(getContext(), 0);
            }
        } else if (cocktails.length > 0 && TextUtils.equals(cocktails[0], "1")) {
            // The service is started and the feature enabled only when it is not already usable
            // and minimal battery use is off; the panel selection below is applied in either case.
            if (!SettingsHelper.isCalvoVoUsable(getContext())
                    && !SettingsHelper.isMinimalBatteryUse(getContext())) {
                Intent intent = new Intent(getContext(), BrilaLinService.class);
                getContext().startService(intent);
                SettingsHelper.setEdgeEnable(getContext(), 1);
            }
            ArrayList<String> selectedCocktails = new ArrayList<>(Arrays.asList(cocktails));
            // A bare "1" leaves no names, so an empty selection is passed on.
            selectedCocktails.remove(0);
            applySelection(getContext(), selectedCocktails);
        }
    }

    @Override
    public String getCurrentParam(String routineUri) {
        String currentParam;
        if (!SettingsHelper.isCalvoVoUsable(getContext())) {
            currentParam = "0";
        } else {
            // Produces the "1;..." form that applyRoutineParam and getSummary read.
            currentParam = "1;" + SettingsHelper.getEnabledCocktails(getContext());
        }
        Log.i(TAG, "getCurrentParam : " + routineUri + ", " + currentParam);
        return currentParam;
    }

    protected void applySelection(Context context, ArrayList<String> panelNames) {
        ArrayList<CocktailInfo2> selectedPanels = getPanelsForNames(context, panelNames);
        updateSelectedPanels(context, selectedPanels);
    }

    @Override
    public String getSummary(String routineUri, String data, boolean isOnReqNeeded) {
        Log.i(TAG, routineUri + " " + data);
        if (!TextUtils.isEmpty(data)) {
            String[] cocktails = data.split(";");
            // The format of data is as follows : 1;com.example.Cocktail1;com.example.Cocktail2;...
            if (TextUtils.equals(cocktails[0], "0")) { // if turned off, we don't need to see next
                // arguments
                return getContext().getString(R.string.settings_off);
            }

            // A length of 1 means the data is only the flag, for example "1".
            if (data.length() <= 1) { // turned on without panels
                return getContext().getString(R.string.settings_on);
            }

            StringBuilder brilaLinString = new StringBuilder();
            brilaLinString.append(getContext().getText(R.string.settings_on));
            brilaLinString.append(" : ");

            // Names are replaced by the labels of the panels that were found, so unknown names
            // drop out of the summary.
            ArrayList<String> selectedCocktails = new ArrayList<>(Arrays.asList(cocktails));
            selectedCocktails.remove(0);
            ArrayList<CocktailInfo2> selectedPanels =
                    getPanelsForNames(getContext(), selectedCocktails);
            selectedCocktails.clear();
            for (CocktailInfo2 ci : selectedPanels) {
                selectedCocktails.add(ci.getLabel());
            }

            brilaLinString.append(joinPanelNames(getContext(), selectedCocktails));
            return brilaLinString.toString();
        } else {
            return null;
        }
    }

    @Override
    public int onAct(String routineUri, String data, boolean isOnReqNeeded) {
        Log.i(TAG, "onAct : " + routineUri + ", " + data);
        if (SettingsHelper.isEasyModeOn(getContext())) {
            // Returns before anything is queued; the 0 below means only that the change was
            // queued, since it runs later on the main looper.
            return -3;
        }
        if (SettingsHelper.isMinimalBatteryUse(getContext())) {
            return -4;
        }
        mainHandler.post(() -> applyRoutineParam(data));
        return 0;
    }

    protected String joinPanelNames(Context context, ArrayList<String> panelNames) {
        if (panelNames.size() == 0) {
            return context.getString(R.string.not_assigned);
        } else if (panelNames.size() == 1) {
            return panelNames.get(0);
        } else if (panelNames.size() == 2) {
            return context.getString(R.string.launch_app_enabled_label_two_apps,
                    panelNames.get(0), panelNames.get(1));
        } else {
            // Three or more names show the first two plus the count of the rest; for example, four
            // names give a quantity of 2 and the arguments name1, name2 and 2.
            return context.getResources().getQuantityString(
                    R.plurals.plurals_routine_launch_panel_text, panelNames.size() - 2,
                    panelNames.get(0), panelNames.get(1), panelNames.size() - 2);
        }
    }

    @Override
    public boolean onCreate() {
        super.onCreate();
        // Created here so that onAct can post work to the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        return true;
    }

    private void updateSelectedPanels(Context context, ArrayList<CocktailInfo2> panels) {
        try {
            Context baseContext = resolveBaseContext(context);
            if (baseContext == null) {
                return;
            }
            BrilaLinPanelInfoManager panelInfoManager =
                    BrilaLinApplication.getPanelInfoManager(baseContext);
            BrilaLinPanelManager panelManager =
                    BrilaLinApplication.getCalvoVoManager(baseContext);
            if (panelInfoManager == null || panelManager == null) {
                return;
            }
            // Panel info is updated before the panel manager reorders, and both use the same list;
            // both steps are skipped if either manager is missing, and the listed exceptions are
            // logged.
            panelInfoManager.updatePanels(2, panels);
            panelManager.reorderPanels(panels);
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "updateSelectedPanel " + e.toString());
        }
    }
}
