/*
 * Draws a layer filled with one animated color, plus an optional color filter that callers can
 * inject at runtime. The constructor passes the opacity, position, size, scale, rotation and
 * start-frame data to the base layer. It then registers the color animation with the host layer
 * and listens to it. At draw time the current color, and the filter animation's value when one
 * exists, are written to the inherited paint before the base class draws. Value callbacks replace
 * or clear the filter animation, so the host holds at most one of them at a time.
 */
package app.animation.content;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.LottieDrawable;

import app.animation.LottieProperty;
import app.animation.keyframe.BaseKeyframeAnimation;
import app.animation.keyframe.ColorAnimation;
import app.animation.keyframe.ValueCallbackAnimation;
import app.animation.layer.BaseLayerHost;
import app.animation.model.ColorLayerData;
import app.animation2.LottieValueCallback;

public class ColorLayer extends BaseLayer {
    private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    private final BaseLayerHost baseLayer;
    private final boolean hidden;
    private final String name;

    public ColorLayer(final LottieDrawable lottieDrawable, BaseLayerHost baseLayerHost, ColorLayerData colorLayerData) {
        super(lottieDrawable, baseLayerHost, colorLayerData.getOpacity().createAnimation(), colorLayerData.getPosition().createAnimation(), colorLayerData.getWidth(), colorLayerData.getHeight(), colorLayerData.getScale(), colorLayerData.getRotation(), colorLayerData.getStartFrame());
        this.baseLayer = baseLayerHost;
        this.name = colorLayerData.getName();
        this.hidden = colorLayerData.isHidden();
        BaseKeyframeAnimation<Integer, Integer> createAnimation = colorLayerData.getColor().createAnimation();
        this.colorAnimation = createAnimation;
        // The layer is told whenever the color changes, and registering with the host hands the
        // animation to it alongside the host's other animations.
        createAnimation.addUpdateListener(this);
        baseLayerHost.addAnimation(createAnimation);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, int parentAlpha) {
        // A hidden layer skips all drawing, including the base class's own drawing.
        if (this.hidden) {
            return;
        }
        this.paint.setColor(((ColorAnimation) this.colorAnimation).getIntValue());
        BaseKeyframeAnimation<ColorFilter, ColorFilter> baseKeyframeAnimation = this.colorFilterAnimation;
        // If no filter callback was ever set, the paint's filter is left as it is. A null callback
        // clears it explicitly in addValueCallback.
        if (baseKeyframeAnimation != null) {
            this.paint.setColorFilter(baseKeyframeAnimation.getValue());
        }
        super.draw(canvas, matrix, parentAlpha);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback<T> lottieValueCallback) {
        // The base class handles its own properties first. COLOR and COLOR_FILTER are then matched
        // by identity against the property.
        super.addValueCallback(property, lottieValueCallback);
        if (property == LottieProperty.COLOR) {
            this.colorAnimation.setValueCallback((LottieValueCallback<Integer>) lottieValueCallback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            BaseKeyframeAnimation<ColorFilter, ColorFilter> baseKeyframeAnimation = this.colorFilterAnimation;
            // Unregisters the previous filter animation, so replacing a callback never leaves two
            // filter animations attached to the host.
            if (baseKeyframeAnimation != null) {
                this.baseLayer.removeAnimation(baseKeyframeAnimation);
            }
            // A null callback removes the filter entirely and resets the paint, so the next draw
            // uses the plain color.
            if (lottieValueCallback == null) {
                this.colorFilterAnimation = null;
                this.paint.setColorFilter(null);
                return;
            }
            ValueCallbackAnimation valueCallbackAnimation = new ValueCallbackAnimation(lottieValueCallback);
            this.colorFilterAnimation = valueCallbackAnimation;
            valueCallbackAnimation.addUpdateListener(this);
            this.baseLayer.addAnimation(this.colorFilterAnimation);
        }
    }
}
