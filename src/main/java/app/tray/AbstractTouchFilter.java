/*
 * Turns a horizontal drag near the screen edge into live panel feedback and a swipe decision. On
 * each move a subclass computes a signed translation and a progress fraction, then calls
 * applyProgress and checkSwipe. applyProgress shifts the panel container, setting view and
 * indicator view together; only while active does it also fade those views and drive the blur.
 * checkSwipe decides whether the drag counts as a swipe, measured against maxProgress, the highest
 * fraction seen so far. startPoint and lastPoint must be set before the first move, because both
 * are read without null checks.
 */
package app.tray;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.samsung.android.app.cocktailbarservice.R;

import app.blur.CocktailBlurManager;

import device.compat.SemPlatformUtils;

import brilalin.util.CocktailContextUtils;
import brilalin.util.DimenUtil;

public abstract class AbstractTouchFilter {

    protected static final boolean debugEnabled;

    static {
        debugEnabled = SemPlatformUtils.isProductDev();
    }

    /**
     * These two fields are static, so every construction overwrites them for all filter instances.
     */
    protected static int gestureYSlop;
    protected static int swipeThreshold;
    protected boolean active;
    /**
     * After checkSwipe turns this off for a steep vertical drag, subclass handleMove returns early
     * until setEnabled(true) is called.
     */
    private boolean enabled = true;
    protected boolean hasNavBar = true;
    protected PointF lastPoint;
    protected PointF startPoint;
    protected final Context context;
    protected final TrayWindowHost host;
    protected float maxProgress;

    protected AbstractTouchFilter(Context context, TrayWindowHost host) {
        this.context = context;
        this.host = host;
        gestureYSlop = CocktailContextUtils.getInstance(context).getContext().getResources().getDimensionPixelSize(R.dimen.gesture_y_slop);
        // This is 20% of the inset width; for example, a 150 px inset gives 30 px. Field
        // initializers have already run, so hasNavBar is still true here and the full nav bar plus
        // status bar width is used.
        swipeThreshold = (int) (getInsetWidth() * 0.2f);
        maxProgress = 0f;
    }

    public abstract boolean canStart(MotionEvent ev, MotionEvent last, float velocityX, float velocityY);

    public abstract boolean handleMove(MotionEvent ev, boolean gestureDetected);

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLastPoint(PointF lastPoint) {
        this.lastPoint = lastPoint;
    }

    public void setStartPoint(PointF startPoint) {
        this.startPoint = startPoint;
    }

    public void setHasNavBar(boolean hasNavBar) {
        this.hasNavBar = hasNavBar;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * View alpha is set on every call, but the blur is pushed only after the raw x has moved more
     * than 5 px from lastPoint, which then advances to the new x.
     */
    private void updateAlpha(MotionEvent ev, float alpha) {
        host.getSettingView().setAlpha(alpha);
        host.getIndicatorView().setAlpha(alpha);
        // Only push a new blur level once the finger moved noticeably
        if (Math.abs(ev.getRawX() - lastPoint.x) > 5f) {
            CocktailBlurManager blurManager = CocktailBlurManager.getInstance(context);
            blurManager.setBlurProgress(alpha);
            lastPoint.x = ev.getRawX();
        }
    }

    private void updateTranslation(float translation) {
        host.getPanelController().getPanelContainer().setTranslationX(translation);
        host.getSettingView().setTranslationX(translation);
        host.getIndicatorView().setTranslationX(translation);
    }

    /**
     * Subclasses divide by this value only while hasNavBar is true, because it is 0 otherwise.
     */
    protected int getInsetWidth() {
        if (hasNavBar) {
            Context appContext = CocktailContextUtils.getInstance(this.context).getContext();
            return DimenUtil.getNavBarWidth(appContext) + DimenUtil.getStatusBarWidth(this.context);
        }
        return 0;
    }

    /**
     * A detected swipe is revoked when progress drops below 70% of maxProgress; for example, with
     * a max of 1.0 and progress 0.6. An undetected drag becomes a swipe when it passes
     * swipeThreshold, lies more than 15 degrees from vertical and keeps progress at or above 70%
     * of the max. A drag longer than gestureYSlop and within 9 degrees of vertical disables the
     * filter while inactive.
     */
    protected boolean checkSwipe(boolean gestureDetected, float dx, float dy, float directDx, float progress) {
        if (gestureDetected) {
            if (debugEnabled) {
                Log.i("AbstractTouchFilter", "progress=" + progress + ",mMaxProgress=" + this.maxProgress);
            }
            if (this.maxProgress * 0.7f > progress) {
                gestureDetected = false;
            }
        } else {
            // Angle of the movement measured from the vertical axis
            double degree = Math.toDegrees(Math.atan2(Math.abs(dx), Math.abs(dy)));
            if (debugEnabled) {
                Log.i("AbstractTouchFilter", "degree=" + degree + ",directDx=" + directDx + ", mMaxProgress=" + this.maxProgress + ",dy=" + dy);
            }
            // Example: with directDx 40 against a threshold of 30, and dx 40 with dy 20, the angle
            // is about 63 degrees, so the swipe is accepted if progress holds.
            if (directDx > swipeThreshold && degree > 15.0d && this.maxProgress * 0.7f <= progress) {
                gestureDetected = true;
            } else if (Math.abs(dy) > gestureYSlop && degree < 9.0d && !this.active) {
                setEnabled(false);
            }
        }
        return gestureDetected;
    }

    /**
     * Translation is applied on every call; fading and blur follow only while active.
     */
    protected void applyProgress(MotionEvent ev, float translation, float alpha) {
        updateTranslation(translation);
        if (this.active) {
            updateAlpha(ev, alpha);
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
