/*
 * Looks up the views of one settings_panel_item row once, so PanelAdapter binds these
 * package-private fields directly rather than searching the view tree on every bind. Any id absent
 * from the layout leaves its field null, since findViewById returns null.
 */
package settings.panel;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.view.widget.MaskingPreview;

public class PanelViewHolder extends RecyclerView.ViewHolder {
    View edgeSettingsLayout;
    MaskingPreview previewImage;
    View preview;
    Button editButton;
    TextView labelText;
    CheckBox checkBox;
    View checkButton;
    View updateView;

    public PanelViewHolder(View view) {
        super(view);
        this.edgeSettingsLayout = view.findViewById(R.id.edge_settings_layout);
        this.previewImage = view.findViewById(R.id.panel_preview_image);
        // PanelAdapter tags and hooks preview for clicks, while previewImage only receives the
        // bitmap.
        this.preview = view.findViewById(R.id.panel_preview);
        this.editButton = view.findViewById(R.id.panel_edit);
        this.labelText = view.findViewById(R.id.panel_label_text);
        this.checkBox = view.findViewById(R.id.check);
        this.checkButton = view.findViewById(R.id.check_button);
        this.updateView = view.findViewById(R.id.update);
    }
}
