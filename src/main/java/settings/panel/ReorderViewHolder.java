/*
 * Holds the views of one settings_panel_reorder_item row, looked up once for ReorderPanelAdapter.
 * The adapter sets the bitmap on preview and the text on label, puts a drag-starting touch
 * listener on reorderHandle, and switches selectedBg and shadowBg around drags; it does not touch
 * panelLayout or previewLayout.
 */
package settings.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.view.widget.MaskingPreview;

public class ReorderViewHolder extends RecyclerView.ViewHolder {
    ViewGroup panelLayout;
    ViewGroup previewLayout;
    MaskingPreview preview;
    TextView label;
    View reorderHandle;
    View selectedBg;
    View shadowBg;

    public ReorderViewHolder(View view) {
        super(view);
        this.panelLayout = view.findViewById(R.id.panel);
        this.previewLayout = view.findViewById(R.id.preview);
        this.preview = view.findViewById(R.id.image);
        this.label = view.findViewById(R.id.label);
        this.reorderHandle = view.findViewById(R.id.reorder);
        this.selectedBg = view.findViewById(R.id.selected_bg);
        this.shadowBg = view.findViewById(R.id.shadow_bg);
    }
}
