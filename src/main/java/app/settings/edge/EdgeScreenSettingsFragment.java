/*
 * Runs the main edge screen settings page. It inflates the preference XML and wires the panels,
 * handle, show-on, about and contact entries. It keeps their enabled state and summaries in line
 * with whether edge is usable, and shows an update badge on the about entry. The lifecycle fixes
 * the setup order: onAttach stores the context; onCreate builds the handler and update checker,
 * reads the arguments, inflates the XML and loads the keys; onResume checks for updates,
 * recomputes the edge flag, rebuilds the entries and then scrolls to a pending entry.
 * setEdgeEnabled lets outside code refresh the dependent entries.
 */
package app.settings.edge;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import app.cocktail.model.CocktailInfo2;
import app.accountupdate.UpdateChecker;
import app.brilalin.client.EdgeSettingsClient;
import app.brilalin.client.EventLogClient;
import app.brilalin.client.PanelInfoClient;
import brilalin.util.AccessibilityHelper;
import brilalin.util.HandleSettingUtils;
import brilalin.util.KnoxUtils;
import brilalin.util.LaunchUtils;
import brilalin.util.PackageUtils;
import brilalin.util.SettingsHelper;
import brilalin.util.DialogHelper;
import systemui.config.FeatureFlags;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.CheckUpdate;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.EdgePanels;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.HandleSettings;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.widget.RelativeLinkPreference;

import java.util.ArrayList;

public class EdgeScreenSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
    private String aboutCategoryKey;
    private String aboutKey;
    private String contactKey;
    private Preference handlePreference;
    private String handleKey;
    private DropDownPreference showOnPreference;
    private String showOnKey;
    private Preference panelsPreference;
    private String panelsKey;
    private String relativeLinkKey;
    private String relativeLinkCategoryKey;
    private Preference aboutPreference;
    private Context mContext;
    private Handler mHandler;
    private UpdateChecker mUpdateChecker;
    /**
     * Only written, by onConfigurationChanged.
     */
    private int orientation = 0;
    /**
     * fromPanel and fromClass come from the fragment arguments. fromClass is cleared once its
     * pending scroll has been handled.
     */
    private boolean fromPanel = false;
    /**
     * Recomputed on every resume and also set from outside through setEdgeEnabled. It drives the
     * enabled state of the panels, handle and show-on entries.
     */
    private boolean edgeEnabled;
    /**
     * Index into the three show-on entries: 0 is main and cover, 1 is main, 2 is cover.
     */
    private int screenOption;
    private String fromClass = null;

    private void focusPreference(String key, int position) {
        // Bails out when the preference has been removed from the screen in the meantime.
        if (findPreference(key) == null) {
            return;
        }
        // The holder is null when that row is not bound, in which case no focus is moved.
        RecyclerView.ViewHolder holder = getListView().findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        // Moves accessibility focus, so a screen reader lands on the entry the user came back
        // from.
        holder.itemView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
    }

    private void checkAppUpdate() {
        // When no fresh check is needed, the badge reflects the checker's cached result and no
        // request is started.
        boolean needsAppUpdateCheck = this.mUpdateChecker.needsAppUpdateCheck();
        Log.i("EdgeScreenSettingsMainFragment", "checkAppUpdate : needToCheckAppUpdate = " + needsAppUpdateCheck);
        if (!needsAppUpdateCheck) {
            updateBadge(this.mUpdateChecker.isUpdateAvailable());
            return;
        }
        requestAppUpdateCheck();
    }

    private void loadPreferenceKeys() {
        // getString needs an attached context, which is why onCreate calls this only after
        // onAttach has stored it.
        this.panelsKey = getString(R.string.pref_key_panels);
        this.handleKey = getString(R.string.pref_key_handle);
        this.showOnKey = getString(R.string.pref_key_show_on);
        this.aboutKey = getString(R.string.prefs_key_about_page);
        this.contactKey = getString(R.string.prefs_key_contact_us);
        this.relativeLinkKey = getString(R.string.prefs_relative_link);
        this.relativeLinkCategoryKey = getString(R.string.prefs_relative_link_category);
        this.aboutCategoryKey = getString(R.string.prefs_about_page_category);
    }

    private void openPendingPreference() {
        // Runs only when the page was opened from a panel with a source class set and
        // accessibility enabled. The class is cleared even when it matches neither entry, so later
        // resumes do not scroll again.
        if (this.fromPanel && !TextUtils.isEmpty(this.fromClass) && AccessibilityHelper.getInstance(this.mContext).isEnabled()) {
            if (EdgePanels.class.getSimpleName().equals(this.fromClass)) {
                scrollToKey(this.panelsKey);
            } else if (HandleSettings.class.getSimpleName().equals(this.fromClass)) {
                scrollToKey(this.handleKey);
            }
            this.fromClass = null;
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys leave fromPanel false and fromClass null.
            this.fromPanel = arguments.getBoolean("FromPanel");
            this.fromClass = arguments.getString("from_class");
        }
    }

    private void requestAppUpdateCheck() {
        this.mUpdateChecker.checkForUpdate(new UpdateChecker.UpdateListener() {
            @Override
            public void onUpdateCancelled() {
            }

            @Override
            public void onUpdateResult(Integer code, boolean failed) {
                boolean showBadge = true;
                // The badge shows only for a check that did not fail and returned code 0.
                // Short-circuiting means the code is not read when failed is true. For example,
                // failed=false with code 0 shows the badge, while code 1 hides it.
                if (failed || code.intValue() != 0) {
                    showBadge = false;
                }
                EdgeScreenSettingsFragment.this.updateBadge(showBadge);
            }
        });
    }

    private void requestCheckUpdateDepensOnModel() {
        Log.i("EdgeScreenSettingsMainFragment", "requestCheckUpdateDepensOnModel()");
        // Under this flag the update check needs consent to data cost. Without consent, the dialog
        // appears only when a check is due. With consent, the check goes ahead. Otherwise nothing
        // happens. Without the flag, the check always goes ahead.
        if (FeatureFlags.isChina) {
            if (!this.mUpdateChecker.isDataTransConfirmed() && this.mUpdateChecker.isCheckDue()) {
                showDataCostDialog();
                return;
            } else if (this.mUpdateChecker.isDataTransConfirmed()) {
                Log.i("EdgeScreenSettingsMainFragment", "Already got agreement for data cost");
                checkAppUpdate();
                return;
            } else {
                return;
            }
        }
        checkAppUpdate();
    }

    private void scrollToKey(final String key) {
        // Nothing happens before the list and its adapter exist, or when the key is empty.
        if (getListView() == null || getListView().getAdapter() == null || TextUtils.isEmpty(key)) {
            return;
        }
        // The adapter is cast to PreferencePositionCallback to map the key to its row. A negative
        // result means the key is not in the list, and the scroll is skipped.
        final int preferenceIndex = ((PreferenceGroup.PreferencePositionCallback) getListView().getAdapter()).getPreferenceAdapterPosition(key);
        if (preferenceIndex >= 0) {
            getListView().scrollToPosition(preferenceIndex);
        }
        // Focus is posted 600 ms later so the scroll can bring the target row into view first. It
        // is still posted when the index is negative.
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusPreference(key, preferenceIndex);
            }
        }, 600L);
    }

    private void setupAboutPreference(boolean contactUsSupported) {
        this.aboutPreference = findPreference(this.aboutKey);
        if (this.aboutPreference == null) {
            return;
        }
        // The click listener is this fragment, and onPreferenceClick routes the click by key.
        this.aboutPreference.setOnPreferenceClickListener(this);
    }

    private void setupContactPreference(boolean contactUsSupported) {
        Preference contactPreference = findPreference(this.contactKey);
        if (contactPreference == null) {
            return;
        }
        contactPreference.setOnPreferenceClickListener(this);
        PreferenceCategory preferenceCategory = findPreference(this.aboutCategoryKey);
        // Without contact support the entry is removed from the about category. It stays if that
        // category is not found.
        if (!contactUsSupported && preferenceCategory != null) {
            preferenceCategory.removePreference(contactPreference);
        }
    }

    private void setupHandlePreference() {
        this.handlePreference = findPreference(this.handleKey);
        if (this.handlePreference == null) {
            return;
        }
        this.handlePreference.setOnPreferenceClickListener(this);
        // Enables or disables the handle entry right away from the current edge flag.
        updateHandlePreference();
    }

    private void setupPanelsPreference() {
        this.panelsPreference = findPreference(this.panelsKey);
        if (this.panelsPreference == null) {
            return;
        }
        this.panelsPreference.setOnPreferenceClickListener(this);
        updatePanelsSummary();
    }

    private void setupPreferences() {
        setupPanelsPreference();
        setupHandlePreference();
        setupShowOnPreference();
        // The result of this package version check is passed to both the about and contact setup,
        // and it decides whether the contact entry is kept.
        boolean isVersionAtLeast = PackageUtils.isVersionAtLeast(this.mContext, "com.samsung.android.voc", 170001000L);
        setupAboutPreference(isVersionAtLeast);
        setupContactPreference(isVersionAtLeast);
        setupRelativeLink();
    }

    private void setupRelativeLink() {
        RelativeLinkPreference relativeLinkPreference = findPreference(this.relativeLinkKey);
        Preference categoryPreference = findPreference(this.relativeLinkCategoryKey);
        // The category is removed only when both preferences are found and the flag is off;
        // otherwise it stays.
        if (!FeatureFlags.isBloom && relativeLinkPreference != null && categoryPreference != null) {
            getPreferenceScreen().removePreference(categoryPreference);
        }
    }

    private void setupShowOnPreference() {
        // Read before the null check, so screenOption holds the saved choice even when the entry
        // is missing.
        this.screenOption = HandleSettingUtils.getEdgeShowScreen(this.mContext);
        this.showOnPreference = findPreference(this.showOnKey);
        if (this.showOnPreference == null) {
            return;
        }
        // Only foldables without winnerEnabled get the three-way choice; every other device loses
        // the entry. Because this runs on every resume, later calls then find the entry null and
        // return early.
        if (FeatureFlags.supportFoldableFold && !FeatureFlags.winnerEnabled) {
            ArrayList<String> entries = new ArrayList<>();
            ArrayList<String> entryValues = new ArrayList<>();
            entries.add(getString(R.string.settings_main_and_cover_screens));
            entries.add(getString(R.string.settings_main_screen));
            entries.add(getString(R.string.settings_cover_screen));
            // The values are the indices 0 to 2 as strings, matching both the entry order and the
            // screenOption codes.
            entryValues.add(Integer.toString(0));
            entryValues.add(Integer.toString(1));
            entryValues.add(Integer.toString(2));
            CharSequence[] entryArray = entries.toArray(new CharSequence[entries.size()]);
            // Both lists hold three items, so sizing the array from entries matches.
            CharSequence[] entryValueArray = entryValues.toArray(new CharSequence[entries.size()]);
            this.showOnPreference.setEntries(entryArray);
            this.showOnPreference.setEntryValues(entryValueArray);
            this.showOnPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    return EdgeScreenSettingsFragment.this.onShowOnChanged(preference, newValue);
                }
            });
            updateShowOnSummary();
            return;
        }
        getPreferenceScreen().removePreference(this.showOnPreference);
    }

    private void showDataCostDialog() {
        AlertDialog dialog = DialogHelper.createTransferDialog(getContext(), new DialogHelper.ResultListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onResult(boolean agreed) {
                if (agreed) {
                    EdgeScreenSettingsFragment.this.mUpdateChecker.confirmDataTrans();
                    EdgeScreenSettingsFragment.this.checkAppUpdate();
                    return;
                }
                // Declining records the current time as the check time instead of confirming
                // consent.
                UpdateChecker.setCheckTime(EdgeScreenSettingsFragment.this.mContext, System.currentTimeMillis());
            }
        });
        // Shown only when the helper returned a dialog that is not already on screen.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void updateBadge(boolean showBadge) {
        if (this.aboutPreference == null) {
            return;
        }
        if (showBadge) {
            // Resource 0 in the other branch clears the widget, which removes the badge.
            this.aboutPreference.setWidgetLayoutResource(R.layout.settings_badge_layout);
        } else {
            this.aboutPreference.setWidgetLayoutResource(0);
        }
    }

    private void updateHandlePreference() {
        if (this.handlePreference == null) {
            return;
        }
        this.handlePreference.setEnabled(this.edgeEnabled);
    }

    private void updatePanelsSummary() {
        int morePanels;
        if (this.panelsPreference == null) {
            return;
        }
        // With edge disabled, the summary is emptied and the entry gets setEnabled(false).
        if (!this.edgeEnabled) {
            this.panelsPreference.setSummary("");
            this.panelsPreference.setEnabled(false);
            return;
        }
        // Panel info is refreshed before it is read, so the summary reflects the current panel
        // list.
        PanelInfoClient.refreshPanelInfo(this.mContext);
        ArrayList<CocktailInfo2> panelInfoList = PanelInfoClient.getPanelInfoList(this.mContext, 2);
        Resources resources = getResources();
        int size = panelInfoList.size();
        StringBuilder sb = new StringBuilder();
        // The summary depends on the count. 0 gives an empty string, 1 gives the first label, and
        // 2 gives the two-label string. More gives the first two labels plus the remainder; for
        // example, 5 panels give the two labels and 3.
        if (size != 0) {
            if (size != 1) {
                if (size != 2) {
                    morePanels = size - 2;
                    sb.append(resources.getString(R.string.settings_edge_panels_summary_for_more_panels, panelInfoList.get(0).getLabel(), panelInfoList.get(1).getLabel(), Integer.valueOf(morePanels)));
                } else {
                    sb.append(resources.getString(R.string.settings_edge_panels_summary_for_two_panels, panelInfoList.get(0).getLabel(), panelInfoList.get(1).getLabel()));
                }
            } else {
                sb.append(panelInfoList.get(0).getLabel());
            }
        } else {
            sb.append("");
        }
        this.panelsPreference.setSummary(sb.toString());
        // Re-enabled here, since an earlier call with edge disabled turned the entry off.
        this.panelsPreference.setEnabled(true);
    }

    private void updateShowOnSummary() {
        if (this.showOnPreference == null) {
            return;
        }
        if (FeatureFlags.supportFoldableFold && !FeatureFlags.winnerEnabled) {
            if (!this.edgeEnabled) {
                this.showOnPreference.setSummary("");
                this.showOnPreference.setEnabled(false);
                return;
            }
            // setValueIndex relies on screenOption being 0 to 2, the indices of the entries set up
            // earlier.
            this.showOnPreference.setValueIndex(this.screenOption);
            int option = this.screenOption;
            if (option == 0) {
                this.showOnPreference.setSummary(getString(R.string.settings_main_and_cover_screens));
            } else if (option == 1) {
                this.showOnPreference.setSummary(getString(R.string.settings_main_screen));
            } else {
                this.showOnPreference.setSummary(getString(R.string.settings_cover_screen));
            }
            this.showOnPreference.setEnabled(true);
            return;
        }
        getPreferenceScreen().removePreference(this.showOnPreference);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.orientation != configuration.orientation) {
            this.orientation = configuration.orientation;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The handler runs on the main looper, so the delayed focus runs on the UI thread.
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mUpdateChecker = new UpdateChecker(this.mContext);
        readArguments();
        // Preferences are inflated here rather than in onCreatePreferences, which is left empty.
        addPreferencesFromResource(R.xml.edge_screen_setting_main_preference);
        loadPreferenceKeys();
    }

    @Override
    public void onDestroyView() {
        // Drops any pending focus task so it never touches a destroyed list.
        this.mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (this.mUpdateChecker != null) {
            // The checker's running task is cancelled before the checker is released.
            this.mUpdateChecker.cancelUpdateTask();
            this.mUpdateChecker.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment holds no context after detach.
        this.mContext = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The update check runs first. The edge flag is then recomputed before setupPreferences
        // reads it, and the pending scroll runs last, once the entries exist.
        requestCheckUpdateDepensOnModel();
        this.edgeEnabled = SettingsHelper.isCalvoVoUsable(this.mContext) && KnoxUtils.isEdgeAllowed(this.mContext);
        setupPreferences();
        openPendingPreference();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        Intent intent = null;
        // Keys are compared against the stored strings. An unmatched key leaves the intent null,
        // so nothing is started.
        if (this.aboutKey.equals(key)) {
            intent = new Intent(getContext(), CheckUpdate.class);
            EventLogClient.sendEventLog(this.mContext, "101", "1005");
        } else if (this.panelsKey.equals(key)) {
            intent = new Intent(getContext(), EdgePanels.class);
        } else if (this.handleKey.equals(key)) {
            intent = new Intent(getContext(), HandleSettings.class);
            // Passes the panel origin on and starts handle settings in a fresh task that replaces
            // any existing one.
            intent.putExtra("FromPanel", this.fromPanel);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (this.contactKey.equals(key)) {
            // The contact intent is launched directly as a new task, so intent stays null and the
            // shared start below is skipped.
            LaunchUtils.startActivityAsNewTask(this.mContext, LaunchUtils.createContactUsIntent(this.mContext));
            EventLogClient.sendEventLog(this.mContext, "101", "1011");
        }
        if (intent != null) {
            // A missing target activity is logged rather than crashing the page.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Always reports the click as handled.
        return true;
    }

    private boolean onShowOnChanged(Preference preference, Object newValue) {
        // newValue is the chosen entry value, one of "0" to "2". The summary updates before the choice
        // is saved through EdgeSettingsClient.
        this.screenOption = Integer.parseInt((String) newValue);
        updateShowOnSummary();
        EdgeSettingsClient.setEdgeShowScreen(this.mContext, this.screenOption);
        // Returning true lets the drop-down keep the new value.
        return true;
    }

    public void setEdgeEnabled(boolean enabled) {
        // Only the flag is changed here; the next resume recomputes it from settings.
        this.edgeEnabled = enabled;
        updatePanelsSummary();
        updateHandlePreference();
        updateShowOnSummary();
    }
}
