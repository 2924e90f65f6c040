package graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Paints the chosen corners of a view round: the area outside a quarter circle in each corner is filled with the
 * corner colour. Corner bits: 1 top left, 2 top right, 4 bottom left, 8 bottom right.
 */
public class RoundedCornerDrawer {
    private final float radius;
    private final Paint[] paints = new Paint[4];
    private int corners;

    public RoundedCornerDrawer(Context context) {
        radius = 26 * context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < 4; i++) {
            paints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
    }

    public void setRoundedCorners(int corners) {
        this.corners = corners;
    }

    public void setRoundedCornerColor(int corners, int color) {
        for (int i = 0; i < 4; i++) {
            if ((corners & (1 << i)) != 0) {
                paints[i].setColor(color);
            }
        }
    }

    public void drawRoundedCorner(Canvas canvas) {
        // the view's own bounds, as the view clips its canvas to them
        Rect bounds = canvas.getClipBounds();
        for (int i = 0; i < 4; i++) {
            if ((corners & (1 << i)) == 0) {
                continue;
            }
            float x = (i & 1) == 0 ? bounds.left : bounds.right - radius;
            float y = (i & 2) == 0 ? bounds.top : bounds.bottom - radius;
            Path path = new Path();
            path.addRect(x, y, x + radius, y + radius, Path.Direction.CW);
            Path arc = new Path();
            float cx = (i & 1) == 0 ? x + radius : x;
            float cy = (i & 2) == 0 ? y + radius : y;
            arc.addOval(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), Path.Direction.CW);
            path.op(arc, Path.Op.DIFFERENCE);
            canvas.drawPath(path, paints[i]);
        }
    }
}
