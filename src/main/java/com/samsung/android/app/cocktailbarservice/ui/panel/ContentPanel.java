/*
 * Connects a LoadablePanel to the rounded container of the panel. Binding a cocktail rebuilds the
 * container's view when the panel was marked dirty, and otherwise only passes the cocktail's
 * content bundle to the loaded panel. Visibility codes map onto the loaded panel's lifecycle:
 * hidden releases, shown calls onShow and transit fetches. Configuration changes go on with the
 * edge position, and destroy releases the loaded panel and drops the cocktail.
 */
package com.samsung.android.app.cocktailbarservice.ui.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailInfo;

import brilalin.util.BrilaLinUiWrapper;

public abstract class ContentPanel extends PanelBase {
    private static final String TAG2 = "c";

    protected ContentPanel(Context context, Cocktail cocktail) {
        super(context, cocktail);
    }

    @Override
    public void bindCocktail(Cocktail cocktail) {
        // The superclass resets the log buffer first, so the text appended below starts a fresh
        // line.
        super.bindCocktail(cocktail);

        // A clean panel only gets new data. A dirty one clears the flag and rebuilds the view.
        if (!needsRebind) {
            updateContentInfo(cocktail.getCocktailInfo());
        } else {
            needsRebind = false;
            attachContentView();
        }
    }

    @Override
    public void onVisibilityChanged(Cocktail cocktail, int state) {
        // Once the loaded panel is released, visibility changes are ignored.
        if (loadablePanel == null) {
            return;
        }

        // 2 = hidden, 1 = shown, 4 = in transit
        if (state == 2) {
            loadablePanel.releaseLoadablePanel();
        } else if (state == 1) {
            loadablePanel.onShow();
        } else if (state == 4) {
            loadablePanel.getLoadablePanel();
        }
    }

    @Override
    public void onDestroy() {
        // The base logging runs while the cocktail is still set, and only then is the panel
        // released and the cocktail dropped.
        super.onDestroy();

        releaseLoadablePanel();
        cocktail = null;
    }

    @Override
    public void releaseLoadablePanel() {
        // A second call finds null and does nothing.
        if (loadablePanel != null) {
            loadablePanel.onDestroy();
            loadablePanel = null;
        }
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        if (loadablePanel == null) {
            return;
        }
        // The edge position travels under "cocktail_position", and the loaded panel receives a
        // copy of the configuration rather than the caller's object.
        Bundle data = new Bundle();
        data.putInt("cocktail_position", BrilaLinUiWrapper.getEdgeArea());

        loadablePanel.onConfigChanged(new Configuration(newConfig), data);
    }

    public void attachContentView() {
        if (loadablePanel == null) {
            return;
        }
        // Clears without requesting a layout pass. The addView below requests one.
        panelContainer.removeAllViewsInLayout();
        FrameLayout.LayoutParams lp = createFullParams();

        View contentView = loadablePanel.getView();
        // A null view leaves the container empty and only writes the log.
        if (contentView == null) {
            logBuilder.append("\nV null");
            Log.i(TAG2, logBuilder.toString());
            return;
        }
        logBuilder.append(", L2 LP H=").append("getHeight()")
                .append(", V H=").append(contentView.getHeight());
        // A view can have only one parent, so it is detached first; addView would throw otherwise.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }

        panelContainer.addView(contentView, lp);
        Log.i(TAG2, logBuilder.toString());
    }

    private FrameLayout.LayoutParams createFullParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void updateContentInfo(CocktailInfo cocktailInfo) {
        if (loadablePanel == null) {
            return;
        }
        Bundle contentInfo = cocktailInfo.getContentInfo();
        logBuilder.append(", L1 LP H=").append("getHeight()");
        // A null content bundle skips setData. A setData failure is logged and stops here, before
        // the height is logged.
        if (contentInfo != null) {
            try {
                loadablePanel.setData(contentInfo);
            } catch (Exception e) {
                logBuilder.append("\nsetData error ").append(e.getMessage());
                Log.i(TAG2, logBuilder.toString());
                return;
            }
        }

        if (loadablePanel.getView() == null) {
            Log.i(TAG2, logBuilder.toString());
            return;
        }
        logBuilder.append(", V H=").append(loadablePanel.getView().getHeight());
        Log.i(TAG2, logBuilder.toString());
    }

    /**
     * Only sets the flag. The next bindCocktail does the rebuild.
     */
    @Override
    public void markDirty() {
        needsRebind = true;
    }
}
