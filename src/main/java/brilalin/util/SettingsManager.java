/*
 * Singleton that reads and writes typed values in Settings.Global, System or Secure, as described
 * by a SettingKey's storage, name and value type, storing every value as a string. Writes through
 * setSetting also call every observer registered for that key name, on the same thread.
 * observeSetting registers an observer and immediately hands it the current value. Only setSetting
 * triggers this dispatch, so changes written to the same settings by other means are not reported
 * here.
 */
package brilalin.util;

import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsManager {
    private static final String TAG = "f";
    private static SettingsManager instance;
    /**
     * Observers grouped by setting name; a name's list never holds the same observer twice.
     */
    private final HashMap<String, ArrayList<SettingObserver>> listeners = new HashMap<>();

    private SettingsManager() {
    }

    /**
     * Runs synchronously in registration order, and names nobody observes are skipped.
     */
    private <T> void notifyListeners(String name, T value) {
        ArrayList<SettingObserver> arrayList = this.listeners.get(name);
        if (arrayList != null) {
            for (SettingObserver observer : arrayList) {
                observer.dispatchChange(value);
            }
        }
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    private String getSettingString(ContentResolver contentResolver, SettingStorage settingStorage, String name) {
        if (settingStorage == SettingStorage.GLOBAL) {
            return Settings.Global.getString(contentResolver, name);
        }
        if (settingStorage == SettingStorage.SYSTEM) {
            return Settings.System.getString(contentResolver, name);
        }
        if (settingStorage == SettingStorage.SECURE) {
            return Settings.Secure.getString(contentResolver, name);
        }
        // Any other storage value, including null, throws IllegalArgumentException.
        throw new IllegalArgumentException();
    }

    /**
     * Only Integer and Float are parsed; other types log a warning and yield null, and a malformed
     * string throws NumberFormatException.
     */
    private <T> T parseValue(Class<T> cls, String value) {
        if (cls == Integer.class) {
            return cls.cast(Integer.parseInt(value));
        }
        if (cls == Float.class) {
            return cls.cast(Float.parseFloat(value));
        }
        Log.w(TAG, "Not defined type : " + cls);
        return null;
    }

    /**
     * Uses toString, so a Float 42.5 is stored as "42.5" and read back with Float.parseFloat.
     */
    private <T> void putSettingString(ContentResolver contentResolver, SettingStorage settingStorage, String name, T value) {
        if (settingStorage == SettingStorage.GLOBAL) {
            Settings.Global.putString(contentResolver, name, value.toString());
            return;
        }
        if (settingStorage == SettingStorage.SYSTEM) {
            Settings.System.putString(contentResolver, name, value.toString());
        } else if (settingStorage == SettingStorage.SECURE) {
            Settings.Secure.putString(contentResolver, name, value.toString());
        } else {
            throw new IllegalArgumentException();
        }
    }

    private void addListener(String name, SettingObserver settingObserver) {
        ArrayList<SettingObserver> arrayList = this.listeners.get(name);
        if (arrayList == null) {
            ArrayList<SettingObserver> newList = new ArrayList<>();
            newList.add(settingObserver);
            this.listeners.put(name, newList);
        } else {
            if (arrayList.contains(settingObserver)) {
                return;
            }
            arrayList.add(settingObserver);
        }
    }

    public <T> T getSetting(ContentResolver contentResolver, SettingKey<T> settingKey, T defaultValue) {
        String settingString = getSettingString(contentResolver, settingKey.getStorage(), settingKey.getName());
        // A missing setting returns defaultValue without storing it.
        return settingString != null ? parseValue(settingKey.getValueType(), settingString) : defaultValue;
    }

    public <T> void setSetting(ContentResolver contentResolver, SettingKey<T> settingKey, T value) {
        // Stores first, then notifies with the value passed in rather than one read back.
        putSettingString(contentResolver, settingKey.getStorage(), settingKey.getName(), value);
        notifyListeners(settingKey.getName(), value);
    }

    public <T> void observeSetting(ContentResolver contentResolver, SettingKey<T> settingKey, T defaultValue, SettingObserver settingObserver) {
        addListener(settingKey.getName(), settingObserver);
        // The observer receives the stored value, or defaultValue when unset, right after it is
        // registered.
        settingObserver.observe(settingKey.getValueType(), getSetting(contentResolver, settingKey, defaultValue));
    }

    public void clearListeners() {
        // Drops the observers of every name at once.
        this.listeners.clear();
    }
}
