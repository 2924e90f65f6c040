/*
 * Delivers configuration changes to cocktail panels on the Looper's thread, keeping at most one
 * pending change per panel. enqueueConfigChange packs the panel, the Configuration and a security
 * flag into a Message. handleMessage unpacks it, applies the configuration first, then may show
 * the security view.
 */
package app.calvovo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

public class ConfigChangedHandler extends Handler
{
    private static final String TAG = "ConfigChangedHandler";

    /**
     * @param looper Looper to use with Handler
     */
    public ConfigChangedHandler(Looper looper)
    {
        super(looper);
    }

    public void enqueueConfigChange(AbstractCocktailPanel panel, Configuration newConfig, boolean isSecurityStatus)
    {
        int cocktailId = panel.getCocktail().getCocktailId();
        // The cocktail id serves as the message's what, so removeMessages below drops only this
        // panel's stale change; two quick changes for one panel leave only the newer one queued.
        Message msg = this.obtainMessage(cocktailId);
        msg.obj = panel;
        Bundle bundle = new Bundle();
        bundle.putParcelable("config", newConfig);
        bundle.putBoolean("isSecurityStatus", isSecurityStatus);
        msg.setData(bundle);
        if(hasMessages(cocktailId))
        {
            Log.i(TAG, "onConfigurationChanged: remove message already in queue - " + cocktailId);
            removeMessages(cocktailId);
        }
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        AbstractCocktailPanel panel = (AbstractCocktailPanel) msg.obj;
        panel.onConfigChanged((Configuration) msg.getData().getParcelable("config"));
        // Runs after onConfigChanged, so the security view is shown under the configuration just
        // applied.
        if (msg.getData().getBoolean("isSecurityStatus", false) && panel.isKeyguardLocked())
        {
            panel.showSecurityView();
        }
    }
}
