/*
 * Lays out an edge panel overlay on the left or right screen edge and sizes it to the display. The
 * overlay holds a trigger handle, the panel container, its description area, a setting view and an
 * index view. Side placement lives in a GravityState object whose attach and detach add and remove
 * RelativeLayout alignment rules, and swapping it triggers a full relayout. On foldables and
 * tablets, updateOrientation resets scale, metrics and usable height, then sizes and centers the
 * scaled root for the current orientation. Other devices use initScreenLayout, which works in
 * unscaled pixels and shrinks the panel when it cannot fit. Both paths publish the panel's final
 * bounds to the shared PanelMetrics singleton, and inset and cutout callbacks rerun layout when
 * safe insets or the bottom inset change.
 */
package edge.trigger;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.ui.panelcontainer.BrilaLinPanelContainer;
import com.samsung.android.app.cocktailbarservice.ui.view.BrilaLinIndicatorView;
import com.samsung.android.app.cocktailbarservice.ui.view.CocktailSettingView;

import brilalin.util.DisplayMetricsUtils;
import brilalin.util.CocktailContextUtils;
import brilalin.util.DimenUtil;
import brilalin.util.DisplayUtils;
import brilalin.util.EdgeRectProvider;
import brilalin.util.PanelMetrics;
import brilalin.util.SettingsHelper;

import device.compat.SemPlatformUtils;

import java.util.ArrayList;

import systemui.config.FeatureFlags;

public class BrilaLinTriggerContainerView extends FrameLayout {

    /**
     * Gates only the dimension log at the end of initScreenLayout; the gravity-change log in
     * setContainerGravityState is written regardless.
     */
    private static final boolean logEnabled = SemPlatformUtils.isProductDev();

    /**
     * Current side strategy; null until the constructor's first setContainerGravityState call, and
     * replaced only when the requested side differs.
     */
    private GravityState gravityState;
    private View triggerLayout;
    private View triggerLayoutContainer;
    private BrilaLinPanelContainer panelContainer;
    private View panelDescription;
    private CocktailSettingView settingView;
    private BrilaLinIndicatorView indexView;
    private DisplayMetrics metrics;
    /**
     * Last applied cutout safe insets. Its top feeds getMaxTopInset and its bottom is subtracted
     * from screenHeight, so it must be updated before any relayout that should reflect a new
     * cutout.
     */
    private final Rect safeInsets = new Rect();
    // 0 = left edge, 1 = right edge
    private int gravity;
    /**
     * Usable vertical space in pixels, set by resetLayoutParams; getProperPanelHeight clamps
     * against it and getScaledViewTranslationY centers within it.
     */
    private int screenHeight;
    /**
     * Only the value 1 has an effect: onWindowFocusChanged then hides the soft keyboard when the
     * window regains focus.
     */
    private int uiState = 2;
    /**
     * Starts undefined so the first updateOrientation call with a real orientation lays out even
     * when its always flag is false.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Zero means not yet known, and resetLayoutParams then fills it from the larger of the
     * navigation and bottom bar heights. It keeps any nonzero value, so a bottom inset stored by
     * onApplyWindowInsets survives later relayouts.
     */
    private int bottomInset = 0;
    /**
     * Scale factor read in resetLayoutParams; on the foldable and tablet path it is applied to
     * scaleRoot around the pivot and multiplied into every position and size published to
     * PanelMetrics.
     */
    private float scale;
    private ViewGroup scaleRoot;
    private View blurView;
    private View outTouchView;

    /**
     * initViews must run first because every later call reads the bound child views. Safe insets
     * are refreshed before setContainerGravityState because that call already runs a layout pass,
     * which reads them on foldables and tablets. The branch at the end then lays out once more for
     * the device type.
     */
    public BrilaLinTriggerContainerView(Context context, int gravity) {
        super(context);
        initViews();
        // The panel container shows the panels of the manager's adapter from now on.
        panelContainer.setAdapter(BrilaLinApplication.getCalvoVoManager(context).getPanelAdapter());
        setClickable(false);
        setSoundEffectsEnabled(false);
        refreshSafeInsets();
        setContainerGravityState(gravity);
        setTriggerSide(gravity);
        this.gravity = gravity;
        if (FeatureFlags.foldableOrTablet) {
            updateOrientation(context.getResources().getConfiguration().orientation, false);
        } else {
            initScreenLayout();
        }
    }

    /**
     * Requires resetLayoutParams to have run, since it reads the fresh scale, metrics and
     * screenHeight. The height is clamped first, then the root is scaled around its pivot and
     * shifted down by the centering gap plus the top inset. Only then are the panel bounds
     * computed from those same values.
     */
    private void applyPortraitLayout() {
        int panelHeight = getProperPanelHeight();
        setPortraitContainerHeight(panelHeight);
        updateScalePivot();
        int scaledY = getScaledViewTranslationY();
        scaleRoot.setTranslationY(scaledY + getMaxTopInset());
        setPortraitPanelProfile(panelHeight);
    }

    /**
     * Pivot X sits on the panel's screen edge so scaling shrinks the root toward that edge. On the
     * right this is the display width, moved in by the side navigation bar when gesture navigation
     * is off; on the left it is 0. Pivot Y stays 0 so the top is fixed and the later translation
     * alone sets the vertical position.
     */
    private void updateScalePivot() {
        if (gravity == 1) {
            if (DisplayUtils.isGestureNavigation(getContext())) {
                scaleRoot.setPivotX(metrics.widthPixels);
            } else {
                scaleRoot.setPivotX(metrics.widthPixels - getSideNavigationBarHeight());
            }
        } else if (gravity == 0) {
            scaleRoot.setPivotX(0);
        }
        scaleRoot.setPivotY(0);
        scaleRoot.setScaleX(scale);
        scaleRoot.setScaleY(scale);
    }

    /**
     * In the overflow case the incoming margin is discarded: it becomes topOffset when the cutout
     * rect starts at the display top, otherwise 0, and the stored height excludes the shadow.
     * Otherwise the margin computed by initScreenLayout is used unchanged.
     */
    private void applyCutoutPadding(boolean isCutout, int panelHeight, int shadowSize, int margin, int topOffset) {
        if (isCutout) {
            margin = (EdgeRectProvider.getCutoutRect().top == 0) ? topOffset : 0;
            SettingsHelper.setCalvoVoHeight(
                    getContext(), panelHeight - shadowSize);
        }
        applyPanelSize(panelHeight, DimenUtil.getPanelWidth(getContext()), margin);
    }

    /**
     * Re-adds the current side's alignment rules without detaching first and resets the panel
     * container width, leaving scaling and heights untouched.
     */
    private void refreshLayout() {
        gravityState.attach();
        updateContainerWidth();
    }

    /**
     * On foldables and tablets a relayout happens only when some safe inset actually differs. The
     * insets are copied before updateOrientation so screenHeight and getMaxTopInset see the new
     * values, and EdgeRectProvider is refreshed before the side rules are reapplied. Other devices
     * only pad the scaled root by the top safe inset.
     */
    private void handleDisplayCutout(final DisplayCutout cutout) {
        if (FeatureFlags.foldableOrTablet) {
            if (cutoutChanged(safeInsets, cutout)) {
                copyCutoutInsets(safeInsets, cutout);
                updateOrientation(orientation, true);
                EdgeRectProvider.update(getContext());
                refreshLayout();
            }
        } else {
            scaleRoot.setPadding(0, cutout.getSafeInsetTop(), 0, 0);
        }
    }

    /**
     * For the right edge, with displayWidth 1080, panel width 400, edge margin 20 and shadow 24:
     * x = 1080 - (400 + 20 - 12) = 672.
     */
    private void updatePanelPosition(boolean isCutout, int displayWidth, int topOffset, int panelHeight, int margin, int shadowSize) {
        // The reported width comes from the default wide-edge dimension rather than the panel
        // width used for x.
        int width = getResources().getDimensionPixelSize(R.dimen.default_wide_edge_width);
        int height = panelHeight - shadowSize;
        // With enough room, the vertical margin from initScreenLayout is added; in the overflow
        // case the panel starts right below topOffset. Both shift down by half the shadow, e.g.
        // topOffset 90 and shadow 24 give y 102 in the overflow case.
        int y = isCutout ? topOffset + shadowSize / 2 : margin + topOffset + shadowSize / 2;
        int x = gravity == 1
                ? displayWidth - (DimenUtil.getPanelWidth(getContext()) + DimenUtil.getEdgeMargin(getContext()) - shadowSize / 2)
                : DimenUtil.getEdgeMargin(getContext()) + shadowSize / 2;
        applyPanelProfile(x, y, width, height);
    }

    /**
     * In landscape the cutout sits on a side, so its right coordinate is taken when the rect
     * starts at x 0 and its left coordinate otherwise; in portrait its top is used. The larger of
     * that and the status bar height wins, e.g. cutout top 90 against status bar 72 gives 90.
     */
    private int getNavOffset(boolean landscape) {
        int cutoutOffset = landscape
                ? (EdgeRectProvider.getCutoutRect().left == 0
                ? EdgeRectProvider.getCutoutRect().right : EdgeRectProvider.getCutoutRect().left)
                : EdgeRectProvider.getCutoutRect().top;
        return Math.max(DisplayUtils.getStatusBarHeight(getContext()), cutoutOffset);
    }

    /**
     * Unclamped scaled height of the index area plus the panel, e.g. base 1000, index 60 and scale
     * 0.9 give 954.
     */
    private int getContainerHeight() {
        Context context = CocktailContextUtils.getInstance(getContext()).getContext();
        int headerHeight = getIndexViewHeight(context);
        return (int) ((getContainerBaseHeight(context) + headerHeight) * scale);
    }

    /**
     * Matches the translation applied to scaleRoot plus half the scaled shadow, so the published y
     * is the panel's top rather than its shadow edge.
     */
    private int getPanelStartY() {
        return getScaledViewTranslationY()
                + getMaxTopInset() + (int) ((DimenUtil.getShadowSize(getContext()) / 2.0f) * scale);
    }

    /**
     * Returns the unscaled panel height that lets index plus panel fit screenHeight after scaling,
     * and saves the shadowless height to settings only when clamping happens. Example:
     * screenHeight 1800, index 60, base 2000, shadow 24 and scale 1.0 give 2060 > 1800, so the
     * result is 1740 and 1716 is stored.
     */
    private int getProperPanelHeight() {
        Context context = CocktailContextUtils.getInstance(getContext()).getContext();
        int indexH = getIndexViewHeight(context);
        int contentH = getContainerBaseHeight(context);
        if ((contentH + indexH) * scale > screenHeight) {
            int maxContentH = (int) ((screenHeight - (int) (indexH * scale)) / scale);
            int panelH = maxContentH - DimenUtil.getShadowSize(context);
            SettingsHelper.setCalvoVoHeight(context, panelH);
            SettingsHelper.setCalvoVoScaledHeight(context,
                    (int) (panelH * scale));
            return maxContentH;
        }
        return contentH;
    }

    /**
     * Centers the container vertically. When the height was clamped, the unclamped container
     * height is at least screenHeight, so the gap is 0. Example: screenHeight 1800 and container
     * 954 give 423.
     */
    private int getScaledViewTranslationY() {
        int containerH = getContainerHeight();
        return (containerH >= screenHeight) ? 0 : (screenHeight - containerH) / 2;
    }

    /**
     * Before API 30 this returns 0; from API 30 it queries the navigation bar inset with argument
     * 3 and falls back to argument 1 when that is 0.
     */
    private int getSideNavigationBarHeight() {
        int inset = 0;
        if (Build.VERSION.SDK_INT >= 30) {
            inset = DisplayMetricsUtils.getInsetSize(getContext(), WindowInsets.Type.navigationBars(), 3);
            if (inset == 0) {
                inset = DisplayMetricsUtils.getInsetSize(getContext(), WindowInsets.Type.navigationBars(), 1);
            }
        }
        return inset;
    }

    /**
     * Equals the index view height plus the top margin applyPanelSize gives it, which also
     * subtracts half the shadow, e.g. 48 + 20 - 12 = 56.
     */
    private int getIndexViewHeight(Context context) {
        return context.getResources()
                .getDimensionPixelSize(R.dimen.panel_index_view_height)
                + context.getResources()
                .getDimensionPixelSize(R.dimen.panel_index_view_margin_top)
                - DimenUtil.getShadowSize(context) / 2;
    }

    /**
     * Any orientation other than portrait, including undefined, uses the landscape height.
     */
    private int getContainerBaseHeight(Context context) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return DimenUtil.getPortraitPanelHeight(context);
        }
        return DimenUtil.getLandscapePanelHeight(context);
    }

    /**
     * Scaled left x of the panel. On the right edge, width 1080, panel 400, margin 20, shadow 24
     * and scale 0.9 give 1080 - (int) 367.2 = 713; on the left the same values give (int) 28.8 =
     * 28. Unlike the right-edge pivot, the full display width is used here.
     */
    private int getPanelOffsetX(Context context) {
        if (gravity == 1) {
            return metrics.widthPixels
                    - (int) ((DimenUtil.getPanelWidth(context) + DimenUtil.getEdgeMargin(getContext())
                    - DimenUtil.getShadowSize(getContext()) / 2.0f) * scale);
        }
        return (int) ((DimenUtil.getEdgeMargin(getContext())
                + DimenUtil.getShadowSize(getContext()) / 2.0f) * scale);
    }

    /**
     * Clears existing children so inflating again does not stack a second copy. The layout is
     * inflated through the CocktailContextUtils context and attached directly to this view, and
     * bindViews must run before content descriptions are set.
     */
    private void initViews() {
        this.removeAllViews();
        View view = LayoutInflater.from(
                CocktailContextUtils.getInstance(getContext()).getContext())
                .inflate(R.layout.cocktail_trigger_container, this);
        bindViews(view);
        SemPlatformUtils.setHoverPopupType(triggerLayout, 1);
        updateContentDescriptions();
        triggerLayoutContainer.setDefaultFocusHighlightEnabled(false);
    }

    /**
     * Returns scaleRoot to an identity transform and a zero top margin, so the pivot, scale and
     * translation applied afterwards start clean. Safe insets and bottomInset must already be
     * current. Example: height 2400, bottom inset 126, top inset 90 and bottom safe inset 0 give
     * screenHeight 2184.
     */
    private void resetLayoutParams() {
        int systemBottomInset = Math.max(
                DisplayUtils.getNavigationBarHeight(getContext()), DisplayUtils.getBottomBarHeight(getContext()));
        bottomInset = (bottomInset == 0 ? systemBottomInset : bottomInset);
        metrics = DisplayMetricsUtils.getDisplayMetrics(getContext());
        screenHeight = metrics.heightPixels - bottomInset - getMaxTopInset() - safeInsets.bottom;
        scale = CocktailContextUtils.getInstance(getContext()).scale;
        scaleRoot.setTranslationX(0);
        scaleRoot.setTranslationY(0);
        scaleRoot.setPivotX(0);
        scaleRoot.setPivotY(0);
        scaleRoot.setScaleX(1);
        scaleRoot.setScaleY(1);
        LayoutParams blurLp = (LayoutParams) blurView.getLayoutParams();
        blurLp.height = metrics.heightPixels;
        blurView.setLayoutParams(blurLp);
        LayoutParams lp = (LayoutParams) scaleRoot.getLayoutParams();
        lp.topMargin = 0;
        scaleRoot.setLayoutParams(lp);
    }

    private void bindViews(View view) {
        scaleRoot = view.findViewById(R.id.trigger_scale_root);
        panelContainer = view.findViewById(R.id.panel_container);
        panelDescription = view.findViewById(R.id.panel_description_container);
        triggerLayoutContainer = view.findViewById(R.id.trigger_layout_container);
        triggerLayout = view.findViewById(R.id.trigger_layout);
        settingView = view.findViewById(R.id.global_edge_setting_layout);
        indexView = view.findViewById(R.id.edge_panel_index_view);
        blurView = view.findViewById(R.id.blur_screenshot);
        outTouchView = view.findViewById(R.id.out_touch_region_view);
    }

    /**
     * True when any of the four sides differs from the stored insets.
     */
    private boolean cutoutChanged(Rect safe, DisplayCutout cutout) {
        return safe.left != cutout.getSafeInsetLeft()
                || safe.top != cutout.getSafeInsetTop()
                || safe.right != cutout.getSafeInsetRight()
                || safe.bottom != cutout.getSafeInsetBottom();
    }

    /**
     * The panel container and description area share the same top margin and height, so the
     * description stays aligned with the panel. The index view is pulled up by half the shadow and
     * spans containerWidth.
     */
    private void applyPanelSize(int panelHeight, int containerWidth, int margin) {
        int indexMarginTopPx = getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.panel_index_view_margin_top);
        RelativeLayout.LayoutParams panelDescLp = (RelativeLayout.LayoutParams) panelDescription.getLayoutParams();
        panelDescLp.setMargins(0, margin, 0, 0);
        panelDescLp.height = panelHeight;
        panelDescription.setLayoutParams(panelDescLp);
        RelativeLayout.LayoutParams cockTailPanelContLp = (RelativeLayout.LayoutParams) panelContainer.getLayoutParams();
        cockTailPanelContLp.setMargins(0, margin, 0, 0);
        cockTailPanelContLp.height = panelHeight;
        panelContainer.setLayoutParams(cockTailPanelContLp);
        RelativeLayout.LayoutParams indexViewLp = (RelativeLayout.LayoutParams) indexView.getLayoutParams();
        indexViewLp.topMargin = indexMarginTopPx - DimenUtil.getShadowSize(getContext()) / 2;
        indexViewLp.width = containerWidth;
        indexView.setLayoutParams(indexViewLp);
    }

    /**
     * Sets the root's height from the landscape container dimension and sizes the children with a
     * zero top margin.
     */
    private void setLandscapeContainerHeight(int panelHeight) {
        Context context = CocktailContextUtils.getInstance(getContext()).getContext();
        LayoutParams lp = (LayoutParams) scaleRoot.getLayoutParams();
        lp.height = DimenUtil.getLandscapeContainerHeight(context);
        applyContainerSize(panelHeight, DimenUtil.getPanelWidth(context));
    }

    /**
     * Publishes the scaled panel bounds without the shadow, e.g. panel 400, shadow 24 and scale
     * 0.9 give width (int) 338.4 = 338. x and y come from getPanelOffsetX and getPanelStartY, so
     * metrics, scale and translation must already be set.
     */
    private void setLandscapePanelProfile(int panelHeight) {
        Context context = CocktailContextUtils.getInstance(getContext()).getContext();
        PanelMetrics.getInstance().setWidth(
                (int) ((DimenUtil.getPanelWidth(context) - DimenUtil.getShadowSize(getContext())) * scale));
        PanelMetrics.getInstance().setHeight(
                (int) ((panelHeight - DimenUtil.getShadowSize(getContext())) * scale));
        PanelMetrics.getInstance().setX(getPanelOffsetX(context));
        PanelMetrics.getInstance().setY(getPanelStartY());
    }

    /**
     * Sizes the scaled root from the portrait container dimension, then sizes the children with a
     * zero top margin.
     */
    private void setPortraitContainerHeight(int panelHeight){
        Context context = CocktailContextUtils.getInstance(getContext()).getContext();
        LayoutParams lp = (LayoutParams) scaleRoot.getLayoutParams();
        lp.height = DimenUtil.getPortraitContainerHeight(context);
        scaleRoot.setLayoutParams(lp);
        applyContainerSize(panelHeight, DimenUtil.getPanelWidth(context));
    }

    /**
     * Computes the same values as the landscape variant; only the panelHeight passed in differs by
     * orientation.
     */
    private void setPortraitPanelProfile(int panelHeight){
        Context context = CocktailContextUtils.getInstance(getContext()).getContext();
        PanelMetrics.getInstance().setWidth(
                (int) ((DimenUtil.getPanelWidth(context) - DimenUtil.getShadowSize(getContext())) * scale));
        PanelMetrics.getInstance().setHeight(
                (int) ((panelHeight - DimenUtil.getShadowSize(getContext())) * scale));
        PanelMetrics.getInstance().setX(getPanelOffsetX(context));
        PanelMetrics.getInstance().setY(getPanelStartY());
    }

    private void copyCutoutInsets(final Rect dst, final DisplayCutout cutout) {
        dst.left = cutout.getSafeInsetLeft();
        dst.top = cutout.getSafeInsetTop();
        dst.right = cutout.getSafeInsetRight();
        dst.bottom = cutout.getSafeInsetBottom();
    }

    /**
     * Mirror of applyPortraitLayout using the landscape dimensions; the same ordering holds.
     */
    private void applyLandscapeLayout() {
        int panelHeight = getProperPanelHeight();
        setLandscapeContainerHeight(panelHeight);
        updateScalePivot();
        int scaledY = getScaledViewTranslationY();
        scaleRoot.setTranslationY(scaledY + getMaxTopInset());
        setLandscapePanelProfile(panelHeight);
    }

    /**
     * The width covers the panel plus the edge margin so the panel can sit inset from the screen
     * edge.
     */
    private void updateContainerWidth() {
        ViewGroup.LayoutParams lp = panelContainer.getLayoutParams();
        lp.width = DimenUtil.getPanelWidth(
                CocktailContextUtils.getInstance(getContext()).getContext())
                + DimenUtil.getEdgeMargin(getContext());
        panelContainer.setLayoutParams(lp);
    }

    /**
     * Unlike the foldable path, these values are stored unscaled.
     */
    private void applyPanelProfile(int x, int y, int width, int height) {
        PanelMetrics.getInstance().setX(x);
        PanelMetrics.getInstance().setY(y);
        PanelMetrics.getInstance().setWidth(width);
        PanelMetrics.getInstance().setHeight(height);
    }

    /**
     * Treats the longer display side as height and the shorter as width, so it behaves the same in
     * either rotation. y is the space left after the panel, index area, top offset and navigation
     * bar; a negative y marks a display where the panel cannot fit and must shrink.
     */
    private void initScreenLayout() {
        LayoutParams scaleParams = (LayoutParams) scaleRoot.getLayoutParams();
        scaleParams.height = LayoutParams.MATCH_PARENT;
        scaleRoot.setLayoutParams(scaleParams);
        metrics = DisplayMetricsUtils.getDisplayMetrics(getContext());
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        boolean landscape = screenWidth > screenHeight;
        int refHeight = landscape ? screenWidth : screenHeight;
        int displayWidth = landscape ? screenHeight : screenWidth;
        int topOffset = getNavOffset(landscape);
        int contentH = DimenUtil.getPortraitPanelHeight(getContext());
        int shadowSize = DimenUtil.getShadowSize(getContext());
        int indexH = getIndexViewHeight(getContext());
        int navigationbarHeight = DisplayUtils.getNavigationBarHeight(getContext());
        // Example: refHeight 2400, contentH 1800, indexH 56, topOffset 90 and navigation bar 126
        // give y 328.
        int y = refHeight - contentH - indexH - topOffset - navigationbarHeight;
        // The margin is half of y plus the index height, or y itself (rounded down so y + indexH
        // is even) when that half is below indexH. For instance, y 328 gives 192, while y 40 gives
        // 48 < 56, so the margin is 96 - 56 = 40.
        int panelStartY = (y + indexH) / 2 < indexH
                ? (y + indexH) / 2 * 2 - indexH
                : (y + indexH) / 2;
        // Example: refHeight 2000 with the other values above gives y -72, so the overflow path is
        // used.
        boolean isCutoutDevice = y < 0;
        int panelHeight = computePanelHeight(isCutoutDevice, topOffset, navigationbarHeight,
                refHeight, indexH, contentH);
        applyCutoutPadding(isCutoutDevice, panelHeight, shadowSize, panelStartY, topOffset);
        updatePanelPosition(isCutoutDevice, displayWidth, topOffset, panelHeight, panelStartY,
                shadowSize);
        if (logEnabled) {
            Log.i("BrilaLinTriggerContainerView", "dh : " + refHeight
                    + ", dw : " + displayWidth + ", co : " + topOffset
                    + ", ss : " + shadowSize + ", rh : " + y + ", pt : "
                    + panelStartY + ", ih : " + indexH + ", nh " + navigationbarHeight
                    + ", cut : " + isCutoutDevice + ", ah : " + panelHeight);
        }
    }

    /**
     * Replaces the default child list without calling super, so accessibility sees exactly these
     * five views in this order; the blur, out-touch and scale root views are left out.
     */
    @Override
    public void addChildrenForAccessibility(ArrayList<View> childrenForAccessibility) {
        childrenForAccessibility.add(triggerLayoutContainer);
        childrenForAccessibility.add(panelContainer);
        childrenForAccessibility.add(panelDescription);
        childrenForAccessibility.add(settingView);
        childrenForAccessibility.add(indexView);
    }

    /**
     * Gravity 0 mirrors the handle by rotating it 180 degrees; any other value treats it as the
     * right edge. The opposite rule is removed first because RelativeLayout would otherwise keep
     * both alignments.
     */
    public void setTriggerSide(int gravity) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) triggerLayout.getLayoutParams();
        if (gravity == 0) {
            triggerLayout.setRotation(180.0F);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            triggerLayout.setRotation(0.0F);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        triggerLayout.setLayoutParams(layoutParams);
    }

    /**
     * On foldables and tablets, a nonzero bottom inset that differs from the stored one is saved
     * before relaying out, and it stays in effect because resetLayoutParams keeps nonzero values.
     * The root's bottom margin follows the system inset, and the insets are returned consumed so
     * children do not apply them again.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout != null) {
            handleDisplayCutout(cutout);
        }
        if (FeatureFlags.foldableOrTablet
                && insets.getSystemWindowInsetBottom() != 0
                && bottomInset != insets.getSystemWindowInsetBottom()) {
            bottomInset = insets.getSystemWindowInsetBottom();
            updateOrientation(orientation, true);
        }
        MarginLayoutParams marginParams =
                (MarginLayoutParams) scaleRoot.getLayoutParams();
        marginParams.bottomMargin = insets.getSystemWindowInsetBottom();
        return insets.replaceSystemWindowInsets(0, 0, 0, 0);
    }

    /**
     * Hides the soft keyboard each time the window regains focus while uiState is 1.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && uiState == 1) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            SemPlatformUtils.forceHideSoftInput(imm);
        }
    }

    /**
     * The setting view reads its tooltip followed by the button announcement, and both trigger
     * views share one label.
     */
    public void updateContentDescriptions() {
        settingView.setContentDescription(
                getResources().getString(R.string.edge_setting_icon_tool_tip)
                        + " " + getResources().getString(R.string.tts_button));
        triggerLayoutContainer.setContentDescription(
                getResources().getString(R.string.edge_panels_tool_tip));
        triggerLayout.setContentDescription(
                getResources().getString(R.string.edge_panels_tool_tip));
    }

    /**
     * Copies the provider's cutout rect without any relayout, unlike onSafeInsetsChanged.
     */
    public void refreshSafeInsets() {
        Rect current = EdgeRectProvider.getCutoutRect();
        if (!safeInsets.equals(current)) {
            safeInsets.set(current);
        }
    }

    /**
     * Requesting the current side returns early with no relayout. Otherwise the old state's rules
     * are removed before the new ones are added, any nonzero value selects the right edge, and a
     * full layout pass follows.
     */
    public void setContainerGravityState(int gravity) {
        if (gravityState != null) {
            Log.i("BrilaLinTriggerContainerView", "setContainerGravityState: "
                    + gravityState.getGravity() + " --> " + gravity);
            if (gravityState.getGravity() == gravity) {
                return;
            }
            gravityState.detach();
        }
        if (gravity == 0) {
            gravityState = new LeftGravityState();
            this.gravity = 0;
        } else {
            gravityState = new RightGravityState();
            this.gravity = 1;
        }
        gravityState.attach();
        if (FeatureFlags.foldableOrTablet) {
            updateOrientation(getResources().getConfiguration().orientation, true);
        } else {
            initScreenLayout();
        }
    }

    /**
     * Reapplies the side rules and container width only when the provider's cutout rect changed;
     * sizes and scaling are not recomputed.
     */
    public void onSafeInsetsChanged() {
        Rect current = EdgeRectProvider.getCutoutRect();
        if (!safeInsets.equals(current)) {
            safeInsets.set(current);
            refreshLayout();
        }
    }

    /**
     * The orientation is stored before resetLayoutParams because the height helpers read it;
     * always forces a relayout when only insets changed.
     */
    public void updateOrientation(int orientation, boolean always) {
        if (this.orientation != orientation || always) {
            this.orientation = orientation;
            resetLayoutParams();
            if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                applyPortraitLayout();
            } else {
                applyLandscapeLayout();
            }
        }
    }

    /**
     * In the overflow case the top offset is reserved twice when it exceeds the navigation bar,
     * otherwise both are reserved. For example, refHeight 2000, topOffset 90, navigation 126 and
     * index 56 give 1728. When the panel fits, it keeps its default height.
     */
    private int computePanelHeight(boolean cutout, int topOffset, int navigationHeight, int refHeight, int indexH, int contentH) {
        return cutout
                ? (topOffset > navigationHeight
                ? refHeight - (topOffset * 2) : refHeight - topOffset - navigationHeight) - indexH
                : contentH;
    }

    /**
     * The larger of the cutout's top safe inset and the status bar height.
     */
    private int getMaxTopInset() {
        return Math.max(safeInsets.top, DisplayUtils.getStatusBarHeight(getContext()));
    }

    /**
     * The foldable path places children at top margin 0 and positions them through translation
     * instead.
     */
    private void applyContainerSize(int panelHeight, int containerWidth) {
        applyPanelSize(panelHeight, containerWidth, 0);
    }

    public BrilaLinPanelContainer getPanelContainerView() {
        return panelContainer;
    }

    public void setUiState(int uiState) {
        this.uiState = uiState;
    }

    /**
     * Aligns the panel, index view and out-touch area to the right edge, and pads the description
     * area on the right by panel width plus margin so it does not sit under the panel.
     */
    private class RightGravityState extends GravityState {

        RightGravityState() {
        }

        @Override
        void attach() {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panelContainer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            panelContainer.setLayoutParams(lp);
            RelativeLayout.LayoutParams panelDescLp =
                    (RelativeLayout.LayoutParams) panelDescription.getLayoutParams();
            panelDescription.setPadding(0, 0, DimenUtil.getPanelWidth(
                    CocktailContextUtils.getInstance(getContext()).getContext())
                    + DimenUtil.getEdgeMargin(getContext()), 0);
            panelDescription.setLayoutParams(panelDescLp);
            settingView.setLayout(1);
            RelativeLayout.LayoutParams indexViewLp =
                    (RelativeLayout.LayoutParams) indexView.getLayoutParams();
            indexViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            indexViewLp.rightMargin = DimenUtil.getEdgeMargin(getContext());
            indexView.setLayoutParams(indexViewLp);
            indexView.setGravity(Gravity.RIGHT);
            LayoutParams outTouchLp = (LayoutParams) outTouchView.getLayoutParams();
            // The out-touch area stops at the panel's outer shadow edge: the edge margin plus half
            // the shadow.
            outTouchLp.rightMargin = DimenUtil.getEdgeMargin(getContext())
                    + DimenUtil.getShadowSize(getContext()) / 2;
            outTouchView.setLayoutParams(outTouchLp);
        }

        /**
         * Removes the right-alignment rules and zeroes the right-side margins, so the left state
         * can attach its own rules.
         */
        @Override
        void detach() {
            RelativeLayout.LayoutParams cockTailPanelContLp =
                    (RelativeLayout.LayoutParams) panelContainer.getLayoutParams();
            cockTailPanelContLp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            RelativeLayout.LayoutParams settingLp =
                    (RelativeLayout.LayoutParams) settingView.getLayoutParams();
            settingLp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            settingLp.rightMargin = 0;
            settingView.setLayoutParams(settingLp);
            RelativeLayout.LayoutParams indexViewLp =
                    (RelativeLayout.LayoutParams) indexView.getLayoutParams();
            indexViewLp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            indexView.setLayoutParams(indexViewLp);
            LayoutParams outTouchLp = (LayoutParams) outTouchView.getLayoutParams();
            outTouchLp.rightMargin = 0;
            outTouchView.setLayoutParams(outTouchLp);
        }

        @Override
        int getGravity() {
            return 1;
        }
    }

    /**
     * Mirror of RightGravityState for the left edge, using left alignment, left padding and left
     * margins.
     */
    private class LeftGravityState extends GravityState {
        LeftGravityState() {
        }

        @Override
        void attach() {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panelContainer.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            panelContainer.setLayoutParams(lp);
            RelativeLayout.LayoutParams panelDescLp =
                    (RelativeLayout.LayoutParams) panelDescription.getLayoutParams();
            panelDescription.setPadding(DimenUtil.getPanelWidth(
                    CocktailContextUtils.getInstance(getContext()).getContext())
                    + DimenUtil.getEdgeMargin(getContext()), 0, 0, 0);
            panelDescription.setLayoutParams(panelDescLp);
            settingView.setLayout(0);
            RelativeLayout.LayoutParams indexViewLp =
                    (RelativeLayout.LayoutParams) indexView.getLayoutParams();
            indexViewLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            indexViewLp.leftMargin = DimenUtil.getEdgeMargin(getContext());
            indexView.setLayoutParams(indexViewLp);
            indexView.setGravity(Gravity.LEFT);
            LayoutParams outTouchLp = (LayoutParams) outTouchView.getLayoutParams();
            outTouchLp.leftMargin = DimenUtil.getEdgeMargin(getContext())
                    + DimenUtil.getShadowSize(getContext()) / 2;
            outTouchView.setLayoutParams(outTouchLp);
        }

        /**
         * Mirror of the right-side detach, clearing left rules and left margins.
         */
        @Override
        void detach() {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panelContainer.getLayoutParams();
            lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            RelativeLayout.LayoutParams settingLp = (RelativeLayout.LayoutParams) settingView.getLayoutParams();
            settingLp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            settingLp.leftMargin = 0;
            settingView.setLayoutParams(settingLp);
            RelativeLayout.LayoutParams indexViewLp = (RelativeLayout.LayoutParams) indexView.getLayoutParams();
            indexViewLp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            indexView.setLayoutParams(indexViewLp);
            LayoutParams outTouchLp = (LayoutParams) outTouchView.getLayoutParams();
            outTouchLp.leftMargin = 0;
            outTouchView.setLayoutParams(outTouchLp);
        }

        @Override
        int getGravity() {
            return 0;
        }
    }

    /**
     * setContainerGravityState detaches the old state before attaching a different side's, and
     * getGravity lets it skip a switch to the same side.
     */
    abstract static class GravityState {
        abstract void attach();
        abstract void detach();
        abstract int getGravity();
    }
}
