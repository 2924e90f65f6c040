/*
 * Reads a provider's class or package name from a CocktailInfo. It prefers the class-info
 * component, and when that component or its field is null it falls back to the "content" or
 * "package" key of the content bundle. Each method returns null if both sources are empty; the
 * CocktailInfo itself must not be null.
 */
package brilalin.util;

import android.os.Bundle;

import com.samsung.android.cocktailbar.CocktailInfo;

public class CocktailInfoUtils {
    public static String getProviderClassName(CocktailInfo cocktailInfo) {
        String providerClass = cocktailInfo.getClassInfo() != null ? cocktailInfo.getClassInfo().getClassName() : null;
        if (providerClass == null) {
            Bundle contentInfo = cocktailInfo.getContentInfo();
            if (contentInfo == null) {
                return null;
            }
            providerClass = contentInfo.getString("content");
        }
        return providerClass;
    }

    public static String getProviderPackageName(CocktailInfo cocktailInfo) {
        String packageName = cocktailInfo.getClassInfo() != null ? cocktailInfo.getClassInfo().getPackageName() : null;
        if (packageName == null) {
            Bundle contentInfo = cocktailInfo.getContentInfo();
            if (contentInfo == null) {
                return null;
            }
            packageName = contentInfo.getString("package");
        }
        return packageName;
    }
}
