// Stand-in for the vendor platform's panel provider description (a provider app's edge panel
// metadata as the platform's panel manager hands it out). Plain data, filled by runs and tests.
package com.samsung.android.cocktailbar;

import android.content.ComponentName;

public class CocktailProviderInfo {
    public ComponentName provider;
    /** Bit 0x1: listed as an edge panel; bit 0x100: wake-up policy panel. */
    public int category;
    public String privateMode;
    public int previewImage;
    public boolean cscPreviewImage;
    public int label;
    public int icon;
    public ComponentName configure;
    /** 160 is a single-width panel. */
    public int cocktailWidth;
    public boolean labelHide;
    public boolean permitVisibilityChanged;
    /** An activity class in the provider's package, or a URL. */
    public String launchOnClick;
}
