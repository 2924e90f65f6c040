/*
 * Holds the three animated values of a path trim, which are start, end and offset, together with
 * its type, name and hidden flag, and relays their changes. The constructor creates each
 * animation, registers all three with the host layer and then subscribes itself to them. A change
 * in any one of them triggers onValueChanged, which forwards it to every listener added through
 * addListener. Consumers read the animations themselves through the getters rather than being
 * passed values.
 */
package app.animation.content;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

public class TrimPathContent implements Content, BaseKeyframeAnimation.AnimationListener {
    private final BaseKeyframeAnimation<?, Float> end;
    private final boolean hidden;
    private final BaseKeyframeAnimation<?, Float> offset;
    private final BaseKeyframeAnimation<?, Float> start;
    private final ShapeTrimPath.Type type;
    private final String name;
    private final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList();

    public TrimPathContent(BaseLayer baseLayerHost, ShapeTrimPath trimPathData) {
        this.name = trimPathData.getName();
        this.hidden = trimPathData.isHidden();
        this.type = trimPathData.getType();
        BaseKeyframeAnimation<Float, Float> startAnimation = trimPathData.getStart().createAnimation();
        this.start = startAnimation;
        BaseKeyframeAnimation<Float, Float> endAnimation = trimPathData.getEnd().createAnimation();
        this.end = endAnimation;
        BaseKeyframeAnimation<Float, Float> offsetAnimation = trimPathData.getOffset().createAnimation();
        this.offset = offsetAnimation;
        baseLayerHost.addAnimation(startAnimation);
        baseLayerHost.addAnimation(endAnimation);
        baseLayerHost.addAnimation(offsetAnimation);
        // Subscription happens only after all three animations are registered with the host. From
        // then on, a change in any of them reaches onValueChanged.
        startAnimation.addUpdateListener(this);
        endAnimation.addUpdateListener(this);
        offsetAnimation.addUpdateListener(this);
    }

    void addListener(BaseKeyframeAnimation.AnimationListener animationListener) {
        this.listeners.add(animationListener);
    }

    public BaseKeyframeAnimation<?, Float> getEnd() {
        return this.end;
    }

    public BaseKeyframeAnimation<?, Float> getOffset() {
        return this.offset;
    }

    public BaseKeyframeAnimation<?, Float> getStart() {
        return this.start;
    }

    ShapeTrimPath.Type getType() {
        return this.type;
    }

    @Override
    public void onValueChanged() {
        // Listeners are called in the order they were added. The list keeps duplicates, so a
        // listener added twice is called twice.
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onValueChanged();
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
