/*
 * SeekBarPreference whose bar gets a level-style tick mark and progress drawable. All constructors
 * chain to the four-argument one, which loads both drawables once. Each bind applies them after
 * the parent has bound its seek bar.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.cocktailbarservice.R;

@SuppressWarnings("unused")
public class LevelSeekBarPreference extends SeekBarPreference {
    /**
     * The same drawable instances are handed to the bar on every bind.
     */
    private final Drawable tickMark;
    private final Drawable progressDrawable;

    public LevelSeekBarPreference(final Context context) {
        this(context, null);
    }

    public LevelSeekBarPreference(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelSeekBarPreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LevelSeekBarPreference(final Context context, final AttributeSet attrs, final int defStyle,
                                  final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.tickMark = context.getDrawable(R.drawable.settings_level_seekbar_tick_mark);
        this.progressDrawable = context.getDrawable(R.drawable.settings_level_seekbar_progress);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // seekBar is the inherited field the parent's bind fills; it stays null when the layout
        // has no bar.
        if (seekBar == null) {
            return;
        }
        this.seekBar.setTickMark(tickMark);
        this.seekBar.setProgressDrawable(progressDrawable);
    }
}
