/*
 * Loads the cocktail panels for the current user from CocktailBarManager and keeps them in a
 * SparseArray of lists keyed by type. Type 1 holds every panel that passed the filters, sorted by
 * position; type 2 holds the enabled ones in their saved order. loadCocktails rebuilds both lists,
 * and when no enabled ids are stored it falls back to a restore list from settings or to the
 * default panels. setPanels writes the enabled ids back to CocktailBarManager, which is where the
 * next load reads the order from. One lock guards the map, and because Java monitors are
 * reentrant, the helpers take it again safely while loadCocktails holds it.
 */
package com.samsung.android.app.cocktailbarservice.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Log;
import android.util.SparseArray;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailBarManager;

import device.compat.SemPlatformUtils;
import systemui.config.FeatureFlags;
import app.calvovo.DefaultPanelHelper;
import app.cocktail.model.CocktailInfo2;
import provider.CocktailProviderManager;
import brilalin.util.CocktailUtils;
import util.PanelKeyUtils;
import brilalin.util.SettingsHelper;
import brilalin.util.TrayDebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public class BrilaLinPanelInfoManager implements ManagerCallback.Callback {
    private static final String TAG = "BrilaLinPanelInfoManager";
    private static final boolean debug = SemPlatformUtils.isProductDev();

    private final Context context;
    private CocktailBarManager brilaLinManager;
    private SparseArray<ArrayList<CocktailInfo2>> panelsByType;
    private final Object lock;
    private final Comparator<CocktailInfo2> panelComparator;

    public BrilaLinPanelInfoManager(Context context) {
        panelsByType = new SparseArray<>();
        lock = new Object();
        // Higher position first; on ties, system apps come after other panels.
        panelComparator = (lhs, rhs) -> {
            if (rhs.getPosition() == lhs.getPosition()) {
                if (rhs.isSystemApp() ^ lhs.isSystemApp()) {
                    return rhs.isSystemApp() ? 1 : -1;
                }
                return 0;
            } else {
                // Example: lhs at position 5 and rhs at 3 give 3 - 5 = -2, so lhs sorts first.
                return rhs.getPosition() - lhs.getPosition();
            }
        };
        // context is set before loadCocktails, which reads settings and resources through it. The
        // map created above is replaced there anyway.
        this.context = context;
        // For a user that isn't runnable, both lists stay empty until refresh loads them.
        if (CocktailUtils.isRunnableCurrentUser()) {
            loadCocktails();
        }
    }

    private void restorePanels() {
        final String restorePanelString = SettingsHelper.getRestorePanelList(context);
        String enabledPanelString = SettingsHelper.getEnabledCocktails(context);
        Log.i(TAG, "isCalvoVoEmpty  panel : " + "restored panel : "
                + restorePanelString + ",enabled db : " + enabledPanelString);

        // An empty or null restore string falls back to the default panels. Otherwise the string
        // is a semicolon-separated list of class names to enable.
        if (TextUtils.isEmpty(restorePanelString)) {
            TrayDebugLog.setPanelType(context, 2);
            restoreDefaultPanels();
        } else {
            restorePanelsFromString(restorePanelString);
        }
    }

    /**
     * Returns the first entry of that type's list whose class name equals className, or null when
     * the type has no list or nothing matches. className must be non-null.
     */
    private CocktailInfo2 findPanel(int type, String className) {
        synchronized (lock) {
            ArrayList<CocktailInfo2> panels = panelsByType.get(type);
            if (panels != null) {
                for (CocktailInfo2 panel : panels) {
                    if (className.equals(panel.getClassName())) {
                        return panel;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Creates and stores an empty list on first use, so what callers add to the result is visible
     * in the map.
     */
    private ArrayList<CocktailInfo2> getOrCreatePanels(int type) {
        synchronized (lock) {
            ArrayList<CocktailInfo2> panelList = panelsByType.get(type);
            if (panelList == null) {
                panelList = new ArrayList<>();
                panelsByType.put(type, panelList);
            }
            return panelList;
        }
    }

    private void loadCocktails() {
        synchronized (lock) {
            // isRestore stays true only when CocktailBarManager has no stored enabled ids, and
            // that is what triggers restorePanels below.
            boolean isRestore = true;
            ArrayList<Integer> enabledCocktailIds = new ArrayList<>();
            // Starting from a fresh map drops panels from any earlier load, so a refresh never
            // mixes old and new entries.
            panelsByType = new SparseArray<>();
            DefaultPanelHelper.initDefaultPanels(context);
            brilaLinManager = CocktailBarManager.getInstance(context);
            if (loadEnabledCocktailIds(enabledCocktailIds)) {
                isRestore = false;
            }
            int[] cocktailIds = brilaLinManager.getAllCocktailIds();
            // With no cocktails at all, the enabled-cocktails setting is copied into the restore
            // list and the map is left empty. A later load that finds panels but no stored ids
            // then re-enables them through restorePanels.
            if (cocktailIds == null || cocktailIds.length <= 0) {
                String enableCocktailsStr = SettingsHelper.getEnabledCocktails(context);
                Log.i(TAG, "there is no any cocktail info. : " + enableCocktailsStr);
                SettingsHelper.setRestorePanelList(context, enableCocktailsStr);
                SettingsHelper.setEnabledCocktails(context, enableCocktailsStr);
                return;
            }
            loadPanels(cocktailIds, enabledCocktailIds);
            // Must follow loadPanels, which fills type 2 in the order the ids were scanned; this
            // puts it back into the stored order.
            reorderEnabledPanels(enabledCocktailIds);
            if (isRestore) {
                restorePanels();
            } else {
                Log.i(TAG, "panel not empty : " + SettingsHelper.getEnabledCocktails(context));
                // Stored ids exist here, so the restore list is no longer needed and is cleared.
                SettingsHelper.setRestorePanelList(context, null);
            }
            if (FeatureFlags.foldableOrTablet) {
                filterAllowedPanels();
            }
        }
    }

    private void removeDuplicatePanels(ArrayList<CocktailInfo2> singlePanels,
            ArraySet<String> singleDuplicatedPackageNames) {
        if (singlePanels == null || singlePanels.isEmpty()
                || singleDuplicatedPackageNames == null
                || singleDuplicatedPackageNames.isEmpty()) {
            return;
        }

        // Only the type 1 list is changed. Example: a package with a width-160 panel A and a panel
        // B of any other width loses A, while B stays.
        ArrayList<CocktailInfo2> panels = getOrCreatePanels(1);

        for (CocktailInfo2 info : singlePanels) {
            if (!singleDuplicatedPackageNames.contains(info.getPackageName())) {
                continue;
            }
            panels.remove(info);
            if (debug) {
                Log.i(TAG, "removeEdgeSinglePanelIfDuplicatedLocked " + info.getClassName());
            } else {
                Log.i(TAG, "removeEdgeSinglePanelIfDuplicatedLocked " + info.getCocktailId());
            }
        }
    }

    /**
     * Removes through the iterator so the list can shrink during the scan. With an empty allow
     * list, every panel is removed.
     */
    private void filterPanels(Iterator<CocktailInfo2> iterator, ArrayList<String> allowPanels) {
        while (iterator.hasNext()) {
            CocktailInfo2 cocktailInfo = iterator.next();
            boolean matched = false;
            for (String allowPanel : allowPanels) {
                if (TextUtils.equals(PanelKeyUtils.toKey(cocktailInfo.getClassName()),
                        allowPanel)) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                iterator.remove();
            }
        }
    }

    private void saveEnabledCocktailIds() {
        // Ids are written in list order, which is the order loadEnabledCocktailIds returns on the
        // next load. Nothing is written when type 2 has no list.
        ArrayList<CocktailInfo2> enabledPanels = panelsByType.get(2);
        if (enabledPanels == null) return;
        int[] enabledIds = new int[enabledPanels.size()];
        int index = 0;
        for (CocktailInfo2 cocktailInfo : enabledPanels) {
            enabledIds[index] = cocktailInfo.getCocktailId();
            Log.i(TAG, " enabled Cocktail Ids : " + cocktailInfo.getCocktailId());
            index++;
        }
        brilaLinManager.setEnabledCocktailIds(enabledIds);
    }

    /**
     * Appends the stored ids to the given list and returns true only when at least one exists. A
     * null array and an empty one both count as none.
     */
    private boolean loadEnabledCocktailIds(ArrayList<Integer> enabledCocktailIds) {
        int[] cocktailIds = brilaLinManager.getEnabledCocktailIds();
        if (cocktailIds != null && cocktailIds.length > 0) {
            for (int cocktailId : cocktailIds) {
                enabledCocktailIds.add(cocktailId);
            }
            return true;
        } else {
            return false;
        }
    }

    private void loadPanels(int[] cocktailIds, ArrayList<Integer> enabledIdList) {
        ArrayList<CocktailInfo2> singlePanels = new ArrayList<>();
        ArraySet<String> singleDuplicatedPackageNames = new ArraySet<>();

        ArrayList<CocktailInfo2> calvoVoList = getOrCreatePanels(1);
        ArrayList<CocktailInfo2> enabledPanelList = getOrCreatePanels(2);
        for (int cocktailId : cocktailIds) {
            Cocktail cocktail = brilaLinManager.getCocktail(cocktailId);
            if (cocktail == null) {
                continue;
            }
            // Skips cocktails that have a privateMode set or whose provider category has bit 0
            // clear. The check below also skips those owned by a user other than the current
            // provider user.
            if (cocktail.getProviderInfo().privateMode != null
                    || (cocktail.getProviderInfo().category & 1) == 0) {
                continue;
            }
            CocktailInfo2 cocktailInfo = new CocktailInfo2(context, cocktail);
            if (cocktailInfo.getUserId()
                    != CocktailProviderManager.getInstance().getUserId(context)) {
                continue;
            }
            // A panel joins type 2 here only if its id was stored as enabled, so on a load with no
            // stored ids type 2 stays empty until restorePanels.
            updatePanelEnabledState(cocktailId, cocktailInfo, enabledIdList, enabledPanelList);
            calvoVoList.add(cocktailInfo);
            int priority = DefaultPanelHelper.getPanelPriority(cocktailInfo.getClassName());
            // The position is DefaultPanelHelper's priority for the class name, and it is what
            // sortPanels orders by.
            cocktailInfo.setPosition(priority);

            // Width-160 panels are kept as candidates. Any other width marks its package, so
            // removeDuplicatePanels drops that package's width-160 panels.
            if (cocktailInfo.getWidth() == 160) {
                singlePanels.add(cocktailInfo);
            } else {
                singleDuplicatedPackageNames.add(cocktailInfo.getPackageName());
            }
        }

        // Sorting runs before duplicates are removed and affects only type 1; type 2 is ordered
        // separately by reorderEnabledPanels.
        sortPanels();

        removeDuplicatePanels(singlePanels, singleDuplicatedPackageNames);
    }

    private void filterAllowedPanels() {
        ArrayList<String> allowPanels = new ArrayList<>(Arrays.asList(
                context.getResources().getStringArray(R.array.edge_panels_tablet_allow)));

        ArrayList<CocktailInfo2> panels = getOrCreatePanels(1);
        ArrayList<CocktailInfo2> enabledPanels = getOrCreatePanels(2);

        // Filtering works in place on the lists already stored in the map, so the setPanels calls
        // below mostly serve to save the enabled ids. If type 2 ends up empty, setPanels saves
        // nothing.
        filterPanels(panels.iterator(), allowPanels);
        filterPanels(enabledPanels.iterator(), allowPanels);

        setPanels(1, panels, false);
        setPanels(2, enabledPanels, true);
    }

    private void sortPanels() {
        ArrayList<CocktailInfo2> panelList = panelsByType.get(1);
        if (panelList == null) return;
        panelList.sort(panelComparator);
    }

    private void reorderEnabledPanels(ArrayList<Integer> cocktailIds) {
        ArrayList<CocktailInfo2> panels = panelsByType.get(2);
        if (panels != null) {
            if (panels.size() > 0) {
                ArrayList<CocktailInfo2> orderedPanels = new ArrayList<>();
                // Example: stored ids [7, 3] with type 2 holding the panels for 3 and 7 gives [7,
                // 3]. A stored id with no panel is skipped, and an empty type 2 list is left
                // untouched.
                for (int cocktailId : cocktailIds) {
                    for (CocktailInfo2 panel : panels) {
                        if (cocktailId == panel.getCocktailId()) {
                            orderedPanels.add(panel);
                            break;
                        }
                    }
                }
                panelsByType.put(2, orderedPanels);
            }
        }
    }

    private void updatePanelEnabledState(int cocktailId, CocktailInfo2 panel,
            ArrayList<Integer> enabledIdList, ArrayList<CocktailInfo2> enabledPanelList) {
        // Visibility is reset on every load, so a panel that is no longer enabled is hidden.
        if (enabledIdList.contains(cocktailId)) {
            panel.setVisible(true);
            enabledPanelList.add(panel);
        } else {
            panel.setVisible(false);
        }
    }

    private void restorePanelsFromString(String restorePanelString) {
        ArrayList<CocktailInfo2> restoredPanels = new ArrayList<>();
        // Entries are split on ';'. Names with no matching type 1 panel, including empty pieces,
        // are skipped, and if none match, setPanels leaves type 2 as it was.
        TextUtils.SimpleStringSplitter spliter =
                new TextUtils.SimpleStringSplitter(';');

        spliter.setString(restorePanelString);
        while (spliter.hasNext()) {
            String next = spliter.next();
            Log.i(TAG, "restore panel name  " + next);
            CocktailInfo2 cocktailInfo = findPanel(1, next);
            if (cocktailInfo != null) {
                cocktailInfo.setVisible(true);
                restoredPanels.add(cocktailInfo);
                Log.i(TAG, "restore panel add to enable list  " + next);
            }
        }
        setPanels(2, restoredPanels, true);
    }

    public int indexOfEnabledCocktail(int cocktailId) {
        // Returns the index in the enabled order, or -1 when the id is absent. The lookup also
        // creates an empty type 2 list if none existed.
        ArrayList<CocktailInfo2> enabledCocktailInfos = getOrCreatePanels(2);
        for (int i = 0, N = enabledCocktailInfos.size(); i < N; i++) {
            CocktailInfo2 cocktailInfo = enabledCocktailInfos.get(i);
            if (cocktailInfo.getCocktailId() == cocktailId) {
                return i;
            }
        }
        return -1;
    }

    public void refresh() {
        // Reloads everything from CocktailBarManager. For a user that isn't runnable, the current
        // lists are kept as they are.
        if (CocktailUtils.isRunnableCurrentUser()) {
            loadCocktails();
        } else {
            Log.i(TAG, "refresh: invalid requested on user "
                    + SemPlatformUtils.ActivityManagerCompat.getCurrentUser());
        }
    }

    public void release() {

    }

    /**
     * Back to the default panels: the restore list is dropped and only the defaults stay enabled.
     */
    public void reset() {
        SettingsHelper.setRestorePanelList(context, null);
        // Every panel is hidden first, so only those that restoreDefaultPanels re-enables end up
        // visible. If no default panel is found, setPanels keeps the previous type 2 list.
        for (CocktailInfo2 panel : getPanels(1)) {
            panel.setVisible(false);
        }
        restoreDefaultPanels();
    }

    public void restoreDefaultPanels() {
        ArrayList<CocktailInfo2> defaultPanels = new ArrayList<>();

        // Defaults are enabled in the order getDefaultPanels returns them, and any default with no
        // loaded panel is skipped.
        for (String defaultPanelName : DefaultPanelHelper.getDefaultPanels()) {
            CocktailInfo2 cocktailInfo = findPanel(1, defaultPanelName);
            if (cocktailInfo != null) {
                cocktailInfo.setVisible(true);
                defaultPanels.add(cocktailInfo);
            }
        }
        setPanels(2, defaultPanels, true);
    }

    public void setPanels(int type, ArrayList<CocktailInfo2> panels, boolean saveEnabledCocktails) {
        synchronized (lock) {
            // An empty list is ignored. A non-empty one is stored as the same object, not a copy,
            // and the saved ids always come from type 2, whatever type was passed.
            if (panels.size() > 0) {
                panelsByType.put(type, panels);
                if (saveEnabledCocktails) {
                    saveEnabledCocktailIds();
                }
            }
        }
    }

    public ArrayList<CocktailInfo2> getPanels(int type) {
        // Returns a copy of the list, so callers can change it without touching the map, but the
        // CocktailInfo2 objects themselves are shared.
        return new ArrayList<>(getOrCreatePanels(type));
    }

    public void updatePanels(int type, ArrayList<CocktailInfo2> panels) {
        // Always saves the enabled ids, unlike setPanels called with false.
        setPanels(type, panels, true);
    }
}
