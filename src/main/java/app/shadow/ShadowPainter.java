/*
 * Paints soft shadows as gradients that fade from a translucent start color through a fainter
 * middle color to transparent. drawCorner fills an arc with a radial gradient, and drawEdge fills
 * a straight strip with a linear one. Each applies the caller's matrix between save and restore.
 * The color and stop arrays are static, so every instance rewrites the same arrays on each draw
 * call.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowPainter {
    private static final int[] radialColors = new int[4];
    /**
     * Stops 1 and 2 are rewritten for each corner from the offset, while stops 0 and 3 stay at 0
     * and 1.
     */
    private static final float[] radialStops = new float[]{0f, 0f, 0.5f, 1f};
    private static final int[] linearColors = new int[3];
    private static final float[] linearStops = new float[]{0f, 0.5f, 1f};

    private final Path arcPath;
    private Paint clearPaint;
    private final Paint arcPaint;
    private final Paint edgePaint;
    private final Paint rectPaint;
    private int startColor;
    private int midColor;
    private int endColor;

    public ShadowPainter() {
        this(Color.BLACK);
    }

    public Paint getArcPaint() {
        return arcPaint;
    }

    public ShadowPainter(int shadowStartColor) {
        this.arcPath = new Path();
        this.clearPaint = new Paint();
        this.arcPaint = new Paint();

        this.setColor(shadowStartColor);
        this.clearPaint.setColor(Color.TRANSPARENT);

        // Dithering reduces banding in the gradients. rectPaint copies
        // these flags and the FILL style.
        this.edgePaint = new Paint(Paint.DITHER_FLAG);
        this.edgePaint.setStyle(Paint.Style.FILL);
        this.rectPaint = new Paint(this.edgePaint);
    }

    public void setColor(int color) {
        // The alphas are out of 255: 68 for the start, 20 for the middle and 0 for the end,
        // keeping the color's RGB.
        this.startColor = ColorUtils.setAlphaComponent(color, 68);
        this.midColor = ColorUtils.setAlphaComponent(color, 20);
        this.endColor = ColorUtils.setAlphaComponent(color, 0);
        this.arcPaint.setColor(this.startColor);
    }

    public void drawCorner(Canvas canvas, Matrix matrix, RectF bounds, int offset, float startAngle, float sweepAngle) {
        boolean reversed = sweepAngle < 0.0f;
        Path arcPath = this.arcPath;
        if (reversed) {
            radialColors[0] = 0;
            radialColors[1] = this.endColor;
            radialColors[2] = this.midColor;
            radialColors[3] = this.startColor;
        } else {
            // For an outward arc, a wedge from the center along the arc is saved as the clip
            // shape. Then the bounds grow by offset on every side, and the caller's RectF is
            // changed in place.
            arcPath.rewind();
            arcPath.moveTo(bounds.centerX(), bounds.centerY());
            arcPath.arcTo(bounds, startAngle, sweepAngle);
            arcPath.close();
            float f = (float) (-offset);
            bounds.inset(f, f);
            radialColors[0] = 0;
            radialColors[1] = this.startColor;
            radialColors[2] = this.midColor;
            radialColors[3] = this.endColor;
        }

        final float radius = bounds.width() / 2;
        // Guards the division below and RadialGradient, which rejects a radius that is not
        // positive.
        if (radius <= 0) {
            return;
        }
        // For an outward arc, the gradient reaches the start color at the original edge and fades
        // to transparent at the grown edge. A radius of 20 with an offset of 5 gives stops 0,
        // 0.75, 0.875 and 1.
        float startRatio = 1f - ((float) offset / radius);
        ShadowPainter.radialStops[1] = startRatio;
        ShadowPainter.radialStops[2] = startRatio + ((1f - startRatio) / 2f);
        RadialGradient gradient = new RadialGradient(
                bounds.centerX(),
                bounds.centerY(),
                radius,
                ShadowPainter.radialColors, ShadowPainter.radialStops,
                Shader.TileMode.CLAMP
        );
        this.edgePaint.setShader(gradient);
        canvas.save();
        canvas.concat(matrix);
        // Scales the circular gradient vertically by the bounds' height-to-width ratio.
        canvas.scale(1f, bounds.height() / bounds.width());
        if (!reversed) {
            // Excludes the wedge, so the shadow shows only outside the shape's own corner.
            canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
            canvas.drawPath(arcPath, this.clearPaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, true, this.edgePaint);
        canvas.restore();
    }

    public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int offset) {
        // Grows the strip upward by offset, so top 0 and bottom 10 with an offset of 4 becomes top
        // -4 and bottom 10. The caller's RectF is changed in place.
        bounds.bottom += offset;
        bounds.offset(0f, (float) (-offset));
        // The strip runs from transparent at the top to the start color at the bottom edge.
        ShadowPainter.linearColors[0] = this.endColor;
        ShadowPainter.linearColors[1] = this.midColor;
        ShadowPainter.linearColors[2] = this.startColor;
        Shader linearGradient = new LinearGradient(
                bounds.left, bounds.top,
                bounds.left, bounds.bottom,
                ShadowPainter.linearColors, ShadowPainter.linearStops,
                Shader.TileMode.CLAMP
        );
        this.rectPaint.setShader(linearGradient);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, this.rectPaint);
        canvas.restore();
    }
}
