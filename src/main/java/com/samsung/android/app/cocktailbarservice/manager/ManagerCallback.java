package com.samsung.android.app.cocktailbarservice.manager;

import android.content.Context;

/**
 * Creates the application's managers by type code (0 device state, 1 panel, 2 visibility,
 * 3 position, 4 panel info) and gives them a common life cycle.
 */
public final class ManagerCallback {
    private ManagerCallback() {
    }

    public interface Callback {
        default void init() {
        }

        default void start() {
        }

        default void onDetached() {
        }

        default void onCleared() {
        }
    }

    public static Callback create(Context context, int type) {
        switch (type) {
            case 0:
                return new BrilaLinDeviceStateManager(context);
            case 1:
                return new BrilaLinPanelManager(context);
            case 2:
                return new BrilaLinPanelVisibilityManager();
            case 3:
                return new BrilaLinPositionManager(context);
            case 4:
                return new BrilaLinPanelInfoManager(context);
            default:
                throw new IllegalArgumentException("unknown manager type " + type);
        }
    }
}
