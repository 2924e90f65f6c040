/*
 * An immutable key for one setting. It holds the storage table, the setting name and the expected
 * value class. equals and hashCode use the same three fields, so keys with matching parts act as
 * the same map or set entry.
 */
package brilalin.util;

import java.util.Objects;

public class SettingKey<T> {

    private final SettingStorage storage;
    private final String name;
    private final Class<T> valueType;

    public SettingKey(SettingStorage storage, String name, Class<T> valueType) {
        this.storage = storage;
        this.name = name;
        this.valueType = valueType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SettingKey settingKey = (SettingKey) obj;
        // Storage and valueType are compared by identity, which works for enum constants and for
        // Class objects. Only name needs equals.
        return this.storage == settingKey.storage && Objects.equals(this.name, settingKey.name) && this.valueType == settingKey.valueType;
    }

    public Class<T> getValueType() {
        return this.valueType;
    }

    public String getName() {
        return this.name;
    }

    public SettingStorage getStorage() {
        return this.storage;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.storage, this.name, this.valueType);
    }
}
