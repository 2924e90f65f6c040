/*
 * Base for tray states that open the edge panel with a spring and close it with a timed slide. The
 * panel container, setting view and indicator view move together, and their alpha and the blur
 * follow how far the panel is from its hidden position. openPanel springs the translation toward 0
 * and requests UI state 1 when it finishes normally. animateSlide moves the panel to the hidden
 * target on the side given by getArea, hides the background view and requests UI state 0. Each
 * cancels any running animation first and updates the DimenUtil open and closing flags; the end
 * listeners clear the animator fields that getState and isAnimating read.
 */
package app.tray;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.samsung.android.app.cocktailbarservice.BrilaLinService;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.os.SemDvfsManager;

import anim.AnimationUpdateListener;

import app.blur.CocktailBlurManager;

import device.compat.PlatformVersion;
import device.compat.SemPlatformUtils;

import systemui.config.FeatureFlags;

import brilalin.util.CocktailContextUtils;
import brilalin.util.DimenUtil;
import brilalin.util.DisplayUtils;
import brilalin.util.Interpolators;
import brilalin.util.SettingsHelper;

import java.util.ArrayList;

public abstract class AbstractTrayState {

    /**
     * These widths are static and rewritten by each constructor, so the newest instance sets them
     * for every state.
     */
    protected static int baseWidth;
    private static final boolean isNewFirmware;

    static {
        isNewFirmware = PlatformVersion.getPlatformInt() >= 140500;
    }

    protected static int touchTriggerWidth;
    protected static int triggerWidth;
    /**
     * The slide's cancel callback sets this flag, so that its end callback, which Android also
     * runs after a cancel, skips snapping to the hidden position.
     */
    private boolean animationCancelled;
    private SemDvfsManager cpuBooster = null;
    /**
     * setPanelAlpha latches this once it receives an alpha above 1. Every later alpha update is
     * then ignored until openPanel or animateSlide resets the flag.
     */
    private boolean panelOpening;
    protected final Context context;
    protected final TrayWindowHost host;
    private SpringAnimation springAnimation;
    private ValueAnimator slideAnimator;
    /**
     * This value is reported only while an animator field is non-null; otherwise getState returns
     * IDLE.
     */
    private int state = TRAY_STATE_IDLE;
    protected PointF touchDownPoint;

    protected static final int TRAY_STATE_IDLE = 0;
    protected static final int TRAY_STATE_OPENING = 1;
    protected static final int TRAY_STATE_CLOSING = 2;

    protected AbstractTrayState(Context context, TrayWindowHost host) {
        this.context = context;
        this.host = host;
        Context appContext = CocktailContextUtils.getInstance(context).getContext();
        triggerWidth = appContext.getResources().getDimensionPixelSize(R.dimen.window_width_on_trigger);
        // Folded devices with the top or q2 flag use a separate width. Either choice is then
        // raised to at least the minimum touch trigger width.
        if ((FeatureFlags.topEnabled || FeatureFlags.q2Enabled) && DisplayUtils.isFolded(context)) {
            touchTriggerWidth = appContext.getResources().getDimensionPixelSize(R.dimen.window_width_on_touch_trigger_for_top_sub_screen);
        } else {
            touchTriggerWidth = appContext.getResources().getDimensionPixelSize(R.dimen.window_width_on_touch_trigger);
        }
        touchTriggerWidth = Math.max(touchTriggerWidth, appContext.getResources().getDimensionPixelSize(R.dimen.window_min_width_on_touch_trigger));
        baseWidth = DimenUtil.getNavBarWidth(appContext);
    }

    public abstract void onEnter();

    public abstract void onExit();

    public abstract void onReset();

    public abstract boolean onTouchEvent(MotionEvent motionEvent);

    /**
     * Alpha is the share of the distance covered from the hidden target; for example, a target of
     * 150 and a translation of 60 give |(150-60)/150| = 0.6. It reads the translation set on the
     * line before, so the order of these two steps matters.
     */
    private void onSpringUpdate(float translationAnimX, View panel, DynamicAnimation dynamicAnimation, Float animatedValue, Float velocity) {
        setPanelTranslation(animatedValue.floatValue());
        setPanelAlpha(Math.abs((translationAnimX - panel.getTranslationX()) / translationAnimX));
    }

    /**
     * The fields are cleared first so getState reports idle. A normal finish snaps the panel to
     * fully shown and requests UI state 1. The booster is released whether or not the spring was
     * canceled.
     */
    private void onSpringEnd(DynamicAnimation dynamicAnimation, boolean canceled, float value, float velocity) {
        this.springAnimation = null;
        this.state = TRAY_STATE_IDLE;
        if (!canceled) {
            setPanelTranslation(0.0f);
            setPanelAlpha(1.0f);
            this.host.requestUiState(1);
        }
        releaseCpuBooster();
    }

    private void releaseCpuBooster() {
        if (this.cpuBooster != null) {
            try {
                this.cpuBooster.release();
            } catch (RuntimeException e) {
                Log.e("AbstractTrayState", "CpuBooster release is failed", e);
            }
        }
    }

    /**
     * Values above 1 are applied as 1 but latch panelOpening, which blocks all later calls until
     * the flag is reset. The background view is faded along with the others.
     */
    private void setPanelAlpha(float alpha) {
        if (panelOpening) {
            return;
        }
        panelOpening = alpha > 1.0f;
        float clampedAlpha = Math.min(alpha, 1f);
        this.host.getBackgroundView().setAlpha(clampedAlpha);
        this.host.getSettingView().setAlpha(clampedAlpha);
        this.host.getIndicatorView().setAlpha(clampedAlpha);
        CocktailBlurManager.getInstance(this.context).setBlurProgress(clampedAlpha);
    }

    private void setPanelTranslation(float translation) {
        this.host.getPanelController().getPanelContainer().setTranslationX(translation);
        this.host.getSettingView().setTranslationX(translation);
        this.host.getIndicatorView().setTranslationX(translation);
    }

    /**
     * Used when animations are removed: it applies the final open state directly, with no spring
     * and no CPU boost.
     */
    private void showPanelInstant() {
        CocktailBlurManager.getInstance(context).setBlurEnabled(true);
        setPanelTranslation(0);
        setPanelAlpha(1);
        host.requestUiState(1);
    }

    /**
     * For area 1 the hidden position is the positive max travel, otherwise the negative one; for
     * example, a 120 px nav bar plus a 24 px status bar gives ±144.
     */
    private int getTargetX() {
        int maxTravel = getMaxTravel();
        return host.getArea() == 1 ? maxTravel : -maxTravel;
    }

    /**
     * True when the panel sits on the side opposite its hidden position, which means it was
     * dragged past its shown place. Area values other than 0 and 1 always give false.
     */
    private boolean isMovingOut(float translationX) {
        return (host.getArea() == 1 && translationX < 0.0f)
                || (host.getArea() == 0 && translationX > 0.0f);
    }

    /**
     * Uses the same fraction as the spring, so alpha runs from 1 at translation 0 down to 0 at the
     * target.
     */
    private void onAnimatorUpdate(float target, View panel, ValueAnimator animator) {
        float animatedValue = (Float) animator.getAnimatedValue();
        setPanelTranslation(animatedValue);
        setPanelAlpha(Math.abs((target - panel.getTranslationX()) / target));
    }

    protected void setBrilaLinState(int state) {
        BrilaLinApplication.getVisibilityManager(context).setVisibilityState(state);
    }

    /**
     * Both animations are driven to their ends rather than canceled, so their end listeners treat
     * the run as a completed one.
     */
    protected void stopAnimations() {
        SpringAnimation springAnimation = this.springAnimation;
        if (springAnimation != null) {
            springAnimation.skipToEnd();
        }
        ValueAnimator valueAnimator = this.slideAnimator;
        if (valueAnimator != null) {
            valueAnimator.end();
        }
    }

    /**
     * Only the container moves; the setting and indicator views and all alpha values stay as they
     * are.
     */
    protected void moveToTarget() {
        int targetX = getTargetX();
        this.host.getPanelController().getPanelContainer().setTranslationX(targetX);
    }

    /**
     * This replaces the window's gesture exclusion with this single rectangle. It is skipped below
     * API 29, where the method does not exist.
     */
    protected void setGestureExclusionRect(int left, int top, int right, int bottom) {
        ArrayList<Rect> rects = new ArrayList<>(1);
        rects.add(new Rect(left, top, right, bottom));
        View decorView = host.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 29) {
            decorView.setSystemGestureExclusionRects(rects);
        }
    }

    /**
     * The booster is created once and reused. The hint and acquire run only when hint 5000 is
     * reported as supported, and any failure is logged rather than thrown.
     */
    protected void acquireCpuBoost() {
        Log.i("AbstractTrayState", "runCPUBooster");
        if (this.cpuBooster == null) {
            this.cpuBooster = SemDvfsManager.createInstance(this.context, "EDGE_BOOSTER");
        }
        if (this.cpuBooster != null && this.cpuBooster.checkHintSupported(5000)) {
            try {
                this.cpuBooster.setHint(5000);
                this.cpuBooster.acquire(500);
            } catch (RuntimeException e) {
                Log.e("AbstractTrayState", "sCpuBooster acquire is failed", e);
            }
        }
    }

    /**
     * While either animator runs or the visibility manager reports a transition, an outside tap
     * cannot start a close.
     */
    protected void onOutsideTouch() {
        if (isAnimating() || BrilaLinApplication.getVisibilityManager(this.context).isOnTransit()) {
            Log.i("AbstractTrayState", "actOutTouch: block while on transit");
        } else {
            animateClose();
        }
    }

    /**
     * Canceling first lets a running spring's end listener clear its state before CLOSING is set.
     * panelOpening is reset so that alpha updates apply again during the slide.
     */
    protected void animateSlide(int durationMs) {
        cancelAnimation();
        int targetX = getTargetX();
        View panel = this.host.getPanelController().getPanelContainer();
        // Nearly at the target already: finish almost immediately
        int duration = Math.abs(panel.getTranslationX() - targetX) < 5.0f ? 1 : durationMs;
        touchDownPoint = new PointF(panel.getTranslationX(), panel.getTranslationY());
        ValueAnimator animator = ValueAnimator.ofFloat(panel.getTranslationX(), targetX);
        this.slideAnimator = animator;
        this.animationCancelled = false;
        this.panelOpening = false;
        animator.addUpdateListener(animation -> onAnimatorUpdate(targetX, panel, animation));
        this.slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                AbstractTrayState.this.animationCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!AbstractTrayState.this.animationCancelled) {
                    AbstractTrayState.this.setPanelTranslation(targetX);
                    AbstractTrayState.this.setPanelAlpha(0.0f);
                    AbstractTrayState.this.host.requestUiState(0);
                }
                // This runs for both completed and canceled slides, so the field and the state are
                // cleared either way.
                AbstractTrayState.this.state = TRAY_STATE_IDLE;
                AbstractTrayState.this.slideAnimator = null;
            }
        });
        this.host.getBackgroundView().setVisibility(View.GONE);
        this.slideAnimator.setDuration(duration);
        this.slideAnimator.setInterpolator(Interpolators.accelerateInterpolator);
        this.slideAnimator.start();
        this.state = TRAY_STATE_CLOSING;
        DimenUtil.setPanelOpen(false);
        DimenUtil.setPanelClosing(true);
    }

    protected void animateClose() {
        animateSlide(330);
    }

    protected int getMaxTravel() {
        return baseWidth + DimenUtil.getStatusBarWidth(this.context);
    }

    public abstract int getStateType();

    public boolean isEnabledForTouch() {
        return false;
    }

    /**
     * The spring starts at the current translation and targets 0; targetX is kept only for the
     * alpha fraction. A panel dragged past its shown place gets stiffness 250 and damping 0.57,
     * while one coming from the hidden side gets 200 and 0.7.
     */
    protected void openPanel() {
        if (SettingsHelper.isRemoveAnimations(this.context)) {
            showPanelInstant();
            return;
        }
        acquireCpuBoost();
        cancelAnimation();
        int targetX = getTargetX();
        View panel = this.host.getPanelController().getPanelContainer();
        float translationX = panel.getTranslationX();
        this.touchDownPoint = new PointF(translationX, panel.getTranslationY());
        this.springAnimation = new SpringAnimation(new FloatValueHolder(translationX)).setSpring(new SpringForce(0.0f).setStiffness(getStiffness(translationX)).setDampingRatio(getDampingRatio(translationX)));
        this.panelOpening = false;
        this.springAnimation.addUpdateListener(new AnimationUpdateListener("open panel ani", (animation, value, velocity)
                -> onSpringUpdate(targetX, panel, animation, value, velocity)));
        this.springAnimation.addEndListener((animation, canceled, value, velocity)
                -> onSpringEnd(animation, canceled, value, velocity));
        this.springAnimation.start();
        this.state = TRAY_STATE_OPENING;
        DimenUtil.setPanelOpen(true);
        DimenUtil.setPanelClosing(false);
        CocktailBlurManager.getInstance(this.context).setBlurEnabled(true);
    }

    /**
     * Views stay where the animation left them: the spring's end listener receives canceled=true,
     * and the slide's cancel flag suppresses the snap.
     */
    protected void cancelAnimation() {
        SpringAnimation springAnimation = this.springAnimation;
        if (springAnimation != null) {
            springAnimation.cancel();
        }
        ValueAnimator valueAnimator = this.slideAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    /**
     * This returns IDLE whenever neither animator exists, whatever the stored state says.
     */
    protected int getState() {
        if (this.springAnimation == null && this.slideAnimator == null) {
            return TRAY_STATE_IDLE;
        }
        return this.state;
    }

    /**
     * An animator that exists but has not started running counts as not animating.
     */
    protected boolean isAnimating() {
        SpringAnimation springAnimation = this.springAnimation;
        if (springAnimation != null && springAnimation.isRunning()) {
            return true;
        }
        ValueAnimator valueAnimator = this.slideAnimator;
        return valueAnimator != null && valueAnimator.isStarted();
    }

    private float getDampingRatio(float translationX) {
        return isMovingOut(translationX) ? 0.57f : 0.7f;
    }

    private float getStiffness(float translationX) {
        return isMovingOut(translationX) ? 250 : 200;
    }

    /**
     * The key request is made on behalf of the BrilaLinService component, and handle is passed
     * through unchanged.
     */
    protected void requestSystemKey(int keyCode, boolean handle) {
        SemPlatformUtils.requestSystemKeyEvent(keyCode, new ComponentName(this.context, BrilaLinService.class), handle);
    }
}
