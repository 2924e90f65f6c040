package app.styles;

import com.samsung.android.app.cocktailbarservice.R;

/**
 * The attributes a settings seek bar reads from its preference XML
 */
public class StyleableAttrs {
    public static final int[] SEEK_BAR_PREFERENCE = R.styleable.SettingsSeekBar;
    public static final int SEEK_BAR_LEFT_TITLE = R.styleable.SettingsSeekBar_leftTitle;
    public static final int SEEK_BAR_RIGHT_TITLE = R.styleable.SettingsSeekBar_rightTitle;
    public static final int SEEK_BAR_DESCRIPTION = R.styleable.SettingsSeekBar_seekBarDescription;
}
