package app.animation2;

import k1.a_2;

import app.animation2.b_2;

public class ValueCallback<T> {

   private a_2<?, ?> animation;
   private final b_2<T> frameInfo = new b_2<>();
   protected T value = null;


   public ValueCallback() {
   }

   public ValueCallback(T value) {
      this.value = value;
   }

   /**
    * Subclasses override getValue, not this method. The frame data always passes through the
    * single frameInfo owned by this callback.
    */
   public final T getValueInternal(float startFrame, float endFrame, T startValue, T endValue,
                                   float linearProgress, float interpolatedProgress, float overallProgress) {
      return getValue(this.frameInfo.h(startFrame, endFrame, startValue, endValue,
              linearProgress, interpolatedProgress, overallProgress));
   }

   /**
    * By default the frame data is ignored and the fixed value is returned. It is null unless one
    * was given.
    */
   public T getValue(b_2<T> frameInfo) {
      return this.value;
   }

   public final void setAnimation(a_2<?, ?> animation) {
      this.animation = animation;
   }
}
