/*
 * Builds a screen-view log from a screen name stored under "pn"; build() sets type "t" to "pv"
 * only when a name is present.
 */
package analytics.tracking;

import android.text.TextUtils;

import java.util.Map;

import util.Utils;

public class ScreenViewBuilder extends BaseBuilder<ScreenViewBuilder> {
    @Override
    public Map<String, String> build() {
        // Without a name, build still returns the map with a timestamp but no "t" entry.
        if (TextUtils.isEmpty(params.get("pn"))) {
            Utils.logWarning("Failure to build Log : Screen name cannot be null");
        } else {
            setParam("t", "pv");
        }
        return super.build();
    }

    public ScreenViewBuilder setScreenName(String screenName) {
        if (TextUtils.isEmpty(screenName)) {
            Utils.logWarning("Failure to set Screen View : Screen name cannot be null.");
        } else {
            setParam("pn", screenName);
        }
        return self();
    }

    @Override
    protected ScreenViewBuilder self() {
        return this;
    }
}
