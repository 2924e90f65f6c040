package com.samsung.android.app.cocktailbarservice.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

/**
 * Edge settings button with a notification badge. It fades out and hides 3 s after being shown
 * unless TalkBack or Switch Access is on.
 */
public class CocktailSettingView extends FrameLayout {
    private FrameLayout bgView;
    private ViewGroup badgeView;
    private ValueAnimator fadeAnimator;
    private Handler handler = null;

    /**
     * Holds the view weakly so a pending delayed hide does not keep it alive. Only message 0 is
     * handled, and it starts the fade-out.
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
        this.badgeView.setVisibility(0);
    }

    public void cancelAutoHide() {
        this.handler.removeMessages(0);
    }

    private boolean shouldAutoHide() {
        return !AccessibilityHelper.getInstance(getContext()).isTalkBackEnabled() && !AccessibilityHelper.getInstance(getContext()).isSwitchAccessEnabled();
    }

    public void hideBadge() {
        this.badgeView.setVisibility(8);
    }

    private int getDefaultMarginSettingView() {
        // Example: edge margin 10, setting margin 8 and handle width 6 give 10 + 8 − 3 = 15.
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

    private void endFadeAnimation() {
        ValueAnimator valueAnimator = this.fadeAnimator;
        if (valueAnimator != null) {
            valueAnimator.end();
            this.fadeAnimator = null;
        }
    }

    private void startFadeOut() {
        cancelFadeAnimation();
        this.fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        this.fadeAnimator.addUpdateListener(valueAnimator -> updateAlpha(valueAnimator));
        this.fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // After the fade the view is set to GONE and loses its elevation.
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

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cocktail_setting_layout, this);
        this.badgeView = (ViewGroup) findViewById(R.id.global_setting_noti_badge);
        this.bgView = (FrameLayout) findViewById(R.id.global_edge_setting_bg);
        if (this.handler == null) {
            this.handler = new SettingHandler(this);
        }
    }

    private void updateAlpha(ValueAnimator valueAnimator) {
        setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }

    public void setSettingViewLayout(int i) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Side 1 aligns to the parent's right (rule 11) with a right margin; any other side aligns
        // left (rule 9) with a left margin.
        layoutParams.addRule(i == 1 ? 11 : 9);
        if (i == 1) {
            layoutParams.rightMargin = getDefaultMarginSettingView();
        } else {
            layoutParams.leftMargin = getDefaultMarginSettingView();
        }
        setLayoutParams(layoutParams);
    }

    private void setMargin(int i, int i2) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Side 1 sets the right margin; every other value sets the left margin.
        if (i == 1) {
            layoutParams.rightMargin = i2;
        } else {
            layoutParams.leftMargin = i2;
        }
        setLayoutParams(layoutParams);
    }

    public void setSettingBtnLayout(int i) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.bgView.getLayoutParams();
        layoutParams.gravity = 16;
        // Here side 0 puts the button at the right (5) and other values at the left (3), both
        // vertically centered (16).
        layoutParams.gravity = (i == 0 ? 5 : 3) | 16;
        this.bgView.setLayoutParams(layoutParams);
    }

    public void showSettingView() {
        // end() runs the end listener, which hides the view, so visibility and elevation are
        // restored afterwards.
        endFadeAnimation();
        setAlpha(1.0f);
        setVisibility(0);
        this.bgView.setElevation(getResources().getDimensionPixelSize(R.dimen.global_edge_setting_button_elevation));
        // Pending hides are removed first so only one timer is ever active.
        this.handler.removeMessages(0);
        if (shouldAutoHide()) {
            Handler handler2 = this.handler;
            handler2.sendMessageDelayed(handler2.obtainMessage(0), 3000);
        }
    }

    public void hideSettingView() {
        setVisibility(8);
        this.bgView.setElevation(0.0f);
    }

    public void setMarginForPanel(int i, AbstractCocktailPanel abstractCocktailPanel) {
        int i2;
        // A null panel, or one without a cocktail, falls back to the default margin. Otherwise the
        // view sits just past the panel's width.
        if (abstractCocktailPanel == null || abstractCocktailPanel.getCocktail() == null) {
            i2 = getDefaultMarginSettingView();
        } else {
            i2 = abstractCocktailPanel.getPanelWidth() + DimenUtil.getSettingMargin(getContext());
        }
        setMargin(i, i2);
    }

    public void setMarginWithOffset(int i, int i2) {
        // Setting margin is added to the caller's offset.
        setMargin(i, i2 + DimenUtil.getSettingMargin(getContext()));
    }

    public void setDefaultMargin(int i) {
        setMargin(i, getDefaultMarginSettingView());
    }

    public void setLayout(int i) {
        setSettingViewLayout(i);
        setSettingBtnLayout(i);
    }
}
