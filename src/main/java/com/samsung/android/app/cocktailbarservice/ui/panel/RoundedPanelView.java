/*
 * RelativeLayout that clips its drawn children to a rounded rectangle. It draws them into an
 * offscreen layer and clears every pixel outside the rounded shape with a CLEAR paint, then
 * composites the result. The radius starts as the raw dimension and is changed through
 * setCornerRadius.
 */
package com.samsung.android.app.cocktailbarservice.ui.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.samsung.android.app.cocktailbarservice.R;

public class RoundedPanelView extends RelativeLayout {
    private float cornerRadius = 0;
    private Paint paint;

    public RoundedPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Raw dimension with no scale factor, kept until setCornerRadius replaces it.
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.settings_chunk_corner_radius);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        int saveCount = canvas.save();
        Path path = new Path();
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);

        // Children go into an offscreen layer so the CLEAR paint erases only their pixels, not
        // what lies beneath this view.
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        // clear everything outside the rounded rectangle
        path.addRect(-1, -1, canvas.getWidth() + 1, canvas.getHeight() + 1, Path.Direction.CCW);

        // With EVEN_ODD fill the overlap of the two shapes is left unfilled. Only the ring between
        // the outer rectangle and the rounded one is cleared.
        path.addRoundRect(0, 0, canvas.getWidth(), canvas.getHeight(), cornerRadius, cornerRadius,
                Path.Direction.CCW);
        canvas.drawPath(path, paint);

        // Restoring to the first save also pops the layer, compositing the clipped children.
        canvas.restoreToCount(saveCount);
    }

    /**
     * Does not invalidate, so the new radius shows on the next draw.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
