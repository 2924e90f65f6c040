// Stand-in for the vendor's colour picker dialog widget: a dialog with a colour swatch and a hue
// slider; moving the slider reports the colour to the picker's listener, OK sets it.
package picker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerDialog extends AlertDialog {
    private final ColorPicker picker;

    public interface OnColorSetListener {
        void onColorSet(int color);
    }

    public ColorPickerDialog(Context context, OnColorSetListener listener, int currentColor, int[] recentColors, boolean opacityBar) {
        super(context);
        picker = new ColorPicker(context, currentColor);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            if (listener != null) {
                listener.onColorSet(picker.getColor());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> { });
    }

    public ColorPicker getColorPicker() {
        return picker;
    }

    public static class ColorPicker extends LinearLayout {
        private final View swatch;
        private final float[] hsv = new float[3];
        private int color;
        private OnColorChangedListener listener;

        public interface OnColorChangedListener {
            void onColorChanged(int color);
        }

        ColorPicker(Context context, int color) {
            super(context);
            setOrientation(VERTICAL);
            swatch = new View(context);
            addView(swatch, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
            Color.colorToHSV(color, hsv);
            SeekBar hue = new SeekBar(context);
            hue.setMax(359);
            hue.setProgress((int) hsv[0]);
            hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        hsv[0] = progress;
                        hsv[1] = Math.max(hsv[1], 0.5f);
                        hsv[2] = Math.max(hsv[2], 0.5f);
                        setColor(Color.HSVToColor(hsv));
                        if (ColorPicker.this.listener != null) {
                            ColorPicker.this.listener.onColorChanged(ColorPicker.this.color);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            addView(hue);
            setColor(color);
        }

        private void setColor(int color) {
            this.color = color;
            swatch.setBackgroundColor(color);
        }

        public int getColor() {
            return color;
        }

        public void setOnColorChangedListener(OnColorChangedListener listener) {
            this.listener = listener;
        }
    }
}
