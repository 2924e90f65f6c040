// Stand-in for the vendor's cover SDK manager (the state of a flip cover over the screen). The
// cover is open unless a run or test closes it with setCoverOpen(false); listeners hear of each
// change on the main looper.
package com.samsung.android.sdk.cover;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScoverManager {
    private static final List<CoverStateListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile boolean coverOpen = true;

    public static class CoverStateListener {
        /** True when the cover is open. */
        public void onCoverSwitchStateChanged(boolean switchState) {
        }
    }

    public ScoverManager(Context context) {
    }

    public ScoverState getCoverState() {
        return new ScoverState(coverOpen);
    }

    public void registerListener(CoverStateListener listener) {
        if (listener == null) {
            throw new ScoverException("listener is null");
        }
        listeners.add(listener);
    }

    public void unregisterListener(CoverStateListener listener) {
        listeners.remove(listener);
    }

    public static void setCoverOpen(boolean open) {
        if (coverOpen == open) {
            return;
        }
        coverOpen = open;
        Handler main = new Handler(Looper.getMainLooper());
        for (CoverStateListener listener : listeners) {
            main.post(() -> listener.onCoverSwitchStateChanged(open));
        }
    }
}
