/*
 * Drives the handle settings screen through its preferences and checks what ends up stored, read
 * back through EdgeSettingsClient and HandleSettingUtils. open() turns edge panels on, starts the
 * activity with the new-task and clear-task flags, idles one second, and keeps the fragment from
 * fragment_container for row() and findPreference. The relaunch test and the early-exit test build
 * the activity themselves with their own intents. The colour test sets the static
 * phoneColorEnabled flag and clears it in a finally block so other tests see it off.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.widget.SeslSeekBar;
import androidx.preference.DropDownPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.widget.SeekBarPreference;

import app.brilalin.client.EdgeSettingsClient;
import brilalin.util.HandleColorUtils;
import brilalin.util.HandleSettingUtils;
import systemui.config.FeatureFlags;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The tall 1100dp window keeps more preference rows laid out; row() can only reach rows that have
 * a bound view holder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1100dp-xhdpi")
public class HandleSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() or by a test that needs to drive the lifecycle itself, such as calling pause()
     * to trigger a save.
     */
    private ActivityController<HandleSettings> controller;
    /**
     * Only open() sets this, so row() and findPreference calls need open() to run first.
     */
    private PreferenceFragmentCompat fragment;

    /** Opens the screen the way the main settings' Handle row does. */
    private void open() {
        Settings.Secure.putInt(app.getContentResolver(), "edge_enable", 1);
        Intent intent = new Intent(app, HandleSettings.class).putExtra("FromPanel", false)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        controller = Robolectric.buildActivity(HandleSettings.class, intent).setup();
        // One second of looper time lets posted and delayed setup work finish before rows are
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fragment = (PreferenceFragmentCompat) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    private View row(int keyRes) {
        RecyclerView list = fragment.getListView();
        // Maps the key to its adapter position, then takes the bound row view; this fails if the
        // row is not laid out.
        return list.findViewHolderForAdapterPosition(((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(app.getString(keyRes))).itemView;
    }

    @Test
    public void sizeSideAndLockAreSavedThroughTheProvider() {
        open();
        // turning off "allow moving" locks the handle: no long press to move it
        assertTrue(EdgeSettingsClient.isHandlerLongPress(app));
        row(R.string.edge_handler_preference_move_side_key).performClick();
        assertFalse(EdgeSettingsClient.isHandlerLongPress(app));

        // drag the size bar to its end: the largest handle is stored
        SeekBarPreference size = fragment.findPreference(app.getString(R.string.edge_handler_preference_size_key));
        SeslSeekBar bar = row(R.string.edge_handler_preference_size_key).findViewById(R.id.seekbar);
        float before = EdgeSettingsClient.getHandlerSize(app);
        // The tracking callbacks are called by hand in the order a real drag produces them.
        // fromUser is true so the change counts as the user's, and stop ends the drag.
        size.onStartTrackingTouch(bar);
        bar.setProgress(100);
        size.onProgressChanged(bar, 100, true);
        size.onStopTrackingTouch(bar);
        // The 0.01 tolerance only proves the stored size moved; the next line checks that it
        // landed within 0.5 of the "largest" float setting.
        assertNotEquals(before, EdgeSettingsClient.getHandlerSize(app), 0.01f);
        assertEquals(EdgeSettingsClient.getFloatSetting(app, "largest"), EdgeSettingsClient.getHandlerSize(app), 0.5f);

        // choose the left side: stored when the screen is left
        DropDownPreference side = fragment.findPreference(app.getString(R.string.edge_handler_preference_side_position_key));
        // As with a real pick, the value is set only if the change listener accepts it.
        if (side.callChangeListener("0")) {
            side.setValue("0");
        }
        // The side is written when the screen is paused, not when the value is set, so the read
        // must come after pause().
        controller.pause();
        assertEquals(0, HandleSettingUtils.getActiveEdgeArea(app));
    }

    @Test
    public void startedOutsideItsOwnTaskItRelaunchesInOne() {
        Intent intent = new Intent(app, HandleSettings.class).putExtra("FromPanel", true)
                .putExtra(":settings:fragment_args_key", "key_handle_size");
        // Only create() is called, because the activity finishes during create when it lacks its
        // own task.
        HandleSettings first = Robolectric.buildActivity(HandleSettings.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        // The relaunch must carry exactly the new-task and clear-task flags, with the original
        // extras copied over, as the next two lines check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, relaunch.getFlags());
        assertTrue(relaunch.getBooleanExtra("FromPanel", false));
        assertEquals("key_handle_size", relaunch.getStringExtra(":settings:fragment_args_key"));
    }

    @Test
    public void leavingBeforeTheAskedRowIsHighlightedDoesNotCrash() {
        Intent intent = new Intent(app, HandleSettings.class).putExtra("FromPanel", true)
                .putExtra(":settings:fragment_args_key", "key_handle_size")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Frames wait for the clock, so the scroll to the row does not use up the 600 ms before
        // the highlight runs; the user goes back within them.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(HandleSettings.class, intent).setup();
        controller.pause().stop().destroy();
        // Runs the pending highlight after destroy; the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void colourCellIsStoredAndSentToTheHandle() {
        // The flag is static and shared, so it is cleared in the finally block even when an
        // assertion fails.
        FeatureFlags.phoneColorEnabled = true;
        try {
            open();
            GridView grid = row(R.string.edge_handler_preference_color_key).findViewById(R.id.sub_option_color_grid_view);
            grid.getChildAt(0).performClick();
            Intent sent = shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> "edge_handler_color".equals(i.getAction())).reduce((a, b) -> b).get();
            int colour = sent.getIntExtra("extra_edge_handler_color", 0);
            // The cell index goes through getColorPosition, and that position minus one is the
            // index getColorValue uses to give the expected colour.
            assertEquals(HandleColorUtils.getColorValue(HandleColorUtils.getColorPosition(0) - 1), colour);
            assertEquals(colour, EdgeSettingsClient.getHandlerColor(app));
            // the preview's handle takes the colour too
            assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN),
                    controller.get().findViewById(R.id.handle_right_bg).getBackground().getColorFilter());
        } finally {
            FeatureFlags.phoneColorEnabled = false;
        }
    }
}
