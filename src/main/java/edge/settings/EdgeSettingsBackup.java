/*
 * Collects edge-panel and handle settings into SettingEntry lists for backup and writes them back
 * on restore. On backup, addBackupEntries adds the device-type and version entries and, when
 * FeatureFlags.calvoVoEnabled is set, the values from collectSettings. On restore, applyBackupFile
 * reads the entries, checks the version, and resets per-restore state. It then loads replacement
 * class names from edge_config and lets applySettings write entries to Settings or shared
 * preferences, or hold them in fields. restartServiceAfterRestore later uses those fields and the
 * size and position flags, so this singleton keeps state between the two calls and must see them
 * in that order.
 */
package edge.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelInfoManager;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelManager;

import app.cocktail.model.CocktailInfo2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import brilalin.util.CocktailUtils;
import brilalin.util.EdgeServiceController;
import brilalin.util.HandleColorUtils;
import brilalin.util.HandleSettingUtils;
import brilalin.util.HapticHelper;
import brilalin.util.SettingsHelper;

import device.compat.PlatformVersion;

import logging.AppLogger;

import systemui.config.FeatureFlags;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Helper-class for collecting settings for shared backup/restore
 */
public class EdgeSettingsBackup {
    private static String logTag = "BRUtils";
    /**
     * Created on the first getInstance call with that call's Context; later calls return it and
     * ignore their Context argument.
     */
    private static EdgeSettingsBackup instance;

    private final Context context;
    /**
     * Maps a backed-up panel class name to the class name filterPanels matches instead, filled
     * from edge_config by loadReplacedComponents.
     */
    private final HashMap<String, String> replacedComponents = new HashMap<>();
    /**
     * Fixed key-to-type table from initSettingTypes; for these keys applySettings uses the table's
     * type in place of the type stored in the backup.
     */
    private final HashMap<String, String> settingTypes = new HashMap<>();

    /**
     * Set when a restore includes the handle size or position (or by restoreFromFile); either one
     * makes updateEdgeService restart the service instead of updating it.
     */
    private boolean sizeOverridden = false;
    private boolean positionOverridden = false;

    /**
     * Filled by parseVersionInfo from the INT_SEP_VERSION and INT_DEVICE entries; a backup without
     * them leaves the previous value.
     */
    private int oneUiVersion = 0;
    private int deviceType = 0;
    
    /**
     * Both fields are cleared by resetFlags, so a restore whose backup lacks these entries does
     * not reuse values from an earlier restore on this singleton.
     */
    String enabledPanelList;
    String securityPanelPrefs;

    private EdgeSettingsBackup(Context context) {
        this.context = context;
        initSettingTypes();
    }

    /**
     * synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized EdgeSettingsBackup getInstance(Context context) {
        if (instance == null) {
            instance = new EdgeSettingsBackup(context);
        }
        return instance;
    }

    /**
     * Expects "source,target", e.g. "a.Old,b.New" maps a.Old to b.New; parts after a second comma
     * are ignored, and empty or one-part values are logged and dropped.
     */
    private void addReplacedComponent(String value) {
        if (TextUtils.isEmpty(value)) {
            Log.e(logTag, "addReplcaedComponent: value is empty. -" + value);
            return;
        }
        String[] sourceNTarget = value.split(",");
        if (sourceNTarget.length < 2 || TextUtils.isEmpty(sourceNTarget[0]) ||
                TextUtils.isEmpty(sourceNTarget[1])) {
            Log.e(logTag, "addReplcaedComponent: value is wrong. - " + value);
            return;
        }
        replacedComponents.put(sourceNTarget[0], sourceNTarget[1]);
    }

    /**
     * Returns false at the first entry with a null field; otherwise reads every entry, so if a
     * type repeats the last one wins, and a non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    private boolean parseVersionInfo(ArrayList<SettingEntry> entries) {
        for (SettingEntry entry : entries) {
            String type = entry.getType();
            String key = entry.getKey();
            String value = entry.getValue();

            if (key == null || type == null || value == null) {
                Log.i(logTag, key + " " + type + " " + value);
                return false;
            }
            if (type.equals("INT_SEP_VERSION")) {
                oneUiVersion = Integer.parseInt(value);
            } else if (type.equals("INT_DEVICE")) {
                deviceType = Integer.parseInt(value);
            }
        }
        return true;
    }

    /**
     * The type is passed straight to getPanels: collectSettings and savePanelsToDevice use 2, and
     * the security and ordering code uses 1; returns null when no manager is available.
     */
    private ArrayList<CocktailInfo2> getPanelList(int type) {
        BrilaLinPanelInfoManager manager = BrilaLinApplication.getPanelInfoManager(context);
        return (manager != null) ? manager.getPanels(type) : null;
    }

    /**
     * Stops with false at the first entry with a null field, leaving earlier entries already
     * written. A parse failure on a numeric value throws in the same way. Types not handled by the
     * switch are only logged.
     */
    private boolean applySettings(ArrayList<SettingEntry> entries) {
        for (SettingEntry entry : entries) {
            String type = entry.getType();
            String key = entry.getKey();
            String value = entry.getValue();

            if (key == null || type == null || value == null) {
                Log.i(logTag, key + " " + type + " " + value);
                return false;
            }
            // The flags are set before the type lookup, so these two keys always force a service
            // restart later, whatever type the backup gave them.
            if (key.equals("edge_handle_size_percent")) {
                sizeOverridden = true;
            } else if (key.equals("edge_handler_position_percent")) {
                positionOverridden = true;
            }
            // Example: ("edge_handle_size_percent", "0.5", "INT_SECURE") is written with
            // FLOAT_SECURE from the table.
            if (settingTypes.containsKey(key)) {
                type = settingTypes.get(key);
                if (type == null) {
                    return false;
                }
            } else if (isSettingsProviderType(type)) {
                Log.w(logTag, "applySettings: unsupported key - " + key);
                continue;
            }

            switch (type) {
                case "INT_GLOBAL":
                    Settings.Global.putInt(context.getContentResolver(), key,
                            Integer.parseInt(value));
                    break;
                case "FLOAT_GLOBAL":
                    Settings.Global.putFloat(context.getContentResolver(), key,
                            Float.parseFloat(value));
                    break;
                case "STRING_GLOBAL":
                    Settings.Global.putString(context.getContentResolver(), key, value);
                    break;
                case "INT_SYSTEM":
                    Settings.System.putInt(context.getContentResolver(), key,
                            Integer.parseInt(value));
                    break;
                case "FLOAT_SYSTEM":
                    Settings.System.putFloat(context.getContentResolver(), key,
                            Float.parseFloat(value));
                    break;
                case "STRING_SYSTEM":
                    Settings.System.putString(context.getContentResolver(), key, value);
                    break;
                case "INT_SECURE":
                    Settings.Secure.putInt(context.getContentResolver(), key,
                            Integer.parseInt(value));
                    break;
                case "FLOAT_SECURE":
                    Settings.Secure.putFloat(context.getContentResolver(), key,
                            Float.parseFloat(value));
                    break;
                // Both shared-preference cases write to "brilalin_shared_prefs" for any key;
                // apply() saves to disk in the background.
                case "BOOLEAN_SHARED_PREFERENCE": {
                    SharedPreferences.Editor editor = context.
                            getSharedPreferences("brilalin_shared_prefs",
                                    Context.MODE_PRIVATE).edit();
                    editor.putBoolean(key, Boolean.parseBoolean(value));
                    editor.apply();
                }
                break;
                case "INT_SHARED_PREFERENCE": {
                    SharedPreferences.Editor editor = context.
                            getSharedPreferences("brilalin_shared_prefs",
                                    Context.MODE_PRIVATE).edit();
                    editor.putInt(key, Integer.parseInt(value));
                    editor.apply();
                }
                break;
                // These two are only kept in fields; restartServiceAfterRestore applies them after
                // applyPanelOrder has refreshed the panel list.
                case "SECURITY_SHARED_PREFERENCE":
                    securityPanelPrefs = value;
                    break;
                case "PANEL_CLASS_LIST":
                    enabledPanelList = value;
                    break;
            }
            Log.i(logTag, key + " " + value);
        }

        return true;
    }

    /**
     * Matches by suffix only, e.g. "INT_SECURE" and "STRING_GLOBAL" both match.
     */
    private static boolean isSettingsProviderType(String type) {
        return type.endsWith("_GLOBAL") || type.endsWith("_SYSTEM")
                || type.endsWith("_SECURE");
    }

    /**
     * Produces a JSON object from each type-1 panel's package name to its isSecurityRequested
     * value, e.g. {"pkg.a":true}; a null panel list gives "{}", and a repeated package name keeps
     * the last panel's value.
     */
    private String buildSecurityPanelJson() {
        BrilaLinPanelManager edgeManager =
                BrilaLinApplication.getCalvoVoManager(context);
        ArrayList<CocktailInfo2> panelList = getPanelList(1);
        Gson helper = new Gson();

        HashMap<String, Boolean> panels = new HashMap<>();
        if (panelList != null) {
            for (CocktailInfo2 panel : panelList) {
                panels.put(panel.getPackageName(), edgeManager.isSecurityRequested(panel));
            }
        }

        return helper.toJson(panels);
    }

    /**
     * Joins class names with ";": [A, B] gives "A;B", a null class name leaves an empty slot ([A,
     * null, B] gives "A;;B"), and a null or empty list gives "".
     */
    private String joinPanelNames(ArrayList<CocktailInfo2> list) {
        if (list == null) {
            return "";
        }
        CocktailInfo2 panel;
        StringBuilder sb = null;
        for (Iterator<CocktailInfo2> iterator = list.iterator(); iterator.hasNext(); ) {
            panel = iterator.next();
            if (sb == null) {
                sb = new StringBuilder();
            }
            else {
                sb.append(";");
            }
            String className = panel.getClassName();
            if (className != null) {
                sb.append(className);
            }
        }

        return sb != null ? sb.toString() : "";
    }

    /**
     * A plain update is enough unless the size or position changed, in which case the service is
     * restarted.
     */
    private void updateEdgeService() {
        if (!sizeOverridden && !positionOverridden) {
            EdgeServiceController.getInstance(context).updateService(context);
        }
        else {
            EdgeServiceController.getInstance(context).restartService(context);
        }
    }

    /**
     * Walks R.xml.edge_config and passes the value attribute of each replaced_component start tag
     * to addReplacedComponent; parse or I/O errors are logged, and the parser is closed in
     * finally.
     */
    private void loadReplacedComponents() {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(R.xml.edge_config);
            if (parser == null) {
                return;
            }
            // Advances past the start of the document before the loop reads its first event type.
            parser.next();
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                 eventType = parser.next()) {
                // getName is null for events that are not tags, so the literal-first equals below
                // avoids a NullPointerException.
                String tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("replaced_component".equals(tagName)) {
                        addReplacedComponent(parser.getAttributeValue(null, "value"));
                    }
                }
            }
        } catch (IOException | XmlPullParserException exception) {
            Log.e(logTag, exception.getMessage());
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Must run before applySettings, so the flags and held values reflect only the current backup.
     */
    private void resetFlags() {
        sizeOverridden = false;
        positionOverridden = false;
        enabledPanelList = null;
        securityPanelPrefs = null;
    }

    private void initSettingTypes() {
        settingTypes.put("edge_enable", "INT_SECURE");
        settingTypes.put("edge_handle_transparency",
                "INT_SECURE");
        settingTypes.put("edge_handle_size_percent",
                "FLOAT_SECURE");
        settingTypes.put("active_edge_area", "INT_SYSTEM");
        settingTypes.put("edge_handler_position_percent",
                "FLOAT_SYSTEM");
    }
    
    /**
     * Checks run in this order and the first true flag wins: foldable fold 2, foldable or tablet
     * 1, isBloom 3, otherwise 0.
     */
    private SettingEntry createDeviceInfoEntry() {
        int deviceType = FeatureFlags.supportFoldableFold
                ? 2
                : FeatureFlags.foldableOrTablet
                ? 1
                : FeatureFlags.isBloom
                        ? 3
                        : 0;
        return new SettingEntry("INT_DEVICE",
                String.valueOf(deviceType),
                "INT_DEVICE");
    }

    private SettingEntry createVersionEntry() {
        return new SettingEntry("INT_SEP_VERSION",
                String.valueOf(PlatformVersion.getPlatformInt()),
                "INT_SEP_VERSION");
    }

    /**
     * Entries are key, value and type; applySettings later dispatches on the type. The vibration
     * entry is added only when haptics are supported, and the two color entries only with
     * phoneColorEnabled.
     */
    private ArrayList<SettingEntry> collectSettings() {
        ArrayList<SettingEntry> list = new ArrayList<>();
        list.add(new SettingEntry("edge_enable",
                Integer.toString(SettingsHelper.getCalvoVoEnabled(context)),
                "INT_SECURE"));
        /* handle location - active edge area */
        list.add(new SettingEntry("active_edge_area",
                Integer.toString(HandleSettingUtils.getActiveEdgeArea(context)),
                "INT_SYSTEM"));
        /* handle location - handler position */
        list.add(new SettingEntry("edge_handler_position_percent",
                Float.toString(HandleSettingUtils.getSavedPositionPercent(context)),
                "FLOAT_SYSTEM"));
        /* handle size */
        list.add(new SettingEntry("edge_handle_size_percent",
                Float.toString(HandleSettingUtils.getHandleSizePercent(context)),
                "FLOAT_SECURE"));
        /* handle transparency */
        list.add(new SettingEntry("edge_handle_transparency",
                Integer.toString(HandleSettingUtils.getHandleTransparency(context)),
                "INT_SECURE"));
        /* handle haptic feedback */
        if (HapticHelper.isHapticsSupported(context)) {
            list.add(new SettingEntry("edge_vibration",
                    Boolean.toString(HandleSettingUtils.isVibrationEnabled(context)),
                    "BOOLEAN_SHARED_PREFERENCE"));
        }
        /* handle long press */
        list.add(new SettingEntry("edge_handler_long_press",
                Boolean.toString(HandleSettingUtils.isLongPressEnabled(context)),
                "BOOLEAN_SHARED_PREFERENCE"));

        if (FeatureFlags.phoneColorEnabled) {
            /* handle color */
            list.add(new SettingEntry("edge_handler_color_index",
                    Integer.toString(HandleColorUtils.getColorIndex(context)),
                    "INT_SHARED_PREFERENCE"));
            list.add(new SettingEntry("edge_handler_custom_color",
                    Integer.toString(HandleColorUtils.getEdgeHandlerColor(context)),
                    "INT_SHARED_PREFERENCE"));
        }
        /* Enabled panel list */
        ArrayList<CocktailInfo2> panelList = getPanelList(2);
        list.add(new SettingEntry("enabled_panel_list",
                joinPanelNames(panelList),
                "PANEL_CLASS_LIST"));
        /* Security panel list */
        list.add(new SettingEntry("security_panel_shared_prefs", buildSecurityPanelJson(),
                "SECURITY_SHARED_PREFERENCE"));

        list.add(new SettingEntry("edge_handler_width" ,
                Integer.toString(HandleSettingUtils.getHandleWidth(context)),
                "INT_SHARED_PREFERENCE"));

        return list;
    }

    /**
     * If no panel info manager exists, an empty list is still passed to savePanelsToDevice, so the
     * panel manager is reordered with no panels.
     */
    private void applyPanelOrder() {
        ArrayList<CocktailInfo2> panels = new ArrayList<>();
        BrilaLinPanelInfoManager panelInfoManager = 
                BrilaLinApplication.getPanelInfoManager(context);
        if (panelInfoManager != null) {
            // Refreshes the manager first, so matching runs against the panels currently installed
            // rather than a stale list.
            panelInfoManager.refresh();
            panels = filterPanels(panelInfoManager.getPanels(1),
                    enabledPanelList);
        }
        savePanelsToDevice(panels);
    }

    /**
     * Parses the backed-up JSON map and writes a boolean for each current type-1 panel. A panel is
     * true only when the map holds true for its package name, so panels missing from the backup
     * get false. Malformed JSON throws from Gson, and a null parse result or a null panel list
     * returns without applying the editor.
     */
    private void restoreSecurityPanels(String pref) {
        SharedPreferences.Editor editor;
        editor = context.getSharedPreferences("security_panel_shared_prefs",
                Context.MODE_PRIVATE).edit();
        Gson helper = new Gson();
        Type typeToken = new TypeToken<HashMap<String, Boolean>>(){}.getType();
        HashMap<String, Boolean> value = helper.fromJson(pref, typeToken);
        if (value == null) {
            return;
        }

        ArrayList<CocktailInfo2> panelList = getPanelList(1);
        if (panelList == null) {
            return;
        }

        for (CocktailInfo2 panel : panelList) {
            editor.putBoolean(panel.getPackageName(),
                    Boolean.TRUE.equals(value.get(panel.getPackageName())));
        }
        editor.apply();
    }

    /**
     * The result follows panelOrder, not panels: order "B;A" with panels [A, B, C] gives [B, A].
     * Each name adds at most one panel because of the break, names with no match are dropped, and
     * a null or empty order gives an empty list.
     */
    private ArrayList<CocktailInfo2> filterPanels(ArrayList<CocktailInfo2> panels,
                                                  String panelOrder) {
        ArrayList<CocktailInfo2> result = new ArrayList<>();

        if (panels == null || panelOrder == null || panelOrder.isEmpty()) {
            return result;
        }

        String[] order = panelOrder.split(";");
        for (String className : order) {
            for (CocktailInfo2 panel : panels) {
                /* use the replacement component configured in edge_config, if any */
                if (replacedComponents.containsKey(className)) {
                    className = replacedComponents.get(className);
                }
                if (className != null && className.equals(panel.getClassName())) {
                    result.add(panel);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Stores the list as type-2 panels, then reorders the panel manager; each step is skipped if
     * its manager is unavailable.
     */
    private void savePanelsToDevice(ArrayList<CocktailInfo2> panels) {
        BrilaLinPanelInfoManager panelInfoManager =
                BrilaLinApplication.getPanelInfoManager(context);
        if (panelInfoManager != null) {
            panelInfoManager.setPanels(2, panels, true);
        }

        BrilaLinPanelManager panelManager = BrilaLinApplication.getCalvoVoManager(context);
        if (panelManager != null) {
            panelManager.reorderPanels(panels);
        }

    }

    /**
     * The device and version entries are always added first, so a later restore can pass
     * parseVersionInfo even when the other settings are left out.
     */
    public void addBackupEntries(ArrayList<SettingEntry> entries) {
        entries.add(createDeviceInfoEntry());
        entries.add(createVersionEntry());
        if (FeatureFlags.calvoVoEnabled) {
            entries.addAll(collectSettings());
        }
    }

    /**
     * The file is parsed before isEdge is checked, so parse exceptions still reach the caller when
     * isEdge is false. Setting both flags makes the next updateEdgeService a restart.
     */
    public boolean restoreFromFile(boolean isEdge, File file)
            throws ParserConfigurationException, SAXException {
        BackupXmlParser parser = new BackupXmlParser(file);
        BackupXmlParser.BackupData data = parser.parse();
        if (!isEdge) {
            return false;
        }
        Settings.Secure.putInt(context.getContentResolver(), "edge_enable",
                data.getEdgeEnable());
        Settings.System.putInt(context.getContentResolver(), "active_edge_area",
                data.getActiveEdgeArea());
        Settings.System.putInt(context.getContentResolver(), "split_view_by_tapping",
                1);

        sizeOverridden = true;
        positionOverridden = true;

        return true;
    }

    /**
     * The order matters: service update, then panel order, then security prefs. BrilaLinService
     * is stopped and started again only while the edge setting is enabled.
     */
    public void restartServiceAfterRestore(boolean isReStart) {
        // Relies on fields set by an earlier applyBackupFile or restoreFromFile on this same
        // instance.
        if (isReStart && FeatureFlags.calvoVoEnabled) {
            updateEdgeService();
            applyPanelOrder();

            if (securityPanelPrefs != null) {
                restoreSecurityPanels(securityPanelPrefs);
            }

            // The service update and panel steps above have already run even when the edge setting
            // is off; only the stop and start are skipped.
            if (!SettingsHelper.isEdgeEnabled(context)) {
                return;
            }

            Intent intent = new Intent(context, BrilaLinService.class);
            context.stopService(intent);
            AppLogger.getInstance().log(context, logTag, "startService : restore");
            context.startService(intent);
        }
    }

    public boolean applyBackupFile(boolean isEdge, File file)
            throws ParserConfigurationException, SAXException {
        // Entries are read before isEdge is checked, so reading errors surface even when the call
        // would return false.
        SearchResult searchResult = new SearchResult(file);
        ArrayList<SettingEntry> entries = searchResult.getEntries();

        if (!isEdge) {
            return false;
        }

        if (!parseVersionInfo(entries)) {
            return false;
        }
        float oldLevel = CocktailUtils.parseVersion(oneUiVersion);
        Log.i(logTag, "Old oneUI version : " + oldLevel + ", Old device type : " + deviceType);
        // Refuses backups older than 2.5 on devices with foldableOrTablet or topEnabled set, and
        // then writes nothing.
        if (oldLevel < 2.5f && (FeatureFlags.foldableOrTablet || FeatureFlags.topEnabled)) {
            return false;
        }

        resetFlags();
        // The replacement map must be loaded before restartServiceAfterRestore runs filterPanels.
        loadReplacedComponents();
        return applySettings(entries);
    }
}
