/*
 * Queues one update message per Cocktail on its looper. As each message is handled, it asks the
 * panel manager to update that panel, and it reports completion once as many messages have been
 * handled as the posted list held. The manager is held through a weak reference. Each message's
 * Bundle carries the list size, the id found at the chosen position and a security flag.
 */
package com.samsung.android.app.cocktailbarservice.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;
import com.samsung.android.cocktailbar.Cocktail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CocktailUpdateHandler extends Handler {
    private static final String TAG = "BrilaLinPanelManager";

    private final WeakReference<BrilaLinPanelManager> panelRef;
    /**
     * Counts messages handled since the last postUpdates; postUpdates resets it and handleMessage
     * compares it with the list size.
     */
    private int pendingCount;

    CocktailUpdateHandler(Looper looper, BrilaLinPanelManager panelManager) {
        super(looper);
        panelRef = new WeakReference<>(panelManager);
    }

    /**
     * Builds the data attached to each Cocktail update message.
     */
    private Bundle createUpdateBundle(boolean isSecurityStatus, int currId, int sizeOfCocktailList) {
        Bundle data = new Bundle();
        data.putBoolean("isSecurityStatus", isSecurityStatus);
        data.putInt("currCocktailId", currId);
        data.putInt("cocktailListSize", sizeOfCocktailList);
        return data;
    }

    public void postUpdates(ArrayList<Cocktail> cocktails, int position, boolean isSecurityStatus) {
        pendingCount = 0;
        for (Cocktail cocktail : cocktails) {
            int cocktailId = cocktail.getCocktailId();
            // The cocktail id doubles as the message what code, which lets the queue be searched
            // per cocktail below.
            Message message = obtainMessage(cocktailId);
            message.obj = cocktail;
            // position must be a valid index into the list; every message in one call carries the
            // same current id and list size.
            Bundle data = createUpdateBundle(isSecurityStatus, cocktails.get(position).getCocktailId(), cocktails.size());
            message.setData(data);
            // only handle one update call per cocktail
            if (hasMessages(cocktailId)) {
                Log.i(TAG, "onDensityChanged: remove message already in queue - " + cocktailId);
                removeMessages(cocktailId);
            }
            sendMessage(message);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Counted before the panel lookup. For example, with three cocktails posted, the third
        // handled message brings the count to 3 and, if its panel exists, triggers
        // onUpdatesFinished.
        pendingCount++;

        // obj field holds the Cocktail set in postUpdates
        Cocktail cocktail = (Cocktail) msg.obj;
        panelRef.get().updatePanel(cocktail);

        AbstractCocktailPanel panel = panelRef.get().findPanelById(cocktail.getCocktailId());
        if (panel == null) {
            return;
        }
        // The -1 defaults apply only when a key is absent from the Bundle.
        int size = msg.getData().getInt("cocktailListSize", -1);
        int currId = msg.getData().getInt("currCocktailId", -1);
        if (isAllHandled(size)) {
            panelRef.get().onUpdatesFinished(currId);
        }
        boolean isSecurityStatus = msg.getData().getBoolean("isSecurityStatus", false);
        // Showing state is refreshed only for updates posted with the security flag set.
        if (!isSecurityStatus) return;
        if (panel.isShowing()) {
            panel.updateShowingState();
        } else {
            panel.updateShowingState();
        }
    }

    private boolean isAllHandled(int size) {
        return pendingCount == size;
    }
}
