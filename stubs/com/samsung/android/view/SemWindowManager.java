// Stand-in for the vendor platform's window manager extension: hard-key routing requests and fold
// state. Runs and tests change the fold state with setFolded; listeners get it on their handler
// (the main looper when none is given).
package com.samsung.android.view;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SemWindowManager {
    private static SemWindowManager instance;
    private final Map<FoldStateListener, Handler> foldListeners = new HashMap<>();
    private boolean folded;

    public interface FoldStateListener {
        void onFoldStateChanged(boolean folded);

        void onTableModeChanged(boolean tableMode);
    }

    public static synchronized SemWindowManager getInstance() {
        if (instance == null) {
            instance = new SemWindowManager();
        }
        return instance;
    }

    /** Routes (handle) or stops routing the hard key to the component; nothing is routed here. */
    public boolean requestSystemKeyEvent(int keyCode, ComponentName component, boolean handle) {
        return true;
    }

    public synchronized void registerFoldStateListener(FoldStateListener listener, Handler handler) {
        foldListeners.put(listener, handler != null ? handler : new Handler(Looper.getMainLooper()));
    }

    public synchronized void unregisterFoldStateListener(FoldStateListener listener) {
        foldListeners.remove(listener);
    }

    public synchronized void setFolded(boolean folded) {
        if (this.folded == folded) {
            return;
        }
        this.folded = folded;
        for (Map.Entry<FoldStateListener, Handler> e : foldListeners.entrySet()) {
            FoldStateListener listener = e.getKey();
            e.getValue().post(() -> listener.onFoldStateChanged(folded));
        }
    }
}
