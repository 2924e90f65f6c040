/*
 * Operations ContentPanel calls on loaded content: data and view access, configuration, showing,
 * and the fetch, release and destroy steps.
 */
package com.samsung.android.app.cocktailbarservice.ui.panel;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public interface LoadablePanel {
    void setData(Bundle bundle);

    void onRefresh();

    View getView();

    void onConfigChanged(Configuration configuration, Bundle bundle);

    void onShow();

    void getLoadablePanel();

    void releaseLoadablePanel();

    void onDestroy();
}
