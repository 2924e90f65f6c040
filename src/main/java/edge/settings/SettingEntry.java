package edge.settings;

/**
 * One backed-up setting: its key, its value as text, and its type (e.g. "INT_SECURE").
 */
public class SettingEntry {
    private final String key;
    private final String value;
    private final String type;

    public SettingEntry(String key, String value, String type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
