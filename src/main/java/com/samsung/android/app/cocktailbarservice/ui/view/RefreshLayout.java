/*
 * A SwipeRefreshLayout that holds one swappable target view, moved in by putTargetView. It also
 * collects list-view ids through setListViewId until clearListViewIds empties them; the ids are
 * only stored here.
 */
package com.samsung.android.app.cocktailbarservice.ui.view;

import android.content.Context;
import android.util.ArraySet;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshLayout extends SwipeRefreshLayout {
    /**
     * An ArraySet, so adding the same id twice keeps one entry.
     */
    private ArraySet<Integer> listViewIds = new ArraySet<>();
    private View targetView;

    public RefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void clearListViewIds() {
        this.listViewIds.clear();
    }

    /**
     * A view already inside this layout is left alone. Otherwise the old target is removed from
     * its parent, and the new view from its own, because a view can have only one parent. The new
     * view is then added as the target.
     */
    public void putTargetView(View view, ViewGroup.LayoutParams layoutParams) {
        if (view == null || !equals(view.getParent())) {
            View oldTarget = this.targetView;
            if (oldTarget != null) {
                ViewGroup viewGroup = (ViewGroup) oldTarget.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(this.targetView);
                }
            }
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
            this.targetView = view;
            addView(view, layoutParams);
            return;
        }
        Log.i("RefreshLayout", "putTargetView: view already in layout");
    }

    public void setListViewId(int i) {
        this.listViewIds.add(i);
    }
}
