/*
 * Shows a drop-target view beside the current panel and, when a drag enters it, asks that panel's
 * content provider to start a guide view. The container is shown only for panels whose provider
 * package is registered in providerUris, and that match also selects the URI that is called when a
 * drag enters. The horizontal margin follows the panel width and goes on the left or the right
 * depending on BrilaLinUiWrapper.isEdgeAreaHidden. The view must already carry
 * FrameLayout.LayoutParams, because updateMargin casts them.
 */
package app.dragedge;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.app.cocktailbarservice.manager.BrilaLinApplication;
import com.samsung.android.app.cocktailbarservice.ui.panel.AbstractCocktailPanel;

import brilalin.util.BrilaLinUiWrapper;
import brilalin.util.CocktailContextUtils;
import brilalin.util.DimenUtil;

import java.util.HashMap;

public class DragContainer {
    private static final Uri APPS_EDGE_URI = Uri.parse("content://com.samsung.android.app.appsedge.data.AppsEdgeDataProvider");
    private static final Uri TASK_EDGE_URI = Uri.parse("content://com.samsung.android.app.taskedge.data.TaskEdgeDataProvider");
    private final HashMap<String, Uri> providerUris = new HashMap<>();
    private Context context;
    /**
     * Holds the last matched URI; it is not cleared when a later panel fails to match.
     */
    private Uri providerUri;
    /**
     * Width last passed through updateMargin; updateWidth compares against it so that an unchanged
     * width skips the margin update.
     */
    private int panelWidth = 0;
    private final View containerView;
    private final View.OnDragListener dragListener = (view, dragEvent) -> { return onDrag(view, dragEvent); };

    public DragContainer(Context context, View view) {
        this.context = context;
        this.containerView = view;
        setUp();
    }

    private void setUp() {
        setVisible(View.VISIBLE);
        this.containerView.setOnDragListener(this.dragListener);
        updateMargin(0);
        // The packages are registered after the initial setVisible call, so only later
        // updateForPanel calls can match them.
        this.providerUris.put("com.samsung.android.app.appsedge", APPS_EDGE_URI);
        this.providerUris.put("com.samsung.android.app.taskedge", TASK_EDGE_URI);
    }

    private boolean onDrag(View view, DragEvent dragEvent) {
        int action = dragEvent.getAction();
        // Returning true on DRAG_STARTED makes the view receive later events such as DRAG_ENTERED;
        // every other action returns false.
        if (action == DragEvent.ACTION_DRAG_STARTED) {
            Log.i("DragContainer", "ACTION_DRAG_STARTED");
            return true;
        } else if (action != DragEvent.ACTION_DRAG_ENTERED) {
            return false;
        }
        // A RuntimeException from the provider call is logged rather than propagated out of the
        // drag listener.
        try {
            if (this.context != null && this.providerUri != null) {
                this.context.getContentResolver().call(this.providerUri, "startMultiWindowGuideView", null, null);
                Log.i("DragContainer", "startMultiWindowGuideView");
            }
        } catch (RuntimeException e) {
            Log.e("DragContainer", String.valueOf(e.getMessage()), e);
        }
        return false;
    }

    public void setVisible(int visibility) {
        // Showing re-checks the current panel, which may still leave the container GONE.
        if (visibility == View.VISIBLE) {
            // The panel is looked up through the application's manager each time, so the result
            // reflects the panel current at this call.
            updateForPanel(BrilaLinApplication.getCalvoVoManager(this.context).getCurrentPanel());
        } else {
            this.containerView.setVisibility(visibility);
        }
    }

    private void updateWidth(AbstractCocktailPanel panel) {
        // Returns early when the width is unchanged, which avoids recomputing the margin.
        if (this.panelWidth == panel.getPanelWidth()) {
            return;
        }
        updateMargin(panel.getPanelWidth());
    }

    public void updateForPanel(AbstractCocktailPanel panel) {
        if (panel == null) {
            this.containerView.setVisibility(View.GONE);
        } else if (selectProviderUri(panel)) {
            updateWidth(panel);
            this.containerView.setVisibility(View.VISIBLE);
        } else {
            this.containerView.setVisibility(View.GONE);
        }
    }

    private boolean selectProviderUri(AbstractCocktailPanel panel) {
        String packageName = panel.getCocktail().getProviderInfo().provider.getPackageName();
        if (this.providerUris.containsKey(packageName)) {
            this.providerUri = this.providerUris.get(packageName);
            return true;
        }
        return false;
    }

    public void updateMargin(int width) {
        if (width == 0) {
            // A width of 0 falls back to the dimension defaults: a panel width of 300 with padding
            // 20 gives 290.
            this.panelWidth = DimenUtil.getPanelWidth(this.context) - (DimenUtil.getPanelPadding(this.context) / 2);
        } else {
            this.panelWidth = width;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.containerView.getLayoutParams();
        // The margin is (panelWidth + offset) × scale; for example, 290 with an offset of 10 at
        // scale 1.5 gives 450.
        int margin = (int) ((this.panelWidth + DimenUtil.getPanelMarginOffset(this.context)) * CocktailContextUtils.getInstance(this.context).scale);
        if (BrilaLinUiWrapper.isEdgeAreaHidden()) {
            layoutParams.setMargins(margin, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, margin, 0);
        }
    }
}
