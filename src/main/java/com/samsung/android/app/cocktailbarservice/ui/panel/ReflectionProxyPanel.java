/*
 * Builds a content panel around a panel object passed in as a plain Object. The constructor casts
 * it to SemAbsCocktailLoadablePanel, wraps it in a LoadablePanelWrapper and registers an
 * open-panel callback and a click callback for it in CocktailPanelRegistry. Only then does it call
 * onRefresh, which runs the panel's onCreate, so both callbacks are in place when that runs. The
 * open-panel callback expands the tray when its bundle asks for it. The click callback logs the
 * click and launches the clicked PendingIntent, first through LaunchUtils and otherwise directly.
 */
package com.samsung.android.app.cocktailbarservice.ui.panel;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.SemAbsCocktailLoadablePanel;

import proxy.CocktailPanelRegistry;
import proxy.ProxyBundleCallback;
import proxy.ProxyClickCallback;
import brilalin.util.BrilaLinUiWrapper;
import brilalin.util.CocktailHelper;
import brilalin.util.LaunchUtils;
import app.logging.SaLoggingUtils;

public class ReflectionProxyPanel extends ContentPanel {
    public ReflectionProxyPanel(Context context, Cocktail cocktail, Object panel) {
        super(context, cocktail);
        // The cast throws ClassCastException when the object is not a SemAbsCocktailLoadablePanel.
        this.loadablePanel = new LoadablePanelWrapper((SemAbsCocktailLoadablePanel) panel);
        CocktailPanelRegistry.getInstance().setOpenPanelCallback(panel, createOpenPanelCallback());
        CocktailPanelRegistry.getInstance().setClickCallback(panel, createClickCallback());
        this.loadablePanel.onRefresh();
    }

    public Object createOpenPanelCallback() {
        return new ProxyBundleCallback() {
            @Override // proxy.ProxyBundleCallback
            public void onResult(Bundle bundle) {
                // A null bundle or a missing open_panel key counts as false, so nothing happens.
                if (bundle != null && bundle.getBoolean("open_panel", false)) {
                    Log.i("AbstractProxyReflection", "open_panel");
                    BrilaLinUiWrapper.expandTray();
                }
            }
        }.build();
    }

    public Object createClickCallback() {
        return new ProxyClickCallback() {
            @Override // proxy.ProxyClickCallback
            public boolean onClick(View view, PendingIntent pendingIntent) {
                Context context = view.getContext();
                String providerClassName = CocktailHelper.getProviderClassName(ReflectionProxyPanel.this.cocktail);
                // Logging runs before any launch attempt, so the click is counted even when the
                // launch fails.
                SaLoggingUtils.setScreenLogging(true);
                SaLoggingUtils.sendEventWithDetail(ReflectionProxyPanel.this.context, "0006", providerClassName);
                try {
                    // When LaunchUtils reports that it handled the launch, the click is done.
                    // Otherwise the intent is sent below with the clicked view's context and
                    // launch options from LaunchUtils. True marks the click as handled, and every
                    // failure path returns false.
                    if (LaunchUtils.launchPendingIfAllowed(context, pendingIntent, null)) {
                        return true;
                    }
                    try {
                        Log.i("AbstractProxyReflection", "onClickHandler() send PendingIntent " + pendingIntent);
                        // The same value is passed as flagsMask and flagsValues, so exactly
                        // FLAG_ACTIVITY_NEW_TASK is forced on the fill-in intent.
                        context.startIntentSender(pendingIntent.getIntentSender(), new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_NEW_TASK, 0, LaunchUtils.makeLaunchOptions(context));
                        return true;
                    } catch (IntentSender.SendIntentException e) {
                        Log.e("AbstractProxyReflection", "Cannot send pending intent: ", e);
                        return false;
                    } catch (Exception e2) {
                        Log.e("AbstractProxyReflection", "Cannot send pending intent due to unknown exception: ", e2);
                        return false;
                    }
                } catch (IllegalArgumentException e3) {
                    // Only an IllegalArgumentException from launchPendingIfAllowed ends up here,
                    // since the inner catch of Exception already takes any exception thrown by
                    // startIntentSender.
                    Log.e("AbstractProxyReflection", e3.toString());
                    return false;
                }
            }
        }.build();
    }
}
