/*
 * Shows a settings button, inflated from cocktail_setting_layout with a badge and a background
 * view, and places it on one side of a RelativeLayout parent. showSettingView makes it opaque and
 * visible. Unless TalkBack or Switch Access is on, it also posts message 0, which after three
 * seconds starts a 100 ms fade ending in hideSettingView. The side value picks both the parent
 * edge and which margin is set. Margins come from the screen edge, the setting margin and the
 * handle width, or from a panel's width.
 */
package com.samsung.android.app.cocktailbarservice.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

import brilalin.util.AccessibilityHelper;
import brilalin.util.CocktailContextUtils;
import brilalin.util.DimenUtil;
import brilalin.util.HandleSettingUtils;

import java.lang.ref.WeakReference;

public class CocktailSettingView extends FrameLayout {
    private FrameLayout bgView;
    private ViewGroup badgeView;
    private ValueAnimator fadeAnimator;
    /**
     * Created once in initView, so every method that posts or removes messages relies on the
     * constructor having run.
     */
    private Handler handler = null;

    /**
     * Holds the view weakly so a pending hide does not keep it reachable; only message 0 is
     * handled.
     */
    private static class SettingHandler extends Handler {
        private final WeakReference<CocktailSettingView> viewRef;

        SettingHandler(CocktailSettingView cocktailSettingView) {
            this.viewRef = new WeakReference<>(cocktailSettingView);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            CocktailSettingView cocktailSettingView = this.viewRef.get();
            if (cocktailSettingView != null && message.what == 0) {
                cocktailSettingView.startFadeOut();
            }
        }
    }

    public void showBadge() {
        this.badgeView.setVisibility(View.VISIBLE);
    }

    public void cancelAutoHide() {
        this.handler.removeMessages(0);
    }

    private boolean shouldAutoHide() {
        return !AccessibilityHelper.getInstance(getContext()).isTalkBackEnabled() && !AccessibilityHelper.getInstance(getContext()).isSwitchAccessEnabled();
    }

    public void hideBadge() {
        this.badgeView.setVisibility(View.GONE);
    }

    /**
     * Screen edge margin plus setting margin minus half the handle width; for example, 10 + 8 -
     * 13/2 gives 12, since the division truncates.
     */
    private int getDefaultMarginSettingView() {
        return DimenUtil.getScreenEdgeMargin(CocktailContextUtils.getInstance(getContext()).getContext()) + DimenUtil.getSettingMargin(getContext()) - (HandleSettingUtils.getHandleWidthPixels(getContext()) / 2);
    }

    private void cancelFadeAnimation() {
        ValueAnimator valueAnimator = this.fadeAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.fadeAnimator = null;
        }
    }

    public CocktailSettingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    /**
     * end() jumps to the final alpha and fires onAnimationEnd, which calls hideSettingView, so
     * showSettingView sets visibility only after this.
     */
    private void endFadeAnimation() {
        ValueAnimator valueAnimator = this.fadeAnimator;
        if (valueAnimator != null) {
            valueAnimator.end();
            this.fadeAnimator = null;
        }
    }

    /**
     * Cancels an earlier fade first so that only one animator updates alpha.
     */
    private void startFadeOut() {
        cancelFadeAnimation();
        this.fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        this.fadeAnimator.addUpdateListener(valueAnimator -> updateAlpha(valueAnimator));
        this.fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                CocktailSettingView.this.hideSettingView();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
            }
        });
        this.fadeAnimator.setDuration(100);
        this.fadeAnimator.start();
    }

    /**
     * The layout is inflated into this view, so both lookups find its own children.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cocktail_setting_layout, this);
        this.badgeView = findViewById(R.id.global_setting_noti_badge);
        this.bgView = findViewById(R.id.global_edge_setting_bg);
        if (this.handler == null) {
            this.handler = new SettingHandler(this);
        }
    }

    private void updateAlpha(ValueAnimator valueAnimator) {
        setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }

    /**
     * The parent's params must be RelativeLayout.LayoutParams, or the cast throws
     * ClassCastException.
     */
    public void setSettingViewLayout(int side) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Side 1 aligns to the parent's right with a right margin; any other side aligns left with
        // a left margin.
        layoutParams.addRule(side == 1 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        if (side == 1) {
            layoutParams.rightMargin = getDefaultMarginSettingView();
        } else {
            layoutParams.leftMargin = getDefaultMarginSettingView();
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Changes only the margin on the given side; the other side's margin is kept.
     */
    private void setMargin(int side, int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (side == 1) {
            layoutParams.rightMargin = margin;
        } else {
            layoutParams.leftMargin = margin;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * For side 1 the button sits opposite the view: the view is at the parent's right and the
     * button at the left inside it.
     */
    public void setSettingBtnLayout(int side) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.bgView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Here side 0 puts the button at the right and other values at the left, both vertically
        // centered.
        layoutParams.gravity = (side == 0 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
        this.bgView.setLayoutParams(layoutParams);
    }

    public void showSettingView() {
        endFadeAnimation();
        setAlpha(1.0f);
        setVisibility(View.VISIBLE);
        // The background gets its elevation only while shown; hideSettingView sets it back to
        // zero.
        this.bgView.setElevation(getResources().getDimensionPixelSize(R.dimen.global_edge_setting_button_elevation));
        // Dropping a pending message 0 restarts the three-second timer, so repeated calls keep the
        // view visible.
        this.handler.removeMessages(0);
        if (shouldAutoHide()) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(0), 3000);
        }
    }

    public void hideSettingView() {
        setVisibility(View.GONE);
        this.bgView.setElevation(0.0f);
    }

    /**
     * Without a panel or its cocktail, the default margin applies. Otherwise the margin clears the
     * panel; for example, a 300 px panel with an 8 px setting margin gives 308 px.
     */
    public void setMarginForPanel(int side, AbstractCocktailPanel panel) {
        int margin;
        if (panel == null || panel.getCocktail() == null) {
            margin = getDefaultMarginSettingView();
        } else {
            margin = panel.getPanelWidth() + DimenUtil.getSettingMargin(getContext());
        }
        setMargin(side, margin);
    }

    /**
     * Offset plus setting margin; for example, 40 + 8 gives 48 on the given side.
     */
    public void setMarginWithOffset(int side, int offset) {
        setMargin(side, offset + DimenUtil.getSettingMargin(getContext()));
    }

    public void setDefaultMargin(int side) {
        setMargin(side, getDefaultMarginSettingView());
    }

    /**
     * Sets the view's parent alignment and margin, then the button's gravity, from the same side
     * value.
     */
    public void setLayout(int side) {
        setSettingViewLayout(side);
        setSettingBtnLayout(side);
    }
}
