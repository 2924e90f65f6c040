/*
 * Hosts one cocktail's panel and chooses how to render it on each markDirty. An existing
 * ContentPanel is rebound; otherwise PanelComposer tries to build one from the provider's own
 * panel class, and if that yields nothing a RemotePanel shows the cocktail's remote views. The
 * resulting panel is held in panelState and receives configuration and visibility calls, while
 * scroll intents and data changes reach it only when it is a RemotePanel. Configuration changes
 * may refresh the security view, which marks panelState dirty first.
 */
package com.samsung.android.app.cocktailbarservice.ui.panel;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailInfo;

import brilalin.util.CocktailHelper;
import brilalin.util.CocktailInfoUtils;
import brilalin.util.DisplayUtils;
import brilalin.util.PanelAllowList;
import systemui.config.FeatureFlags;

public class ComposedCocktailPanel extends AbstractCocktailPanel {
    private static final String TAG = ComposedCocktailPanel.class.getSimpleName();
    private final PanelComposer composer = new PanelComposer();
    protected PanelBase panelState;
    /**
     * Seeded from the current configuration, so the first onConfigChanged only counts a real
     * orientation change.
     */
    private int orientation;

    public ComposedCocktailPanel(Context context, Cocktail cocktail) {
        super(context, cocktail);
        orientation = getResources().getConfiguration().orientation;
    }

    private void updateWidth(CocktailInfo cocktailInfo, View loadablePanelView) {
        // Packages outside the allow list keep whatever panel width is already set; only listed
        // providers size the panel from their content.
        if (!PanelAllowList.isPanelPackage(CocktailInfoUtils.getProviderPackageName(cocktailInfo))) {
            return;
        }
        // Zero measure specs mean unspecified in both directions, so the measured width is the
        // view's own preferred width.
        loadablePanelView.measure(0, 0);
        changeablePanelWidth = loadablePanelView.getMeasuredWidth();
        // The width is recorded even while the security view is shown, but it is applied, rounded
        // and synced only when that view is not shown.
        if (isSecurityShown()) {
            return;
        }
        setPanelWidth(changeablePanelWidth);
        applyCornerRadius(changeablePanelWidth);
        syncPanelWidth();
    }

    private boolean restoreComposedPanel() {
        // Returns false for a RemotePanel or when no panel exists yet, so markDirty goes on to
        // composing; a ContentPanel is rebound to the current cocktail instead of being rebuilt.
        if (panelState instanceof ContentPanel && panelState.getLoadablePanel() != null) {
            panelState.bindCocktail(cocktail2);
            if (panelState.getLoadablePanel().getView() != null) {
                updateWidth(cocktail2.getCocktailInfo(), panelState.getLoadablePanel().getView());
            }
            return true;
        }
        return false;
    }

    /**
     * The RemotePanel is created and attached only when none is held. Later calls just rebind it.
     */
    private void createRemotePanel() {
        if (!(panelState instanceof RemotePanel)) {
            panelState = new RemotePanel(getContext(), cocktail2);
            panelState.attachContainer(this);
        }
        panelState.bindCocktail(cocktail2);
    }

    private boolean composeWithComposer() {
        PanelBase resultPanel = composer.composeCocktail(getContext(), cocktail2);
        // A null result, or a panel without a loadable panel, leaves panelState unchanged and lets
        // markDirty fall back to a RemotePanel.
        if (resultPanel != null && resultPanel.getLoadablePanel() != null) {
            panelState = resultPanel;
            panelState.attachContainer(this);
            ((ContentPanel) panelState).attachContentView();
            if (panelState.getLoadablePanel().getView() != null) {
                updateWidth(cocktail2.getCocktailInfo(), panelState.getLoadablePanel().getView());
            }
            return true;
        }
        return false;
    }

    private void checkKeyguardLock() {
        // Runs on every call, and through the override below it also marks panelState dirty,
        // before deciding whether the security view must be shown.
        refreshSecurityView();
        if (!isKeyguardLocked()) {
            return;
        }
        KeyguardManager keyguardManager =
                (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // The security view appears only when the device has a PIN, pattern or password lock and
        // the keyguard is locked; a lock without one of these leaves the panel visible.
        if (keyguardManager != null && keyguardManager.isDeviceSecure()
                && keyguardManager.isKeyguardLocked()) {
            showSecurityView();
        }
    }

    private void handleOrientationChange(Configuration newConfig) {
        // A move into landscape with the flag off, or one the display allows, refreshes nothing;
        // for example portrait to landscape without the flag matches neither branch.
        if (FeatureFlags.landscapeOrFoldable && !DisplayUtils.isLandscapeAllowed(newConfig)) {
            refreshSecurityView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            refreshSecurityView();
        }
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        // The panel receives the new configuration before the stored orientation is compared, so
        // it reacts even when only other settings changed.
        if (panelState != null) {
            panelState.onConfigChanged(newConfig);
        }
        // An orientation change can only refresh the security view; an unchanged orientation
        // instead rechecks the keyguard and may show the security view.
        if (orientation != newConfig.orientation) {
            handleOrientationChange(newConfig);
        } else {
            checkKeyguardLock();
        }
        orientation = newConfig.orientation;
    }

    public void setScrollIntent(int id, PendingIntent pendingIntent) {
        if (panelState instanceof RemotePanel) {
            ((RemotePanel) panelState).setListIntent(cocktail2, id, pendingIntent);
        }
    }

    public void notifyDataChanged(int viewId) {
        if (panelState instanceof RemotePanel) {
            ((RemotePanel) panelState).notifyDataChanged(viewId);
        }
    }

    @Override
    public void markDirty() {
        // No cocktail (as after onHide), a cocktail that is not composable, or missing cocktail
        // info stops here before any panel is touched.
        if (cocktail2 == null) {
            return;
        }
        if (!composable) {
            Log.i(TAG, "Not composable cocktail : " + cocktail2.getCocktailId());
            return;
        }
        if (cocktail2.getCocktailInfo() == null) {
            return;
        }
        if (restoreComposedPanel()) {
            return;
        }
        if (composeWithComposer()) {
            return;
        }
        createRemotePanel();
    }

    @Override
    public void refreshSecurityView() {
        if (panelState != null) {
            // Marking dirty first makes a RemotePanel drop its remote views, so its next bind
            // applies them again.
            panelState.markDirty();
        }
        super.refreshSecurityView();
    }

    @Override
    public boolean notifyVisibilityChanged(int visibility) {
        // Returns false without notifying the panel when the base class rejects the change or no
        // panel exists; a ContentPanel also takes focus when visibility is 1.
        if (!super.notifyVisibilityChanged(visibility)) {
            return false;
        }
        if (panelState == null) {
            return false;
        }
        panelState.onVisibilityChanged(cocktail2, visibility);
        if (panelState instanceof ContentPanel && visibility == 1) {
            requestFocus();
        }
        return true;
    }

    @Override
    public void onHide() {
        if (panelState != null) {
            panelState.onDestroy();
        }
        // With cocktail2 cleared, later markDirty calls return at once.
        cocktail2 = null;
    }

    @Override
    public void onShow() {
        setVisibility(INVISIBLE);
        containerView.removeAllViews();
        if (panelState != null) {
            panelState.releaseLoadablePanel();
        }
        measure(0, 0);
        setVisibility(GONE);
    }

    @Override
    public String getLabel() {
        return CocktailHelper.getCocktailLabel(getContext(), cocktail2);
    }

    @Override
    protected String getNameString() {
        return CocktailHelper.getProviderClassName(cocktail2);
    }

    @Override
    public Drawable getTitleIcon() {
        return CocktailHelper.getProviderIcon(getContext(), cocktail2);
    }
}
