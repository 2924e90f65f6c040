/*
 * RelativeLayout with a stroked background that paints rounded corners over its children through a
 * RoundedCornerDrawer after they draw. A static helper gives any view rounded corners in a fixed
 * color through SemPlatformUtils. For this class, it also configures the view's own drawer.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.app.cocktailbarservice.R;

import device.compat.SemPlatformUtils;

import graphics.RoundedCornerDrawer;

public class RoundedCornerRelativeLayout extends RelativeLayout {

    /**
     * Created in the constructor; it holds which corners are drawn and in what color.
     */
    private final RoundedCornerDrawer cornerHelper;

    public RoundedCornerRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        cornerHelper = new RoundedCornerDrawer(context);
        setBackgroundResource(R.drawable.rounded_with_stroke_bg);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Corners are drawn after the children so they cover child content at the edges.
        super.dispatchDraw(canvas);
        cornerHelper.drawRoundedCorner(canvas);
    }

    /**
     * Sets which corners the drawer paints and their color.
     */
    public void applyCornerColor(int corners, int color) {
        cornerHelper.setRoundedCorners(corners);
        cornerHelper.setRoundedCornerColor(corners, color);
    }

    public static void setRoundedCornerColor(Context context, View view, int corners) {
        // A null view is logged and ignored.
        if (view == null) {
            Log.i("RoundedCornerRelativeLayout", " setRoundedCornerNColor view is null");
            return;
        }

        // This class gets the color on both its own drawer and the platform call; other views get
        // only the platform call, in the same resource color.
        if (view instanceof RoundedCornerRelativeLayout) {
            final RoundedCornerRelativeLayout layout = (RoundedCornerRelativeLayout) view;
            layout.applyCornerColor(corners, context.getColor(R.color.sec_widget_round_and_bgcolor));
            SemPlatformUtils.setRoundedCorners(layout, corners);
            SemPlatformUtils.setRoundedCornerColor(layout, corners, context.getColor(R.color.sec_widget_round_and_bgcolor));
        } else {
            SemPlatformUtils.setRoundedCorners(view, corners);
            SemPlatformUtils.setRoundedCornerColor(view, corners, context.getColor(R.color.sec_widget_round_and_bgcolor));
        }
    }

    /**
     * Changes only which corners the drawer paints, keeping any color already set.
     */
    public void setRoundedCorners(final int corners) {
        cornerHelper.setRoundedCorners(corners);
    }
}
