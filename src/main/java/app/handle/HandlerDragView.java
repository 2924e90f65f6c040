package app.handle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.app.cocktailbarservice.R;

import brilalin.util.CocktailContextUtils;
import brilalin.util.DisplayUtils;
import brilalin.util.HandleSettingUtils;

/**
 * Full-screen overlay that moves the handle after a long press: it draws the handle on the edge
 * under the finger while it moves up and down, and on release saves the new centre as the
 * position percent (which the window's position observer picks up). The listener is told when
 * the drag ends either way, so the owner can remove this view.
 */
public class HandlerDragView extends View {
    private final Drawable handle;
    private final int side;
    private final int handleWidth;
    private final int handleHeight;
    private final int topInset;
    private Runnable listener;
    private int centerY;

    public HandlerDragView(Context context) {
        super(context);
        side = HandleSettingUtils.getActiveEdgeArea(context);
        handle = context.getResources().getDrawable(
                side == 0 ? R.drawable.edge_screen_handler_bg_l : R.drawable.edge_screen_handler_bg_r, null);
        handle.setAlpha((100 - HandleSettingUtils.getHandleTransparency(context)) * 255 / 100);
        handleWidth = (int) (HandleSettingUtils.getHandleWidthPixels(context) * CocktailContextUtils.getInstance(context).scale);
        handleHeight = DisplayUtils.percentToPixels(context, HandleSettingUtils.getHandleSizePercent(context));
        topInset = DisplayUtils.getTopInset(context);
    }

    public void setOnHandlerDragViewChanged(Runnable listener) {
        this.listener = listener;
    }

    public void startDrag(int rawX, int rawY) {
        setVisibility(View.VISIBLE);
        moveTo(rawY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            moveTo((int) event.getRawY());
        }
        return true;
    }

    public void onRelease(int rawX, int rawY) {
        moveTo(rawY);
        HandleSettingUtils.setHandlePositionSetting(getContext(),
                DisplayUtils.pixelsToPercent(getContext(), centerY - topInset));
        finish();
    }

    /** Ends the drag without saving. */
    public void cancel() {
        finish();
    }

    private void finish() {
        setVisibility(View.GONE);
        if (listener != null) {
            listener.run();
        }
    }

    /** Keeps the whole handle between the top inset and the end of the edge. */
    private void moveTo(int rawY) {
        int half = handleHeight / 2;
        int min = topInset + half;
        int max = topInset + DisplayUtils.getEdgeLengthBelowTopInset(getContext()) - half;
        centerY = Math.max(min, Math.min(max, rawY));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int top = centerY - handleHeight / 2 - location[1];
        int left = side == 0 ? 0 : getWidth() - handleWidth;
        handle.setBounds(left, top, left + handleWidth, top + handleHeight);
        handle.draw(canvas);
    }
}
