/*
 * Gathers edge-panel usage and handle settings into numbered string entries, stores them in the
 * edge_panel_sa_logging_pref SharedPreferences file and sends them through AnalyticsTracker.
 * updateStatusLogging is the entry point: when the feature flag is on and enough time has passed,
 * it starts an AsyncTask. That task fills one Bundle from panel data and setting values, writes
 * the Bundle to preferences, then registers the same keys with a PreferenceSettingsBuilder and
 * sends it. Numeric settings become coarse labels, such as ten-wide ranges, before storing. initSa
 * configures the tracker and, like sendSaLog, does nothing while FeatureFlags.enabled is false.
 */
package app.calvovo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelInfoManager;

import analytics.tracking.AnalyticsTracker;
import analytics.tracking.PreferenceSettingsBuilder;
import analytics.tracking.TrackerConfig;

import app.cocktail.model.CocktailInfo2;
import app.logging.SaLoggingUtils;

import brilalin.util.HandleColorUtils;
import brilalin.util.HandleSettingUtils;
import brilalin.util.SettingsHelper;

import device.compat.SemPlatformUtils;

import systemui.config.DeviceInfo;
import systemui.config.FeatureFlags;

import java.util.ArrayList;
import java.util.Map;

public class StatusLogger
{
    private static final String TAG = "BrilaLinSAManager";
    /**
     * Turns on extra logging of panel names and stored values, the debug toast, and the tracker's
     * debug mode.
     */
    private static final boolean debugEnabled = SemPlatformUtils.isProductDev();
    /**
     * The user id handed to the tracker in initSa, taken as text from DeviceInfo's version number.
     */
    private static final String appId = String.valueOf(DeviceInfo.getOneUiVersion());
    /**
     * Held in memory only and starting at -1, so the first call in each process passes the
     * interval check; it lives on the singleton instance.
     */
    private long lastUpdateTime = -1;
    private static StatusLogger instance;
    /**
     * Static so that a new toast can cancel the one still showing.
     */
    private static Toast toast;

    public static StatusLogger getInstance()
    {
        if (instance == null)
            instance = new StatusLogger();
        return instance;
    }

    public void updateStatusLogging(final Context context) {
        final long currentTime = System.currentTimeMillis();
        // status is logged at most once every three days
        boolean isLoggingTimeEnabled = (currentTime - lastUpdateTime > 1000 * 60 * 60 * 24 * 3);

        if (isLoggingTimeEnabled && FeatureFlags.enabled) {
            Log.i(TAG, "updateStatusLoggingItem: on " + currentTime);
            // The time is recorded before the task runs, so a task that fails is not retried until
            // the interval passes again.
            lastUpdateTime = currentTime;
            runStatusLogging(context);
        }
    }

    private void runStatusLogging(final Context context) {
        StatusLoggingTask task = new StatusLoggingTask(context);
        // AsyncTask runs doInBackground off the calling thread, so the panel and settings queries
        // do not block the caller.
        task.execute(null, null, null);
    }

    private class StatusLoggingTask extends AsyncTask<Void, Void, Void> {
        private final Context context;

        public StatusLoggingTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any exception in collecting, saving or sending is logged and swallowed; a failure
            // while filling the bundle leaves the previously stored values untouched.
            try {
                Bundle extras = new Bundle();
                fillPanelStatus(context, extras);
                fillSettingStatus(context, extras);
                saveStatusData(context, extras);
            } catch (Exception e) {
                Log.e(TAG, "StatusLoggingTask.doInBackground() : " + e.toString());
                e.printStackTrace();
            }
            return null;
        }
    }

    private void fillPanelStatus(Context context, Bundle bundle) {
        ArrayList<CocktailInfo2> activePanels = new ArrayList<>();
        ArrayList<CocktailInfo2> allAvailablePanels = new ArrayList<>();
        // If no panel manager is available, both lists stay empty, giving counts of 0 and an empty
        // name list.
        BrilaLinPanelInfoManager panelInfoManager = BrilaLinApplication.getPanelInfoManager(context);
        if (panelInfoManager != null) {
            panelInfoManager.refresh();
            // The list fetched with 2 is used below as the active panels, and the one fetched with
            // 1 as all available panels.
            activePanels = panelInfoManager.getPanels(2);
            allAvailablePanels = panelInfoManager.getPanels(1);
        }

        int usingPanel = SettingsHelper.getCalvoVoEnabled(context);
        int selectedDownloadedPanels = countSelectedDownloadedPanels(activePanels);
        int newDownloadedPanels = countNewDownloadedPanels(allAvailablePanels, activePanels);
        int usingPanels = activePanels.size();
        String activePanelsList = joinPanelNames(activePanels);

        // Every value is stored as a string, counts included, because saveStatusData copies them
        // with getString.
        bundle.putString("1131", Integer.toString(usingPanel));
        bundle.putString("1132", Integer.toString(usingPanels));
        bundle.putString("1134", Integer.toString(newDownloadedPanels));
        bundle.putString("1135", Integer.toString(selectedDownloadedPanels));
        bundle.putString("1133", activePanelsList);

        if (debugEnabled) {
            String downloadedPanels = "" + newDownloadedPanels + "_" + selectedDownloadedPanels;
            Log.i(TAG, "SendStatusLog... " +
                    "CalvoVoSettings : UsingPanel - " + usingPanel +
                    ", UsingNumOfPanels - " + usingPanels +
                    ", SelectedDownPanels - " + downloadedPanels +
                    ", ActivePanels - " + activePanelsList);
        }
    }

    private int countSelectedDownloadedPanels(ArrayList<CocktailInfo2> selectedPanels) {
        int downloadedPanels = 0;
        for (CocktailInfo2 info : selectedPanels) {
            if (!info.isSystemApp()) {
                downloadedPanels += 1;
                if (debugEnabled == true) {
                    Log.i(TAG, "Selected downloaded panel : " + info.getClassName());
                }
            }
        }
        return downloadedPanels;
    }

    private int countNewDownloadedPanels(ArrayList<CocktailInfo2> availablePanels, ArrayList<CocktailInfo2> selectedPanels) {
        int newDownloadedPanels = 0;
        for (CocktailInfo2 info : availablePanels) {
            // Membership uses contains, so it relies on CocktailInfo2 equality; a non-system panel
            // that is available but not active is counted once per entry in availablePanels.
            if (!selectedPanels.contains(info) && !info.isSystemApp()) {
                newDownloadedPanels += 1;
                if (debugEnabled == true) {
                    Log.i(TAG, "Available downloaded panel : " + info.getClassName());
                }
            }
        }

        return newDownloadedPanels;
    }

    private String joinPanelNames(ArrayList<CocktailInfo2> activePanels) {
        StringBuilder activePanelsList = new StringBuilder();
        for (CocktailInfo2 panel : activePanels) {
            // Each package name is followed by a comma and a space, so two panels give "a, b, "
            // and no panels give an empty string.
            activePanelsList.append(panel.getPackageName()).append(", ");
        }
        return activePanelsList.toString();
    }

    private void fillSettingStatus(Context context, Bundle bundle) {
        String isLongPressEnabled = HandleSettingUtils.isLongPressEnabled(context) ? "1" : "0";
        // Area 1 maps to Right and every other value to Left; the same value picks R or L in the
        // position label.
        String edgeArea = HandleSettingUtils.getActiveEdgeArea(context) == 1 ? "Right" : "Left";

        bundle.putString("1136", isLongPressEnabled);
        bundle.putString("1190", edgeArea);
        bundle.putString("1191", getPanelRangeLabel(HandleSettingUtils.getActiveEdgeArea(context), HandleSettingUtils.getSavedPositionPercent(context)));

        bundle.putString("1192", getNumberRangeLabel(HandleSettingUtils.getHandleTransparency(context)));
        bundle.putString("1193", !HandleSettingUtils.isVibrationEnabled(context) ? "0" : "1");
        bundle.putString("1194", getHandleSizeLabel(context, HandleSettingUtils.getHandleSizePercent(context)));
        bundle.putString("1195", SaLoggingUtils.getThicknessLabel(HandleSettingUtils.getHandleWidth(context)));
        bundle.putString("1137", getColorLabel(HandleColorUtils.getColorIndex(context)));
        bundle.putString("1138", getScreenTypeLabel(context));
    }

    private String getScreenTypeLabel(Context context) {
        int screenType = HandleSettingUtils.getEdgeShowScreen(context);
        String label = "Cover&Main";

        // 2 maps to Cover, 1 to Main, and any other value falls back to Cover&Main.
        if (screenType == 2) {
            label = "Cover";
        } else if (screenType == 1) {
            label = "Main";
        }

        return label;
    }

    // buckets the position into ranges of ten: 1~10, 11~20, ...
    private String getPanelRangeLabel(int edgeArea, float positionPercent) {
        // A multiple of ten goes into the range that ends on it: 25 gives (2-0)*10+1 = 21, so
        // 21~30, while 20 gives (2-1)*10+1 = 11, so 11~20. 0 would give -9, which Math.max raises
        // to 1.
        int labelIndex = Math.max(1, (((int) (positionPercent / 10)) - (((int) (positionPercent % 10)) == 0 ? 1 : 0)) * 10 + 1);
        String direction = (edgeArea == 1) ? "R" : "L";
        return "[" + direction + "]" + labelIndex + "~" + (labelIndex + 9);
    }

    private String getNumberRangeLabel(int percent) {
        // Zero gets its own label because the formula below would turn it into -9~0.
        if(percent == 0) {
            return "0";
        }

        // Integer division: 35 gives 3*10+1 = 31, so 31~40, and 40 gives (4-1)*10+1 = 31 as well,
        // keeping 40 in 31~40.
        int labelIndex = (((int) (percent / 10)) - (((int) (percent % 10)) == 0 ? 1 : 0)) * 10 + 1;
        return labelIndex + "~" + (labelIndex + 9);
    }

    private String getColorLabel(int index) {
        // Index order and label order differ: 11 and 12 carry the 1st and 7th labels, and any
        // index outside 1 to 12 gives an empty string.
        switch (index) {
            case 1:
                return "2nd color";
            case 2:
                return "3rd color";
            case 3:
                return "4th color";
            case 4:
                return "5th color";
            case 5:
                return "6th color";
            case 6:
                return "8th color";
            case 7:
                return "9th color";
            case 8:
                return "10th color";
            case 9:
                return "11th color";
            case 10:
                return "Custom color";
            case 11:
                return "1st color";
            case 12:
                return "7th color";
            default:
                return "";
        }
    }

    /**
     * Splits each side of the default into four equal steps. With smallest 50, default 70 and
     * largest 90, both deltas are 5, so 58 falls below 60 and gives -3, while 83 falls below 85
     * and gives +3.
     */
    private String getHandleSizeLabel(Context context, float sizePercent){
        float smallestPercent = HandleSettingUtils.getSmallestPercent(context);
        float largestPercent = HandleSettingUtils.getLargestPercent(context);
        float defaultPercent = HandleSettingUtils.getDefaultPercent(context);

        float delta = (defaultPercent - smallestPercent)/4;
        float largeDelta = (largestPercent - defaultPercent)/4;

        // Only exact float equality yields min, Default or max; a size below the smallest gives
        // -4, and one above the largest gives an empty string.
        if(sizePercent == smallestPercent) return "min";
        else if(sizePercent < smallestPercent + delta) return "-4";
        else if(sizePercent < smallestPercent + 2*delta) return "-3";
        else if(sizePercent < smallestPercent + 3*delta) return "-2";
        else if(sizePercent < defaultPercent) return "-1";

        else if(sizePercent == defaultPercent) return "Default";
        else if(sizePercent < defaultPercent + largeDelta) return "+1";
        else if(sizePercent < defaultPercent + 2*largeDelta) return "+2";
        else if(sizePercent < defaultPercent + 3*largeDelta) return "+3";
        else if(sizePercent < largestPercent) return "+4";

        else if(sizePercent == largestPercent) return "max";
        else return "";
    }

    private void logStatusData(final Context context) {
        // Reads back every entry in the logging preference file, not only the keys set in this
        // run.
        SharedPreferences prefs = context.getSharedPreferences("edge_panel_sa_logging_pref", Context.MODE_PRIVATE);
        Map<String, ?> allEntries = prefs.getAll();
        StringBuilder data = new StringBuilder("CalvoVo Status logging data : ");

        for (java.util.Map.Entry<String, ?> entry : allEntries.entrySet()) {
            data.append("(ID=").append(entry.getKey()).append(", value=").append(entry.getValue()).append(") ");
        }

        Log.i(TAG, data.toString());
        if(SaLoggingUtils.getLoggingCheckState(context) != 0) {
            // This runs on the AsyncTask's background thread, so the toast is posted to the main
            // Looper; it appears only when the logging check state is non-zero.
            new Handler(Looper.getMainLooper()).post(() -> showToast(context, data));
        }
    }

    private static void showToast(Context context, StringBuilder data) {
        // Cancelling the previous toast keeps only the newest dump on screen.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, data.toString(), Toast.LENGTH_SHORT);
        toast.show();
    }

    private void saveStatusData(final Context context, Bundle bundle) {
        // A null bundle skips storing and goes straight to sending.
        if (bundle == null) {
            sendStatusLog(context);
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("edge_panel_sa_logging_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The panel name list is written only when present; every other key is put
        // unconditionally.
        if (bundle.getString("1133") != null) {
            editor.putString("1133", bundle.getString("1133"));
        }

        editor.putString("1132", bundle.getString("1132"));
        editor.putString("1131", bundle.getString("1131"));
        editor.putString("1134", bundle.getString("1134"));
        editor.putString("1135", bundle.getString("1135"));

        editor.putString("1136", bundle.getString("1136"));
        editor.putString("1190", bundle.getString("1190"));
        editor.putString("1191", bundle.getString("1191"));
        editor.putString("1192", bundle.getString("1192"));
        editor.putString("1193", bundle.getString("1193"));
        editor.putString("1194", bundle.getString("1194"));
        editor.putString("1195", bundle.getString("1195"));
        editor.putString("1137", bundle.getString("1137"));

        editor.putString("1138", bundle.getString("1138"));
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // readers of this file see the new values immediately.
        editor.apply();
        sendStatusLog(context);
    }

    private void sendStatusLog(final Context context) {
        PreferenceSettingsBuilder sb = new PreferenceSettingsBuilder();

        // When SettingsHelper reports the feature unusable, an empty builder is still sent, with
        // none of the stored keys added.
        if (!SettingsHelper.isCalvoVoUsable(context)) {
            sendSaLog(sb);
            return;
        }

        addLoggingKeys(sb);
        sendSaLog(sb);

        // The debug dump follows the send and happens only when the feature is usable.
        if (debugEnabled) logStatusData(context);
    }

    /**
     * A null builder or a disabled feature flag returns without contacting the tracker.
     */
    public static void sendSaLog(PreferenceSettingsBuilder sb)
    {
        if (!FeatureFlags.enabled) return;
        if (sb == null) return;
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.sendPreferences(sb.getPreferences());
    }

    private void addLoggingKeys(PreferenceSettingsBuilder sb) {
        // Lists the same fourteen keys that saveStatusData writes, naming each one by its
        // preference file.
        sb.addSetting("edge_panel_sa_logging_pref", "1131");
        sb.addSetting("edge_panel_sa_logging_pref", "1132");
        sb.addSetting("edge_panel_sa_logging_pref", "1133");
        sb.addSetting("edge_panel_sa_logging_pref", "1134");
        sb.addSetting("edge_panel_sa_logging_pref", "1135");

        sb.addSetting("edge_panel_sa_logging_pref", "1136");
        sb.addSetting("edge_panel_sa_logging_pref", "1137");
        sb.addSetting("edge_panel_sa_logging_pref", "1190");
        sb.addSetting("edge_panel_sa_logging_pref", "1191");
        sb.addSetting("edge_panel_sa_logging_pref", "1192");
        sb.addSetting("edge_panel_sa_logging_pref", "1193");
        sb.addSetting("edge_panel_sa_logging_pref", "1194");
        sb.addSetting("edge_panel_sa_logging_pref", "1195");

        sb.addSetting("edge_panel_sa_logging_pref", "1138");
    }

    /**
     * Sets the tracker configuration with appId as user id and secure transport, adding debug mode
     * when debugEnabled is set; nothing happens while the feature flag is off.
     */
    public static void initSa(Application app)
    {
        if (!FeatureFlags.enabled) return;
        final TrackerConfig config = new TrackerConfig()
                .setTrackingId("YOUR_TRACKING_ID")
                .setUserId(appId)
                .setSecureTransport(true);
        if (debugEnabled) config.enableDebugMode();
        AnalyticsTracker.setConfiguration(app, config);
    }
}
