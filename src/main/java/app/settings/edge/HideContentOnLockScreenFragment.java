/*
 * Lists each panel as a switch under one category so the user can choose, per panel, whether its
 * content is hidden on the lock screen. onCreate inflates hide_content_on_lock_screen and finds
 * the category by its string key. Only after that can updatePanelList rebuild the switches from
 * CocktailInfo2 entries. Toggling a switch sets the panel's focused flag on the CocktailInfo2
 * object it was built from.
 */
package app.settings.edge;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.samsung.android.app.cocktailbarservice.R;

import java.util.ArrayList;

import app.cocktail.model.CocktailInfo2;

public class HideContentOnLockScreenFragment extends PreferenceFragmentCompat {
    private PreferenceCategory category;
    private String preferenceKey;
    /**
     * The cast holds because this listener is attached only to PanelPreference rows. The new state
     * is written into the CocktailInfo2 instance the caller passed in, and returning true lets the
     * switch show it.
     */
    Preference.OnPreferenceChangeListener panelChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean isChecked = ((Boolean) newValue).booleanValue();
            PanelPreference panelPreference = (PanelPreference) preference;
            panelPreference.getPanelInfo().setFocused(isChecked);
            Log.i("HideContentOnLockScreenFragment", "panel: " + panelPreference.getPanelInfo().getPackageName() + ", isChecked  :" + isChecked);
            return true;
        }
    };

    public void updatePanelList(ArrayList<CocktailInfo2> panelInfos) {
        // category comes from onCreate and must be set before this is called.
        if (getActivity() == null) {
            Log.i("HideContentOnLockScreenFragment", " updateEnabledPanelList getActivity() is null.");
            return;
        }
        // The overlay theme styles the rows created here; removeAll then drops the old rows, so
        // each call replaces the list, in the order given.
        ContextThemeWrapper overStyleContext = new ContextThemeWrapper(getActivity(), R.style.PreferenceThemeOverlay);
        category.removeAll();
        for (int pos = 0; pos < panelInfos.size(); pos++) {
            CocktailInfo2 panelInfo = panelInfos.get(pos);
            // Null entries are skipped.
            if (panelInfo == null) {
                Log.e("HideContentOnLockScreenFragment", "updatePanelItemList item is null..");
            } else {
                PanelPreference panelInfoPreference = new PanelPreference(overStyleContext);
                panelInfoPreference.setTitle(panelInfo.getLabel());
                panelInfoPreference.setPanelInfo(panelInfo);
                panelInfoPreference.setChecked(panelInfo.isFocused());
                panelInfoPreference.setOnPreferenceChangeListener(panelChangeListener);
                category.addPreference(panelInfoPreference);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.hide_content_on_lock_screen);
        initPreferenceKey();
        initCategory();
    }

    private void initCategory() {
        category = findPreference(preferenceKey);
    }

    private void initPreferenceKey() {
        preferenceKey = getString(R.string.pref_key_hide_content_on_lock_screen);
    }

    /**
     * Left empty because the preferences are already added in onCreate.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * A switch that also carries the CocktailInfo2 it was built from, so the change listener can
     * reach the panel.
     */
    private static class PanelPreference extends SwitchPreference {
        private CocktailInfo2 panelInfo;

        public PanelPreference(Context context) {
            super(context);
        }

        public CocktailInfo2 getPanelInfo() {
            return panelInfo;
        }

        public void setPanelInfo(CocktailInfo2 panelInfo) {
            this.panelInfo = panelInfo;
        }
    }
}
