// Stand-in for the vendor platform's view image filter (a blur applied to a view's drawing by
// the vendor's View.semSetGfxImageFilter). Nothing on this host draws with it.
package com.samsung.android.graphics;

public class SemGfxImageFilter {
    public void setBlurRadius(float radius) {
    }
}
