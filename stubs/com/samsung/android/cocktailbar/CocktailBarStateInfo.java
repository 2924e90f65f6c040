// Stand-in for the vendor platform's edge bar state change (what the platform's panel manager
// reports to its state listeners). Plain data.
package com.samsung.android.cocktailbar;

public class CocktailBarStateInfo {
    /** 0x40: activate changed; 0x80: window type changed. */
    public int changeFlag;
    public int visibility;
    public int showTimeout;
    public boolean activate;
    public int windowType;
}
