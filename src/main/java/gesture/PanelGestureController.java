package gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.app.cocktailbarservice.ui.panelcontainer.BrilaLinPanelContainer;

import app.cocktail.gesture.CocktailGestureDetector;
import brilalin.util.DimenUtil;
import brilalin.util.HandleSettingUtils;

/**
 * Swipes between panels in the open tray. Touches go to a CocktailGestureDetector; its revolve
 * progress scrolls the attached panel container, a finished revolve moves to the next or previous
 * panel and a cancel slides back to the current one.
 */
public class PanelGestureController implements CocktailGestureDetector.Callback {
    private static final int GESTURE_STATE_START = 1;
    private static final int GESTURE_STATE_APP_TRANSITION_FINISHED = 2;

    private final Context context;
    private CocktailGestureDetector detector;
    private BrilaLinPanelContainer container;
    private int side;

    public PanelGestureController(Context context) {
        this.context = context;
        this.detector = new CocktailGestureDetector(context, this);
        this.side = HandleSettingUtils.getActiveEdgeArea(context);
    }

    public void attach(BrilaLinPanelContainer container) {
        this.container = container;
    }

    public void detach() {
        detector.cancelGesture();
        this.container = null;
    }

    public void destroy() {
        detach();
    }

    /** Re-reads the edge the tray opens from. */
    public void refresh() {
        side = HandleSettingUtils.getActiveEdgeArea(context);
    }

    /** True while a swipe between panels is going on or has just finished. */
    public boolean detectGesture(MotionEvent event) {
        if (container == null) {
            return false;
        }
        int state = detector.handleTouch(event, side, DimenUtil.getMoveLimit(context));
        return state == GESTURE_STATE_START || state == GESTURE_STATE_APP_TRANSITION_FINISHED;
    }

    public BrilaLinPanelContainer getPanelContainer() {
        return container;
    }

    public void reset() {
        detector.cancelGesture();
    }

    /** The thresholds are screen-size resources: a new detector reloads them. */
    public void onOrientationChanged() {
        detector.cancelGesture();
        detector = new CocktailGestureDetector(context, this);
    }

    public void onConfigurationUpdated() {
        onOrientationChanged();
    }

    @Override
    public void onRevolveProgress(float progress) {
        if (container != null) {
            container.onPageScrolled(progress);
        }
    }

    @Override
    public void onCancel() {
        if (container != null) {
            container.refreshPosition();
        }
    }

    @Override
    public void onRevolveFinished(boolean toLeft) {
        if (container == null) {
            return;
        }
        // A swipe toward smaller x shows the next panel, reversed in right-to-left layouts.
        if (toLeft != (container.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)) {
            container.scrollToNext();
        } else {
            container.scrollToPrevious();
        }
    }
}
