/*
 * Selects which of three storage tables a SettingKey reads from.
 */
package brilalin.util;

public enum SettingStorage {
    GLOBAL,
    SECURE,
    SYSTEM
}
