package brilalin.util;

import android.os.Handler;

/**
 * Observer of one setting registered through SettingsManager.observeSetting. It keeps the last
 * value; a change delivered by SettingsManager.setSetting is posted to onChange on the handler.
 */
public abstract class SettingObserver {
    private final Handler handler;
    private Object value;

    public SettingObserver(Handler handler) {
        this.handler = handler;
    }

    public abstract void onChange();

    <T> void observe(Class<T> type, T initialValue) {
        this.value = type.cast(initialValue);
    }

    <T> void dispatchChange(T newValue) {
        this.value = newValue;
        if (handler == null) {
            onChange();
        } else {
            handler.post(this::onChange);
        }
    }
}
