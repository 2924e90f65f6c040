/*
 * Mirror of the left filter for a panel hidden at -inset and pulled toward larger x. The rightward
 * travel maps to a translation between -inset and 0.
 */
package app.tray;

import android.content.Context;
import android.view.MotionEvent;

public class RightSwipeFilter extends AbstractTouchFilter {

    @Override
    public boolean canStart(MotionEvent ev, MotionEvent last, float velocityX, float velocityY) {
        return Math.max(last.getRawX() - ev.getRawX(), 0) > swipeThreshold / 4f &&
                velocityX > 1000 && Math.abs(velocityY) < 2 * Math.abs(velocityX);
    }

    /**
     * Example: an inset of 150 and a rightward drag of 60 give translation -90. Dragging 200 gives
     * 50, which is damped to 2.5 with fraction 1.
     */
    @Override
    public boolean handleMove(MotionEvent ev, boolean gestureDetected) {
        if (!this.isEnabled()) {
            return gestureDetected;
        }
        float dx = ev.getRawX() - startPoint.x;
        float dy = ev.getRawY() - startPoint.y;
        float directDx = Math.max(dx, 0);

        float progress = directDx - this.getInsetWidth();
        // Resist dragging beyond the resting position
        if (isOutside(progress)) {
            progress *= 0.05f;
        }
        // This uses the translation from the previous move, because applyProgress runs later; a
        // previous -90 gives |150 + (-90)|/150 = 0.4.
        float fraction = 1f;
        if (!this.isOutside(progress) && this.hasNavBar) {
            fraction = Math.abs(this.getInsetWidth() + this.host.getPanelController().getPanelContainer().getTranslationX()) / this.getInsetWidth();
        }
        this.maxProgress = Math.max(this.maxProgress, fraction);
        this.applyProgress(ev, progress, fraction);

        return checkSwipe(gestureDetected, dx, dy, directDx, fraction);
    }

    public RightSwipeFilter(Context context, TrayWindowHost host) {
        super(context, host);
    }

    public boolean isOutside(float translation) {
        return translation > 0f;
    }
}
