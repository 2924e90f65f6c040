/*
 * Reads device identity and build traits from system properties through SystemPropertiesHelper,
 * offering them as static helpers plus a few flags computed once at class load. The model string
 * is cached first, and the carrier flags are derived from it by matchesModel, so they reflect the
 * sales code read when the class initialized.
 */
package systemui.config;

import android.text.TextUtils;

import device.compat.SystemPropertiesHelper;

public class DeviceInfo {
    /**
     * Must stay declared above the flags below: static fields initialize in textual order, and
     * matchesModel would otherwise compare against a null model.
     */
    public static String model = getModel();
    public static final boolean isKoreanCarrier = matchesModel("SKC", "KTC", "LUC", "KOO", "SKT", "SKO", "KTT", "KTO", "LGT", "LUO");
    public static final boolean isVerizon = matchesModel("VZW");

    public static String getCountryCode() {
        String value = SystemPropertiesHelper.getProperty("persist.omc.country_code");
        // Tries the first property, then falls back to the second, and if that is empty to the
        // third, whose value is returned unchecked, so the result can still be empty.
        if (value != null && !"".equals(value)) {
            return value;
        }

        value = SystemPropertiesHelper.getProperty("ro.csc.country_code");
        if (TextUtils.isEmpty(value)) {
            value = SystemPropertiesHelper.getProperty("ril.sales_code");
        }

        return value;
    }

    public static String getVendorDevice() {
        String value = SystemPropertiesHelper.getProperty("ro.product.vendor.device");
        return value != null ? value.toLowerCase() : "";
    }

    public static boolean isBloom() {
        String value = SystemPropertiesHelper.getProperty("ro.product.vendor.device");
        return value != null && value.toLowerCase().contains("bloom");
    }

    public static boolean isFactory() {
        // The "Unknown" default makes an absent property read as not factory.
        return "factory".equalsIgnoreCase(SystemPropertiesHelper.getPropertyWithDefault("ro.factory.factory_binary", "Unknown"));
    }

    public static boolean matchesModel(String... values) {
        if (values != null && values.length > 0) {
            for (String value : values) {
                // TextUtils.equals is null-safe, so a null entry matches only a null model.
                if (TextUtils.equals(value, model)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isTablet() {
        String value = SystemPropertiesHelper.getProperty("ro.build.characteristics");
        return value != null && value.contains("tablet");
    }

    public static int getOneUiVersion() {
        return SystemPropertiesHelper.getIntProperty("ro.build.version.oneui", 0);
    }

    public static int getOneUiVersionCompat() {
        return SystemPropertiesHelper.getIntProperty("ro.build.version.oneui", 0);
    }

    public static String getProductCode() {
        return SystemPropertiesHelper.getPropertyWithDefault("ril.product_code", "none");
    }

    public static String getModel() {
        return SystemPropertiesHelper.getSalesCode();
    }
}
