package com.samsung.android.app.cocktailbarservice.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import brilalin.util.HandleSettingUtils;

import com.samsung.android.app.cocktailbarservice.R;

/**
 * The edge handle. It always draws the right-edge handle; on the left edge its container rotates
 * it by 180 degrees. Alpha is the inverse of the transparency percent, and at 100 (otherwise
 * invisible) the stroke outline is drawn at full alpha, as the handle settings preview does.
 */
public class TriggerView extends View {
    private int color;
    private boolean colorSet;
    private int transparency = -1;

    public TriggerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(getResources().getDrawable(R.drawable.edge_screen_handler_bg_r, null));
    }

    public void setHandlerColor(int color) {
        this.color = color;
        this.colorSet = true;
        applyColor();
    }

    public void setHandlerAlpha(int transparency) {
        if (this.transparency == transparency) {
            return;
        }
        boolean stroke = transparency == 100;
        boolean wasStroke = this.transparency == 100;
        this.transparency = transparency;
        if (stroke != wasStroke) {
            setBackground(getResources().getDrawable(
                    stroke ? R.drawable.edge_handler_stroke_right : R.drawable.edge_screen_handler_bg_r, null));
            applyColor();
        }
        setAlpha(stroke ? 1.0f : (100 - transparency) / 100.0f);
    }

    /** The handle is never drawn narrower than its width type (0 thin, 1 middle, 2 thick). */
    public void applyHandleWidth(int widthType) {
        setMinimumWidth(HandleSettingUtils.getHandleWidthForType(getContext(), widthType));
    }

    private void applyColor() {
        Drawable bg = getBackground();
        if (colorSet && bg != null && transparency != 100) {
            bg.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
