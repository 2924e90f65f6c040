/*
 * Scroll view that runs the normal ScrollView touch handling but always reports the touch event as
 * not consumed.
 */
package edge.trigger;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TriggerScrollView extends ScrollView {

    public TriggerScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        return false;
    }
}
