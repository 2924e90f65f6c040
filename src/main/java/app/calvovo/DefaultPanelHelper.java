/*
 * Keeps two process-wide tables: a list of default panel names and a package-to-priority map.
 * initDefaultPanels fills each one only while it is empty. Default panels come from a CscFeatures
 * string split on semicolons or, when that string is empty, from the first component in a resource
 * array whose package PackageUtils finds. Priorities come from a second resource array.
 * getDefaultPanels and getPanelPriority only read these static tables, so they give an empty list
 * or -1 until initDefaultPanels has run.
 */
package app.calvovo;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.R;

import brilalin.util.PackageUtils;

import device.compat.CscFeatures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class DefaultPanelHelper
{
    private static final String TAG = "DefaultPanelHelper";
    /**
     * getDefaultPanels returns this same list object, so a caller's edits change the shared
     * defaults.
     */
    private static final ArrayList<String> defaultPanels = new ArrayList<>();
    private static final HashMap<String, Integer> panelPriorities = new HashMap<>();

    public static int getPanelPriority(String packageName)
    {
        Integer priority = panelPriorities.get(packageName);
        // Packages absent from the priority array, and any lookup made before initialization, give
        // -1.
        if(priority == null) return -1;
        return priority;
    }

    private static void loadDefaultPanels(Context context){
        ArrayList<String> flattened = new ArrayList<>();
        ArrayList<ComponentName> preloaded = new ArrayList<>();
        readStringArray(context, R.array.default_edge_panels, flattened);

        defaultPanels.clear();
        // With a limit of one, the loop stops as soon as one found component is added, so at most
        // one default comes from the resource array.
        int maxPanelsNum = 1;
        int currentSize = 0;
        ComponentName componentName;

        for (String flattenedName : flattened){
            // Entries that ComponentName cannot parse are skipped without logging and do not count
            // toward the limit.
            if ((componentName = ComponentName.unflattenFromString(flattenedName)) == null) {
                continue;
            }
            if (PackageUtils.getPackageInfoOrNull(context, componentName.getPackageName(), 0) != null){
                preloaded.add(componentName);
                currentSize++;
            } else {
                Log.e(TAG, "loadDefaultEdgePanels " + componentName.getPackageName() + " NameNotFoundException");
            }
            if(maxPanelsNum == currentSize){
                break;
            }
        }

        for (ComponentName preloadedName : preloaded){
            // Only the class name is kept; the package part of the component is dropped.
            defaultPanels.add(preloadedName.getClassName());
        }
    }

    public static void initDefaultPanels(Context context){
        final String flattenedDefaultCocktailPanels = CscFeatures.getString("CscFeature_Framework_ConfigDefaultCocktailPanels");

        if(defaultPanels.isEmpty()) {
            if(!TextUtils.isEmpty(flattenedDefaultCocktailPanels)){
                String[] defaultPanelArray = flattenedDefaultCocktailPanels.split(";");
                defaultPanels.clear();
                Collections.addAll(defaultPanels, defaultPanelArray);
            } else {
                loadDefaultPanels(context);
            }
        }

        if(panelPriorities.isEmpty()) loadPriorityMap(context, R.array.edge_panels_priority, panelPriorities);
    }

    private static void readStringArray(Context context, int resourceId, ArrayList<String> result) {
        result.clear();
        result.addAll(Arrays.asList(context.getResources().getStringArray(resourceId)));
    }

    // earlier entries in the resource array get higher priority values
    private static void loadPriorityMap(Context context, int resourceId, HashMap<String, Integer> result) {
        result.clear();
        String[] allPackages = context.getResources().getStringArray(resourceId);
        // For an array a, b, c this stores a=3, b=2, c=1; a package listed twice keeps the lower
        // value from its later position.
        int priority = allPackages.length;
        for (String packageName: allPackages) {
            result.put(packageName, priority);
            priority--;
        }
    }

    public static ArrayList<String> getDefaultPanels()
    {
        return defaultPanels;
    }
}
