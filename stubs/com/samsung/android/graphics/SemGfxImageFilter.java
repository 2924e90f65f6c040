// Stand-in for the vendor platform's view image filter (a blur applied to a view's drawing by
// the vendor's View.semSetGfxImageFilter). Holds the blur radius.
package com.samsung.android.graphics;

public class SemGfxImageFilter {
    private float blurRadius;

    public void setBlurRadius(float radius) {
        this.blurRadius = radius;
    }
}
