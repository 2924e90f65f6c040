/*
 * Runs the tray while it shows only its collapsed edge handle. It lays out a narrow trigger window
 * on one screen side, shows the handle after a delay, and turns touches, hovers and accessibility
 * clicks on it into opening the panel, a long-press drag, or events injected to whatever lies
 * beneath. A touch enters through onTouchEvent, which passes it to a GestureDetector for flings
 * and then to handleTouchEvent. On down, handleTouchEvent creates a swipe filter for the current
 * side; on each move it feeds a long-press drag, opens the panel, or switches to forwarding
 * events. Delayed steps go through one Handler keyed by message number, so each kind can be
 * cancelled on its own. onEnter rebuilds the window and touch region through onReset, and onExit
 * hides the handle and releases the key requests made when the panel opens.
 */
package app.tray;

import proxy.CocktailPanelRegistry;

import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.ui.view.TriggerView;
import com.samsung.android.widget.SemHoverPopupWindow;

import app.blur.CocktailBlurManager;

import brilalin.util.AccessibilityHelper;
import brilalin.util.CocktailContextUtils;
import brilalin.util.DimenUtil;
import brilalin.util.DisplayMetricsUtils;
import brilalin.util.DisplayUtils;
import brilalin.util.ExtraPanelCleaner;
import brilalin.util.HandleSettingUtils;
import brilalin.util.HapticHelper;
import brilalin.util.Interpolators;

import device.compat.SemPlatformUtils;

import systemui.config.FeatureFlags;

import java.lang.ref.WeakReference;

public class EdgeTriggerView extends AbstractTrayState implements View.OnHoverListener {
    /**
     * Used only to gate the log line in cancelLongPress.
     */
    private static final boolean debugLogging = SemPlatformUtils.isProductDev();
    /**
     * Set on every down; cleared on up, or once a move hands the gesture over to injection, so
     * later moves do not restart the injection path.
     */
    private boolean touchActive;
    private ValueAnimator widthAnimator;
    private PointF swipeStartPoint;
    /**
     * Once set by openCalvoVo, further moves cannot pass the swipe threshold and short flings are
     * not injected; each down clears it again.
     */
    private boolean gestureBlocked;
    /**
     * Created per gesture in beginTouchTracking and nulled in resetGesture, so move and fling
     * handling check it for null between gestures.
     */
    private AbstractTouchFilter gestureHandler;
    /**
     * View-local coordinates of the last move; handleLongPress tests this point, so a press held
     * without moving is checked against the previously stored value.
     */
    private final PointF localTouchPoint = new PointF();
    private final Rect hitRect = new Rect();
    /**
     * Carries the result of the previous handleMove call into the next one, and on up decides
     * whether the panel opens.
     */
    private boolean gestureConsumed = false;

    /**
     * Touch strip handed to setTouchRegion; its top is always 0 and its width feeds
     * layoutTriggerRect.
     */
    private final Rect triggerRect = new Rect();
    /**
     * Same strip in raw screen coordinates, tested against getRawX/getRawY in handleTouchMove.
     */
    private final Rect touchArea = new Rect();
    private boolean flingDetected = false;
    /**
     * Set only by handleLongPress once the press lands inside the window; message 3 and move
     * forwarding check it.
     */
    private boolean longPressActive = false;
    /**
     * Raw screen position of the down, used as the drag origin when the long press fires.
     */
    private final Point longPressPoint = new Point();
    private boolean dismissPending = false;

    /**
     * Only onFling can return true, so gestureDetector.onTouchEvent reports true only for a fling
     * the swipe filter accepts.
     */
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
            // A fling after resetGesture, with no swipe filter, is neither accepted nor injected.
            if (gestureHandler == null) {
                return false;
            }
            // The filter decides whether the fling opens the panel; onTouchEvent then records it
            // in flingDetected.
            if (gestureHandler.canStart(first, second, velocityX, velocityY)) {
                return true;
            }
            float deltaX = second.getRawX() - first.getRawX();
            float deltaY = second.getRawY() - first.getRawY();
            // Short flings are handed to the injector as ordinary touches
            if (!gestureBlocked && host.getEventInjector() != null) {
                // Both axes must move under 20 px; for example, a fling of 15 px across and 30 px
                // down is not injected.
                if (Math.abs(deltaX) < 20.0f && Math.abs(deltaY) < 20.0f) {
                    host.getEventInjector().injectEvent(first);
                    host.getEventInjector().injectEvent(second);
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        @Override
        public boolean onScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // A tap is passed to whatever lies beneath through the injector, together with a
            // synthesized down.
            if (host.getEventInjector() != null) {
                host.getEventInjector().injectWithDown(event);
            }
            return false;
        }
    };
    /**
     * Field initializers run after the superclass constructor returns, so the inherited context is
     * already set here.
     */
    private final GestureDetector gestureDetector = new GestureDetector(context, gestureListener);
    /**
     * All delayed work is queued on this handler, so removeMessages(n) cancels one kind of step
     * without touching the others.
     */
    private final Handler handler = new TriggerHandler(this);

    /**
     * Messages: 0 shows the trigger, 1 animates its width, 2 runs the long press,
     * 3 starts dragging the touch handler after a long press.
     */
    private static class TriggerHandler extends Handler {
        /**
         * Held weakly so that queued delayed messages do not keep the trigger view reachable;
         * messages arriving after it is collected are dropped.
         */
        private final WeakReference<EdgeTriggerView> owner;

        TriggerHandler(EdgeTriggerView triggerView) {
            this.owner = new WeakReference<>(triggerView);
        }

        @Override
        public void handleMessage(Message message) {
            EdgeTriggerView triggerView = this.owner.get();
            if (triggerView == null) {
                return;
            }
            super.handleMessage(message);
            int what = message.what;
            if (what != 0) {
                if (what != 1) {
                    if (what != 2) {
                        // A message 3 that is still queued after cancelLongPress cleared
                        // longPressActive does nothing; the touch handler is created on demand
                        // before the drag starts.
                        if (what == 3 && triggerView.longPressActive) {
                            if (triggerView.host.getTouchHandler() == null) {
                                triggerView.host.createTouchHandler();
                            }
                            triggerView.host.getTouchHandler().startDrag(triggerView.longPressPoint.x, triggerView.longPressPoint.y);
                            return;
                        }
                        return;
                    }
                    triggerView.handleLongPress();
                    return;
                }
                // arg1 is the width factor and obj the enable flag; both senders pass a Boolean,
                // so the cast holds.
                triggerView.animateTriggerWidth(message.arg1, (Boolean) message.obj);
                return;
            }
            triggerView.showTriggerView();
        }
    }
    /**
     * Loaded on each down and reset when a gesture ends; while it reports the component enabled,
     * moves and later events are not forwarded.
     */
    private final ComponentStateCache componentStateCache = new ComponentStateCache();

    public EdgeTriggerView(Context context, TrayWindowHost host) {
        super(context, host);
    }

    /**
     * Places the hover tooltip beside the handle, pushed away from the screen edge by a margin
     * taken from resources.
     */
    private void updateHoverPopup() {
        SemHoverPopupWindow popup = SemPlatformUtils.getHoverPopup(this.host.getTriggerView());
        if (popup == null) {
            return;
        }
            int margin = this.context.getResources().getDimensionPixelSize(R.dimen.trigger_tooltip_margin);
            // getArea() returning 1 flips the tooltip to the other side with a negative
            // offset.
            if (this.host.getArea() == 1) {
                popup.setGravity(787);
                popup.setOffset(-margin, 0);
            } else {
                popup.setGravity(1301);
                popup.setOffset(margin, 0);
            }
    }

    /**
     * Runs from message 0 after scheduleShowTrigger's delay.
     */
    private void showTriggerView() {
        Log.i("TrayStateTrigger", "showTriggerView");
        this.host.getTriggerView().setVisibility(View.VISIBLE);
        this.host.getTrayView().findViewById(R.id.trigger_layout_container).setVisibility(View.VISIBLE);
        // The slide-in is skipped when getPreviousState() returns 2.
        if (this.host.getPreviousState() != 2) {
            playSlideInAnimation();
        }
        // Marks the trigger as shown again; restoreEdgeHandle sets it hidden.
        DimenUtil.setTriggerHidden(false);
    }

    /**
     * Called the first time a move passes the swipe threshold; it switches the window from the
     * narrow trigger to the expanded panel layout.
     */
    private void openCalvoVo() {
        acquireCpuBoost();
        cancelLongPress();
        this.host.getWindow().getDecorView().setAlpha(0.0f);
        restoreEdgeHandle();
        this.host.setWindowType(2);
        setBrilaLinState(1);
        // Blocks the threshold check for the rest of this gesture, so the panel opens only once
        // per swipe.
        gestureBlocked = true;
        if (gestureHandler != null) {
            gestureHandler.setActive(true);
        }
        sendEdgeOpenedBroadcast();
        // Holds the home and recent-apps keys while the panel is open; onExit releases them.
        requestSystemKey(KeyEvent.KEYCODE_HOME, true);
        requestSystemKey(KeyEvent.KEYCODE_APP_SWITCH, true);
    }

    /**
     * Undoes hideTriggerHandles and the trigger layout: it clears the touch region, hides the
     * handle, shows the panel views and expands the window.
     */
    private void restoreEdgeHandle() {
        host.setTouchRegion(null, 0);
        DimenUtil.setTriggerHidden(true);
        host.getTriggerView().setVisibility(View.GONE);
        host.getTrayView().findViewById(R.id.trigger_layout_container).setVisibility(View.GONE);
            host.getPanelController().getPanelContainer().setVisibility(View.VISIBLE);
            // The setting view is shown only while the host is showing; otherwise it is hidden
            // through its own method.
            if (host.isShowing()) {
                host.getSettingView().setVisibility(View.VISIBLE);
            } else {
                host.getSettingView().hideSettingView();
            }
            // The indicator is shown only when it has more than one child.
            if (host.getIndicatorView().getChildCount() > 1) {
                host.getIndicatorView().setVisibility(View.VISIBLE);
            }
            host.getContentView().setVisibility(View.VISIBLE);
        host.getDragBackground().setVisible(View.VISIBLE);
        // The expanded window params are applied after the views are made visible again.
        this.host.setLayoutParams(DisplayMetricsUtils.getExpandedParams(this.context, this.host.getLayoutParams(), this.host.getWindow()));
        CocktailBlurManager.getInstance(this.context).setBlurEnabled(true);
    }

    /**
     * The second argument is added to top, so callers pass a height; the strip keeps the width
     * already held in triggerRect, so computeTriggerRect must run first.
     */
    private void layoutTriggerRect(int top, int bottom) {
        int width = triggerRect.right - triggerRect.left;
        touchArea.top = top;
        touchArea.bottom = top + bottom;
        // On side 0 the strip keeps triggerRect.left; otherwise it sits at the right screen edge,
        // for example a 1080 px display and a 10 px strip give left 1070 and right 1080.
        touchArea.left = this.host.getArea() == 0 ? this.triggerRect.left : DisplayMetricsUtils.getDisplayMetrics(this.context).widthPixels - width;
        touchArea.right = touchArea.left + width;
    }

    /**
     * Picks the touch strip inside the trigger window and registers it with the host as the touch
     * region.
     */
    private void computeTriggerRect() {
        this.triggerRect.setEmpty();
        this.triggerRect.top = 0;
        this.triggerRect.bottom = computeTriggerHeight();
        // Outside the foldable-open case, or whenever TalkBack is on, only a narrow strip of
        // touchTriggerWidth at the outer edge is used; for example, with triggerWidth 30 and
        // touchTriggerWidth 10 on side 1, left is 20 and right is 30.
        if (!((FeatureFlags.supportFoldableFold || FeatureFlags.flipNotBloom) && !DisplayUtils.isFolded(this.context)) || AccessibilityHelper.getInstance(this.context).isTalkBackEnabled()) {
            if (this.host.getArea() == 0) {
                this.triggerRect.left = 0;
            } else {
                this.triggerRect.left = AbstractTrayState.triggerWidth - AbstractTrayState.touchTriggerWidth;
            }
            this.triggerRect.right = this.triggerRect.left + AbstractTrayState.touchTriggerWidth;
        } else {
            // In the foldable-open case the strip covers the full trigger width, starting at x 1.
            this.triggerRect.left = 1;
            this.triggerRect.right = AbstractTrayState.triggerWidth;
        }
        this.host.setTouchRegion(this.triggerRect, 0);
    }

    /**
     * Sizes the handle view to the trigger height and the scaled handle width, then applies the
     * transparency and width setting.
     */
    private void applyTriggerLayout() {
        TriggerView trigger = this.host.getTriggerView();
        ViewGroup.LayoutParams triggerParams = trigger.getLayoutParams();
        triggerParams.height = computeTriggerHeight();
        float scale = CocktailContextUtils.getInstance(this.context).scale;
        // For example, a handle width of 40 px at scale 1.5 gives a 60 px view;
        // animateTriggerWidth returns to the same base width.
        triggerParams.width = (int) (HandleSettingUtils.getHandleWidthPixels(this.context) * scale);
        trigger.setLayoutParams(triggerParams);
        trigger.setHandlerAlpha(this.host.getTransparency());
        trigger.applyHandleWidth(HandleSettingUtils.getHandleWidth(this.context));
    }

    /**
     * Any pending show is dropped first, so only the latest request's delay counts.
     */
    private void scheduleShowTrigger(int delay) {
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Hides the panel views while only the trigger is shown; restoreEdgeHandle brings them back.
     */
    private void hideTriggerHandles() {
        host.getPanelController().getPanelContainer().setVisibility(View.GONE);
        host.getSettingView().hideSettingView();
        host.getIndicatorView().setVisibility(View.GONE);
        host.getContentView().setVisibility(View.GONE);
        host.getDragBackground().setVisible(View.GONE);
    }

    /**
     * Animates the handle width to the base width, multiplied by widthFactor only when enable is
     * true.
     */
    private void animateTriggerWidth(int widthFactor, boolean enable) {
        // A running animation is ended, which puts it at its end value, so two animators never
        // write the width at the same time.
        if (!(this.widthAnimator == null || !this.widthAnimator.isRunning() || this.widthAnimator == null)) {
            this.widthAnimator.end();
            this.widthAnimator = null;
        }
        float scale = CocktailContextUtils.getInstance(this.context).scale;
        int maxWidth = (int) (HandleSettingUtils.getHandleWidthPixels(this.context) * scale);
        TriggerView triggerView = this.host.getTriggerView();
        String tag = "TrayStateTrigger";
        // A hidden view is set straight to the base width with no animation, so it shows at normal
        // size next time.
        if (triggerView.getVisibility() == View.GONE) {
            Log.i(tag, "animTriggerExpansion : view is gone");
            ViewGroup.LayoutParams lp = triggerView.getLayoutParams();
            lp.width = maxWidth;
            triggerView.setLayoutParams(lp);
            return;
        }
        int currentWidth = this.host.getTriggerView().getLayoutParams().width;
        if (enable) {
            // Hover passes factor 2, so a 40 px handle grows to 80 px; scheduleHoverClear passes
            // false and the width goes back to 40 px.
            maxWidth *= widthFactor;
        }
        int targetWidth = maxWidth;
        // If the width already matches, nothing is animated.
        if (currentWidth == targetWidth) {
            StringBuilder sb = new StringBuilder();
            sb.append("animTriggerExpansion : width is same ");
            sb.append(targetWidth);
            Log.i(tag, sb.toString());
            return;
        }
        // Each frame writes the animated value back into the layout params, truncated to whole
        // pixels.
        this.widthAnimator = ValueAnimator.ofFloat(currentWidth, targetWidth);
        this.widthAnimator.addUpdateListener(animator -> {
            float animatedValue = ((Float) animator.getAnimatedValue()).floatValue();
            TriggerView animatedTrigger = host.getTriggerView();
            ViewGroup.LayoutParams layoutParams = animatedTrigger.getLayoutParams();
            layoutParams.width = (int) animatedValue;
            animatedTrigger.setLayoutParams(layoutParams);
        });
        this.widthAnimator.setDuration(233);
        this.widthAnimator.setInterpolator(Interpolators.accelerateInterpolator);
        this.widthAnimator.start();
    }

    /**
     * Arms the long press: if it is allowed, message 2 fires after 500 ms unless a move, an up or
     * onExit cancels it first.
     */
    private void startLongPress(MotionEvent event) {
        String tag = "TrayStateTrigger";
        if (isLongClickAllowed()) {
            // Hover popup type 0 is set while a press is pending; it is set back to 1 on an active
            // up and in onEnter.
            SemPlatformUtils.setHoverPopupType(this.host.getTriggerView(), 0);
            this.longPressActive = false;
            this.longPressPoint.set((int) event.getRawX(), (int) event.getRawY());
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessageDelayed(2, 500);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Long click is disabled ");
        sb.append(HandleSettingUtils.isLongPressEnabled(this.context));
        sb.append(" ");
        sb.append(this.host.getTriggerView().getVisibility());
        sb.append(" ");
        sb.append(DisplayMetricsUtils.isTriggerBlocked());
        Log.i(tag, sb.toString());
    }

    private void scheduleHoverAnimation() {
        this.handler.removeMessages(1);
        // arg1 2 and TRUE double the width after a 300 ms hover; a later hover exit or down
        // replaces this message.
        this.handler.sendMessageDelayed(this.handler.obtainMessage(1, 2, 0, Boolean.TRUE), 300);
    }

    /**
     * The release is reported at raw coordinates before cancelLongPress, which then calls cancel
     * on the same touch handler.
     */
    private void notifyTouchUp(MotionEvent event) {
        if (this.host.getTouchHandler() != null) {
            this.host.getTouchHandler().onRelease((int) event.getRawX(), (int) event.getRawY());
        }
        cancelLongPress();
    }

    /**
     * Resets per-gesture state on a down: cancels a pending show, moves the panel off-screen and
     * creates the swipe filter for this side.
     */
    private void beginTouchTracking(MotionEvent event) {
        this.handler.removeMessages(0);
        if (this.host.getArea() == 0) {
            // The panel starts off-screen by the maximum travel, on the side given by
            // getArea(). Side 0 pairs with RightSwipeFilter.
            this.host.getPanelController().getPanelContainer().setTranslationX(-getMaxTravel());
            this.gestureHandler = new RightSwipeFilter(this.context, this.host);
        } else {
            this.host.getPanelController().getPanelContainer().setTranslationX(getMaxTravel());
            this.gestureHandler = new LeftSwipeFilter(this.context, this.host);
        }
        // The start point and the last point are separate objects with the same coordinates, so
        // updating one does not move the other.
        this.swipeStartPoint = new PointF(event.getRawX(), event.getRawY());
        this.touchDownPoint = new PointF(event.getRawX(), event.getRawY());
        this.gestureHandler.setStartPoint(this.swipeStartPoint);
        this.gestureHandler.setLastPoint(this.touchDownPoint);
        this.gestureConsumed = false;
        this.flingDetected = false;
    }

    private void forwardTouch(MotionEvent event) {
        if (this.host.getEventInjector() != null) {
            this.host.getEventInjector().injectWithDown(event);
        }
    }

    /**
     * Ends forwarding: slides back and clears the component state for the next gesture.
     */
    private void onInjectionFinished() {
        Log.i("TrayStateTrigger", "injecteion finished");
        animateSlide(1);
        componentStateCache.reset();
    }

    /**
     * Starts the hand-over of a gesture to injection; handleTouchMove calls it at most once per
     * gesture.
     */
    private void onInjectionStarted() {
        Log.i("TrayStateTrigger", "injecteion started");
        this.host.setForegroundServiceRunning(false);
        setBrilaLinState(2);
        moveToTarget();
    }

    /**
     * Long press needs the setting on, the handle visible and the trigger not blocked; it is also
     * refused while the keyguard is showing and not occluded, or while the device is locked, and
     * allowed if no KeyguardManager is returned.
     */
    private boolean isLongClickAllowed() {
        KeyguardManager km = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean allowed = true;
        if (!HandleSettingUtils.isLongPressEnabled(this.context) || this.host.getTriggerView().getVisibility() != View.VISIBLE || DisplayMetricsUtils.isTriggerBlocked()) {
            return false;
        }
        if (km != null && (SemPlatformUtils.KeyguardCompat.isKeyguardShowingAndNotOccluded(km) || km.isDeviceLocked())) {
            allowed = false;
        }
        return allowed;
    }

    /**
     * Moves go to the drag only after handleLongPress has fired and a touch handler exists.
     */
    private boolean isLongPressReady() {
        return this.longPressActive && this.host.getTouchHandler() != null;
    }

    // A horizontal move of more than 34 px from the down point opens the panel
    private boolean isSwipeBeyondThreshold(MotionEvent event) {
        return !this.gestureBlocked && Math.abs(event.getRawX() - this.swipeStartPoint.x) > 34.0f;
    }

    /**
     * Forwards every non-down event once the swipe filter has been disabled and the component is
     * not enabled; true means onTouchEvent stops there.
     */
    private boolean handleActiveGesture(MotionEvent event) {
        if (this.gestureHandler == null || this.gestureHandler.isEnabled()) {
            return false;
        }
        if (this.componentStateCache.isComponentEnabled(this.context)) {
            return false;
        }
        forwardTouch(event);
        int action = event.getAction();
        // Up or cancel ends injection; without this the slide back and the reset would not run.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onInjectionFinished();
        }
        return true;
    }

    /**
     * Enter on key up opens the panel the same way a click does; false lets other key handling go
     * on.
     */
    private boolean onTriggerKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == keyEvent.getAction()) {
            enterAccessibilityMode();
        }
        return false;
    }

    /**
     * Used for clicks, Enter and switch access: hides the decor, restores the panel layout and
     * opens the panel with no swipe.
     */
    private void enterAccessibilityMode() {
        Log.i("TrayStateTrigger", "Accessibility on");
        this.host.getWindow().getDecorView().setAlpha(0.0f);
        HapticHelper.performHaptic(this.context);
        restoreEdgeHandle();
        openPanel();
    }

    /**
     * Runs from message 2, 500 ms after a down.
     */
    private void handleLongPress() {
        this.host.getWindow().getDecorView().getHitRect(this.hitRect);
        String tag = "TrayStateTrigger";
        // hitRect is in the parent's coordinates, while localTouchPoint is view-local; a point
        // outside only logs and leaves the long press inactive.
        if (this.hitRect.contains((int) this.localTouchPoint.x, (int) this.localTouchPoint.y)) {
            this.longPressActive = true;
            this.host.getTriggerView().setVisibility(View.GONE);
            this.host.getTrayView().findViewById(R.id.trigger_layout_container).setVisibility(View.GONE);
            this.host.getDragBackground().setVisible(View.GONE);
            this.host.setLayoutParams(DisplayMetricsUtils.getFullScreenLayoutParams(this.host.getLayoutParams()));
            // The drag start is posted rather than called directly, so it runs on a later pass of
            // the message loop, after the full-screen layout change.
            this.handler.sendMessageDelayed(this.handler.obtainMessage(3), 0);
            HapticHelper.performHaptic(this.context);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Long click is disabled ");
        sb.append(this.triggerRect.toString());
        sb.append(" ");
        sb.append(this.hitRect.toString());
        Log.i(tag, sb.toString());
    }

    /**
     * Lets the filter update its state, then, if it has been disabled, forwards moves that stay
     * inside touchArea to the injector.
     */
    private void handleTouchMove(MotionEvent event) {
        this.gestureConsumed = this.gestureHandler.handleMove(event, this.gestureConsumed);
        this.localTouchPoint.set(event.getX(), event.getY());
        if (!this.gestureHandler.isEnabled() && !this.componentStateCache.isComponentEnabled(this.context) && this.touchArea.contains((int) event.getRawX(), (int) event.getRawY())) {
            forwardTouch(event);
            cancelLongPress();
            // touchActive is cleared here, so a later up in handleTouchEvent only resets the
            // gesture instead of opening or closing.
            if (this.touchActive) {
                this.touchActive = false;
                onInjectionStarted();
            }
        }
    }

    private void handleHover(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // Hover enter expands after 300 ms; hover exit restores the width.
            case MotionEvent.ACTION_HOVER_ENTER:
                updateHoverPopup();
                scheduleHoverAnimation();
                return;
            case MotionEvent.ACTION_HOVER_EXIT:
                scheduleHoverClear();
                return;
            default:
                return;
        }
    }

    /**
     * Always returns true, except for a move that arrives with no swipe filter.
     */
    private boolean handleTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                notifyTouchUp(event);
                // Either the gesture was handed to injection or no down was seen; either way only
                // the per-gesture state is cleared.
                if (!this.touchActive) {
                    resetGesture();
                } else {
                    // The panel opens on up only if the swipe was consumed or a fling was
                    // accepted, and no long-press touch handler exists; every other case closes.
                    if (this.gestureConsumed || this.flingDetected) {
                        if (this.host.getTouchHandler() == null) {
                            // An accepted fling can open the panel before openCalvoVo has run, so
                            // the expanded layout is restored first.
                            if (this.flingDetected) {
                                restoreEdgeHandle();
                            }
                            openPanel();
                        } else {
                            setBrilaLinState(2);
                            animateClose();
                        }
                    } else {
                        setBrilaLinState(2);
                        animateClose();
                    }
                    resetGesture();
                    SemPlatformUtils.setHoverPopupType(this.host.getTriggerView(), 1);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (this.gestureHandler == null) {
                    return false;
                }
                // An active long-press drag takes every move, so the swipe threshold is not
                // checked.
                if (isLongPressReady()) {
                    this.host.getTouchHandler().dispatchTouchEvent(event);
                    return true;
                }
                // openCalvoVo still lets handleTouchMove run for this move.
                if (isSwipeBeyondThreshold(event)) {
                    openCalvoVo();
                }
                if (this.gestureHandler != null) {
                    handleTouchMove(event);
                }
            }
        } else {
            scheduleHoverClear();
            startLongPress(event);
            beginTouchTracking(event);
            // beginTouchTracking must run first; it creates the filter used from here on.
            this.gestureHandler.setEnabled(true);
            if (this.host.getEventInjector() != null) {
                this.host.getEventInjector().recordDownEvent(event);
            }
            this.touchActive = true;
            this.gestureBlocked = false;
            this.gestureHandler.setActive(false);
            HapticHelper.performHaptic(this.context);
            componentStateCache.loadComponent(this.context);
            DisplayMetricsUtils.setPanelInfo(CocktailPanelRegistry.getInstance().getPanelInfo(this.context));
            return true;
        }
        return true;
    }

    /**
     * Drops a pending message 2, clears the long-press flag so a queued message 3 does nothing,
     * and cancels any touch handler.
     */
    private void cancelLongPress() {
        if (debugLogging) {
            Log.i("TrayStateTrigger", "removeLongPressCallback");
        }
        this.handler.removeMessages(2);
        this.longPressActive = false;
        if (this.host.getTouchHandler() != null) {
            this.host.getTouchHandler().cancel();
        }
    }

    /**
     * Nulling the filter makes later moves and flings do nothing until the next down.
     */
    private void resetGesture() {
        this.gestureHandler = null;
        this.gestureConsumed = false;
        componentStateCache.reset();
    }

    private void sendEdgeOpenedBroadcast() {
        Intent edgeIntent = new Intent("com.samsung.android.app.cocktailbarservice.EDGE_OPENED");
        this.context.sendBroadcast(edgeIntent, "com.samsung.android.app.cocktailbarservice.permission.EDGE_HANDLER_STATE");
    }

    /**
     * Click and key listeners are attached only when TalkBack or switch access is on; otherwise
     * the container has none.
     */
    public void bindClickListeners() {
        if (AccessibilityHelper.getInstance(this.context).isTalkBackEnabled() || AccessibilityHelper.getInstance(this.context).isSwitchAccessEnabled()) {
            View triggerTouchArea = this.host.getTrayView().findViewById(R.id.trigger_layout_container);
            triggerTouchArea.setOnClickListener(view -> onClickTrigger(view));
            triggerTouchArea.setOnKeyListener((view, keyCode, keyEvent) -> onTriggerKey(view, keyCode, keyEvent));
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        // Only hovers on the trigger layout are handled; false lets the event go on.
        if (v.getId() == R.id.trigger_layout) {
            handleHover(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String tag = "TrayStateTrigger";

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onPressStart();
            // With switch access on, a down opens the panel at once and no gesture is tracked.
            if (AccessibilityHelper.getInstance(this.context).isSwitchAccessEnabled()) {
                enterAccessibilityMode();
                return true;
            }
        } else {
            onPressEnd();
            // Once forwarding has started, non-down events skip the gesture detector and
            // handleTouchEvent.
            if (handleActiveGesture(event)) {
                return true;
            }
        }
        // While opening or closing, the event is logged and refused, and the gesture detector
        // never sees it.
        if (!(getState() == TRAY_STATE_OPENING || getState() == TRAY_STATE_CLOSING)) {
            // A fling is recorded only when no long-press touch handler exists, and it also
            // cancels the pending long press.
            if (this.gestureDetector.onTouchEvent(event) && this.host.getTouchHandler() == null) {
                this.flingDetected = true;
                cancelLongPress();
            }
            return handleTouchEvent(event);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("AnimationType ");
        sb.append(getState());
        Log.i(tag, sb.toString());
        return false;
    }

    /**
     * Shows the handle after 100 ms, but only if it is not already visible.
     */
    public void requestShowTriggerView() {
        Log.i("TrayStateTrigger", "requestShowTriggerView");
        if (this.host.getTriggerView().getVisibility() != View.VISIBLE) {
            scheduleShowTrigger(100);
        }
    }

    private void onPressStart() {
    }

    private void onPressEnd() {
    }

    private void onClickTrigger(View v) {
        enterAccessibilityMode();
    }

    @Override
    public boolean isEnabledForTouch() {
        // Side effect: while opening this starts closing. The result is always true.
        if (getState() == TRAY_STATE_OPENING) {
            DimenUtil.setTriggerActive(true);
            animateClose();
        }
        return true;
    }

    @Override
    public void onEnter() {
        DimenUtil.setTriggerActive(true);
        host.getWindow().getDecorView().setVisibility(View.VISIBLE);
        View trigger = host.getTriggerView();
        trigger.setOnHoverListener(this);
        trigger.setVisibility(View.GONE);
        cancelLongPress();
        onReset();
        // A full-screen window waits 250 ms before the handle is shown; otherwise it is shown on
        // the next message pass.
        int showDelayMs = DisplayMetricsUtils.isFullScreen(host.getLayoutParams()) ? 250 : 0;
        scheduleShowTrigger(showDelayMs);
        host.setWindowType(1);
        setBrilaLinState(2);
        host.setForegroundServiceRunning(false);
        bindClickListeners();
        SemPlatformUtils.setHoverPopupType(host.getTriggerView(), 1);
    }

    @Override
    public void onExit() {
        handler.removeMessages(0);
        host.getTriggerView().setVisibility(View.GONE);
        host.getTrayView().findViewById(R.id.trigger_layout_container).setVisibility(View.GONE);
        host.getTrayView().findViewById(R.id.trigger_layout_container).setOnClickListener(null);
        cancelLongPress();
        // Pairs with the key requests in openCalvoVo.
        requestSystemKey(KeyEvent.KEYCODE_HOME, false);
        requestSystemKey(KeyEvent.KEYCODE_APP_SWITCH, false);
    }

    @Override
    public int getStateType() {
        return 0;
    }

    /**
     * Shared by computeTriggerRect, applyTriggerLayout and onReset, so an override changes all
     * three.
     */
    protected int computeTriggerHeight() {
        return DisplayUtils.getTriggerHeight(context, host.getScale());
    }

    /**
     * Rebuilds the narrow trigger window: touch strip, window params, screen-space touch area,
     * hidden panel views and handle size, then hands the resulting state to the host.
     */
    @Override
    public void onReset() {
        computeTriggerRect();
        int targetWidth = triggerWidth;
        int targetHeight = computeTriggerHeight();
        int marginTop = HandleSettingUtils.getTriggerMarginOnTop(context, host.getPosition(), host.getScale());
        WindowManager.LayoutParams params = host.getLayoutParams();
        int area = host.getArea();
        WindowManager.LayoutParams updated = DisplayMetricsUtils.getTriggerLayoutParams(params, targetWidth, targetHeight, marginTop, area);
        host.setLayoutParams(updated);
        // Must follow computeTriggerRect, whose width it reuses, and must use the same margin and
        // height as the window params.
        layoutTriggerRect(marginTop, targetHeight);
        hideTriggerHandles();
        applyTriggerLayout();
        Bundle stateParams = ExtraPanelCleaner.buildState(
            context, host.getWindowManager(), updated, host.getTriggerView().getLayoutParams(), host.getArea()
        );
        host.restoreState(stateParams);
        // The gesture exclusion rect covers the full trigger window, not just the touch strip.
        setGestureExclusionRect(0, 0, targetWidth, targetHeight);
        CocktailBlurManager.getInstance(context).setBlurProgress(0.0f);
        CocktailBlurManager.getInstance(context).setBlurEnabled(false);
    }

    /**
     * Slides the handle in from off-screen on its own side over 200 ms.
     */
    protected void playSlideInAnimation() {
        int startX = host.getTriggerView().getWidth();
        if (host.getArea() == 0) {
            startX = -startX;
        }
        // A view not yet laid out has width 0, so the scaled handle width is used instead; for
        // example 40 px at scale 1 starts at -40 on side 0.
        if (startX == 0) {
            float scale = CocktailContextUtils.getInstance(context).scale;
            int fallbackWidth = (int) (HandleSettingUtils.getHandleWidthPixels(context) * scale);
            startX = host.getArea() == 0 ? -fallbackWidth : fallbackWidth;
        }
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(startX, 0.0f, 0.0f, 0.0f);
        translateAnimation.setDuration(200);
        animationSet.addAnimation(translateAnimation);
        animationSet.setInterpolator(Interpolators.standardInterpolator);
        host.getTriggerView().startAnimation(animationSet);
    }

    /**
     * After 300 ms the width returns to the base width; it replaces any pending hover expansion.
     */
    protected void scheduleHoverClear() {
        handler.removeMessages(1);
        handler.sendMessageDelayed(handler.obtainMessage(1, Boolean.FALSE), 300);
    }
}
