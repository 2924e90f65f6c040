package app.tray;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.app.cocktailbarservice.ui.view.BrilaLinIndicatorView;
import com.samsung.android.app.cocktailbarservice.ui.view.CocktailSettingView;
import com.samsung.android.app.cocktailbarservice.ui.view.TriggerView;

import app.dragedge.DragContainer;

import panel.PanelController;

import touch.TouchHandler;

import edge.trigger.BrilaLinTriggerContainerView;

/**
 * Window and views that tray states and touch filters act on. In the shown callers, getTraySide()
 * of 1 puts the hidden panel at positive x. setPanelState gets 1 after opening and 0 after
 * closing.
 */
public interface TrayWindowHost {
    int getTraySide();

    BrilaLinIndicatorView getIndicatorView();

    CocktailSettingView getSettingView();

    BrilaLinTriggerContainerView getSettingsStore();

    View getBackgroundView();

    WindowManager getWindowManager();

    boolean isWindowAdded();

    TriggerView getTriggerView();

    float getScaleFactor();

    Window getWindow();

    DragContainer getDragContainer();

    EventInjector getEventInjector();

    int getDisplayWidth();

    void dismiss();

    void setTouchable(boolean touchable);

    PanelController getPanelController();

    void setTouchRegion(Rect region, int type);

    void setPanelState(int state);

    void updateWindowWidth(int width);

    void updateLayoutParams(WindowManager.LayoutParams layoutParams);

    WindowManager.LayoutParams getLayoutParams();

    float getPosition();

    void restoreState(Bundle bundle);

    void release();

    View getContentView();

    TouchHandler getTouchHandler();

    int getOrientation();
}
