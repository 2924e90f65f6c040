/*
 * Draws the image and then erases a one-pixel rim and the area outside a rounded rectangle, so the
 * preview shows rounded corners. The erasing paint and a reusable path are built once at
 * construction. Each draw rebuilds the path from the view's current size.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.android.app.cocktailbarservice.R;

public class MaskingPreview extends ImageView {

    private Path path;
    private Paint paint;

    public MaskingPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR makes every pixel the path covers transparent instead of painting over it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();

        int width = getWidth();
        int height = getHeight();

        path.reset();
        // With EVEN_ODD, only the ring between the outer rectangle and the inner rounded rectangle
        // is filled, so the erase touches only the corners and the edge pixels.
        path.setFillType(Path.FillType.EVEN_ODD);

        // Drawing into an offscreen layer keeps CLEAR limited to the image's own pixels, rather
        // than punching holes through to whatever lies beneath the view.
        canvas.saveLayerAlpha(0, 0, width, height, 0xFF);
        super.onDraw(canvas);

        path.addRect(-1, -1, width + 1, height + 1, Path.Direction.CCW);
        path.addRoundRect(1, 1, width - 1, height - 1,
                getResources().getDimensionPixelSize(R.dimen.settings_edge_panel_item_radius),
                getResources().getDimensionPixelSize(R.dimen.settings_edge_panel_item_radius),
                Path.Direction.CCW);
        canvas.drawPath(path, paint);

        // Restoring to the first save count pops the layer as well, compositing the masked image
        // onto the canvas.
        canvas.restoreToCount(saveCount);
    }
}
