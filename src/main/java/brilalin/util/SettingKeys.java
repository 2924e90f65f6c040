/*
 * Declares typed keys for five handle and edge settings, each pairing the settings table that
 * holds it (system or secure) with its name and value class; only transparency uses a literal
 * name.
 */
package brilalin.util;

/**
 * The handle and edge settings observed through SettingsManager.
 */
public final class SettingKeys {
    public static final SettingKey<Float> HANDLE_POSITION =
            new SettingKey<>(SettingStorage.SYSTEM, HandleSettingUtils.EDGE_HANDLER_POSITION_PERCENT, Float.class);
    /**
     * Size is read from the secure table while position is in the system table, so each key must
     * name its own table.
     */
    public static final SettingKey<Float> HANDLE_SIZE =
            new SettingKey<>(SettingStorage.SECURE, HandleSettingUtils.EDGE_HANDLE_SIZE_PERCENT, Float.class);
    public static final SettingKey<Integer> HANDLE_TRANSPARENCY =
            new SettingKey<>(SettingStorage.SECURE, "edge_handle_transparency", Integer.class);
    public static final SettingKey<Integer> EDGE_SHOW_SCREEN =
            new SettingKey<>(SettingStorage.SYSTEM, HandleSettingUtils.EDGE_SHOW_SCREEN, Integer.class);
    public static final SettingKey<Integer> EDGE_AREA =
            new SettingKey<>(SettingStorage.SYSTEM, HandleSettingUtils.ACTIVE_EDGE_AREA, Integer.class);

    private SettingKeys() {
    }
}
