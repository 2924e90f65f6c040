/*
 * Draws a row of at most six dot indicators for the panels of the adapter held by the
 * application's manager, marks the dot of the current panel and fades the row out after it is
 * shown. Both showIndex and the auto-hide timer go through a handler. Message 0 rebuilds the dots
 * for an adapter index, and message 3 starts a 100 ms fade to invisible. With more than six
 * panels, toDisplayIndex and toAdapterIndex fold several adapter positions onto the last dots.
 * updateContentDescription keeps the spoken description current and announces changes.
 */
package com.samsung.android.app.cocktailbarservice.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

import brilalin.util.AccessibilityHelper;
import brilalin.util.BrilaLinUiWrapper;
import brilalin.util.CocktailContextUtils;
import brilalin.util.DimenUtil;
import brilalin.util.HandleSettingUtils;

import adapter.PanelAdapter;

import java.lang.ref.WeakReference;

public class BrilaLinIndicatorView extends LinearLayout {
    /**
     * Non-null only while a fade is pending; cancelFadeAnimation and endFadeAnimation both clear
     * it.
     */
    private ValueAnimator fadeAnimator;
    private Handler handler = null;
    /**
     * Index last recorded by updateContentDescription; -1 means none, so the next call with
     * uiState 1 passes the change check.
     */
    private int currentIndex = -1;

    /**
     * Holds the view weakly, so a queued message does not keep it reachable, and messages for a
     * collected view are dropped.
     */
    private static class IndicatorHandler extends Handler {
        private final WeakReference<BrilaLinIndicatorView> viewRef;

        IndicatorHandler(BrilaLinIndicatorView brilaLinIndicatorView) {
            this.viewRef = new WeakReference<>(brilaLinIndicatorView);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            BrilaLinIndicatorView brilaLinIndicatorView = this.viewRef.get();
            // Code 0 carries the adapter index as an Integer in obj, code 3 fades the view, and
            // other codes are ignored.
            int i = message.what;
            if (i == 0) {
                if (brilaLinIndicatorView != null) {
                    brilaLinIndicatorView.updateIndicators(((Integer) message.obj).intValue());
                }
            } else if (i == 3 && brilaLinIndicatorView != null) {
                brilaLinIndicatorView.fadeOutView(brilaLinIndicatorView);
            }
        }
    }

    private PanelAdapter getRevolvableAdapter() {
        return BrilaLinApplication.getCalvoVoManager(getContext()).getPanelAdapter();
    }

    /**
     * Caps the dot count at six; for example, eight panels still give six dots.
     */
    private int getCount() {
        int count = getRevolvableAdapter().getCount();
        return count > 6 ? 6 : count;
    }

    private boolean isStartAligned() {
        return BrilaLinUiWrapper.getEdgeArea() == 0;
    }

    /**
     * Each dot shows the index drawable of the panel its position maps to, and its tag keeps that
     * adapter index. A null panel leaves the dot without an image.
     */
    private void addIndicators(int selectedIndex, int count) {
        PanelAdapter revolvableAdapter = getRevolvableAdapter();
        for (int position = 0; position < count; position++) {
            int adapterIndex = toAdapterIndex(position);
            AbstractCocktailPanel abstractCocktailPanel = revolvableAdapter.getItem(adapterIndex);
            ImageView imageView = new ImageView(CocktailContextUtils.getInstance(getContext()).getContext());
            if (abstractCocktailPanel != null) {
                imageView.setImageResource(abstractCocktailPanel.getIndexDrawableId());
            }
            if (position == selectedIndex) {
                imageView.setSelected(true);
            }
            setIndicatorPadding(imageView, position, count);
            addView(imageView);
            imageView.setTag(Integer.valueOf(adapterIndex));
        }
    }

    /**
     * Removing a pending message 0 first means only the latest index is drawn when calls arrive
     * quickly.
     */
    public void showIndex(int i) {
        this.handler.removeMessages(0);
        this.handler.sendMessage(this.handler.obtainMessage(0, Integer.valueOf(i)));
    }

    private void cancelFadeAnimation() {
        ValueAnimator valueAnimator = this.fadeAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.fadeAnimator = null;
        }
    }

    /**
     * Any earlier fade is cancelled first so that only one animator writes alpha. INVISIBLE rather
     * than GONE keeps the row's space in the layout.
     */
    private void fadeOutView(final View view) {
        cancelFadeAnimation();
        this.fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        this.fadeAnimator.addUpdateListener(valueAnimator -> updateAlpha(view, valueAnimator));
        this.fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
            }
        });
        this.fadeAnimator.setDuration(100);
        this.fadeAnimator.start();
    }

    public BrilaLinIndicatorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initHandler();
    }

    private void initHandler() {
        if (this.handler == null) {
            this.handler = new IndicatorHandler(this);
        }
    }

    private static void updateAlpha(View view, ValueAnimator valueAnimator) {
        view.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }

    // Maps an adapter position to an indicator position when there are more panels than the six indicators shown
    private int toDisplayIndex(int index) {
        int count = getRevolvableAdapter().getCount();
        int lastDirectIndex = 6 - (count - 6);
        // Example with 8 panels (lastDirectIndex 4): adapter 0–4 map to themselves, adapter 5
        // maps to dot 4, and adapters 6 and 7 map to dot 5.
        return (count <= 6 || index <= lastDirectIndex) ? index : index - ((index - lastDirectIndex) + 1) / 2;
    }

    // Maps an indicator position to an adapter position when there are more panels than the six indicators shown
    private int toAdapterIndex(int index) {
        int count = getRevolvableAdapter().getCount();
        int lastDirectIndex = 6 - (count - 6);
        // With 8 panels (lastDirectIndex 4), dots 0–4 give adapters 0–4 and dot 5 gives adapter 6,
        // which toDisplayIndex maps back to dot 5.
        return (count <= 6 || index <= lastDirectIndex) ? index : index + (index - lastDirectIndex);
    }

    public void updateContentDescription(int index, String label, int uiState) {
        // The index is shown 1-based against the full panel count, not the capped dot count; for
        // example, index 7 of 8 panels reads as 8 of 8.
        String description = getResources().getString(R.string.accessibility_panel_revolving, new Object[]{Integer.valueOf(index + 1), Integer.valueOf(getRevolvableAdapter().getCount())});
        setContentDescription(description);
        // The content description is always set. The announcement is made only in accessibility
        // mode, or when uiState is 1 and the index has changed.
        if ((uiState != 1 || this.currentIndex == index) && !DimenUtil.isAccessibilityMode()) {
            return;
        }
        // The index is stored before the accessibility check, so an unchanged index is not
        // announced again even after the service turns on.
        this.currentIndex = index;
        if (AccessibilityHelper.getInstance(getContext()).isEnabled()) {
            announceForAccessibility(label + " " + description);
        }
    }

    private void setIndicatorPadding(ImageView imageView, int position, int count) {
        Resources resources = CocktailContextUtils.getInstance(getContext()).getContext().getResources();
        int padding = resources.getDimensionPixelSize(R.dimen.panel_index_icon_padding_left);
        // Edge padding is the start padding plus half the handle width; for example, 12 px plus
        // half of 20 px gives 22 px. It replaces the normal padding on one end dot only, chosen by
        // alignment and layout direction.
        int edgePadding = resources.getDimensionPixelSize(R.dimen.panel_index_padding_strat) + (HandleSettingUtils.getHandleWidthPixels(getContext()) / 2);
        // In RTL, which dot counts as first and which side is padded are both mirrored.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            if (position == (isStartAligned() ? count - 1 : 0)) {
                padding = edgePadding;
            }
            imageView.setPaddingRelative(isStartAligned() ? 0 : padding, 0, !isStartAligned() ? 0 : padding, 0);
        } else {
            if (position == (isStartAligned() ? 0 : count - 1)) {
                padding = edgePadding;
            }
            imageView.setPaddingRelative(isStartAligned() ? padding : 0, 0, isStartAligned() ? 0 : padding, 0);
        }
    }

    /**
     * A count of zero or a negative display index leaves the current dots in place.
     */
    private void updateIndicators(int i) {
        int count = getCount();
        if (count > 0) {
            int displayIndex = toDisplayIndex(i);
            if (displayIndex >= 0) {
                removeAllViews();
                addIndicators(displayIndex, count);
            }
        }
    }

    /**
     * Does nothing with one panel or none. Removing a pending message 3 restarts the three-second
     * timer. With TalkBack on, no hide is scheduled and the row stays visible.
     */
    public void showAndScheduleHide() {
        if (getCount() > 1) {
            // endFadeAnimation must run before setVisibility, because ending the animator fires
            // onAnimationEnd, which sets the row INVISIBLE.
            endFadeAnimation();
            setAlpha(1.0f);
            setVisibility(View.VISIBLE);
            this.handler.removeMessages(3);
            if (!AccessibilityHelper.getInstance(getContext()).isTalkBackEnabled()) {
                this.handler.sendMessageDelayed(this.handler.obtainMessage(3), 3000);
            }
        }
    }

    public void cancelAutoHide() {
        this.handler.removeMessages(3);
    }

    private void endFadeAnimation() {
        ValueAnimator valueAnimator = this.fadeAnimator;
        if (valueAnimator != null) {
            valueAnimator.end();
            this.fadeAnimator = null;
        }
    }

    /**
     * After a reset, the next call of updateContentDescription with uiState 1 announces even for
     * the same index.
     */
    public void resetCurrentIndex() {
        this.currentIndex = -1;
    }
}
