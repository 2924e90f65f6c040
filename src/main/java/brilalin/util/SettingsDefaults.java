package brilalin.util;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Device defaults of the handle settings: a system value under the same name, else the first
 * colour of the handle palette (blue).
 */
public class SettingsDefaults {
    public static int getDefaultCustomColor(ContentResolver resolver) {
        return Settings.System.getInt(resolver, HandleSettingUtils.EDGE_HANDLER_CUSTOM_COLOR, 0xFF2466EB);
    }
}
