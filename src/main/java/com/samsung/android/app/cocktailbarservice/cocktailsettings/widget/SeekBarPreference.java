/*
 * A preference row that shows a SeslSeekBar between a left and a right label, both read with an
 * accessibility description from styled attributes. Progress is kept clamped to 0..max and
 * persisted as an int. User drags pass through callChangeListener, are stored without rebinding,
 * and are forwarded with the preference key to an optional PanelSettings listener, which is also
 * told when touch tracking starts and stops. Non-persistent instances carry progress and max
 * through SavedState, and key-down events can be routed to the bar through onKey.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SeslSeekBar;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.cocktailbarservice.R;

import brilalin.util.AccessibilityHelper;
import app.panel.api.PanelSettings;
import app.styles.StyleableAttrs;

public class SeekBarPreference extends Preference implements SeslSeekBar.OnSeekBarChangeListener,
        View.OnKeyListener {
    private String leftTitle;
    private String rightTitle;
    private View rootContainer;
    protected SeslSeekBar seekBar;
    private int max;
    private int progress;
    private Toast toast;
    private final String contentDescription;
    private PanelSettings listener;

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The layout must provide the root_container, seekbar, left_title and right_title ids that
        // onBindViewHolder looks up.
        setLayoutResource(R.layout.layout_seekbar_preference);

        // With the one-argument constructor attrs is null, so the two titles and the description
        // read here come back null.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.SEEK_BAR_PREFERENCE, 0, 0);
        this.rightTitle = a.getString(StyleableAttrs.SEEK_BAR_RIGHT_TITLE);
        this.leftTitle = a.getString(StyleableAttrs.SEEK_BAR_LEFT_TITLE);
        this.contentDescription = a.getString(StyleableAttrs.SEEK_BAR_DESCRIPTION);
        a.recycle();
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPreference(Context context) {
        this(context, null);
    }

    /**
     * When the accessibility helper reports enabled, the styled description is used; otherwise the
     * bar is described by its current progress, e.g. "40" at progress 40.
     */
    private static void updateContentDescription(Context context, SeslSeekBar seekBar, CharSequence desc) {
        if (AccessibilityHelper.getInstance(context)
                .isEnabled()) {
            seekBar.setContentDescription(desc);
        } else {
            seekBar.setContentDescription(Integer.toString(seekBar.getProgress()));
        }
    }

    @Override
    public CharSequence getSummary() {
        // Returns null whatever summary was set, so no summary text reaches the row.
        return null;
    }

    public void setSeekBarListener(PanelSettings listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        setProgressInternal(progress, true);
    }

    /**
     * The clamp uses the current max, so setMax should come first: with max 10, 15 becomes 10 and
     * -3 becomes 0, but while max is still 0 every value becomes 0. Only a real change is
     * persisted, and notifyChanged is skipped when the drag itself is the source so the view is
     * not rebound mid-drag.
     */
    private void setProgressInternal(int progress, boolean notifyChanged) {
        if (progress > this.max) {
            progress = this.max;
        }
        if (progress < 0) {
            progress = 0;
        }
        if (progress != this.progress) {
            this.progress = progress;
            persistInt(progress);
            if (notifyChanged) {
                notifyChanged();
            }
        }
    }

    /**
     * Changing max does not re-clamp the stored progress; the rebind triggered here pushes both
     * values to the bar.
     */
    public void setMax(int max) {
        if (max != this.max) {
            this.max = max;
            notifyChanged();
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        rootContainer = holder.findViewById(R.id.root_container);
        seekBar = (SeslSeekBar) holder.findViewById(R.id.seekbar);
        // A layout without the seekbar stops here and leaves the titles unset.
        if (seekBar == null) {
            return;
        }

        // The listener is attached before setProgress, but that programmatic call reports fromUser
        // false, so onProgressChanged ignores it.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setEnabled(isEnabled());
        TextView leftTitle = (TextView) holder.findViewById(R.id.left_title);
        TextView rightTitle = (TextView) holder.findViewById(R.id.right_title);
        leftTitle.setText(this.leftTitle);
        rightTitle.setText(this.rightTitle);
        updateContentDescription(getContext(), seekBar, contentDescription);
    }

    // Shows a hint when a touch lands on the disabled preference.
    public void showDisabledToast(MotionEvent event) {
        if (rootContainer == null || isEnabled()) {
            return;
        }

        // The touch is inside when its raw screen point lies within the container's on-screen box,
        // edges included: with left 0 and width 100, rawX 100 counts and 101 does not.
        final int[] locationOnScreen = new int[2];
        rootContainer.getLocationOnScreen(locationOnScreen);
        final int left = locationOnScreen[0];
        final int top = locationOnScreen[1];
        final int width = rootContainer.getWidth();
        final int height = rootContainer.getHeight();
        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        if (rawX < left || rawX > left + width || rawY < top || rawY > top + height) {
            return;
        }

        // Cancelling the previous toast stops repeated taps from queueing several hints.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getContext(), R.string.settings_edge_panel_handle_pop_up,
                Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * If callChangeListener vetoes the new value, the bar is snapped back to the stored progress,
     * so bar and preference agree again.
     */
    void commitProgress(SeslSeekBar seekBar) {
        int sbProgress = seekBar.getProgress();
        if (sbProgress != progress) {
            if (callChangeListener(sbProgress)) {
                setProgressInternal(sbProgress, false);
            } else {
                seekBar.setProgress(progress);
            }
        }
    }

    @Override
    public void onProgressChanged(SeslSeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are committed and forwarded; the description is refreshed only when a
        // listener is set.
        if (fromUser) {
            commitProgress(seekBar);
            if (listener != null) {
                listener.setIntValue(getKey(), progress);
                updateContentDescription(getContext(), seekBar, contentDescription);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeslSeekBar seekBar) {
        if (listener != null) {
            listener.onSettingChangeStarted(getKey());
        }
    }

    @Override
    public void onStopTrackingTouch(SeslSeekBar seekBar) {
        // Commits any value the bar still holds that differs from the stored one before reporting
        // the end of the change.
        if (seekBar.getProgress() != progress) {
            commitProgress(seekBar);
        }
        if (listener != null) {
            listener.onSettingChangeFinished(getKey());
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Persistent preferences get their value back from storage in onSetInitialValue, so only
        // the base state is kept.
        if (isPersistent()) {
            return superState;
        }

        SavedState myState = new SavedState(superState);
        myState.savedProgress = progress;
        myState.savedMax = max;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact-class test sends any other state type to the base class; a null state still
        // triggers a rebind with the current values.
        if (state == null || state.getClass()
                .equals(SavedState.class)) {
            if (state != null) {
                SavedState myState = (SavedState) state;
                super.onRestoreInstanceState(myState.getSuperState());
                progress = myState.savedProgress;
                max = myState.savedMax;
            }
            notifyChanged();
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // A persisted read falls back to the current progress; otherwise the default from
        // onGetDefaultValue is used, which is 0 when the attribute has no value.
        setProgress(restorePersistedValue ? getPersistedInt(progress) : ((Integer) defaultValue)
                .intValue());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down is forwarded, to the seekbar found under v, and its handled result is
        // returned.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        SeekBar tmpSeekBar = v.findViewById(R.id.seekbar);
        if (tmpSeekBar != null) {
            return tmpSeekBar.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * The parcel holds savedProgress then savedMax, and the parcel constructor must read them in
     * that same order.
     */
    private static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int savedProgress;
        int savedMax;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            savedProgress = source.readInt();
            savedMax = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(savedProgress);
            dest.writeInt(savedMax);
        }
    }
}
