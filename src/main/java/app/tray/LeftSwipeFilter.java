/*
 * Filters drags for a panel hidden at +inset that is pulled toward smaller x. Each move maps the
 * leftward travel to a translation between inset and 0 and feeds it to the base class.
 */
package app.tray;

import android.content.Context;
import android.view.MotionEvent;

public class LeftSwipeFilter extends AbstractTouchFilter {

    @Override
    public boolean canStart(MotionEvent ev, MotionEvent last, float velocityX, float velocityY) {
        return Math.max(ev.getRawX() - last.getRawX(), 0) > swipeThreshold / 4f &&
                velocityX < -1000 && Math.abs(velocityY) < 2 * Math.abs(velocityX);
    }

    /**
     * Example: an inset of 150 and a leftward drag of 60 give translation 90. Dragging 200 gives
     * -50, which is damped to -2.5 with fraction 1.
     */
    @Override
    public boolean handleMove(MotionEvent ev, boolean gestureDetected) {
        if (!this.isEnabled()) {
            return gestureDetected;
        }
        float dx = startPoint.x - ev.getRawX();
        float dy = ev.getRawY() - startPoint.y;
        float directDx = Math.max(dx, 0);

        float progress = getInsetWidth() - directDx;
        // Resist dragging beyond the resting position
        if (isOutside(progress)) {
            progress *= 0.05f;
        }
        // This reads the container translation from the previous move, because applyProgress runs
        // afterwards; a previous 90 gives |150-90|/150 = 0.4.
        float fraction = 1f;
        if (!isOutside(progress) && hasNavBar) {
            fraction = Math.abs(getInsetWidth() - host.getPanelController().getPanelContainer().getTranslationX()) / getInsetWidth();
        }
        maxProgress = Math.max(maxProgress, fraction);
        applyProgress(ev, progress, fraction);

        return checkSwipe(gestureDetected, dx, dy, directDx, fraction);
    }

    public LeftSwipeFilter(Context context, TrayWindowHost host) {
        super(context, host);
    }

    public boolean isOutside(float translation) {
        return translation < 0f;
    }
}
