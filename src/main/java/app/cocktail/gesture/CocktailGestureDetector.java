/*
 * Turns touch events on a side panel into horizontal "revolve" gestures and reports them through
 * Callback. handleTouch first passes each event to an Android GestureDetector, which records fast
 * horizontal flings. It then routes the event by action: a down picks a RevolveDetector by layout
 * type and resets to IdleState, moves update the detector's recorded extremes and let the current
 * TouchState decide, and an up from the tracked pointer ends the gesture. IdleState waits until
 * horizontal travel passes a threshold and outweighs vertical travel, then hands over to
 * RevolvingState, which reports progress as distance over moveLimit and finishes or cancels on
 * release. The state field, the static thresholds and the detector are shared by both handlers,
 * and the int returned is a GESTURE_STATE code.
 */
package app.cocktail.gesture;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinPanelVisibilityManager;
import com.samsung.android.util.SemLog;

import brilalin.util.DimenUtil;
import brilalin.util.DisplayUtils;

public class CocktailGestureDetector {

    /**
     * Gesture codes held in state and returned by handleTouch and the TouchState handlers; callers
     * only see the int, so changing a value changes what they receive.
     */
    private static final int GESTURE_STATE_IDLE = 0;

    private static final int GESTURE_STATE_START = 1;

    private static final int GESTURE_STATE_APP_TRANSITION_FINISHED = 2;

    private static final int GESTURE_STATE_BLOCKED_BY_SCROLL_FOR_IDLE = 4;

    private static final int GESTURE_STATE_EXPAND = 5;

    private static final int GESTURE_STATE_START_FUNC = 6;

    private static final int GESTURE_STATE_CANCEL = 9;

    private static final int GESTURE_STATE_BLOCKED_BY_NAVIGATION_BAR = 10;


    /**
     * Thresholds in pixels, static and so shared by every instance; loadThresholds replaces these
     * defaults in each constructor, and handleTouch overwrites moveLimit with its argument on each
     * ACTION_DOWN.
     */
    public static int moveLimit = 550;
    public static int expandThreshold = 600;
    public static int revolvingThreshold = 34;
    public static int revolvingThresholdPen = 60;
    public static int revolvingThresholdOutOfScreen = 26;
    public static int revolvingThresholdOutOfScreenPen = 40;

    private static final String TAG = "BrilaLinGestureDetector";
    private Context context;

    /**
     * Id of the pointer that started the gesture, or -1 once it has lifted; while it is -1, moves
     * and further ups are ignored until the next down.
     */
    private int pointerId;
    private RevolveDetector revolveDetector;
    /**
     * Set when the GestureDetector reports a fling during the current gesture; cleared on
     * ACTION_DOWN and read by RevolvingState.onTouchUp.
     */
    protected boolean gestureHandled = false;
    private GestureDetector gestureDetector;
    /**
     * True when the last counted fling's horizontal velocity was negative, that is, toward smaller
     * x.
     */
    private boolean flingLeft;
    /**
     * Shared with both TouchState handlers; IdleState only acts while it is IDLE, and
     * cancelGesture moves it to CANCEL.
     */
    private int state = GESTURE_STATE_IDLE;



    /**
     * progress is the revolve distance divided by moveLimit and is negative when the finger moved
     * toward smaller x; onRevolveFinished receives either the fling direction or whether progress
     * was negative.
     */
    public interface Callback {
        void onRevolveProgress(float progress);
        void onCancel();
        void onRevolveFinished(boolean moveActivateHomeChange);
    }

    /**
     * Replaced by a new IdleState on every down and by a RevolvingState once a revolve starts.
     */
    private TouchState stateHandler = new IdleState();
    private Callback callback;


    /**
     * The listener field's initializer runs before this body, so the GestureDetector built here
     * gets a non-null listener; the leftward detector is used only until the first down replaces
     * it.
     */
    public CocktailGestureDetector(Context context, Callback callback) {
        this.revolveDetector = new LeftwardRevolveDetector();
        this.callback = callback;
        this.context = context;
        loadThresholds(this.context);
        gestureDetector = new GestureDetector(this.context, listener);
    }

    /**
     * Layout type 0 tracks a rightward panel and 1 a leftward one; any other value gives null,
     * which makes handleTouch skip moves and return IDLE on up.
     */
    private RevolveDetector createRevolveDetector(int layoutType) {
        switch (layoutType) {
            case 0:
                return new RightwardRevolveDetector();
            case 1:
                return new LeftwardRevolveDetector();
            default:
                return null;
        }
    }

    /**
     * Reads pixel sizes from resources into the static thresholds, so the values follow the
     * display density of this context.
     */
    private void loadThresholds(Context context) {
        Resources res = context.getResources();
        moveLimit = DimenUtil.getMoveLimit(context);
        expandThreshold = res.getDimensionPixelSize(R.dimen.gesture_expand_thresdhold);
        revolvingThreshold = res.getDimensionPixelSize(R.dimen.gesture_revolving_threshold);
        revolvingThresholdOutOfScreen = res.getDimensionPixelSize(R.dimen.gesture_revolving_threshold_to_out_of_screen);
        revolvingThresholdPen = res.getDimensionPixelSize(R.dimen.gesture_revolving_threshold_pen);
        revolvingThresholdOutOfScreenPen = res.getDimensionPixelSize(R.dimen.gesture_revolving_threshold_to_out_of_screen_pen);
    }

    /**
     * Fires onCancel at most once per gesture and leaves IDLE and already cancelled states alone;
     * after it runs, both handlers return CANCEL until the next down resets state.
     */
    public void cancelGesture() {
        if (state != GESTURE_STATE_CANCEL && state != GESTURE_STATE_IDLE) {
            Log.i(TAG, "cancelGestureDetecting: " + state);
            state = GESTURE_STATE_CANCEL;
            callback.onCancel();
        }
    }

    /**
     * The moveLimit parameter shadows the static field and is copied into it on down. The
     * GestureDetector sees each event before the switch, so on up a fling has already set
     * gestureHandled and flingLeft by the time the state handler reads them; on down the flag is
     * then cleared for the new gesture.
     */
    public int handleTouch(MotionEvent event, int layoutType, int moveLimit) {
        if (gestureDetector != null) {
            if (gestureDetector.onTouchEvent(event)) {
                gestureHandled = true;
            }
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pointerId = event.getPointerId(event.getActionIndex());
                // A new detector for each gesture drops the extremes and direction recorded in the
                // previous one.
                revolveDetector = createRevolveDetector(layoutType);
                CocktailGestureDetector.moveLimit = moveLimit;
                Log.i(TAG,"swipeDetector ACTION_DOWN event : position" + layoutType);
                if (revolveDetector != null) {
                    revolveDetector.onRevolveStart(event);
                }
                gestureHandled = false;
                stateHandler = new IdleState();

                state = GESTURE_STATE_IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves reach the handler only while a pointer is tracked and a detector exists;
                // otherwise control falls through and IDLE is returned.
                if (pointerId != -1 && revolveDetector != null) {
                    revolveDetector.onRevolveMove(event);
                    return stateHandler.onTouchMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.i(TAG,"swipeDetector ACTION_UP/POINTER_UP/CANCEL");
                // Only the lift of the tracked pointer ends the gesture; a POINTER_UP from another
                // finger is ignored.
                if (pointerId == event.getPointerId(event.getActionIndex())) {
                    pointerId = -1;
                    return revolveDetector != null ? stateHandler.onTouchUp(event) : GESTURE_STATE_IDLE;
                }
                break;
        }
        return GESTURE_STATE_IDLE;
    }

    /**
     * onTouchStart resets the start point to where the revolve began, so progress is measured from
     * there and not from the down point.
     */
    private class RevolvingState extends TouchState {

        @Override
        public void onTouchStart(MotionEvent event) {
            if (event != null) {
                revolveDetector.onRevolveStart(event);
            }
        }

        @Override
        public int onTouchMove(MotionEvent event) {
            if (state == GESTURE_STATE_CANCEL) {
                return GESTURE_STATE_CANCEL;
            }
            // Example: with moveLimit 550 and the finger 110 px left of the start, progress is
            // -110 / 550 = -0.2.
            float progress = revolveDetector.getRevolveDistance() / revolveDetector.getMoveLimit();
            callback.onRevolveProgress(progress);
            return GESTURE_STATE_START;
        }

        @Override
        public int onTouchUp(MotionEvent event) {
            if (state == GESTURE_STATE_CANCEL) {
                return GESTURE_STATE_CANCEL;
            }
            float progress = revolveDetector.getRevolveDistance() / revolveDetector.getMoveLimit();
            boolean revolveFinished;

            // When a fling was seen, its direction decides: no movement, or a fling that agrees
            // with the sign of progress, finishes with flingLeft, and a fling against the movement
            // cancels. In every case the state becomes APP_TRANSITION_FINISHED.
            if (gestureHandled) {
                if (isZero(progress)) {
                    callback.onRevolveFinished(flingLeft);
                } else if (isDirectionChanged(flingLeft, progress)) {
                    callback.onCancel();
                } else {
                    callback.onRevolveFinished(flingLeft);
                }
                state = GESTURE_STATE_APP_TRANSITION_FINISHED;
                return GESTURE_STATE_APP_TRANSITION_FINISHED;
            }
            // Without a fling the finger must travel more than half of moveLimit. Example:
            // moveLimit 550, start x 800 and lift at 500 give progress -300 / 550 ≈ -0.55, so the
            // revolve finishes with true; lifting at 600 gives ≈ -0.36 and cancels.
            if (Math.abs(progress) > 0.5f) {
                revolveFinished = (progress < 0);
                callback.onRevolveFinished(revolveFinished);
                SemLog.i(TAG, revolveDetector.describeRevolve(event));
                state = GESTURE_STATE_APP_TRANSITION_FINISHED;
                return GESTURE_STATE_APP_TRANSITION_FINISHED;
            } else {
                callback.onCancel();
            }
            return GESTURE_STATE_START;
        }

        /**
         * True when the fling side and the movement side disagree; a leftward fling (true) with
         * negative progress gives false.
         */
        private boolean isDirectionChanged(boolean flingLeft, float progress) {
            return flingLeft ^ (progress < 0);
        }

        private boolean isZero(float progress) {
            return progress == 0;
        }

    }

    /**
     * Handles the gesture until it becomes a revolve; once state leaves IDLE, both methods just
     * return it.
     */
    private class IdleState
            extends TouchState {
        @Override
        public int onTouchMove(MotionEvent event) {
            if (state != GESTURE_STATE_IDLE) {
                return state;
            }
            // A revolve starts only when horizontal travel passes the threshold and is at least
            // the vertical travel (isRevolveWithinLimit(1) is false). If revolving is disabled in
            // the visibility manager, only movement toward the panel's side can start it; other
            // movement yields START_FUNC with no change of handler.
            if (revolveDetector.shouldStartRevolve(event) ) {
                if (!revolveDetector.isRevolveWithinLimit(1)) {
                    if (!getGestureManager().isRevolveEnabled() && !revolveDetector.isRevolvingToward(event)) {
                        return (state = GESTURE_STATE_START_FUNC);
                    }
                    state = GESTURE_STATE_START;
                    stateHandler = new RevolvingState();
                    stateHandler.onTouchStart(event);
                    final BrilaLinPanelVisibilityManager brilaLinPanelVisibilityManager = BrilaLinApplication.getVisibilityManager(context);
                    brilaLinPanelVisibilityManager.setOnTransit(true);
                } else {
                    Log.i(TAG,"GestureStateActionIdle swipeDetector Revolving Block By Scroll");
                }
            }
            return state;
        }

        /**
         * Decides a gesture that never became a revolve: enough horizontal travel gives EXPAND,
         * unless it began below the top of the navigation bar or vertical travel was more than
         * three times the horizontal. The state field is not changed here.
         */
        @Override
        public int onTouchUp(MotionEvent event) {
            if (state != GESTURE_STATE_IDLE)
                return state;
            if (revolveDetector.isRevolveEnough(event)) {
                if(revolveDetector.isBeyondNavigationBar()){
                    Log.i(TAG,"GestureStateActionIdle Moving Block By Navigation Bar");
                    return GESTURE_STATE_BLOCKED_BY_NAVIGATION_BAR;
                }
                if (revolveDetector.isScrollBlocked(event)) {
                    Log.i(TAG,"GestureStateActionIdle Moving Block By Scroll");
                    return GESTURE_STATE_BLOCKED_BY_SCROLL_FOR_IDLE;
                }
                return GESTURE_STATE_EXPAND;
            }
            Log.i(TAG,"GestureStateActionIdle swipeDetector none gesture");

            return GESTURE_STATE_IDLE;
        }
    }

    /**
     * Returns the application's visibility manager, which IdleState asks whether revolving is
     * enabled.
     */
    private BrilaLinPanelVisibilityManager getGestureManager() {
        return BrilaLinApplication.getVisibilityManager(this.context);
    }

    /**
     * Counts movement toward smaller x (direction 2) as toward the panel. Both subclasses use raw
     * screen X as the revolve axis and raw Y as the scroll axis.
     */
    private class LeftwardRevolveDetector extends RevolveDetector {
        @Override
        public boolean isRevolvingToward(MotionEvent event) {
            return direction == 2;
        }

        @Override
        public boolean shouldStartRevolve(MotionEvent event) {
            return isRevolveThresholdReached(event.getRawX(), getRevolveThreshold(event));
        }

        @Override
        public void onRevolveMove(MotionEvent event) {
            recordGesture(event.getRawX(), event.getRawY());
        }

        @Override
        public void onRevolveStart(MotionEvent event) {
            setStartPoint(event.getRawX(), event.getRawY());
        }
    }

    /**
     * Mirror of LeftwardRevolveDetector: movement toward larger x (direction 1) counts as toward
     * the panel.
     */
    private class RightwardRevolveDetector extends RevolveDetector {
        @Override
        public boolean isRevolvingToward(MotionEvent event) {
            return direction == 1;
        }

        @Override
        public boolean shouldStartRevolve(MotionEvent event) {
            return isRevolveThresholdReached(event.getRawX(), getRevolveThreshold(event));
        }

        @Override
        public void onRevolveMove(MotionEvent event) {
            recordGesture(event.getRawX(), event.getRawY());
        }

        @Override
        public void onRevolveStart(MotionEvent event) {
            setStartPoint(event.getRawX(), event.getRawY());
        }
    }

    /**
     * Records one gesture along two axes, raw X for revolve and raw Y for scroll. setStartPoint
     * must run first, since it sets the start, the extremes and the scroll origin that every check
     * here compares against.
     */
    private abstract class RevolveDetector {


        /**
         * minAxis and maxAxis are the smallest and largest X seen; longestRevolve is the largest X
         * travel from the extreme behind the current direction, and longestScroll is the largest Y
         * distance from startScroll.
         */
        protected float startAxis = -1f;
        protected float lastAxis;
        protected float minAxis = -1f;
        protected float maxAxis = -1f;
        protected float startScroll = -1f;
        protected float longestRevolve = 0f;
        protected float longestScroll =0f;

        private boolean changedDirection = false;
        // -1: none yet, 1: moving toward larger x, 2: moving toward smaller x
        protected int direction = -1;

        public abstract boolean isRevolvingToward(MotionEvent event);

        public abstract boolean shouldStartRevolve(MotionEvent event);

        /**
         * Measures from the extreme behind the current direction: minAxis when moving toward
         * larger x, otherwise maxAxis. Example: maxAxis 700 and x now at 590 give 110, which
         * reaches a threshold of 102.
         */
        protected boolean isRevolveThresholdReached(float revolveAxis, float revolveThreshold) {
            float revolveStartAxis = (direction == 1) ? minAxis
                    : maxAxis;
            SemLog.i(TAG,
                    "is RevolveThreshold  mDir="
                            + direction
                            + " Move Length : "
                            + Math.abs(revolveAxis - revolveStartAxis)
                            + "    Threshold : " + revolveThreshold);
            return Math.abs(revolveAxis - revolveStartAxis) >= revolveThreshold;
        }

        public abstract void onRevolveMove(MotionEvent event);

        protected void recordGesture(float revolveAxis, float scrollAxis) {
            // Direction flips only after the finger moves more than 5 px past the extreme on the
            // other side, which ignores jitter. Example: with maxAxis 300, a move to 296 keeps the
            // direction and a move to 294 sets direction 2.
            if (lastAxis > revolveAxis) {
                if (direction != 2
                        && maxAxis - revolveAxis > 5) {
                    if (direction == 1) {
                        changedDirection = true;
                    }
                    direction = 2;
                }
            } else if (lastAxis < revolveAxis) {
                if (direction != 1
                        && revolveAxis - minAxis > 5) {
                    if (direction == 2) {
                        changedDirection = true;
                    }
                    direction = 1;
                }
            }
            lastAxis = revolveAxis;
            // Only one extreme can change per call, since minAxis never exceeds maxAxis.
            if (minAxis > revolveAxis) {
                minAxis = revolveAxis;
            } else if (maxAxis < revolveAxis) {
                maxAxis = revolveAxis;
            }
            float diffRevolve;
            // With no direction yet (-1), travel is measured from maxAxis.
            float revolveStartAxis = (direction == 1) ? minAxis
                    : maxAxis;
            diffRevolve = Math.abs(revolveStartAxis - revolveAxis);
            longestRevolve = Math.max(diffRevolve, longestRevolve);
            longestScroll = Math.max(longestScroll, Math.abs(startScroll - scrollAxis));

            SemLog.e(
                    TAG,
                    "_recordLongestGesture revolveAxis="
                            + revolveAxis
                            + ",mDir="
                            + direction
                            + ",mChangedDirection=" + changedDirection);
        }

        /**
         * Picks the pen or finger threshold by the tool type at the action index, and the
         * toward-panel or out-of-screen variant by direction, then triples it; a finger threshold
         * of 34 moving toward the panel gives 102 px.
         */
        protected float getRevolveThreshold(MotionEvent event) {
            float defaultThreshold = 0f;
            if (event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS) {
                if (isRevolvingToward(event)) {
                    defaultThreshold = revolvingThresholdPen;
                } else {
                    defaultThreshold = revolvingThresholdOutOfScreenPen;
                }
            } else {
                if (isRevolvingToward(event)) {
                    defaultThreshold = revolvingThreshold;
                } else {
                    defaultThreshold = revolvingThresholdOutOfScreen;
                }
            }
            defaultThreshold = (float) (defaultThreshold * 3);
            return defaultThreshold;
        }

        /**
         * Passes when the longest revolve exceeds 70% of the base threshold, truncated to int; 34
         * gives (int) 23.8 = 23, so more than 23 px is needed.
         */
        public boolean isRevolveEnough(MotionEvent event) {
            int revolveThreshold = 0;
            if (event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS) {
                revolveThreshold = revolvingThresholdPen;
            } else {
                revolveThreshold = revolvingThreshold;
            }

            int movingThreshold = (int) (revolveThreshold * 0.7f);
            return longestRevolve > movingThreshold;
        }

        /**
         * Blocked when vertical travel exceeds horizontal travel times 2 during a move, or times 3
         * otherwise; longestRevolve 30 with longestScroll 100 is blocked on up, as 90 < 100.
         */
        public boolean isScrollBlocked(MotionEvent event) {
            int actionMask = event.getAction() & MotionEvent.ACTION_MASK;
            return isRevolveWithinLimit(actionMask != MotionEvent.ACTION_MOVE ? 3 : 2) ;
        }

        public abstract void onRevolveStart(MotionEvent event);

        public String describeRevolve(MotionEvent event) {
            return "Revolve Move Event " + (isRevolvingToward(event) ? "To Main" : "To Sub");
        }

        /**
         * Signed X distance from the start point, negative when the finger is left of it.
         */
        public float getRevolveDistance() {
            return lastAxis - startAxis;
        }

        /**
         * Resets direction, extremes and longest distances so a new measurement starts at this
         * point.
         */
        protected void setStartPoint(float revolveStartAxis, float scrollStartAxis) {
            SemLog.i(TAG, "_setInitStartPoint revolveAxis= "+revolveStartAxis+", scrollAxis="+scrollStartAxis);
            changedDirection = false;
            direction = -1;
            longestRevolve = lastAxis = revolveStartAxis;
            startAxis = revolveStartAxis;
            minAxis = revolveStartAxis;
            maxAxis = revolveStartAxis;
            startScroll = scrollStartAxis;
            longestRevolve = 0;
            longestScroll = 0;
        }

        /**
         * True when vertical travel is greater than horizontal travel times scale.
         */
        public boolean isRevolveWithinLimit(int scale){
            return (longestRevolve * scale) < longestScroll;
        }

        /**
         * True when the gesture began at a raw Y below the top of the navigation bar.
         */
        public boolean isBeyondNavigationBar(){
            return startScroll > DisplayUtils.getNavigationBarTop(context);
        }


        /**
         * Reads the static moveLimit, which handleTouch updates on each down.
         */
        protected float getMoveLimit() {
            return moveLimit;
        }
    }


    /**
     * Each handler returns a gesture code for moves and ups; onTouchStart does nothing unless
     * overridden.
     */
    private abstract class TouchState {
        abstract int onTouchMove(MotionEvent event);

        abstract int onTouchUp(MotionEvent event);

        public void onTouchStart(MotionEvent event) {
        }
    }

    /**
     * Apart from onFling, every callback returns false, so with these callbacks it is a fling that
     * sets gestureHandled.
     */
    private GestureDetector.OnGestureListener listener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // GestureDetector reports velocity in pixels per second, so only horizontal flings
            // faster than 1000 px/s count, and slower ones leave flingLeft unchanged.
            if (Math.abs(velocityX) > 1000) {
                flingLeft = velocityX < 0;
                return true;
            }
            return false;
        }
    };

}
