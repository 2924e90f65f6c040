/*
 * Shows the edge handle's settings (side, move-side switch, transparency, size, width, vibration
 * and color) and keeps them in step with stored values and a PanelSettings instance.
 * onCreatePreferences inflates the screen and wires each control through the init* methods. Each
 * onResume re-reads storage into cached fields and pushes them into the controls through the
 * update* methods, disabling them in multi-window mode. Some changes are written at once by change
 * listeners, while the side position is only stored on pause. An optional "preferenceKey" argument
 * makes the first resume scroll to that row and flash it.
 */
package app.settings.edge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.widget.ColorSelectorPreference;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.widget.SeekBarPreference;

import brilalin.util.DisplayUtils;
import brilalin.util.HandleSettingUtils;
import brilalin.util.HapticHelper;

import app.brilalin.client.EdgeSettingsClient;
import app.brilalin.client.EventLogClient;
import app.logging.SaLoggingUtils;
import app.panel.api.PanelSettings;
import systemui.config.FeatureFlags;

import java.util.ArrayList;

/**
 * Settings screen for the edge handle. Preferences are built from edge_handler_setting_preference,
 * and every visible value is reloaded from storage in updatePreferences each time onResume runs.
 */
public class HandleSettingFragment extends PreferenceFragmentCompat {
    /**
     * Snapshot of multi-window mode, taken in onCreate and again on every onResume; each
     * update*State method disables its control while it is true.
     */
    boolean inMultiWindow;
    private Activity mActivity;
    private Context mContext;
    DropDownPreference mPrefSidePosition;
    SeekBarPreference mPrefSizeSeekBar;
    SeekBarPreference mPrefTransparencySeekBar;
    SeekBarPreference mPrefWidthSeekBar;
    SwitchPreferenceCompat mPrefVibration;
    SwitchPreferenceCompat mPrefMoveSide;
    ColorSelectorPreference mPrefColor;
    private int mHandleWidth;
    private Handler mHandler;
    /**
     * Pixel bounds computed in updatePreferences from the "largest" and "smallest" percent
     * settings; updateSizeState maps the handle size between them onto the 0..100 seek bar.
     */
    private int mLargestHandleSize;
    /**
     * 0 means left and 1 means right, the same values as the side dropdown's entry values; onPause
     * writes it to EdgeSettingsClient.
     */
    private int mSidePosition;
    private int mSmallestHandleSize;
    private PanelSettings mPanelSettings;
    private int mTransparencyValue;
    /**
     * Scroll target resolved from the fragment arguments; onResume clears it after one use, so
     * later resumes do not scroll again.
     */
    private String mPreferenceKey;

    /**
     * Each constant holds a string resource id; getString(getResId()) gives the key that
     * findPreference looks up.
     */
    public enum PreferenceKey {
        SIDE_POSITION_KEY(R.string.edge_handler_preference_side_position_key),
        VIBRATION_CATEGORY_KEY(R.string.edge_handler_preference_vibration_category),
        COLOR_CATEGORY_KEY(R.string.edge_handler_preference_color_category),
        TRANSPARENCY_CATEGORY_KEY(R.string.edge_handler_preference_transparency_category),
        SIZE_CATEGORY_KEY(R.string.edge_handler_preference_size_category),
        MOVE_SIDE_KEY(R.string.edge_handler_preference_move_side_key),
        TRANSPARENCY_KEY(R.string.edge_handler_preference_transparency_key),
        SIZE_KEY(R.string.edge_handler_preference_size_key),
        COLOR_KEY(R.string.edge_handler_preference_color_key),
        VIBRATION_KEY(R.string.edge_handler_preference_vibration_key),
        WIDTH_CATEGORY_KEY(R.string.edge_handler_preference_width_category),
        WIDTH_KEY(R.string.edge_handler_preference_width_key);

        private final int mKey;

        PreferenceKey(int key) {
            this.mKey = key;
        }

        public int getResId() {
            return mKey;
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        initPreferences();
    }

    /**
     * Writes the side chosen in the dropdown to storage here, not in onSidePositionChanged, so
     * every change made while the screen is shown is saved once, on leaving.
     */
    @Override
    public void onPause() {
        EdgeSettingsClient.setHandlerArea(mContext, mSidePosition);
        super.onPause();
    }

    /**
     * Multi-window mode can change while paused, so it is re-read before updatePreferences uses it
     * to enable or disable the controls.
     */
    @Override
    public void onResume() {
        super.onResume();
        inMultiWindow = mActivity.isInMultiWindowMode();
        updatePreferences();
        scrollToKey(mPreferenceKey);
        mPreferenceKey = null;
    }

    /**
     * A down touch on the size seek bar while it is disabled (multi-window) shows its disabled
     * toast; it does nothing before the seek bar has been found.
     */
    public void handleTouchEvent(MotionEvent event) {
        if (mPrefSizeSeekBar == null) {
            return;
        }
        int action = event.getAction();
        // Only the down event is forwarded, and only while isEnabled() is false.
        if (action == MotionEvent.ACTION_DOWN && !mPrefSizeSeekBar.isEnabled()) {
            mPrefSizeSeekBar.showDisabledToast(event);
        }
    }

    /**
     * mActivity is set only for an Activity context, and onCreate and onResume call it directly,
     * so the host must be an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (mPrefColor != null) {
            mPrefColor.refreshLayout();
        }
    }

    /**
     * Relies on onAttach having set mActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inMultiWindow = mActivity.isInMultiWindowMode();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An unknown or missing argument maps to null, which makes scrollToKey do
            // nothing.
            mPreferenceKey = preferenceKeyFor(bundle.getString("preferenceKey"));
        }
        // scrollToKey posts onto this handler, so it must exist before onResume runs.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDetach() {
        mActivity = null;
        mContext = null;
        super.onDetach();
    }

    /**
     * Drops any pending pressHighlight post, so it cannot run against a destroyed list view.
     */
    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * The listener only stores and logs changes; updateMoveSideState sets the checked state on
     * resume.
     */
    private void initMoveSidePreference() {
        mPrefMoveSide = findPreference(getString(PreferenceKey.MOVE_SIDE_KEY.getResId()));
        if (mPrefMoveSide != null) {
            mPrefMoveSide.setOnPreferenceChangeListener((preference, newValue) -> onMoveSideChanged(preference, newValue));
        }
    }

    /**
     * The two labels and the values "0" and "1" are added in matching order, so an entry's index
     * equals its value and setValueIndex(mSidePosition) selects the right label.
     */
    private void initSidePositionPreference() {
        mSidePosition = HandleSettingUtils.getActiveEdgeArea(mContext);
        mPrefSidePosition = findPreference(getString(PreferenceKey.SIDE_POSITION_KEY.getResId()));
        if (mPrefSidePosition == null) {
            return;
        }
        ArrayList<String> entries = new ArrayList<>();
        ArrayList<String> entryValues = new ArrayList<>();
        entries.add(getString(R.string.settings_active_area_left));
        entries.add(getString(R.string.settings_active_area_right));
        entryValues.add(Integer.toString(0));
        entryValues.add(Integer.toString(1));
        CharSequence[] entriesTemp = entries.toArray(new CharSequence[entries.size()]);
        CharSequence[] entryValuesTemp = entryValues.toArray(new CharSequence[entries.size()]);
        mPrefSidePosition.setEntries(entriesTemp);
        mPrefSidePosition.setEntryValues(entryValuesTemp);
        mPrefSidePosition.setOnPreferenceChangeListener((preference, newValue) -> onSidePositionChanged(preference, newValue));
    }

    /**
     * Range 0..100; live changes go to mPanelSettings as the seek bar listener, so it must be set
     * before this runs.
     */
    private void initTransparencyPreference() {
        mPrefTransparencySeekBar = findPreference(getString(PreferenceKey.TRANSPARENCY_KEY.getResId()));
        setCategoryOrder(findPreference(getString(PreferenceKey.TRANSPARENCY_CATEGORY_KEY.getResId())), 0);
        if (mPrefTransparencySeekBar == null) {
            return;
        }
        mPrefTransparencySeekBar.setSeekBarListener(mPanelSettings);
        mPrefTransparencySeekBar.setMax(100);
        mPrefTransparencySeekBar.setOnPreferenceChangeListener((preference, value) -> acceptTransparencyChange(preference, value));
    }

    /**
     * Accepts every value, so the preference keeps whatever the user picks.
     */
    private static boolean acceptTransparencyChange(Preference preference, Object objValue) {
        return true;
    }

    /**
     * Progress comes from the transparency cached by updatePreferences, not from the preference's
     * own value.
     */
    private void updateTransparencyState() {
        if (inMultiWindow) {
            mPrefTransparencySeekBar.setEnabled(false);
        } else {
            mPrefTransparencySeekBar.setEnabled(true);
        }
        mPrefTransparencySeekBar.setProgress(mTransparencyValue);
    }

    /**
     * mPanelSettings receives the live size changes; progress is set from storage in
     * updateSizeState.
     */
    private void initSizePreference() {
        mPrefSizeSeekBar = findPreference(getString(PreferenceKey.SIZE_KEY.getResId()));
        setCategoryOrder(findPreference(getString(PreferenceKey.SIZE_CATEGORY_KEY.getResId())), 0);
        mPrefSizeSeekBar.setMax(100);
        mPrefSizeSeekBar.setSeekBarListener(mPanelSettings);
        mPrefSizeSeekBar.setOnPreferenceChangeListener((preference, value) -> acceptSizeChange(preference, value));
    }

    private static boolean acceptSizeChange(Preference preference, Object objValue) {
        return true;
    }

    /**
     * Max 2 gives three steps, 0, 1 and 2, and updateWidthState sets progress straight from the
     * stored handler width.
     */
    private void initWidthPreference() {
        mPrefWidthSeekBar = findPreference(getString(PreferenceKey.WIDTH_KEY.getResId()));
        setCategoryOrder(findPreference(getString(PreferenceKey.WIDTH_CATEGORY_KEY.getResId())), 0);
        if (mPrefWidthSeekBar == null) {
            return;
        }
        mPrefWidthSeekBar.setSeekBarListener(mPanelSettings);
        mPrefWidthSeekBar.setMax(2);
        mPrefWidthSeekBar.setOnPreferenceChangeListener((preference, value) -> onWidthChanged(preference, value));
    }

    private void initVibrationPreference() {
        // Without haptic support, the category is removed from the screen and mPrefVibration
        // stays null.
        // updateVibrationState checks for that null.
        if (!HapticHelper.isHapticsSupported(mContext)) {
            Preference categoryPref = findPreference(getString(PreferenceKey.VIBRATION_CATEGORY_KEY.getResId()));
            getPreferenceScreen().removePreference(categoryPref);
            return;
        }

        mPrefVibration = findPreference(getString(PreferenceKey.VIBRATION_KEY.getResId()));
        if (mPrefVibration == null) {
            return;
        }

        mPrefVibration.setOnPreferenceChangeListener((preference, newValue) -> onVibrationChanged(preference, newValue));
    }

    /**
     * Writes the new switch state to storage right away and returns true so the switch shows it.
     */
    private boolean onVibrationChanged(Preference preference, Object newValue) {
        EdgeSettingsClient.setHandlerVibration(mContext, (boolean) newValue);
        return true;
    }

    /**
     * Visible only when FeatureFlags.phoneColorEnabled is set, and only then is mPanelSettings
     * given to it as its color provider.
     */
    private void initColorPreference() {
        mPrefColor = findPreference(getString(PreferenceKey.COLOR_KEY.getResId()));
        setCategoryOrder(findPreference(getString(PreferenceKey.COLOR_CATEGORY_KEY.getResId())), 15);

        if (FeatureFlags.phoneColorEnabled) {
            mPrefColor.setVisible(true);
            mPrefColor.setColorProvider(mPanelSettings);
        } else {
            mPrefColor.setVisible(false);
        }
    }

    /**
     * Clears the screen first, so a repeat call rebuilds it instead of adding the resource's
     * preferences a second time.
     */
    private void initPreferences() {
        PreferenceGroup preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            preferenceScreen.removeAll();
        }

        // If inflation throws a NullPointerException it is logged and none of the init* methods
        // run, leaving every preference field unset.
        try {
            addPreferencesFromResource(R.xml.edge_handler_setting_preference);
        } catch (NullPointerException e) {
            Log.e("HandleSettingFragment", "Failed to add preference. " + e);
            return;
        }

        // initSidePositionPreference reads the active edge area into mSidePosition before any
        // resume code uses it.
        initMoveSidePreference();
        initSidePositionPreference();
        initTransparencyPreference();
        initSizePreference();
        initVibrationPreference();
        initColorPreference();
        initWidthPreference();
    }

    /**
     * The color selector is disabled in multi-window mode, the same as the other controls.
     */
    private void updateColorState() {
        mPrefColor.setDisabled(inMultiWindow);
    }

    /**
     * Returns early when mPrefVibration is null, which happens when haptics are unsupported and
     * initVibrationPreference removed the category.
     */
    private void updateVibrationState() {
        if (mPrefVibration == null) {
            return;
        }

        if (inMultiWindow) {
            mPrefVibration.setEnabled(false);
        } else {
            mPrefVibration.setEnabled(true);
        }

        if (!HapticHelper.isHapticsSupported(mContext)) {
            return;
        }

        boolean vibrationOn = EdgeSettingsClient.isHandlerVibration(mContext);

        if (vibrationOn) {
            mPrefVibration.setChecked(true);
        } else {
            mPrefVibration.setChecked(false);
        }
    }

    private void setCategoryOrder(Preference preference, int order) {
        if (preference != null) {
            // the category's corner rounding (a vendor preference call) has no androidx equivalent
        }
    }

    /**
     * Enabled unless in multi-window mode; checked when the stored long-press setting is on.
     */
    private void updateMoveSideState() {
        if (inMultiWindow) {
            mPrefMoveSide.setEnabled(false);
        } else {
            mPrefMoveSide.setEnabled(true);
        }

        if (EdgeSettingsClient.isHandlerLongPress(mContext)) {
            mPrefMoveSide.setChecked(true);
        } else {
            mPrefMoveSide.setChecked(false);
        }
    }

    /**
     * Turning the switch on: newValue true, isActiveWhenLocked false, so true is stored and "0" is
     * logged; turning it off stores false and logs "1".
     */
    private boolean onMoveSideChanged(Preference preference, Object newValue) {
        // The stored lock state is the inverse of the switch state.
        boolean isActiveWhenLocked = !(boolean) newValue;

        EdgeSettingsClient.setHandlerLongPress(mContext, !isActiveWhenLocked);
        EventLogClient.sendEventLogDetail(mContext, "114", "1176", isActiveWhenLocked ? "1" : "0");
        return true;
    }

    private void updateSidePositionState() {
        if (inMultiWindow) {
            mPrefSidePosition.setEnabled(false);
        } else {
            mPrefSidePosition.setEnabled(true);
        }
        updateSidePositionSummary();
    }

    /**
     * The new value "1" becomes 1, the summary shows right, and mPanelSettings (if set) moves at
     * once; storage is written in onPause.
     */
    private boolean onSidePositionChanged(Preference preference, Object newValue) {
        mSidePosition = Integer.parseInt((String) newValue);
        updateSidePositionSummary();
        if (mPanelSettings != null) {
            mPanelSettings.setActiveEdgeArea(mSidePosition);
        }
        return true;
    }

    /**
     * Any value other than 0 gets the right-side summary.
     */
    private void updateSidePositionSummary() {
        mPrefSidePosition.setValueIndex(mSidePosition);
        if (mSidePosition == 0) {
            mPrefSidePosition.setSummary(getString(R.string.settings_active_area_left));
            return;
        }

        mPrefSidePosition.setSummary(getString(R.string.settings_active_area_right));
    }

    /**
     * The value current when onCreatePreferences runs is handed to the seek bars and the color
     * selector; a later call only reaches onSidePositionChanged and updateSizeState.
     */
    public void setPanelSettings(PanelSettings panelSettings) {
        mPanelSettings = panelSettings;
    }

    /**
     * All stored values are read into fields first, because the update*State methods below use the
     * cached fields rather than reading storage again.
     */
    private void updatePreferences() {
        PreferenceGroup preferenceScreen = getPreferenceScreen();
        if (preferenceScreen == null) {
            return;
        }

        mSidePosition = HandleSettingUtils.getActiveEdgeArea(mContext);
        mTransparencyValue = HandleSettingUtils.getHandleTransparency(mContext);
        // Both bounds come from percent settings turned into pixels, the same unit as the handle
        // size in updateSizeState.
        mLargestHandleSize = DisplayUtils.percentToPixels(mContext, EdgeSettingsClient.getFloatSetting(mContext, "largest"));
        mSmallestHandleSize = DisplayUtils.percentToPixels(mContext, EdgeSettingsClient.getFloatSetting(mContext, "smallest"));
        mHandleWidth = EdgeSettingsClient.getHandlerWidth(mContext);

        updateMoveSideState();
        updateSidePositionState();
        updateTransparencyState();
        updateSizeState();
        updateVibrationState();
        updateColorState();
        updateWidthState();
    }

    private void updateSizeState() {
        if (inMultiWindow) {
            mPrefSizeSeekBar.setEnabled(false);
        } else {
            mPrefSizeSeekBar.setEnabled(true);
        }

        int handleSize = DisplayUtils.percentToPixels(mContext, EdgeSettingsClient.getHandlerSize(mContext));
        // Map the handle size between the smallest and largest size onto 0..100.
        int progress = Math.round(((handleSize - mSmallestHandleSize) * 100.0f) / (mLargestHandleSize - mSmallestHandleSize));

        // With smallest 100 px, largest 300 px and handle 200 px, progress is round(100 * 100 /
        // 200) = 50; a handle outside the bounds gives a value below 0 or above 100.
        mPrefSizeSeekBar.setProgress(progress);

        // Passes the pixel size, side and transparency so the panel can build its handle lists.
        if (mPanelSettings != null) {
            mPanelSettings.setupHandleLists(mSidePosition, handleSize, mTransparencyValue);
        }
    }

    /**
     * Does nothing when the list or adapter is not ready yet or the key is empty; the cast relies
     * on the androidx preference adapter implementing PreferencePositionCallback.
     */
    private void scrollToKey(final String key) {
        if (getListView() == null || getListView().getAdapter() == null) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        PreferenceGroup.PreferencePositionCallback adapter = (PreferenceGroup.PreferencePositionCallback) getListView().getAdapter();
        final int position = adapter.getPreferenceAdapterPosition(key);

        if (position >= 0) {
            getListView().smoothScrollToPosition(position);
        }

        // The 600 ms delay lets the smooth scroll bring the row on screen so its view holder
        // exists; a negative position finds no holder and pressHighlight returns.
        mHandler.postDelayed(() -> pressHighlight(key, position), 600);
    }

    /**
     * Returns without effect when the key has no preference or the row at that position has no
     * bound view.
     */
    private void pressHighlight(String key, final int position) {
        Preference handlePreference = findPreference(key);
        if (handlePreference == null) {
            return;
        }

        RecyclerView.ViewHolder holder = getListView().findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }

        View view = holder.itemView;
        if (view.getBackground() != null) {
            int x = (view.getWidth()) / 2;
            int y = (view.getHeight()) / 2;
            view.getBackground().setHotspot(x, y);
        }
        // The hotspot is set to the row's centre, then pressing and releasing at once plays the
        // touch feedback from there.
        view.setPressed(true);
        view.setPressed(false);
    }

    /**
     * Maps the external argument names to this screen's resource keys; width and color have no
     * name here, so they and any unknown name give null.
     */
    private String preferenceKeyFor(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        switch (key) {
            case "key_handle_vibration":
                return getString(PreferenceKey.VIBRATION_KEY.getResId());
            case "key_handle_lock":
                return getString(PreferenceKey.MOVE_SIDE_KEY.getResId());
            case "key_handle_position":
                return getString(PreferenceKey.SIDE_POSITION_KEY.getResId());
            case "key_handle_size":
                return getString(PreferenceKey.SIZE_KEY.getResId());
            case "key_handle_transparency":
                return getString(PreferenceKey.TRANSPARENCY_KEY.getResId());
            default:
                return null;
        }
    }

    /**
     * Only logs the chosen thickness label; the width itself reaches mPanelSettings through the
     * seek bar listener. Non-Integer values are accepted without logging.
     */
    private boolean onWidthChanged(Preference preference, Object newValue) {
        if (newValue instanceof Integer) {
            int index = (int) newValue;
            String width = SaLoggingUtils.getThicknessLabel(index);
            EventLogClient.sendEventLogDetail(mContext, "114", "1178", width);
            return true;
        }
        return true;
    }

    /**
     * Enabled unless in multi-window mode, with progress set from the width cached in
     * updatePreferences.
     */
    private void updateWidthState() {
        if (mPrefWidthSeekBar == null) {
            return;
        }
        mPrefWidthSeekBar.setEnabled(!inMultiWindow);

        mPrefWidthSeekBar.setProgress(mHandleWidth);
    }
}
