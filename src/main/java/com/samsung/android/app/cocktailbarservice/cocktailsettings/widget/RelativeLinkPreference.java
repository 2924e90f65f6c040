/*
 * Preference whose layout contains a text link that opens the Settings app's notification pop-up
 * style screen. Each bind looks up the link view and attaches a click listener before the parent
 * binds. A missing target activity is logged, not thrown.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.cocktailbarservice.R;

public class RelativeLinkPreference extends Preference {

    /**
     * Holds the link view from the latest bind.
     */
    private TextView briefView;

    public RelativeLinkPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.relative_link_layout);
    }

    public RelativeLinkPreference(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.relative_link_layout);
    }

    public RelativeLinkPreference(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.relative_link_layout);
    }

    /**
     * A null view, as when the layout lacks the id, leaves nothing bound.
     */
    protected void bindClickListener(TextView briefView) {
        if (null != briefView) {
            briefView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Context context = getContext();
                        Intent settingsIntent = new Intent();
                        // Targets the activity by explicit package and class name; the $ names a
                        // nested class inside Settings.
                        settingsIntent.setClassName("com.android.settings",
                                "com.android.settings.Settings$NotificationPopupStyleSettingsActivity");
                        // NEW_TASK is needed to start an activity from a non-activity context;
                        // CLEAR_TASK clears any existing task for that activity before it starts.
                        settingsIntent.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        context.startActivity(settingsIntent);
                    } catch (ActivityNotFoundException e) {
                        Log.d("RelativeLinkPreference", "Activity Not Found");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Every bind creates a new listener for the freshly bound view.
        briefView = (TextView) holder.findViewById(R.id.relative_link_brief_pop_up);
        bindClickListener(briefView);
        super.onBindViewHolder(holder);
    }
}
