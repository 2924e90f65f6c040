/*
 * Looks up the views of one settings_panel_uninstall_item row once, for UninstallPanelAdapter.
 * layout reuses the edge_settings_layout id and takes the row's click listener, tag and
 * accessibility delegate; the adapter does not touch preview.
 */
package settings.panel;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.view.widget.MaskingPreview;

public class UninstallViewHolder extends RecyclerView.ViewHolder {
    View layout;
    MaskingPreview previewImage;
    View preview;
    TextView labelText;
    View uninstallButton;

    public UninstallViewHolder(View view) {
        super(view);
        this.layout = view.findViewById(R.id.edge_settings_layout);
        this.previewImage = view.findViewById(R.id.panel_preview_image);
        this.preview = view.findViewById(R.id.panel_preview);
        this.labelText = view.findViewById(R.id.panel_label_text);
        this.uninstallButton = view.findViewById(R.id.uninstall);
    }
}
