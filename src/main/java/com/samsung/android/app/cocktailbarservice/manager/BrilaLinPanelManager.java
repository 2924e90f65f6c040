/*
 * Keeps the list of cocktail panels for the edge tray, orders them from the enabled-panel list of
 * the panel info manager and hands a filtered, sorted subset to a PanelAdapter. updatePanel
 * creates, rebinds or recreates panels, and each change runs through updatePanelOrder, which sets
 * a float order, re-sorts the list and pushes getVisiblePanels to the adapter. A
 * PanelManagerListener hears of panel changes, removals, shows and reorders. setPanelInfoManager
 * and setDeviceStateManager must be called before init, since init reads the info manager at once
 * and createPanel queries the device state. After release the adapter is null, so adapter-bound
 * calls return early until init runs again.
 */
package com.samsung.android.app.cocktailbarservice.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;
import com.samsung.android.cocktailbar.Cocktail;

import adapter.PanelAdapter;
import app.blur.CocktailBlurManager;
import app.cocktail.gesture.PanelFactory;
import app.calvovo.ConfigChangedHandler;
import app.cocktail.model.CocktailInfo2;
import device.compat.SemPlatformUtils;
import brilalin.util.BrilaLinUiWrapper;
import brilalin.util.DimenUtil;
import brilalin.util.SettingsHelper;
import systemui.config.FeatureFlags;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public class BrilaLinPanelManager implements ManagerCallback.Callback {

    private static final boolean DEBUG = SemPlatformUtils.isProductDev();

    /**
     * Re-sorted by PanelOrderComparator whenever an order or an added timestamp changes here;
     * getVisiblePanels keeps this order when it filters.
     */
    private final ArrayList<AbstractCocktailPanel> panels = new ArrayList<>();

    private final Context context;
    private CocktailUpdateHandler updateHandler;
    private PanelAdapter panelAdapter;
    private PanelManagerListener listener = null;
    private Context uiContext;
    private ConfigChangedHandler configHandler;
    private BrilaLinDeviceStateManager deviceStateManager;
    private BrilaLinPanelInfoManager panelInfoManager;
    /**
     * Cocktail id to show once updatePanel first creates its panel; it is set back to 0 after use.
     */
    private int pendingCocktailId = 0;
    /**
     * Set by updateBlur when the tray becomes visible before the adapter has a current panel;
     * createPanel then applies the blur for the next panel that passes its checks and clears the
     * flag.
     */
    private boolean deferShow = false;

    BrilaLinPanelManager(Context context) {
        this.context = context;
    }

    /**
     * Gives the composable role to the panel with the given id only: every other panel with a
     * cocktail is made non-composable and gets onShow, while the matching panel, and any panel
     * without a cocktail, is made composable. Example: panels 5, 9 and 12 with 9 given leave only
     * 9 composable.
     */
    private void updateComposableState(int composableCocktailId) {
        Log.i("BrilaLinPanelManager", "removeComposeView composableCocktailId : " + composableCocktailId);
        for (AbstractCocktailPanel panel : panels) {
            if (panel.getCocktail() != null && panel.getCocktail().getCocktailId() != composableCocktailId) {
                Log.i("BrilaLinPanelManager", "removeComposeView composable false : " + panel.getCocktail().getCocktailId());
                panel.setComposable(false);
                panel.onShow();
            } else {
                Log.i("BrilaLinPanelManager", "removeComposeView composable true : " + composableCocktailId);
                panel.setComposable(true);
            }
        }
    }

    private void sortPanels() {
        synchronized (panels) {
            panels.sort(new PanelOrderComparator());
        }
    }

    /**
     * The new RemoteViews are always applied, but the order update and the listener call happen
     * only when the panel passes matchesWakeUpPolicy.
     */
    private void updateContainedPanel(final AbstractCocktailPanel currentPanel, final RemoteViews remoteViews) {
        currentPanel.updateContent(remoteViews);
        if (!matchesWakeUpPolicy(currentPanel)) {
            Log.e("BrilaLinPanelManager", "updateContainedPanel panel not matched WakeUpPolicy: "
                    + currentPanel.getCocktail().getCocktailId());
        } else {
            updatePanelOrder(currentPanel);
            if (listener != null) {
                listener.onPanelChanged(currentPanel);
            }
        }
    }

    /**
     * Rebuilds every order from list positions. Example: list [7, 3] gives panel 7 order 0 and
     * panel 3 order 1, while ids in the list with no panel are skipped.
     */
    private void applyPanelOrder(final ArrayList<CocktailInfo2> list) {
        // panels missing from the list keep this order and are left out of the visible panels
        for (final AbstractCocktailPanel panel : panels) {
            // This exact float is compared with == in getVisiblePanels, so both literals must stay
            // identical.
            panel.setPanelOrder(-2.1474836E09F);
        }
        for (int i = 0, size = list.size(); i < size; ++i) {
            final AbstractCocktailPanel panelById = findPanelById(list.get(i).getCocktailId());
            if (panelById != null) {
                panelById.setPanelOrder((float) i);
            }
        }
        // Sorting comes before updateAdapterOrder because the adapter receives getVisiblePanels in
        // list order.
        sortPanels();
        updateAdapterOrder();
        if (listener != null) {
            listener.onPanelsReordered();
        }
    }

    /**
     * Returns 0 when the adapter has no current panel or that panel has no cocktail;
     * enableComposable treats 0 as no active panel.
     */
    private int getActiveCocktailId() {
        final AbstractCocktailPanel currentItem = this.panelAdapter.getCurrentPanel();
        return (currentItem != null && currentItem.getCocktail() != null) ? currentItem.getCocktail().getCocktailId() : 0;
    }

    /**
     * A cocktail is composable when it is the adapter's last cocktail id, or, when no last id is
     * set (0), when it sits at index 0 of the enabled list. Example: last id 0 and cocktail 4
     * first in the enabled list give true for 4 and false for every other id.
     */
    public boolean isComposableCocktail(final int cocktailId) {
        if (this.panelAdapter == null) {
            return false;
        }
        final int composableCocktailId = this.panelAdapter.getLastCocktailId();
        return composableCocktailId == cocktailId || (composableCocktailId == 0 && this.getOrderForCocktail(cocktailId) == 0);
    }

    /**
     * Used by isCurrentLabelVisible when the adapter has no current panel: true only if the first
     * entry of getPanels(2) exists and its label is not hidden.
     */
    private boolean hasVisibleFirstPanel() {
        final ArrayList<CocktailInfo2> panels = this.panelInfoManager.getPanels(2);
        return panels != null && panels.size() > 0 && !panels.get(0).isLabelHidden();
    }

    /**
     * A panel with no provider info always passes; otherwise passing requires the 0x100 category
     * bit to be clear.
     */
    private boolean matchesWakeUpPolicy(AbstractCocktailPanel panel) {
        // category bit 0x100 marks panels bound to the wake-up policy
        return panel.getCocktail().getProviderInfo() != null
                ? (panel.getCocktail().getProviderInfo().category & 0x100) == 0
                : true;
    }

    /**
     * Only bit 1 of the display policy is tested; a null panel is logged and fails.
     */
    private boolean isSuitableDisplayPolicy(AbstractCocktailPanel panel) {
        if (panel == null) {
            Log.e("BrilaLinPanelManager", "isSuitableDisplayPolicy panel info is null");
            return false;
        }
        return (panel.getCocktail().getCocktailInfo().getDisplayPolicy() & 1) != 0;
    }

    /**
     * Output looks like "12(0.0),7(1.0),"; panels without a cocktail print as null.
     */
    private void logPanelOrder() {
        final StringBuilder log = new StringBuilder().append("logPanelOrder: ");
        for (final AbstractCocktailPanel panel : this.panels) {
            final Cocktail cocktail = panel.getCocktail();
            if (cocktail == null) {
                log.append("null,");
            } else {
                log.append(cocktail.getCocktailId()).append("(").append(panel.getPanelOrder()).append(")").append(",");
            }
        }
        Log.i("BrilaLinPanelManager", log.toString());
    }

    /**
     * Creates a panel through PanelFactory on the UI context, registers it with the blur manager,
     * sets its composable and keyguard-lock flags, then adds and orders it. The listener hears of
     * it only when the device state manager reports covered and the panel passes the wake-up
     * policy.
     */
    private void createPanel(final Cocktail cocktail) {
        final AbstractCocktailPanel panel = PanelFactory.createPanel(this.uiContext, cocktail);
        CocktailBlurManager.getInstance(panel.getContext()).initPanel(panel);
        if (DimenUtil.isComposeEnabled()) {
            final boolean composablePanel = this.isComposableCocktail(cocktail.getCocktailId());
            Log.i("BrilaLinPanelManager", "isComposablePanel " + cocktail.getCocktailId() + " " + composablePanel);
            panel.setComposable(composablePanel);
        }
        panel.refresh();

        // Keyguard lock follows isSecurityPanel for the provider's package; a panel without a
        // provider keeps its default.
        if (cocktail.getProvider() != null) {
            panel.setKeyguardLocked(isSecurityPanel(cocktail.getProvider().getPackageName()));
        }
        this.panels.add(panel);
        updatePanelOrder(panel);
        if (BrilaLinPanelManager.DEBUG) {
            this.logPanelOrder();
        }

        // On this path the panel is still added and ordered; only the listener call and the
        // deferred blur are skipped.
        if (!deviceStateManager.isCovered()) {
            Log.e("BrilaLinPanelManager", "Device not provisioned yet: " + cocktail.getCocktailId());
        } else {
            if (!matchesWakeUpPolicy(panel)) {
                Log.e("BrilaLinPanelManager", "makeNewPanel panel not matched WakeUpPolicy: " + cocktail.getCocktailId());
            } else {
                if (this.listener != null) {
                    this.listener.onPanelChanged(panel);
                }
                // Finishes a show that updateBlur requested before any panel existed: blur on,
                // alpha 1, then BrilaLinUiWrapper.setVisibilitySettingView(0) is called.
                if (deferShow) {
                    updateBlur(true);
                    updateBlurAlpha(1);
                    deferShow = false;
                    BrilaLinUiWrapper.setVisibilitySettingView(0);
                }

            }
        }
    }

    /**
     * Drops pending messages on both handlers before clearing them, hides every panel, releases
     * the adapter and forgets the UI context; the list is emptied only after the loop so each
     * panel still gets onHide.
     */
    public void release() {
        if (configHandler != null) {
            configHandler.removeCallbacksAndMessages(null);
            configHandler = null;
        }
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
            updateHandler = null;
        }
        for (AbstractCocktailPanel panel : panels) {
            panel.onHide();
        }
        if (panelAdapter != null) {
            panelAdapter.release();
            panelAdapter = null;
        }
        panels.clear();
        uiContext = null;
    }

    public void resetAdapterState() {
        if (panelAdapter == null) return;
        panelAdapter.setState(2);
    }

    /**
     * Marks the compose view as removed and then, if an active cocktail exists, leaves only that
     * panel composable; composeAllPanels does the reverse.
     */
    public void enableComposable() {
        DimenUtil.setComposeViewRemoved(true);
        if (panelAdapter == null) return;
        final int activeId = getActiveCocktailId();
        if (activeId != 0) {
            updateComposableState(activeId);
        }
    }

    /**
     * True when the blur behind the open tray covers the whole window (the real-time blur);
     * otherwise each panel blurs its own background.
     */
    public boolean isFullWindowBlur() {
        return FeatureFlags.supportSurfaceTransition3d && !SettingsHelper.isReduceTransparency(context);
    }

    public void setAdapterEnabled(boolean enabled) {
        if (panelAdapter == null) return;
        panelAdapter.setEnabled(enabled);
    }

    /**
     * When the listener returns true from onPanelRemoving it takes over the removal, and this
     * method neither rebuilds the adapter list nor hides the panel. The panel has already left the
     * list when the listener runs.
     */
    public void removePanel(final int cocktailId) {
        final AbstractCocktailPanel panelById = this.findPanelById(cocktailId);
        if (panelById == null) {
            Log.w("BrilaLinPanelManager", "removePanelItem: no contained panel item with ID " + cocktailId);
            return;
        }
        this.panels.remove(panelById);
        if (this.listener == null || !this.listener.onPanelRemoving(panelById)) {
            this.updateAdapterOrder();
            panelById.onHide();
        }
    }

    /**
     * Copies the info manager's getPanels(2) list and reorders every panel from it.
     */
    public void refreshPanelsFromInfo() {
        final ArrayList<CocktailInfo2> list = new ArrayList<CocktailInfo2>(this.panelInfoManager.getPanels(2));
        this.reorderPanels(list);
    }

    /**
     * With no current panel yet, a show request is remembered in deferShow and carried out by
     * createPanel; a hide request is dropped.
     */
    public void updateBlur(boolean isVisible) {
        if (panelAdapter == null) return;
        final AbstractCocktailPanel currentPanel = panelAdapter.getCurrentPanel();
        if (currentPanel == null) {
            if (isVisible) {
                deferShow = true;
            }
            return;
        }
        CocktailBlurManager.getInstance(currentPanel.getContext()).updatePanelBlur(currentPanel, isVisible);
    }

    public void updateBlurAlpha(float alpha) {
        if (panelAdapter == null) return;
        final AbstractCocktailPanel currentPanel = panelAdapter.getCurrentPanel();
        if (currentPanel != null) {
            CocktailBlurManager.getInstance(currentPanel.getContext()).setPanelAlpha(currentPanel, alpha);
        }
    }

    /**
     * The new cover state is stored first so notifyPanelsChanged and later createPanel calls read
     * it.
     */
    public void setCoverState(boolean isOpen) {
        deviceStateManager.setCovered(isOpen);
        notifyPanelsChanged();
    }

    public void resetPanelSelection() {
        if (panelAdapter == null) return;
        int position = panelAdapter.getCurrentPosition();
        panelAdapter.setCurrentItem(position);
    }

    /**
     * Refreshes the panel's added timestamp before sorting, so among panels with equal orders the
     * comparator ranks it by the new timestamp, larger timestamps first. A panel failing the
     * wake-up policy is only logged.
     */
    public void showPanel(final int cocktailId) {
        final AbstractCocktailPanel panelById = this.findPanelById(cocktailId);
        if (panelById == null) {
            Log.e("BrilaLinPanelManager", "showPanelItem: no contained item with id " + cocktailId);
            return;
        }
        if (!matchesWakeUpPolicy(panelById)) {
            Log.i("BrilaLinPanelManager", "showPanelItem: not matched wakeup policy " + cocktailId);
        } else {
            panelById.updateAddedTimeStamp();
            this.sortPanels();
            Log.i("BrilaLinPanelManager", "showPanelItem: " + cocktailId);
            if (this.listener != null) {
                this.listener.onPanelShown(panelById);
            }
        }
    }

    /**
     * The adapter gets a freshly filtered list each time, so this must run after any sort or order
     * change.
     */
    public void updateAdapterOrder() {
        if (panelAdapter == null) return;
        panelAdapter.setPanels(getVisiblePanels());
    }

    public void notifyPanelsChanged() {
        updateAdapterOrder();
        if (listener != null) {
            listener.onPanelsReordered();
        }
    }

    /**
     * Called by init: rebuilds all orders from the info manager, then rebuilds the adapter list
     * and notifies the listener again.
     */
    public void updateInitPolicyState() {
        Log.i("BrilaLinPanelManager", "updateInitPolicyState");
        refreshPanelsFromInfo();
        notifyPanelsChanged();
    }

    public void updatePanelContent(final int cocktailId, final RemoteViews remoteViews) {
        AbstractCocktailPanel panelById = this.findPanelById(cocktailId);
        if (panelById != null) {
            this.updateContainedPanel(panelById, remoteViews);
        }
    }

    /**
     * Three cases: an unknown id creates a panel and, when it is the pending id, shows it and
     * expands the tray; a panel reporting isSecurityRequested is removed and built again; any
     * other panel is rebound to the new cocktail and reordered.
     */
    public void updatePanel(final Cocktail cocktail) {
        AbstractCocktailPanel panelById = this.findPanelById(cocktail.getCocktailId());
        if (panelById == null) {
            Log.i("BrilaLinPanelManager", "updatePanelItem: makeNewPanel - " + cocktail.getCocktailId());
            this.createPanel(cocktail);
            if (cocktail.getCocktailId() == pendingCocktailId) {
                showPanel(pendingCocktailId);
                BrilaLinUiWrapper.expandTray();
                pendingCocktailId = 0;
            }
        } else if (panelById.isSecurityRequested()) {
            Log.i("BrilaLinPanelManager", "updatePanelItem: isDensityChanged - " + cocktail.getCocktailId());
            removePanel(cocktail.getCocktailId());
            createPanel(cocktail);
        } else {
            Log.i("BrilaLinPanelManager", "updatePanelItem: updateContainedPanel - " + cocktail.getCocktailId());
            panelById.bindCocktail(cocktail);
            updatePanelOrder(panelById);
        }
    }

    /**
     * Stores each package name with its focused flag in the preferences file that isSecurityPanel
     * reads, and mirrors each flag onto the matching panel's keyguard lock; apply() writes the
     * file asynchronously.
     */
    public void saveSecurityPanelState(final ArrayList<CocktailInfo2> list) {
        SharedPreferences.Editor edit = context.getSharedPreferences("security_panel_shared_prefs", 0).edit();
        for (CocktailInfo2 panel : list) {
            edit.putBoolean(panel.getPackageName(), panel.isFocused());
            AbstractCocktailPanel panelById = findPanelById(panel.getCocktailId());
            if (panelById != null) {
                panelById.setKeyguardLocked(panel.isFocused());
            }
        }
        edit.apply();
    }

    /**
     * Reads a semicolon-separated list of provider class names from system settings and clears the
     * setting at once, so a list is handled only once. Example: "a.B;c.D" gives two names; for
     * each, the first panel whose provider class equals it gets requestSecurity and is passed to
     * updatePanel, which recreates it when isSecurityRequested reports true.
     */
    public void checkBindFailedPanels() {
        final String failedList = Settings.System.getString(this.context.getContentResolver(), "bind_remoteview_service_failed_list");
        Settings.System.putString(this.context.getContentResolver(), "bind_remoteview_service_failed_list", (String) null);
        if (failedList == null || TextUtils.isEmpty(failedList)) {
            return;
        }
        Log.i("BrilaLinPanelManager", "checkBindFailedPanel " + failedList);
        final String[] classNames = failedList.split(";");
        final ArrayList<Cocktail> list = new ArrayList<Cocktail>();
        // The break stops at the first match, so a class name shared by several panels marks only
        // one of them.
        for (final String className : classNames) {
            for (final AbstractCocktailPanel panel : this.panels) {
                if (panel.getCocktail() != null) {
                    final ComponentName provider = panel.getCocktail().getProvider();
                    if (provider != null && TextUtils.equals(provider.getClassName(), className)) {
                        panel.requestSecurity();
                        list.add(panel.getCocktail());
                        break;
                    }
                }
            }
        }
        // Updating after the scan keeps updatePanel's remove-and-create from changing the panels
        // list while it is being iterated, which would throw ConcurrentModificationException.
        final Iterator<Cocktail> iterator = list.iterator();
        while (iterator.hasNext()) {
            updatePanel(iterator.next());
        }
    }

    /**
     * Clears the compose-view-removed flag and makes every panel composable, marking dirty only
     * those that were not composable before.
     */
    public void composeAllPanels() {
        DimenUtil.setComposeViewRemoved(false);
        for (final AbstractCocktailPanel panel : this.panels) {
            final int cocktailId = (panel.getCocktail() == null) ? 0 : panel.getCocktail().getCocktailId();
            if (!panel.getComposable()) {
                Log.e("BrilaLinPanelManager", "composeView " + cocktailId);
                panel.setComposable(true);
                panel.markDirty();

            } else {
                Log.i("BrilaLinPanelManager", "composeView panel is already composable " + cocktailId);
            }
        }

    }

    /**
     * Linear search of the sorted list; panels without a cocktail are skipped and null is returned
     * when nothing matches.
     */
    public AbstractCocktailPanel findPanelById(final int cocktailId) {
        for (final AbstractCocktailPanel panel : this.panels) {
            if (panel.getCocktail() != null && panel.getCocktail().getCocktailId() == cocktailId) {
                return panel;
            }
        }
        return null;
    }

    /**
     * A null className matches nothing, since equals(null) is false.
     */
    public AbstractCocktailPanel findPanelByClassName(final String className) {
        for (final AbstractCocktailPanel panel : this.panels) {
            if (panel.getCocktail() != null) {
                final ComponentName provider = panel.getCocktail().getProvider();
                if (provider != null && provider.getClassName().equals(className)) {
                    return panel;
                }
            }
        }
        return null;
    }

    public AbstractCocktailPanel getCurrentPanel() {
        if (panelAdapter == null) return null;
        return panelAdapter.getCurrentPanel();
    }

    /**
     * A panel is visible when bit 1 of its display policy is set, its order is not the
     * applyPanelOrder sentinel and it passes the wake-up policy; the sorted order is kept. A panel
     * with order 100000000, from an id missing in the enabled list, still counts as visible.
     */
    public ArrayList<AbstractCocktailPanel> getVisiblePanels() {
        final ArrayList<AbstractCocktailPanel> list = new ArrayList<AbstractCocktailPanel>();
        for (final AbstractCocktailPanel panel : this.panels) {
            if (!this.isSuitableDisplayPolicy(panel) || panel.getPanelOrder() == -2.1474836E09F) {
                continue;
            }
            if (this.matchesWakeUpPolicy(panel)) {
                list.add(panel);
            }
        }
        return list;
    }

    /**
     * Both handlers run on the main looper of the given context; updateInitPolicyState runs last
     * and needs panelInfoManager already set.
     */
    public void init(Context context) {
        uiContext = context;
        configHandler = new ConfigChangedHandler(uiContext.getMainLooper());
        updateHandler = new CocktailUpdateHandler(uiContext.getMainLooper(), this);
        panelAdapter = new PanelAdapter(uiContext);
        updateInitPolicyState();
    }

    /**
     * Falls back to the first enabled entry when nothing is current.
     */
    public boolean isCurrentLabelVisible() {
        if (panelAdapter == null) return false;
        final AbstractCocktailPanel currentItem = panelAdapter.getCurrentPanel();
        return currentItem == null ? hasVisibleFirstPanel() : currentItem.isLabelVisible();
    }

    /**
     * Only when the id equals the adapter's last cocktail is the selection cleared with -1 and
     * true returned.
     */
    public boolean clearLastCocktail(final int cocktailId) {
        if (panelAdapter != null && panelAdapter.getLastCocktailId() == cocktailId) {
            Log.i("BrilaLinPanelManager", "Last cocktail id : " + panelAdapter.getLastCocktailId());
            panelAdapter.setCurrentItem(-1);
            return true;
        }
        return false;
    }

    /**
     * A stored preference for the package wins; without one, only two built-in package names
     * default to true.
     */
    public boolean isSecurityPanel(String providerName) {
        return context.getSharedPreferences("security_panel_shared_prefs", 0).getBoolean(providerName,
                providerName.equals("com.samsung.android.service.peoplestripe") || providerName.equals("com.samsung.android.app.clipboardedge"));
    }

    public boolean isSecurityRequested(final CocktailInfo2 cocktailInfo2) {
        return this.isSecurityPanel(cocktailInfo2.getPackageName());
    }

    /**
     * The order is the cocktail's index in the enabled list; an id not found (-1) gets 100000000
     * so it sorts after every listed panel. Example: index 2 gives order 2.0, a missing id gives
     * 1.0E8.
     */
    public void updatePanelOrder(final AbstractCocktailPanel panel) {
        final int cocktailId = panel.getCocktail().getCocktailId();
        int orderForCocktail = getOrderForCocktail(cocktailId);
        if (orderForCocktail == -1) {
            orderForCocktail = 100000000;
        }
        Log.i("BrilaLinPanelManager", "notifyOrderedPanelInfo: " + cocktailId + " order: " + orderForCocktail);

        panel.setPanelOrder(orderForCocktail);

        sortPanels();
        updateAdapterOrder();
    }

    public void onConfigChanged(Configuration configuration, boolean updatePanelIfLock) {
        if (panelAdapter == null) return;
        // Only the adapter's current panel gets the configuration now. The rest are queued on the
        // main-looper handler.
        final int currentIndex = panels.indexOf(panelAdapter.getCurrentPanel());
        // currentIndex is -1 when the adapter's current panel is not in the list, and then every
        // panel is queued.
        for (int i = 0, size = panels.size(); i < size; i++) {
            final AbstractCocktailPanel panel = panels.get(i);
            if (panel != null && panel.getCocktail() != null) {
                if (currentIndex == i) {
                    panel.onConfigChanged(configuration);
                    // Only the current panel shows its security view immediately; queued panels
                    // carry updatePanelIfLock with their configuration.
                    if (updatePanelIfLock && panel.isKeyguardLocked()) {
                        panel.showSecurityView();
                    }
                } else {
                    configHandler.enqueueConfigChange(panel, configuration, updatePanelIfLock);
                }
            }
        }
    }

    /**
     * Queues the change for every panel with a cocktail, the current one included, while holding
     * the list lock.
     */
    public void onConfigChangedAll(Configuration configuration, boolean updatePanelIfLock) {
        synchronized (panels) {
            for (AbstractCocktailPanel panel : panels) {
                if (panel.getCocktail() == null) {
                    continue;
                }
                configHandler.enqueueConfigChange(panel, configuration, updatePanelIfLock);
            }
        }
    }

    /**
     * The current panel's index, clamped to 0 when it is not in the list, goes to the update
     * handler as topIndex together with the collected cocktails; each panel gets requestSecurity
     * before its cocktail is collected.
     */
    public void requestUpdates(boolean updatePanelIfLock) {
        if (panelAdapter == null) return;
        int topIndex = Math.max(0, panels.indexOf(panelAdapter.getCurrentPanel()));
        ArrayList<Cocktail> cocktails = new ArrayList<>();
        for (AbstractCocktailPanel panel : panels) {
            panel.requestSecurity();
            cocktails.add(panel.getCocktail());
        }
        updateHandler.postUpdates(cocktails, topIndex, updatePanelIfLock);
    }

    private int getOrderForCocktail(int cocktailId) {
        return this.panelInfoManager.indexOfEnabledCocktail(cocktailId);
    }

    /**
     * After a batch of updates has been handled, the panel that was current before it is selected
     * again.
     */
    public void onUpdatesFinished(int currId) {
        if (panelAdapter == null) return;
        // The position is looked up among visible panels because that is the adapter's list; a
        // hidden or missing panel gives -1 and the selection is left as it is.
        int position = getVisiblePanels().indexOf(findPanelById(currId));
        if (position >= 0) {
            panelAdapter.setCurrentItem(position);
        }
    }

    /**
     * updatePanel shows this panel and expands the tray when it first creates it.
     */
    public void setPendingCocktailId(int pendingCocktailId) {
        this.pendingCocktailId = pendingCocktailId;
    }

    @Override
    public void onCleared() {

    }

    public void reorderPanels(ArrayList<CocktailInfo2> panels) {
        applyPanelOrder(panels);
    }

    public void setDeviceStateManager(BrilaLinDeviceStateManager deviceStateManager) {
        this.deviceStateManager = deviceStateManager;
    }

    public void setPanelInfoManager(BrilaLinPanelInfoManager panelInfoManager) {
        this.panelInfoManager = panelInfoManager;
    }

    public void setListener(PanelManagerListener listener) {
        this.listener = listener;
    }

    /**
     * onPanelRemoving returning true tells removePanel that the listener handles the adapter
     * update and the hiding itself.
     */
    public interface PanelManagerListener {
        void onPanelChanged(AbstractCocktailPanel panel);

        boolean onPanelRemoving(AbstractCocktailPanel panel);

        void onPanelShown(AbstractCocktailPanel panel);

        void onPanelsReordered();
    }

    /**
     * Sorts by the doubled order difference cast to int, so differences under 0.5 truncate to 0
     * and fall back to the added timestamp, larger timestamp first. Example: orders 1 and 3 give
     * -4, so order 1 comes first.
     */
    private static class PanelOrderComparator implements Comparator<AbstractCocktailPanel> {
        @Override
        public int compare(final AbstractCocktailPanel panel, final AbstractCocktailPanel other) {
            // Float-to-int casts saturate in Java, so the sentinel -2.1474836E09F against order 0
            // gives Integer.MIN_VALUE and sentinel panels sort ahead of ordered ones.
            final int diff = (int) (2.0f * (panel.getPanelOrder() - other.getPanelOrder()));
            if (diff == 0) {
                return Long.compare(other.getAddedTimeStamp(), panel.getAddedTimeStamp());
            }
            return diff;
        }
    }

    public PanelAdapter getPanelAdapter() {
        return panelAdapter;
    }
}
