/*
 * Runs the tray window while it is collapsed to a slide window. Entering hides the decor view,
 * moves the panel container off screen by its maximum travel, disables blur and restores saved
 * state. Touches are passed on through the host's event injector.
 */
package app.tray;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import brilalin.util.DimenUtil;
import brilalin.util.DisplayMetricsUtils;
import brilalin.util.DisplayUtils;
import brilalin.util.ExtraPanelCleaner;

import app.blur.CocktailBlurManager;

public class TrayStateSlideWindow extends AbstractTrayState {
    public TrayStateSlideWindow(Context context, TrayWindowHost host) {
        super(context, host);
    }

    @Override
    public void onEnter() {
        DimenUtil.setTrayActive(true);
        DimenUtil.setTransitioning(false);
        setBrilaLinState(2);
        onReset();
        host.setWindowType(1);
        host.setForegroundServiceRunning(false);
        host.restoreState(ExtraPanelCleaner.loadState(context));
    }

    @Override
    public void onReset() {
        host.setTouchRegion(null, 0);
        host.getWindow().getDecorView().setVisibility(View.GONE);
        // Area 1 shifts the container by plus getMaxTravel, and any other area by minus
        // getMaxTravel.
        if (host.getArea() == 1) {
            host.getPanelController().getPanelContainer().setTranslationX(getMaxTravel());
        } else {
            host.getPanelController().getPanelContainer().setTranslationX(-getMaxTravel());
        }
        host.setLayoutParams(DisplayMetricsUtils.applyPanelLayout(host.getLayoutParams(),
                this.triggerWidth, getSlideOffset()));
        CocktailBlurManager.getInstance(context).setBlurProgress(0f);
        CocktailBlurManager.getInstance(context).setBlurEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // CANCEL and UP are both rewritten to UP and injected together with a down. Every event is
        // reported as handled, even when no injector exists.
        if (host.getEventInjector() != null && (event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getAction() == MotionEvent.ACTION_UP)) {
            event.setAction(MotionEvent.ACTION_UP);
            host.getEventInjector().injectWithDown(event);
        }
        return true;
    }

    private int getSlideOffset() {
        return DisplayUtils.getEdgeOffset(context, host.getPosition());
    }

    @Override
    public void onExit() {
        // Makes visible again the decor view that onReset hid.
        host.getWindow().getDecorView().setVisibility(View.VISIBLE);
    }

    @Override
    public int getStateType() {
        return 2;
    }
}
