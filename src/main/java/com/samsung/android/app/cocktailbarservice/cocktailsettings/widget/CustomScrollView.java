/*
 * ScrollView whose scrolling can be switched off. While the flag is false, it neither intercepts
 * touches from its children nor handles touches itself, so it stays still and touches go to the
 * children.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    private boolean scrollingEnabled = true;

    public CustomScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    public void setEnableScrolling(boolean flag) {
        scrollingEnabled = flag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuits, so the parent's intercept logic is skipped entirely while scrolling is
        // off.
        return isScrollingEnabled() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also declines a gesture's first event, so the rest of that gesture is
        // not delivered here.
        return isScrollingEnabled() && super.onTouchEvent(event);
    }
}
