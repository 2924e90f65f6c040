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

/**
 * Row of at most six index dots for the panel adapter. It fades out 3 s after being shown unless
 * TalkBack is on.
 */
public class BrilaLinIndicatorView extends LinearLayout {
    private ValueAnimator fadeAnimator;
    private Handler handler = null;
    private int currentIndex = -1;

    /**
     * Holds the view weakly so pending delayed messages do not keep it alive. Message 0 rebuilds
     * the dots for the index in obj; message 3 fades the view out.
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

    private int getCount() {
        int count = getRevolvableAdapter().getCount();
        // The dot count is capped at six even when the adapter holds more panels.
        return count > 6 ? 6 : count;
    }

    private boolean isStartAligned() {
        return BrilaLinUiWrapper.getEdgeArea() == 0;
    }

    private void addIndicators(int i, int i2) {
        PanelAdapter revolvableAdapter = getRevolvableAdapter();
        for (int i4 = 0; i4 < i2; i4++) {
            int adapterIndex = toAdapterIndex(i4);
            AbstractCocktailPanel abstractCocktailPanel = revolvableAdapter.getItem(adapterIndex);
            ImageView imageView = new ImageView(CocktailContextUtils.getInstance(getContext()).getContext());
            if (abstractCocktailPanel != null) {
                imageView.setImageResource(abstractCocktailPanel.getIndexDrawableId());
            }
            if (i4 == i) {
                imageView.setSelected(true);
            }
            setIndicatorPadding(imageView, i4, i2);
            addView(imageView);
            // The tag holds the adapter index, not the dot position.
            imageView.setTag(Integer.valueOf(adapterIndex));
        }
    }

    public void showIndex(int i) {
        // Dropping pending rebuilds means only the latest requested index is drawn.
        this.handler.removeMessages(0);
        Handler handler2 = this.handler;
        handler2.sendMessage(handler2.obtainMessage(0, Integer.valueOf(i)));
    }

    private void cancelFadeAnimation() {
        ValueAnimator valueAnimator = this.fadeAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.fadeAnimator = null;
        }
    }

    private void fadeOutView(final View view) {
        cancelFadeAnimation();
        this.fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        this.fadeAnimator.addUpdateListener(valueAnimator -> updateAlpha(view, valueAnimator));
        this.fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                view.setVisibility(4);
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
    private int toDisplayIndex(int i) {
        int count = getRevolvableAdapter().getCount();
        int i2 = 6 - (count - 6);
        // Example with 8 panels, where i2 is 4: adapter 0–4 map to themselves, adapter 5 maps to
        // dot 4, and adapters 6 and 7 map to dot 5.
        return (count <= 6 || i <= i2) ? i : i - ((i - i2) + 1) / 2;
    }

    // Maps an indicator position to an adapter position when there are more panels than the six indicators shown
    private int toAdapterIndex(int i) {
        int count = getRevolvableAdapter().getCount();
        int i2 = 6 - (count - 6);
        // Example with 8 panels: dots 0–4 map to themselves and dot 5 maps to adapter 6.
        return (count <= 6 || i <= i2) ? i : i + (i - i2);
    }

    public void updateContentDescription(int i, String str, int i2) {
        // The position is 1-based, and the total is the full adapter count, not the capped six.
        String string = getResources().getString(R.string.accessibility_panel_revolving, new Object[]{Integer.valueOf(i + 1), Integer.valueOf(getRevolvableAdapter().getCount())});
        setContentDescription(string);
        // The content description is always set. The announcement is made only in accessibility
        // mode, or when i2 is 1 and the index has changed.
        if ((i2 != 1 || this.currentIndex == i) && !DimenUtil.isAccessibilityMode()) {
            return;
        }
        this.currentIndex = i;
        if (AccessibilityHelper.getInstance(getContext()).isEnabled()) {
            announceForAccessibility(str + " " + string);
        }
    }

    private void setIndicatorPadding(ImageView imageView, int i, int i2) {
        Resources resources = CocktailContextUtils.getInstance(getContext()).getContext().getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.panel_index_icon_padding_left);
        // The dot nearest the edge handle gets the start padding plus half the handle width; the
        // other dots get the icon padding.
        int dimensionPixelSize2 = resources.getDimensionPixelSize(R.dimen.panel_index_padding_strat) + (HandleSettingUtils.getHandleWidthPixels(getContext()) / 2);
        // In RTL (layout direction 1), which dot counts as first and which side is padded are both
        // mirrored.
        if (getLayoutDirection() == 1) {
            if (i == (isStartAligned() ? i2 - 1 : 0)) {
                dimensionPixelSize = dimensionPixelSize2;
            }
            imageView.setPaddingRelative(isStartAligned() ? 0 : dimensionPixelSize, 0, !isStartAligned() ? 0 : dimensionPixelSize, 0);
        } else {
            if (i == (isStartAligned() ? 0 : i2 - 1)) {
                dimensionPixelSize = dimensionPixelSize2;
            }
            imageView.setPaddingRelative(isStartAligned() ? dimensionPixelSize : 0, 0, isStartAligned() ? 0 : dimensionPixelSize, 0);
        }
    }

    private void updateIndicators(int i) {
        int count = getCount();
        if (count > 0) {
            int displayIndex = toDisplayIndex(i);
            // A negative index, or a count of zero, leaves the existing dots in place.
            if (displayIndex >= 0) {
                removeAllViews();
                addIndicators(displayIndex, count);
            }
        }
    }

    public void showAndScheduleHide() {
        if (getCount() > 1) {
            // end() runs the end listener, which makes the view invisible, so the alpha and
            // visibility below must be set afterwards.
            endFadeAnimation();
            setAlpha(1.0f);
            setVisibility(0);
            this.handler.removeMessages(3);
            // Under TalkBack no hide is scheduled, so the dots stay visible.
            if (!AccessibilityHelper.getInstance(getContext()).isTalkBackEnabled()) {
                Handler handler2 = this.handler;
                handler2.sendMessageDelayed(handler2.obtainMessage(3), 3000);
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

    public void resetCurrentIndex() {
        this.currentIndex = -1;
    }
}
