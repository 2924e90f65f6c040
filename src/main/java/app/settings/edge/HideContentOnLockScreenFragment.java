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

/**
 * Lists one switch per panel. Toggling a switch writes the new state into that panel's
 * CocktailInfo2.
 */
public class HideContentOnLockScreenFragment extends PreferenceFragmentCompat {
    private PreferenceCategory category;
    private String preferenceKey;
    Preference.OnPreferenceChangeListener panelChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object isChecked) {
            boolean isChecked2 = ((Boolean) isChecked).booleanValue();
            PanelPreference panelPreference = (PanelPreference) preference;
            panelPreference.getPanelInfo().setFocused(isChecked2);
            Log.i("HideContentOnLockScreenFragment", "panel: " + panelPreference.getPanelInfo().getPackageName() + ", isChecked  :" + isChecked2);
            return true;
        }
    };

    public void updatePanelList(ArrayList<CocktailInfo2> panelInfos) {
        // category comes from r0 and must be set before this is called.
        if (o() == null) {
            Log.i("HideContentOnLockScreenFragment", " updateEnabledPanelList getActivity() is null.");
            return;
        }
        ContextThemeWrapper overStyleContext = new ContextThemeWrapper(o(), R.style.PreferenceThemeOverlay);
        category.Z0();
        for (int pos = 0; pos < panelInfos.size(); pos++) {
            CocktailInfo2 panelInfo = panelInfos.get(pos);
            // Null entries are skipped but still count toward pos. If the last entry is null, no
            // item gets the r0(12) call.
            if (panelInfo == null) {
                Log.e("HideContentOnLockScreenFragment", "updatePanelItemList item is null..");
            } else {
                PanelPreference panelInfoPreference = new PanelPreference(overStyleContext);
                panelInfoPreference.I0(panelInfo.getLabel());
                panelInfoPreference.setPanelInfo(panelInfo);
                panelInfoPreference.R0(panelInfo.isFocused());
                panelInfoPreference.setOnPreferenceChangeListener(panelChangeListener);
                if (pos == panelInfos.size() - 1) {
                    panelInfoPreference.r0(12);
                }
                category.R0(panelInfoPreference);
            }
        }
    }

    @Override
    public void r0(Bundle savedInstanceState) {
        super.r0(savedInstanceState);
        R1(R.xml.hide_content_on_lock_screen);
        // The key has to be resolved before initCategory looks the category up by it.
        initPreferenceKey();
        initCategory();
    }

    private void initCategory() {
        category = (PreferenceCategory) findPreference(preferenceKey);
    }

    private void initPreferenceKey() {
        preferenceKey = getString(R.string.pref_key_hide_content_on_lock_screen);
    }

    @Override
    public void onCreatePreferences(Bundle arg0, String arg1) {
    }

    private static class PanelPreference extends SwitchPreference {
        private CocktailInfo2 panelInfo;

        public PanelPreference(Context context) {
            super(context);
        }

        public CocktailInfo2 getPanelInfo() {
            return panelInfo;
        }

        public void setPanelInfo(CocktailInfo2 panelInfo2) {
            panelInfo = panelInfo2;
        }
    }
}
