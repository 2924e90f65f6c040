/*
 * Describes one segment of an animated value: a start and end value, the frames where it begins
 * and ends, and optional easing, given either as one interpolator or as a separate pair for x and
 * y. Frames are turned into fractions of the composition's length on first request and cached, as
 * are the start and end values unboxed to float or int, so repeated calls skip the computation.
 * containsProgress uses both progress getters to test whether an overall progress falls inside
 * this segment. A keyframe built from a single value has no composition and spans the whole 0 to 1
 * range.
 */
package app.animation2;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {

    private final LottieComposition composition;

    public final T startValue;

    /**
     * Not final, so it can be replaced after construction; getEndValueFloat and getEndValueInt
     * cache their first result, so a change made after that first read is not seen.
     */
    public T endValue;

    public final Interpolator interpolator;

    public final Interpolator xInterpolator;

    public final Interpolator yInterpolator;

    public final float startFrame;

    /**
     * Null means the segment runs to the end of the composition, giving an end progress of 1; any
     * assignment must happen before the first getEndProgress call, since that result is cached.
     */
    public Float endFrame;

    // Sentinel values mark the cached values as not yet computed.
    private float startValueFloat = -3.9876458E06F;

    private float endValueFloat = -3.9876458E06F;

    private int startValueInt = 784923401;

    private int endValueInt = 784923401;

    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number, and serves here as
     * the not-yet-computed marker for progress.
     */
    private float startProgress = Float.MIN_VALUE;

    private float endProgress = Float.MIN_VALUE;

    public PointF startPoint = null;

    public PointF endPoint = null;

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this(composition, startValue, endValue, interpolator, null, null, startFrame, endFrame);
    }

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this(composition, startValue, endValue, null, xInterpolator, yInterpolator, startFrame, endFrame);
    }

    protected Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Static keyframe: with no composition the progress getters return fixed 0 and 1, so
     * containsProgress is true for any progress from 0 up to but not including 1.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }


    public float getEndProgress() {
        if (this.composition == null) {
            return 1.0F;
        } else {
            if (this.endProgress == Float.MIN_VALUE) {
                if (this.endFrame == null) {
                    this.endProgress = 1.0F;
                } else {
                    // Example: with composition frames 0-60, startFrame 10 and endFrame 40, start
                    // progress is 10/60 ≈ 0.167 and end progress is 0.167 + 30/60 ≈ 0.667.
                    this.endProgress = this.getStartProgress() + (this.endFrame - this.startFrame) / this.composition.getDurationFrames();
                }
            }
            return this.endProgress;
        }
    }

    public float getEndValueFloat() {
        if (this.endValueFloat == -3.9876458E06F) {
            // Throws ClassCastException when T is not Float, and NullPointerException when
            // endValue is null, because of unboxing.
            this.endValueFloat = (Float)this.endValue;
        }
        return this.endValueFloat;
    }

    public int getEndValueInt() {
        if (this.endValueInt == 784923401) {
            this.endValueInt = (Integer)this.endValue;
        }
        return this.endValueInt;
    }

    public float getStartProgress() {
        if (this.composition == null) {
            return 0.0F;
        } else {
            if (this.startProgress == Float.MIN_VALUE) {
                // Offset from the composition's first frame divided by its length in frames;
                // getEndProgress adds its own span on top of this value.
                this.startProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDurationFrames();
            }
            return this.startProgress;
        }
    }

    public float getStartValueFloat() {
        if (this.startValueFloat == -3.9876458E06F) {
            this.startValueFloat = (Float)this.startValue;
        }
        return this.startValueFloat;
    }

    public int getStartValueInt() {
        if (this.startValueInt == 784923401) {
            this.startValueInt = (Integer)this.startValue;
        }
        return this.startValueInt;
    }

    public boolean containsProgress(float progress) {
        // Half-open range, so a progress exactly at the end belongs to the following keyframe, not
        // this one.
        return progress >= this.getStartProgress() && progress < this.getEndProgress();
    }

    public boolean hasNoInterpolators() {
        return this.interpolator == null && this.xInterpolator == null && this.yInterpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + '}';
    }
}
