/*
 * Each setter forwards to the vendor builder through callVendor, so where it is absent the calls
 * do nothing; build() turns the MISSING marker into null for setBlurInfo.
 */
package device.compat;

/**
 * Builds the vendor's blur description (android.view.SemBlurInfo) by reflection; where the
 * platform has none, the builder is null and build() gives null.
 */
public class BlurInfoBuilder {
    public final Object builder;

    public BlurInfoBuilder(int blurInfoType) {
        super();
        Object b;
        try {
            // Any reflective failure, such as an absent class or int constructor, leaves builder
            // null.
            b = Class.forName("android.view.SemBlurInfo$Builder").getConstructor(int.class).newInstance(blurInfoType);
        } catch (ReflectiveOperationException e) {
            b = null;
        }
        this.builder = b;
    }

    public void setCornerRadius(float radius) {
        SemPlatformUtils.callVendor(this.builder, "setBackgroundCornerRadius", radius);
    }

    public void setColorCurve(float colorCurveFactor, boolean isDarkMode) {
        float f = 0F;
        float startValue = 0F * colorCurveFactor;
        float curveValue = 14F * colorCurveFactor;
        float lowBase = 2.4F;
        if (!isDarkMode) {
            lowBase = 146.6F;
        }

        // Light mode example: factor 0.5 gives lowValue 146.6 * 0.5 = 73.3 and last argument 255 -
        // (255 - 242) * 0.5 = 248.5; dark mode uses 2.4 and 94.2 instead.
        float lowValue = lowBase * colorCurveFactor;
        float highBase = 94.2F;
        if (!isDarkMode) {
            highBase = 242.0F;
        }

        SemPlatformUtils.callVendor(this.builder, "setColorCurve", startValue, curveValue, f, 255F, lowValue, 255F - (255F - highBase) * colorCurveFactor);
    }

    public void setRadius(int radius) {
        SemPlatformUtils.callVendor(this.builder, "setRadius", radius);
    }

    Object build() {
        Object info = SemPlatformUtils.callVendor(this.builder, "build");
        return info != SemPlatformUtils.MISSING ? info : null;
    }
}
