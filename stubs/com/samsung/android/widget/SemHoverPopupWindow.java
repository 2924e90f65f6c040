// Stand-in for the vendor platform's hover (pen/mouse) tooltip of a view. This host gives views
// none (device.compat.SemPlatformUtils.getHoverPopup returns null); holds gravity and offset.
package com.samsung.android.widget;

public class SemHoverPopupWindow {
    private int gravity;
    private int offsetX;
    private int offsetY;

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }
}
