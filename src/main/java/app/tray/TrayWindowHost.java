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

import gesture.PanelGestureController;

import app.handle.HandlerDragView;

import edge.trigger.BrilaLinTriggerContainerView;

/**
 * Window and views that tray states and touch filters act on. In the shown callers,
 * getArea() returns the tray side: 1 puts the hidden panel at positive x. requestUiState
 * gets 1 after opening and 0 after closing; setWindowType gets the window type (1 trigger,
 * 2 expanded).
 */
public interface TrayWindowHost {
    int getArea();

    BrilaLinIndicatorView getIndicatorView();

    CocktailSettingView getSettingView();

    BrilaLinTriggerContainerView getTrayView();

    View getBackgroundView();

    WindowManager getWindowManager();

    boolean isShowing();

    TriggerView getTriggerView();

    float getScale();

    int getTransparency();

    Window getWindow();

    DragContainer getDragBackground();

    EventInjector getEventInjector();

    void createTouchHandler();

    void setForegroundServiceRunning(boolean running);

    PanelGestureController getPanelController();

    void setTouchRegion(Rect region, int delay);

    void requestUiState(int state);

    void setWindowType(int type);

    void setLayoutParams(WindowManager.LayoutParams layoutParams);

    WindowManager.LayoutParams getLayoutParams();

    float getPosition();

    void restoreState(Bundle bundle);

    void refreshDescription();

    View getContentView();

    HandlerDragView getTouchHandler();

    int getPreviousState();
}
