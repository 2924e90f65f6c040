/*
 * Base FrameLayout for one edge panel, holding the panel's Cocktail and a layout with a rounded
 * content container, a blur background and a security view. A static base width is recomputed when
 * the screen density changes. That width drives layout params, backgrounds and corner radii, and a
 * panel narrower than it minus the panel margin gets the one-line look. setPanelVisibility moves
 * the panel between codes 1 shown, 2 hidden and 4 in transit through notifyVisibilityChanged,
 * which reports changes to the manager, and trackVisibilityTime, which measures time shown.
 * Keyguard state decides whether the security view covers the content, and a custom width gives
 * way to the standard size while it does.
 */
package com.samsung.android.app.cocktailbarservice.ui.panel;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.ui.view.SecurityPanelView;
import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailProviderInfo;

import device.compat.BrilaLinManagerProvider;
import systemui.config.FeatureFlags;
import app.logging.SaLoggingUtils;
import brilalin.util.BrilaLinUiWrapper;
import brilalin.util.CocktailContextUtils;
import brilalin.util.DimenUtil;
import brilalin.util.DisplayUtils;

public abstract class AbstractCocktailPanel extends FrameLayout {
    /**
     * Shared by every panel. It is set only in updateDensity and read by isOneLine,
     * createLayoutParams, getPanelWidth and the security view sizing.
     */
    public static int basePanelWidth;
    /**
     * Density used for the last base width computation. The value -1 makes the first non-forced
     * update recompute, and being static it pairs with basePanelWidth.
     */
    private static int lastDensityDpi = -1;
    private final ViewGroup rootView;
    private final RoundedPanelView blurScreenshotParent;
    private final SecurityPanelView securityView;
    protected RoundedPanelView containerView;
    protected View blurBg;
    /**
     * Custom width set by a subclass. 0 means none, and callers then fall back to basePanelWidth.
     */
    protected int changeablePanelWidth = 0;
    /**
     * May become null. getCocktailId then reports 0, and notifyVisibilityChanged treats the panel
     * as destroyed.
     */
    protected Cocktail cocktail2;
    protected boolean composable = true;
    // 1 = shown, 2 = hidden, 4 = in transit
    protected int visibilityState = 2;
    protected boolean touchEnabled = true;
    /**
     * Wall-clock millis of the last updateAddedTimeStamp call, or -1 before any call.
     */
    protected long addedTimeStamp = -1;
    /**
     * Ordering key exposed through getPanelOrder. It starts very large until setPanelOrder assigns
     * one.
     */
    private float panelOrder = 100000000f;
    /**
     * Value returned by getCornerRadius. It is the dimension times the context utility's scale,
     * not the raw radius applied to the views.
     */
    private float cornerRadius = 0;
    /**
     * Start of the shown period being timed, in millis. -1 means nothing is being timed.
     */
    private long showStartTime = -1;
    private boolean securityRequested = false;
    private boolean keyguardLocked = false;
    private boolean realTimeBlurEnabled;
    /**
     * The forced density update runs first, so basePanelWidth matches this context before anything
     * is sized. The cocktail must be non-null, because its id is read before cocktail2 is
     * assigned.
     */
    protected AbstractCocktailPanel(Context context, Cocktail cocktail) {
        super(context);

        updateDensity(context, true);
        View view = LayoutInflater.from(context).inflate(R.layout.abstract_cocktail_panel_view, this);
        rootView = view.findViewById(R.id.panel_rootview);
        containerView = view.findViewById(R.id.panel_container_view);
        blurScreenshotParent = view.findViewById(R.id.blur_screenshot_parent);
        securityView = view.findViewById(R.id.security_view);
        blurBg = view.findViewById(R.id.blur_screenshot);
        blurBg.setTag(Integer.valueOf(cocktail.getCocktailId()));
        realTimeBlurEnabled = false;
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.settings_chunk_corner_radius) * CocktailContextUtils.getInstance(getContext()).scale;

        // Dark mode swaps in the dark large-radius background. Light mode keeps the one from the
        // inflated layout.
        if (DisplayUtils.isDarkMode(context)) {
            rootView.setBackgroundResource(R.drawable.edge_floating_panel_dark_r26_sh);
        }
        cocktail2 = cocktail;
    }

    /**
     * Picks one of four backgrounds: the r22 pair for one-line widths and the r26 pair otherwise,
     * each in a dark or light variant.
     */
    private int backgroundResFor(int width) {
        if (isOneLine(width)) {
            if (DisplayUtils.isDarkMode(getContext())) {
                return R.drawable.edge_floating_panel_dark_r22_sh;
            }
            return R.drawable.edge_floating_panel_r22_sh;
        } else {
            if (DisplayUtils.isDarkMode(getContext())) {
                return R.drawable.edge_floating_panel_dark_r26_sh;
            }
            return R.drawable.edge_floating_panel_r26_sh;
        }
    }

    /**
     * Changes the stored radius only when the 3D surface transition flag is on, otherwise the
     * constructor's value stays. It scales the dimension, unlike cornerRadiusFor.
     */
    private void setCornerRadius(int panelWidth) {
        if (!FeatureFlags.supportSurfaceTransition3d) {
            return;
        }
        if (isOneLine(panelWidth)) {
            cornerRadius = getResources().getDimensionPixelSize(R.dimen.settings_chunk_corner_oneline_radius) * CocktailContextUtils.getInstance(getContext()).scale;
        } else {
            cornerRadius = getResources().getDimensionPixelSize(R.dimen.settings_chunk_corner_radius) * CocktailContextUtils.getInstance(getContext()).scale;
        }
    }

    /**
     * Returns the raw pixel dimension with no scale factor. This is the value applyCornerRadius
     * hands to the rounded views.
     */
    private float cornerRadiusFor(int width) {
        return isOneLine(width) ? getResources().getDimensionPixelSize(R.dimen.settings_chunk_corner_oneline_radius)
                : getResources().getDimensionPixelSize(R.dimen.settings_chunk_corner_radius);
    }

    private int getCocktailId() {
        return cocktail2 == null ? 0 : cocktail2.getCocktailId();
    }

    public abstract void markDirty();

    /**
     * Strict comparison. With base 400 and margin 20 the threshold is 380, so width 379 is
     * one-line and 380 is not.
     */
    private boolean isOneLine(int panelWidth) {
        return (basePanelWidth - DimenUtil.getPanelMargin(getContext())) > panelWidth;
    }

    protected void prepareDensity(Context context) {
        updateDensity(context, false);
    }

    /**
     * Because both fields are static, a density change seen by any one panel updates the width for
     * all panels. The width comes from the utility's context, not from the one passed in.
     */
    private void updateDensity(Context context, boolean forceUpdate) {
        if (forceUpdate || lastDensityDpi < 0 || lastDensityDpi != context.getResources().getConfiguration().densityDpi) {
            lastDensityDpi = context.getResources().getConfiguration().densityDpi;
            basePanelWidth = DimenUtil.getPanelWidth(CocktailContextUtils.getInstance(context).getContext());
        }
    }

    public void updateAddedTimeStamp() {
        addedTimeStamp = System.currentTimeMillis();
        Log.i("AbstractCocktailPanelView", "updateAddedTimeStamp: " + getCocktailId() + " timestamp: " + addedTimeStamp);
    }

    /**
     * The subclass's markDirty decides what gets rebuilt for the new cocktail.
     */
    public void bindCocktail(Cocktail cocktail) {
        cocktail2 = cocktail;
        markDirty();
    }

    /**
     * Ignored once the cocktail is null. Otherwise it pushes the views into the cocktail and then
     * marks the panel dirty.
     */
    public void updateContent(RemoteViews contentView) {
        if (cocktail2 == null) {
            return;
        }
        cocktail2.updateCocktailContentView(contentView, false);
        markDirty();
    }

    /**
     * Unlike updateContent, this does not mark the panel dirty.
     */
    public void updateHelpView(RemoteViews helpView) {
        if (cocktail2 == null) {
            return;
        }
        cocktail2.updateCocktailHelpView(helpView, false);
    }

    public void onConfigChanged(Configuration newConfig) {
        // Density is refreshed before the security view, so a new base width is in place when it
        // redraws.
        updateDensity(getContext(), false);
        refreshSecurityView();
    }

    /**
     * Only adds the security view here. Removing it on unlock is done by updateShowingState.
     */
    public void setKeyguardLocked(boolean locked) {
        keyguardLocked = locked;
        if (locked && isSecureKeyguardLocked()) {
            showSecurityView();
        }
    }

    private boolean isSecureKeyguardLocked() {
        // A missing service counts as not locked. The result is true only when a secure lock is
        // set and the keyguard is currently locked.
        KeyguardManager km = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isDeviceSecure() && km.isKeyguardLocked();
    }

    public boolean isShowing() {
        return visibilityState == 1;
    }

    /**
     * Shows the security view while this panel is marked locked and the secure keyguard is
     * locked, and removes it once that no longer holds.
     */
    public void updateShowingState() {
        if (keyguardLocked && isSecureKeyguardLocked()) {
            showSecurityView();
        } else if (isSecurityShown()) {
            removeSecurityView();
        }
    }

    public void showSecurityView() {
        Log.i("AbstractCocktailPanelView", "addSecurityView " + getLabel());
        // With a custom width, the panel is resized to base width minus margin so the security
        // view gets the standard size. The corners below always use the base width.
        if (changeablePanelWidth != 0) {
            setPanelWidth(basePanelWidth - DimenUtil.getPanelMargin(getContext()));
        }
        applyCornerRadius(basePanelWidth);
        // INVISIBLE rather than GONE keeps the content's layout space while the security view
        // covers it.
        containerView.setVisibility(View.INVISIBLE);
        securityView.setVisibility(View.VISIBLE);
        securityView.setCocktail(cocktail2);
    }

    /**
     * The local cornerRadius shadows the field. The views get the raw radius, and setCornerRadius
     * then updates the stored, scaled one.
     */
    protected void applyCornerRadius(int panelWidth) {
        float cornerRadius = cornerRadiusFor(panelWidth);
        int bg = backgroundResFor(panelWidth);
        rootView.setBackgroundResource(bg);
        blurScreenshotParent.setCornerRadius(cornerRadius);
        containerView.setCornerRadius(cornerRadius);
        setCornerRadius(panelWidth);
    }

    /**
     * LayoutParams for this panel; only the width is fixed.
     *
     * @return new FrameLayout.LayoutParams object
     */
    public FrameLayout.LayoutParams createLayoutParams() {
        // refresh the base panel width for the current density
        prepareDensity(getContext());
        // Width is the shared base width and height fills the parent. Gravity is set next from the
        // edge area.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(basePanelWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        setLpByEdgeArea(lp);
        updateRootGravity();
        return lp;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With touch disabled, DOWN and UP are logged and refused and other events are dropped.
        // CANCEL still reaches the children, so a gesture already under way can end.
        if (touchEnabled) {
            return super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    Log.i("AbstractCocktailPanelView", "dispatchTouchEvent: touch disabled " + getLabel() + ev.getAction());
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    return super.dispatchTouchEvent(ev);
                default:
                    return false;
            }
        }
    }

    public long getAddedTimeStamp() {
        return addedTimeStamp;
    }

    public View getBlurBg() {
        return blurBg;
    }

    public int getChangablePanelWidth() {
        return changeablePanelWidth;
    }

    public Cocktail getCocktail() {
        return cocktail2;
    }

    public boolean getComposable() {
        return composable;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getIndexDrawableId() {
        return R.drawable.edge_ic_navi_default_selector;
    }

    public int getPanelWidth() {
        // A custom width adds half the margin unless the security view is showing, in which case
        // base minus half the margin is used. With margin 20, custom 300 gives 310 and base 400
        // gives 390.
        return (changeablePanelWidth != 0 && !isSecurityShown()) ? changeablePanelWidth + DimenUtil.getPanelMargin(getContext()) / 2 : basePanelWidth - DimenUtil.getPanelMargin(getContext()) / 2;
    }

    public abstract String getLabel();

    public float getPanelOrder() {
        return panelOrder;
    }

    public boolean getRealTimeBlurEnabled() {
        return realTimeBlurEnabled;
    }

    public View getSecurityPanelView() {
        return securityView;
    }

    public abstract Drawable getTitleIcon();

    public boolean isSecurityRequested() {
        return securityRequested;
    }

    public boolean isKeyguardLocked() {
        return keyguardLocked;
    }

    public boolean isLabelVisible() {
        // A null cocktail counts as label hidden. Otherwise the provider info must be non-null.
        return cocktail2 != null && !cocktail2.getProviderInfo().labelHide;
    }

    public boolean isSecurityShown() {
        // Security state is read from the view itself; only VISIBLE counts, not INVISIBLE or GONE.
        return securityView.getVisibility() == View.VISIBLE;
    }

    protected boolean isVisibleState() {
        // Transit (4) counts as visible here, while isShowing accepts only 1.
        return visibilityState == 1 || visibilityState == 4;
    }

    public void onHide() {
    }

    public abstract void onShow();

    public void refresh() {
        markDirty();
        updateAddedTimeStamp();
    }

    public void refreshSecurityView() {
        markDirty();
        securityView.refresh();
    }

    /**
     * Before the panel has layout params, only the root view's gravity is updated.
     */
    public void refreshLayoutParams() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (lp != null) {
            setLpByEdgeArea(lp);
            setLayoutParams(lp);
        }
        updateRootGravity();
    }

    public void removeSecurityView() {
        Log.i("AbstractCocktailPanelView", "removeSecurityView " + getLabel());
        // The custom width is restored first, then the corners for that width, and only then are
        // the views swapped. GONE makes isSecurityShown false again.
        if (changeablePanelWidth != 0) {
            setPanelWidth(changeablePanelWidth);
        }
        finishResize();
        securityView.setVisibility(View.GONE);
        containerView.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the background and corners for the panel's width, the custom one when set.
     */
    public void finishResize() {
        // A custom width of 0 means none, so the base width decides the corners.
        applyCornerRadius(changeablePanelWidth != 0 ? changeablePanelWidth : basePanelWidth);
    }

    public void requestSecurity() {
        securityRequested = true;
    }

    private void setLpByEdgeArea(FrameLayout.LayoutParams lp) {
        // The panel goes right when the edge area is hidden and left otherwise. updateRootGravity
        // gives the root view the opposite side.
        if (BrilaLinUiWrapper.isEdgeAreaHidden()) {
            lp.gravity = Gravity.RIGHT;
        } else {
            lp.gravity = Gravity.LEFT;
        }
    }

    public boolean notifyVisibilityChanged(int visibility) {
        // A panel whose cocktail is gone removes itself from its parent and reports no change.
        if (cocktail2 == null) {
            Log.e("AbstractCocktailPanelView", "notifyPanelVisibilityChanged: cocktail already destroyed " + visibility + this);

            ViewGroup containerView = ((ViewGroup) getParent());
            if (containerView != null) {
                containerView.removeView(this);
                Log.e("AbstractCocktailPanelView", "notifyPanelVisibilityChanged: remove legacy panel " + this);
            }
            return false;
        }
        // Returns true only when the stored state actually changes, and repeating the current
        // state returns false.
        if (visibilityState == visibility) {
            Log.i("AbstractCocktailPanelView", "notifyPanelVisibilityChanged: visibility not changed " + visibility + " id: " + cocktail2.getCocktailId());
            return false;
        }
        Log.i("AbstractCocktailPanelView", "notifyPanelVisibilityChanged: id=" + cocktail2.getCocktailId() + " vis=" + visibilityState + " -> " + visibility);
        // Transit is taken only from a state other than shown and is never reported. For example,
        // shown (1) asked for 4 stays 1 and returns false, while hidden (2) becomes 4 silently.
        if (visibility == 4) {
            if (visibilityState == 1) {
                return false;
            }
            visibilityState = visibility;
            return true;
        }
        CocktailProviderInfo cocktailProviderInfo = cocktail2.getProviderInfo();
        boolean notNotify = false;
        // Going from transit back to hidden is not reported, matching the unreported step into
        // transit.
        if (visibilityState == 4 && visibility == 2) {
            notNotify = true;
        }

        // Other changes reach the manager only when the provider info allows visibility reports.
        // The state is stored either way.
        if (cocktailProviderInfo != null && cocktailProviderInfo.permitVisibilityChanged && !notNotify) {
            BrilaLinManagerProvider.getInstance(getContext()).notifyCocktailVisibiltyChanged(cocktail2.getCocktailId(), visibility);
        }
        visibilityState = visibility;
        return true;
    }

    public void resetTranslation() {
        setTranslationX(0f);
        setTranslationY(0f);
    }

    public void setComposable(boolean composable) {
        this.composable = composable;
    }

    public void setPanelOrder(float order) {
        panelOrder = order;
    }

    /**
     * Any code other than 1 or 2 is treated as transit (4). Timing runs with the raw code whether
     * or not the change was accepted.
     */
    public void setPanelVisibility(int visibility) {
        StringBuilder sb = new StringBuilder().append("setPanelVisible: ");
        sb.append(this.getClass().getSimpleName()).append(visibility);
        int id = getCocktailId();
        if (visibility == 1) {
            sb.append(" Show panel: ").append(id);
            notifyVisibilityChanged(1);
        } else if (visibility == 2) {
            notifyVisibilityChanged(2);
            sb.append(" will be hidden: ").append(id);
        } else {
            notifyVisibilityChanged(4);
            sb.append(" OnTransit: ").append(id);
        }
        Log.i("AbstractCocktailPanelView", sb.toString());
        trackVisibilityTime(visibility);
    }

    /**
     * Showing stamps the start time. Hiding sends the duration in millis as event "0014" and
     * resets the start to -1, so a second hide sends nothing. A missing start or name skips the
     * event, and other codes leave the timer as it is.
     */
    private void trackVisibilityTime(int visibility) {
        if (visibility == 1) {
            showStartTime = System.currentTimeMillis();
        } else if (visibility == 2) {
            if (showStartTime <= 0) {
                return;
            }
            String panelName = getNameString();
            if (panelName == null) {
                return;
            }
            long showDuration = System.currentTimeMillis() - showStartTime;
            SaLoggingUtils.sendEventWithDetailAndValue(getContext(), "0014", panelName, showDuration);
            showStartTime = -1;
        }
    }

    protected abstract String getNameString();

    protected void setPanelWidth(int width) {
        // The blur background gets the exact width and the root adds the margin. For width 300 and
        // margin 20, blur is 300 and root is 320.
        setViewWidth(getBlurBg(), width);
        setViewWidth(rootView, width + DimenUtil.getPanelMargin(getContext()));
    }

    /**
     * The view must already have layout params. Setting them back is what makes the new width take
     * effect.
     */
    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    public void setRealTimeBlurEnabled(boolean enabled) {
        realTimeBlurEnabled = enabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Only the panel whose cocktail id matches the manager's current panel pushes its width to the
     * margin setting view. The current panel's cocktail must be non-null.
     */
    protected void syncPanelWidth() {
        AbstractCocktailPanel cp = BrilaLinApplication.getCalvoVoManager(getContext()).getCurrentPanel();
        if (cp == null) {
            return;
        }
        if (cocktail2 != null && cocktail2.getCocktailId() == cp.getCocktail().getCocktailId()) {
            BrilaLinUiWrapper.setMarginSettingView(getPanelWidth());
        }
    }

    private void updateRootGravity() {
        // Needs FrameLayout params already on the root view, or the cast fails.
        FrameLayout.LayoutParams rootLp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (BrilaLinUiWrapper.isEdgeAreaHidden()) {
            rootLp.gravity = Gravity.LEFT;
        } else {
            rootLp.gravity = Gravity.RIGHT;
        }
        rootView.setLayoutParams(rootLp);
    }
}
