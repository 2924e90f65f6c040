/*
 * Positions and styles an edge-handle preview inside a container view by moving it along Y, and
 * lets the user drag it vertically. setup must be called first, because it stores the container,
 * size, screen height and top inset that positioning relies on. handleTouch receives motion
 * events: a down on the side's move icon starts a drag, moves follow the finger, and up or cancel
 * snaps the position through HandleSettingUtils. The release then notifies the HandlePosListener,
 * restores the normal background and logs the position as a percentage. handlePos is the handle's
 * center, and the container's translation is that center minus half the size.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.android.app.cocktailbarservice.R;

import brilalin.util.DisplayUtils;
import brilalin.util.HandleSettingUtils;

import app.brilalin.client.EventLogClient;

import systemui.config.FeatureFlags;

public class HandleListLayout extends LinearLayout {

    private View containerView;
    /**
     * 0 means the left side; any other value is treated as right.
     */
    private int side;
    private int handlePos;
    private int handleSize;
    /**
     * Half the handle size, captured at drag start and used to turn a translation into a center.
     */
    private int handleOffset;

    private int topInset;
    private int screenHeight;

    /**
     * Raw screen Y of the finger at drag start; moves are measured relative to it.
     */
    private int touchStartY;
    private int initialTranslationY;

    private int handleColor;
    private int transparency;
    private boolean dragging;

    private HandlePosListener positionListener;

    public interface HandlePosListener {
        void onHandleMoved(int value);
    }

    public HandleListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds half the size to the nearest integer: 45 gives 22.5 + 0.5 = 23, and 44 gives 22 +
     * 0.5, truncated to 22.
     */
    private int halfSize(int size) {
        return (int) (((float) size) / 2.0f + 0.5f);
    }

    private void beginDrag(int touchY) {
        touchStartY = touchY;
        handleOffset = halfSize(handleSize);
        // Takes the center from the container's current translation so the drag starts from where
        // the handle is drawn. With size 40 and translation 100 this gives 120.
        handlePos = handleOffset + (initialTranslationY = (int) containerView.getTranslationY());
        // Shows the stroke outline during the drag, which only changes anything when the handle is
        // fully transparent.
        applyStrokeBackground();
    }

    private void resetHandle() {
        View handle = findViewWithTag("handle");
        if (handle != null) {
            handle.setVisibility(View.VISIBLE);
        }
        // A new background drawable loses the earlier color filter, so the stored color is applied
        // again afterwards.
        updateHandleBackground();
        setHandleColor(handleColor);
    }

    public boolean isTouchOnHandle(MotionEvent event) {
        View container = containerView;
        if (container == null) {
            return false;
        }
        int[] loc = new int[2];
        View view;
        // Hit-tests the side's move icon by comparing its on-screen bounds with the raw touch
        // coordinates, so both are in screen space.
        if (side == 0) {
            view = container.findViewById(R.id.move_left_icon_container);
        } else {
            view = container.findViewById(R.id.move_right_icon_container);
        }
        view.getLocationOnScreen(loc);
        Rect r = new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
        return r.contains((int) event.getRawX(), (int) event.getRawY());
    }

    public boolean handleTouch(MotionEvent event) {
        if (getVisibility() == View.GONE) {
            return false;
        }
        // Cancel ends a drag like up. Values with pointer-index bits match none of these actions.
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (dragging) {
                    dragging = false;
                    int oldHandlePos = handlePos;
                    // The snapped value goes to the listener even when it equals the dragged
                    // position. The log uses handlePos after setHandlePos, which may have clamped
                    // it.
                    int adjusted = HandleSettingUtils.getAdjustedMarginTop(getContext(), handlePos, handleSize);
                    if (adjusted != oldHandlePos) {
                        setHandlePos(adjusted);
                    }
                    if (positionListener != null) {
                        positionListener.onHandleMoved(adjusted);
                    }
                    resetHandle();
                    EventLogClient.sendEventLogValue(getContext(), "114", "1172",
                            (long) DisplayUtils.pixelsToPercent(getContext(), handlePos));
                    return true;
                }
            } else if (action == MotionEvent.ACTION_MOVE && dragging) {
                // New center is the start center plus the finger's travel. With translation 100,
                // offset 20, start 500 and current 560 this is 180.
                setHandlePos(initialTranslationY + handleOffset + ((int) event.getRawY() - touchStartY));
                return true;
            }
        } else {
            // Every down resets dragging. A down off the icon returns false and leaves the event
            // unconsumed.
            dragging = isTouchOnHandle(event);
            if (dragging) {
                beginDrag((int) event.getRawY());
                return true;
            }
        }
        return false;
    }

    public void setup(int side, int initialPos, int transparency, int size, int width, View container) {
        this.side = side;
        this.containerView = container;
        this.handleSize = size;
        this.screenHeight = DisplayUtils.getScreenHeight(getContext());
        this.topInset = DisplayUtils.getTopInset(getContext());
        // The container height and handleSize are set before setHandlePos, whose clamping depends
        // on the size.
        containerView.getLayoutParams().height = handleSize;
        setHandlePos(initialPos);
        setHandleTransparency(transparency);
        setHandleWidth(width);
    }

    public void updateHandleBackground() {
        View view = findViewWithTag("handle");
        Drawable bg = side == 0 ?
                getResources().getDrawable(R.drawable.edge_screen_handler_bg_l, null) :
                getResources().getDrawable(R.drawable.edge_screen_handler_bg_r, null);
        if (view != null && bg != null) {
            view.setBackground(bg);
            // Transparency is a percentage, so 30 gives alpha 0.7 and 100 makes the handle
            // invisible.
            view.setAlpha((100 - transparency) / 100.0f);
        }
    }

    public void applyStrokeBackground() {
        View view = findViewWithTag("handle");
        // The stroke only replaces the background when transparency is 100, drawing an outline at
        // full alpha so an invisible handle can be seen while dragging.
        if (transparency != 100) {
            return;
        }
        Drawable bg = side == 0 ?
                getResources().getDrawable(R.drawable.edge_handler_stroke_left, null) :
                getResources().getDrawable(R.drawable.edge_handler_stroke_right, null);
        if (view != null && bg != null) {
            view.setBackground(bg);
            view.setAlpha(1.0f);
        }
    }

    public void setHandleColor(int color) {
        // Coloring runs only when the feature flag is on, and handleColor is stored only when a
        // filter was actually applied.
        if (!FeatureFlags.phoneColorEnabled) {
            return;
        }
        View view = findViewWithTag("handle");
        if (view != null && view.getBackground() != null) {
            view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            handleColor = color;
        }
    }

    public void setHandlePos(int pos) {
        handlePos = pos;
        View container = containerView;
        // Without a container the position is only stored.
        if (container == null) {
            return;
        }
        int half = halfSize(handleSize);
        // Keeps the handle on screen; the inset is added to both sides of each comparison. With
        // screen 2000, inset 50 and size 40 (half 20), pos 10 gives 40 < 50, so the center becomes
        // 20 at translation 0. Pos 1990 gives 2020 > 2010, so the center becomes 1980 at
        // translation 1960. Pos 500 translates to 480.
        int adjusted = pos - half + topInset;
        int translation;
        if (adjusted < topInset) {
            handlePos = half;
            containerView.setTranslationY(0.0f);
            return;
        }
        if (adjusted > (screenHeight + topInset) - handleSize) {
            handlePos = screenHeight - half;
            containerView.setTranslationY(screenHeight - handleSize);
            return;
        }
        translation = handlePos - half;
        container.setTranslationY(translation);
    }

    public void setHandleSize(int size) {
        ViewGroup.LayoutParams lp = containerView.getLayoutParams();
        handleSize = size;
        lp.height = handleSize;
        int half = halfSize(size);
        // The translation is applied before the bounds checks, which then fix it through
        // setHandlePos. For example, growing to size 100 at center 30 gives half 50, and 30 - 50 <
        // 0 moves the center to 50.
        containerView.setTranslationY(handlePos - half);
        containerView.setLayoutParams(lp);
        if (handlePos - half < 0) {
            setHandlePos(half);
        }
        if (handlePos + half > screenHeight) {
            setHandlePos(screenHeight - half);
        }
    }

    public void setHandleTransparency(int transparency) {
        // Stored for the background methods, which derive alpha and the stroke decision from it.
        this.transparency = transparency;
        View view = findViewWithTag("handle");
        if (view != null) {
            view.setAlpha((100 - transparency) / 100.0f);
        }
    }

    public void setHandleWidth(int widthIndex) {
        // The width index is mapped to pixels, and the background and stroke get the same width.
        // Setting the container's params again requests a relayout for the children's mutated
        // params.
        int widthPx = HandleSettingUtils.getHandleWidthForType(getContext(), widthIndex);
        View container;
        View stroke;
        if (side == 0){
            container = containerView.findViewById(R.id.handle_left_bg);
            stroke = containerView.findViewById(R.id.handle_left_stroke);
        } else {
            container = containerView.findViewById(R.id.handle_right_bg);
            stroke = containerView.findViewById(R.id.handle_right_stroke);
        }

        container.getLayoutParams().width = widthPx;
        stroke.getLayoutParams().width = widthPx;
        ViewGroup.LayoutParams lp = containerView.getLayoutParams();
        containerView.setLayoutParams(lp);
    }

    /**
     * Returns the center position, after any clamping.
     */
    public int getHandlePos() { return handlePos; }

    public void setHandlePosListener(HandlePosListener listener) {
        positionListener = listener;
    }
}
