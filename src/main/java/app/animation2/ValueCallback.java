/*
 * Supplies a value for an animated property each frame: getValueInternal refills one reused
 * LottieFrameInfo with the frame data and hands it to getValue. The base getValue ignores that
 * data and returns the fixed value; subclasses override it to compute one, and should read the
 * frame info within that call rather than keep it.
 */
package app.animation2;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class ValueCallback<T> {

   private BaseKeyframeAnimation<?, ?> animation;
   private final LottieFrameInfo<T> frameInfo = new LottieFrameInfo<>();
   protected T value = null;


   public ValueCallback() {
   }

   public ValueCallback(T value) {
      this.value = value;
   }

   public final T getValueInternal(float startFrame, float endFrame, T startValue, T endValue,
                                   float linearProgress, float interpolatedProgress, float overallProgress) {
      return getValue(this.frameInfo.set(startFrame, endFrame, startValue, endValue,
              linearProgress, interpolatedProgress, overallProgress));
   }

   public T getValue(LottieFrameInfo<T> frameInfo) {
      return this.value;
   }

   public final void setAnimation(BaseKeyframeAnimation<?, ?> animation) {
      this.animation = animation;
   }
}
