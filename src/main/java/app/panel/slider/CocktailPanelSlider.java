/*
 * Drives the swipe between edge panels from one fractional progress value: the whole part picks
 * the panel an adapter position maps to, and the fraction is how far the swipe has moved toward
 * the following one. setSliderProgress lays out that pair of panels, sliding one while fading and
 * scaling the other, hides panels that have left the pair, and steps the blur and settings view
 * along with the offset; animateSlide feeds it animated values toward a target index. Both the
 * container and the adapter must be set before progress changes take effect, and progress,
 * lastOffset and direction carry state from one call to the next.
 */
package app.panel.slider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;
import com.samsung.android.app.cocktailbarservice.ui.panelcontainer.BrilaLinPanelContainer;

import app.blur.CocktailBlurManager;

import brilalin.util.AccessibilityHelper;
import brilalin.util.BrilaLinUiWrapper;
import brilalin.util.DimenUtil;
import brilalin.util.Interpolators;

import device.compat.SemPlatformUtils;

import adapter.PanelAdapter;

public class CocktailPanelSlider {
    private static final boolean EXTENSIONS_AVAILABLE = SemPlatformUtils.isProductDev();
    private BrilaLinPanelContainer container;
    private PanelAdapter adapter;
    /**
     * Fractional adapter position; 2.25 means a quarter of the way from the panel at position 2 to
     * the one at position 3.
     */
    private float progress;
    private ValueAnimator animator;
    /**
     * Offset seen on the previous update; 0 means the next offset is only recorded, not compared.
     */
    private float lastOffset;
    /**
     * 1 while the offset grows, -1 while it shrinks or stays equal, and 0 once the slide settles
     * on a single panel.
     */
    private int direction;
    private Context context;

    public CocktailPanelSlider(Context context) {
        this.context = context;
    }

    /**
     * Resets scale, alpha and vertical shift, then places the panel one slide distance to the left
     * at offset 0 and in place at offset 1; with a 316 px distance, offset 0.5 gives -158.
     * Elevation 1 draws it above a fading panel, which gets elevation 0.
     */
    private void slideInFromLeft(View child, float offset) {
        child.setTranslationY(0.0F);
        child.setAlpha(1.0F);
        child.setScaleX(1.0F);
        child.setScaleY(1.0F);
        child.setTranslationX(-(getSlideDistance(child) * (1.0F - offset)));
        child.setElevation(1.0F);
    }

    /**
     * Mirror of slideInFromLeft: at offset 0 the panel starts one slide distance to the right.
     */
    private void slideInFromRight(View child, float offset) {
        child.setTranslationY(0.0F);
        child.setAlpha(1.0F);
        child.setScaleX(1.0F);
        child.setScaleY(1.0F);
        child.setTranslationX(getSlideDistance(child) * (1.0F - offset));
        child.setElevation(1.0F);
    }

    /**
     * Moves the outgoing panel left in step with the offset: in place at 0 and one full slide
     * distance away at 1.
     */
    private void slideOutToLeft(View child, float offset) {
        child.setTranslationY(0.0F);
        child.setAlpha(1.0F);
        child.setScaleX(1.0F);
        child.setScaleY(1.0F);
        child.setTranslationX(-(getSlideDistance(child) * offset));
        child.setElevation(1.0F);
    }

    /**
     * Mirror of slideOutToLeft, moving the panel to the right instead.
     */
    private void slideOutToRight(View child, float offset) {
        child.setTranslationY(0.0F);
        child.setAlpha(1.0F);
        child.setScaleX(1.0F);
        child.setScaleY(1.0F);
        child.setTranslationX(getSlideDistance(child) * offset);
        child.setElevation(1.0F);
    }

    /**
     * Acts only at edge position 1 and otherwise just logs. A settled panel without a label turns
     * the blur off at alpha 0, and one with a label turns it on at alpha 1; the current blur alpha
     * is checked first, so repeated calls change nothing.
     */
    private void updateFullBlur(AbstractCocktailPanel panel) {
        if (BrilaLinUiWrapper.getEdgePosition() != 1) {
            Log.i("CocktailPanelSlider", "endProgressedFullBlur not full window");
        } else if (!panel.isLabelVisible() && CocktailBlurManager.getInstance(context).getBlurAlpha() != 0.0f) {
            disableBlur();
            CocktailBlurManager.getInstance(context).applyAlpha(0.0f);
        } else if (panel.isLabelVisible() && CocktailBlurManager.getInstance(context).getBlurAlpha() != 1.0f) {
            CocktailBlurManager.getInstance(context).enableBlur();
            CocktailBlurManager.getInstance(context).applyAlpha(1.0f);
        }
    }

    /**
     * Falls back to the base panel width when the view has not been laid out yet (width 0), then
     * adds the panel spacing; a width of 300 plus spacing of 16 gives 316.
     */
    private int getSlideDistance(View view) {
        return ((view.getWidth() > 0 ? view.getWidth() : AbstractCocktailPanel.basePanelWidth) + DimenUtil.getPanelSpacing(this.context));
    }

    private void onSlideAnimationUpdate(ValueAnimator animation) {
        // The value is a boxed Float because the animator was built with ofFloat.
        setSliderProgress((Float) animation.getAnimatedValue());
    }

    private void selectPanel(int position) {
        // The adapter position is mapped to a panel index first, and the panel at that index is
        // handed to the visibility manager as the active one.
        BrilaLinApplication.getVisibilityManager(this.context).updateActivePanelView(this.adapter.getItem(this.adapter.toPanelIndex(position)));
    }

    private void disableBlur() {
        // This method and enableBlur switch the blur and the settings view's alpha flag together.
        CocktailBlurManager.getInstance(this.context).hideBlur();
        BrilaLinUiWrapper.setAlphaSettingViewFlag(false);
    }

    private void enableBlur() {
        CocktailBlurManager.getInstance(this.context).showBlur();
        BrilaLinUiWrapper.setAlphaSettingViewFlag(true);
    }

    /**
     * Panels with a label are left alone. From offset 0.6 the incoming panel's alpha climbs from 0
     * to 1 across the last 0.4 of the swipe, so 0.8 gives 0.5, and its own blur is switched on if
     * the full blur is not showing; below 0.6 its blur is off.
     */
    private void updateNextPanelProgress(AbstractCocktailPanel nextView, float offset) {
        if (nextView.isLabelVisible()) {
            return;
        }
        if (offset >= 0.6f) {
            // 0.39999998f is (1.0f - 0.6f) in float precision
            CocktailBlurManager.getInstance(this.context).setPanelAlpha(nextView, 1.0f - (1.0f - offset) / 0.39999998f);
            if (!CocktailBlurManager.getInstance(this.context).isBlurVisible()) {
                CocktailBlurManager.getInstance(this.context).updatePanelBlur(nextView, true);
            }
        } else {
            CocktailBlurManager.getInstance(this.context).updatePanelBlur(nextView, false);
        }
    }

    /**
     * Mirror of updateNextPanelProgress for the outgoing panel: below 0.6 its alpha falls from 1
     * at offset 0 to 0 at 0.6, so 0.3 gives 0.5; from 0.6 on, its own blur is off.
     */
    private void updatePrevPanelProgress(AbstractCocktailPanel prevView, float offset) {
        if (prevView.isLabelVisible()) {
            return;
        }
        if (offset >= 0.6f) {
            CocktailBlurManager.getInstance(this.context).updatePanelBlur(prevView, false);
        } else {
            CocktailBlurManager.getInstance(this.context).setPanelAlpha(prevView, 1.0f - offset / 0.6f);
            if (!CocktailBlurManager.getInstance(this.context).isBlurVisible()) {
                CocktailBlurManager.getInstance(this.context).updatePanelBlur(prevView, true);
            }
        }
    }

    /**
     * A lastOffset of exactly 0 is read as a fresh swipe, so the first update only records the
     * offset and direction keeps its old value.
     */
    private void updateDirection(float offset) {
        if (this.lastOffset == 0.0f) {
            this.lastOffset = offset;
        } else {
            this.direction = offset > this.lastOffset ? 1 : -1;
        }
        this.lastOffset = offset;
    }

    /**
     * Acts only on pairs where exactly one panel shows a label; a null on either side, or two
     * panels that match, change nothing. The full blur stays on while the labelled panel holds at
     * least 0.6 of the swipe, and the unlabelled panel's own blur is switched the opposite way.
     */
    private void updateSwapProgress(AbstractCocktailPanel prevPanel, AbstractCocktailPanel nextPanel, float offset) {
        if (prevPanel == null || nextPanel == null) {
            return;
        }
        boolean blurVisible = CocktailBlurManager.getInstance(this.context).isBlurVisible();
        if (prevPanel.isLabelVisible() && !nextPanel.isLabelVisible()) {
            if (!blurVisible && 1.0f - offset >= 0.6f) {
                enableBlur();
                CocktailBlurManager.getInstance(this.context).updatePanelBlur(nextPanel, false);
            } else if (blurVisible && 1.0f - offset < 0.6f) {
                disableBlur();
                CocktailBlurManager.getInstance(this.context).updatePanelBlur(nextPanel, true);
            }
            // With the previous panel labelled, alpha is 1 at offset 0 and reaches 0 at offset
            // 0.4; offset 0.1 gives 0.75.
            float alpha = (1.0f - offset - 0.6f) / 0.39999998f;
            CocktailBlurManager.getInstance(this.context).applyAlpha(alpha);
        } else if (prevPanel.isLabelVisible() || !nextPanel.isLabelVisible()) {
        } else {
            // Reached only when nextPanel alone shows a label. Alpha rises from 0 at offset 0.6, so
            // 0.8 gives 0.5.
            if (!blurVisible && offset >= 0.6f) {
                enableBlur();
                CocktailBlurManager.getInstance(this.context).updatePanelBlur(prevPanel, false);
            } else if (blurVisible && offset < 0.6f) {
                disableBlur();
                CocktailBlurManager.getInstance(this.context).updatePanelBlur(prevPanel, true);
            }
            float alpha = (offset - 0.6f) / 0.39999998f;
            CocktailBlurManager.getInstance(this.context).applyAlpha(alpha);
        }
    }

    private void setupNextPanel(AbstractCocktailPanel panel, float offset) {
        // Null panels are only logged. Otherwise the panel is added to the container if it is not
        // already a child, placed for the edge area and layout direction, made visible, and then
        // given its alpha and blur for the offset.
        if (panel == null) {
            Log.i("CocktailPanelSlider", "setProgressedPrevProperty: null nextView at " + offset);
            return;
        }
        if (!this.container.equals(panel.getParent())) {
            this.container.addView(panel);
        }
        int ltrFlag = 1;
        // Edge areas 0 and 1 mirror each other: where one
        // slides the panel, the other fades and scales it in place. Any other edge area leaves
        // transforms untouched.
        boolean isLtr = this.container.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
        int edgeArea = BrilaLinUiWrapper.getEdgeArea();
        // Edge area 1 slides the incoming panel in from the right in left-to-right layouts and
        // fades it in for right-to-left; edge area 0 does the reverse, fading in for left-to-right
        // and sliding in from the left otherwise.
        if (edgeArea != 0) {
            if (edgeArea == 1) {
                if (isLtr) {
                    slideInFromRight(panel, offset);
                } else {
                    applyNextPanelState(panel, offset);
                }
            }
        } else {
            if (!isLtr) {
                ltrFlag = 0;
            }
            if (ltrFlag != 0) {
                applyNextPanelState(panel, offset);
            } else {
                slideInFromLeft(panel, offset);
            }
        }
        panel.setVisibility(View.VISIBLE);
        updateNextPanelProgress(panel, offset);
    }

    /**
     * Outgoing counterpart of setupNextPanel, driven by the same offset so the two panels move as
     * a pair. Where the incoming panel slides, this one fades and scales, and the other way round:
     * edge area 1 fades it for left-to-right and slides it out to the right otherwise, while edge
     * area 0 slides it out to the left for left-to-right and fades it otherwise.
     */
    private void setupPrevPanel(AbstractCocktailPanel panel, float offset) {
        if (panel == null) {
            Log.i("CocktailPanelSlider", "setProgressedPrevProperty: null prevView at " + offset);
            return;
        }
        if (!this.container.equals(panel.getParent())) {
            this.container.addView(panel);
        }
        int ltrFlag = 1;
        boolean isLtr = this.container.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
        int edgeArea = BrilaLinUiWrapper.getEdgeArea();
        if (edgeArea != 0) {
            if (edgeArea == 1) {
                if (isLtr) {
                    applyPrevPanelState(panel, offset);
                } else {
                    slideOutToRight(panel, offset);
                }
            }
        } else {
            if (!isLtr) {
                ltrFlag = 0;
            }
            if (ltrFlag != 0) {
                slideOutToLeft(panel, offset);
            } else {
                applyPrevPanelState(panel, offset);
            }
        }
        panel.setVisibility(View.VISIBLE);
        updatePrevPanelProgress(panel, offset);
    }

    /**
     * Fades the settings view out over the first half of a swipe and keeps it gone for the second
     * half. Moving forward, offset 0.25 gives alpha 0.5, and 0.5 or more hides it; moving back,
     * 0.75 gives 0.5, and below 0.5 hides it. Direction 0 leaves it unchanged.
     */
    private void updateFullBlurProgress(float offset) {
        if (this.direction == 0) {
            return;
        } else if (this.direction == 1) {
            if (offset >= 0.5f) {
                BrilaLinUiWrapper.setVisibilitySettingView(View.GONE);
            } else {
                BrilaLinUiWrapper.setAlphaSettingView(1.0f - offset * 2.0f);
            }
        } else if (this.direction == -1) {
            if (offset >= 0.5f) {
                BrilaLinUiWrapper.setAlphaSettingView((offset - 0.5f) * 2.0f);
            } else {
                BrilaLinUiWrapper.setVisibilitySettingView(View.GONE);
            }
        }
    }

    /**
     * Fade-and-scale entry: alpha follows the offset and scale grows from 0.95 to 1, so 0.5 gives
     * alpha 0.5 and scale 0.975; translation and elevation are cleared so that a sliding sibling
     * draws above it.
     */
    private void applyNextPanelState(View view, float offset) {
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        view.setAlpha(offset);
        float scale = 0.95f + offset * 0.05f;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setElevation(0.0f);
    }

    /**
     * Fade-and-scale exit: alpha is 1 minus the offset and scale shrinks from 1 to 0.95, so 0.4
     * gives alpha 0.6 and scale 0.98.
     */
    private void applyPrevPanelState(View view, float offset) {
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        view.setAlpha(1.0f - offset);
        float scale = 1.0f - offset * 0.05f;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setElevation(0.0f);
    }

    /**
     * Any running slide is cancelled first. If the offset already equals the target, transit is
     * cleared and the panel is selected at once. Otherwise the panel is selected up front, transit
     * is set, and progress runs to the target over 330 ms with deceleration, each frame going
     * through setSliderProgress.
     */
    public void animateSlide(float offset, int targetIndex) {
        cancelAnimation();
        float target = targetIndex;
        if (offset == target) {
            Log.i("CocktailPanelSlider", "animateSlide: indexes are sticked " + offset);
            BrilaLinApplication.getVisibilityManager(this.context).setOnTransit(false);
            selectPanel(targetIndex);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        BrilaLinApplication.getVisibilityManager(context).setOnTransit(true);
        selectPanel(targetIndex);
        animator.addUpdateListener(animation -> {
            this.onSlideAnimationUpdate(animation);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator.cancel calls onAnimationCancel and then onAnimationEnd, so this flag
            // keeps a cancelled slide from snapping to its target and clearing transit.
            boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                this.cancelled = true;
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!this.cancelled) {
                    // On a natural finish, progress lands exactly on the target's panel index and
                    // transit ends.
                    setSliderProgress(adapter.toPanelIndex(targetIndex));
                    BrilaLinApplication.getVisibilityManager(context).setOnTransit(false);
                }
            }
        });
        animator.setInterpolator(Interpolators.decelerateInterpolator);
        animator.setDuration(330L);
        animator.start();
        Log.i("CocktailPanelSlider", "setSliderIndex: anim " + offset + " -> " + targetIndex);
    }

    public void stopAnimation() {
        // Unlike cancelAnimation, end() jumps to the final value and runs the end listener as not
        // cancelled, so progress snaps to the target before the listeners are dropped.
        if (animator != null && animator.isStarted()) {
            animator.end();
            animator.removeAllListeners();
            animator = null;
        }
    }

    /**
     * Only resets the stored progress and moves no views, so the next setSliderProgress compares
     * against, and hides panels relative to, this value.
     */
    public void syncProgressFromAdapter() {
        if (adapter != null) {
            progress = adapter.getCurrentPosition();
        } else {
            progress = 0.0f;
        }
    }

    public void cancelAnimation() {
        // Cancelling fires the listeners once; they see the cancelled flag and skip the snap, and
        // only then are they removed and the animator dropped.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
            animator.removeAllListeners();
            animator = null;
        }
    }

    /**
     * The adapter must not be null, since its current position is read immediately to seed
     * progress.
     */
    public void setAdapter(PanelAdapter panelAdapter) {
        adapter = panelAdapter;
        progress = adapter.getCurrentPosition();
    }

    public void setSliderProgress(float progress) {
        // Ignored until both the adapter and the container are set, and also when the value equals
        // the stored progress.
        if (adapter == null || container == null) {
            Log.i("CocktailPanelSlider", "setSliderIndex: no slidable adapter=" + adapter + " container=" + container);
            return;
        }
        if (this.progress == progress) {
            Log.i("CocktailPanelSlider", "setSliderIndex: slide already on" + progress);
            return;
        }
        // Panels around the old progress are worked out before it is overwritten, so that those no
        // longer in the new pair can be hidden. Going from 1.5 to 2.25, the old pair is positions
        // 1 and 2 and the new one is 2 and 3, so only position 1 is hidden.
        int prevCeilIndex = adapter.toPanelIndex((int) Math.ceil(this.progress));
        int prevFloorIndex = adapter.toPanelIndex((int) Math.floor(this.progress));
        this.progress = progress;
        int ceilIndex = adapter.toPanelIndex((int) Math.ceil(progress));
        int index = (int) Math.floor(progress);
        // The offset is the fraction past the floor position: 2.25 gives floor 2, ceiling 3 and
        // offset 0.25.
        float offset = progress - index;
        int floorIndex = adapter.toPanelIndex(index);
        updateDirection(offset);
        // Hide panels that are no longer next to the new position
        if (prevFloorIndex != floorIndex && prevFloorIndex != ceilIndex) {
            FrameLayout view = adapter.getItem(prevFloorIndex);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        if (prevCeilIndex != floorIndex && prevCeilIndex != ceilIndex) {
            FrameLayout view = adapter.getItem(prevCeilIndex);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        AbstractCocktailPanel nextPanel = adapter.getItem(ceilIndex);
        AbstractCocktailPanel prevPanel = adapter.getItem(floorIndex);
        setupPrevPanel(prevPanel, offset);
        // Floor and ceiling map to the same panel, as when progress is a whole number, so the
        // slide has settled. Blur follows that panel's label, its alpha and blur are set as at
        // offset 1, the settings view moves to the panel width and shows only with accessibility
        // enabled, and direction and lastOffset are reset for the next swipe.
        if (prevPanel != null && prevPanel.equals(nextPanel)) {
            updateFullBlur(prevPanel);
            updateNextPanelProgress(nextPanel, 1.0f);
            BrilaLinUiWrapper.setMarginSettingView(nextPanel.getPanelWidth());
            if (AccessibilityHelper.getInstance(this.context).isEnabled()) {
                BrilaLinUiWrapper.setVisibilitySettingView(View.VISIBLE);
            } else {
                BrilaLinUiWrapper.setVisibilitySettingView(View.GONE);
            }
            direction = 0;
            this.lastOffset = 0.0f;
            return;
        }
        // Mid-swipe, the settings view fades first, then the incoming panel is placed, and then
        // the blur is weighed between the pair.
        updateFullBlurProgress(offset);
        setupNextPanel(nextPanel, offset);
        updateSwapProgress(prevPanel, nextPanel, offset);
    }

    public float getProgress() {
        return progress;
    }

    public void setContainer(BrilaLinPanelContainer container) {
        this.container = container;
    }
}
