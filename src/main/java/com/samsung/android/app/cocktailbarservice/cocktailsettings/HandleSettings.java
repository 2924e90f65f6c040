/*
 * Hosts the edge-handle settings screen. A fragment sends slider, edge and color events through
 * the PanelSettings listener built in the constructor. Two HandleListLayout previews, one per
 * edge, show the result, and drags on them come back through handlePosListener. onResume reads the
 * values from EdgeSettingsClient and converts them from percent to pixels. The previews then
 * change live, and values are written back only when a change finishes or a drag ends on a new
 * position. The last* fields hold the last stored values, so a write is skipped when nothing
 * changed. An activeEdgeArea of 0 shows only the left preview, and any other value shows only the
 * right one.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.cocktailbarservice.R;

import app.brilalin.client.EdgeSettingsClient;
import app.brilalin.client.EventLogClient;
import app.panel.api.PanelSettings;
import app.settings.edge.HandleSettingFragment;
import brilalin.util.AppInitializer;
import brilalin.util.DisplayUtils;
import brilalin.util.HandleColorUtils;
import brilalin.util.HandleSettingUtils;
import brilalin.util.SettingsHelper;
import brilalin.util.CocktailUtils;
import device.compat.SemPlatformUtils;
import systemui.config.FeatureFlags;

public class HandleSettings extends AppCompatActivity {
    /**
     * 0 selects the left edge; every branch here treats any other value as the right edge.
     */
    private int activeEdgeArea;
    PanelSettings settingsListener;

    private String preferenceKey;
    private HandleListLayout leftHandleList;
    private View leftHandle;
    private HandleListLayout rightHandleList;
    private View rightHandle;
    /**
     * Position in pixels as the previews use it; handlePosPercent below is the same position as
     * the percent stored through EdgeSettingsClient.
     */
    private int handlePos;
    private float handlePosPercent;
    private float handleSizePercent;
    /**
     * Pixel size shown in the previews; setIntValue derives it from the slider and
     * onSettingChangeFinished converts it to handleSizePercent before storing.
     */
    private int handleSizePx;
    private int handleTransparency;
    /**
     * Pixel bounds for the size slider. onResume and onConfigurationChanged convert them from the
     * stored "largest" and "smallest" percent settings.
     */
    private int maxHandleSize;
    private int minHandleSize;
    private RelativeLayout rootLayout;
    /**
     * Multi-window state taken in initViews and on each resume; onConfigurationChanged compares it
     * with the current state to decide whether to relaunch.
     */
    boolean inMultiWindow;
    private int handleWidth;
    private int lastHandleWidth;
    /**
     * Last orientation seen; onConfigurationChanged rescales pixel values only when the new
     * configuration differs from it, and still uses it as the old orientation while rescaling.
     */
    private int orientation;
    private int handleColor;
    /**
     * Set from the "FromPanel" extra; when true, leaving through home or back also opens
     * EdgeScreenSettingsMain.
     */
    private boolean fromPanel = false;
    /**
     * Last stored position and size in pixels. onResume sets them, and they suppress writes when a
     * drag or slider ends where it began.
     */
    private int lastHandlePos;
    private int lastHandleSize;

    /**
     * Relaunches are posted to the main looper instead of run inline, so the new activity starts
     * after the current lifecycle call has returned. Only what 0 is acted on, with the activity to
     * relaunch in obj.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override // android.os.Handler
        public void dispatchMessage(Message msg) {
            if (msg.what == 0) {
                HandleSettings.this.relaunchActivity((Activity) msg.obj);
            }
        }
    };

    /**
     * Both previews share this listener, so a drag on either edge ends in onHandlePosChanged.
     */
    HandleListLayout.HandlePosListener handlePosListener = pos -> HandleSettings.this.onHandlePosChanged(pos);

    public HandleSettings() {
        // The fragment drives this listener. In the code below, onSettingChangeStarted marks the start of a
        // change, setIntValue carries live slider values, and onSettingChangeFinished marks the end of a change
        // and is the only place that stores size, transparency and width.
        settingsListener = new PanelSettings() {

        @Override // app.panel.api.PanelSettings
            public void onSettingChangeFinished(String name) {
                // Size change done. The handle position is snapped to fit the new size, and the
                // active preview gets updateHandleBackground, which pairs with
                // applyStrokeBackground from onSettingChangeStarted. Transparency and color are
                // then reapplied to both previews, and the size is stored as a percent only if it
                // changed.
                if (HandleSettings.this.getString(HandleSettingFragment.PreferenceKey.SIZE_KEY.getResId()).equals(name)) {
                    HandleSettings.this.updateHandlePosition();
                    EventLogClient.sendEventLogValue(HandleSettings.this.getBaseContext(), "114", "1173", HandleSettings.this.handleSizePx);
                    HandleSettings.this.leftHandleList.setHandleTransparency(HandleSettings.this.handleTransparency);
                    HandleSettings.this.rightHandleList.setHandleTransparency(HandleSettings.this.handleTransparency);
                    if (HandleSettings.this.activeEdgeArea == 0) {
                        HandleSettings.this.leftHandleList.updateHandleBackground();
                    } else {
                        HandleSettings.this.rightHandleList.updateHandleBackground();
                    }
                    HandleSettings.this.applyHandleColor(HandleSettings.this.handleColor);
                    // Compared in pixels but stored in percent. Sliding away and back to the
                    // starting size, for example, writes nothing.
                    if (HandleSettings.this.handleSizePx != HandleSettings.this.lastHandleSize) {
                        HandleSettings.this.handleSizePercent = DisplayUtils.pixelsToPercent(HandleSettings.this.getBaseContext(), HandleSettings.this.handleSizePx);
                        EdgeSettingsClient.setHandlerSize(HandleSettings.this.getApplicationContext(), HandleSettings.this.handleSizePercent);
                        HandleSettings.this.lastHandleSize = HandleSettings.this.handleSizePx;
                    }
                } else if (HandleSettings.this.getString(HandleSettingFragment.PreferenceKey.TRANSPARENCY_KEY.getResId()).equals(name)) {
                    EdgeSettingsClient.setHandlerTransparency(HandleSettings.this.getApplicationContext(), HandleSettings.this.handleTransparency);
                    EventLogClient.sendEventLogValue(HandleSettings.this.getBaseContext(), "114", "1174", HandleSettings.this.handleTransparency);
                } else if (HandleSettings.this.getString(HandleSettingFragment.PreferenceKey.WIDTH_KEY.getResId()).equals(name)
                        && HandleSettings.this.handleWidth != HandleSettings.this.lastHandleWidth) {
                    HandleSettings.this.lastHandleWidth = HandleSettings.this.handleWidth;
                    EdgeSettingsClient.setHandlerWidth(HandleSettings.this.getBaseContext(), HandleSettings.this.handleWidth);
                }
            }

            @Override // app.panel.api.PanelSettings
            public void onSettingChangeStarted(String key) {
                // Only size changes get a stroke background, and only on the preview that is
                // currently visible.
                if (HandleSettings.this.getString(HandleSettingFragment.PreferenceKey.SIZE_KEY.getResId()).equals(key)) {
                    if (HandleSettings.this.activeEdgeArea == 0) {
                        HandleSettings.this.leftHandleList.applyStrokeBackground();
                    } else {
                        HandleSettings.this.rightHandleList.applyStrokeBackground();
                    }
                }
            }

            @Override // app.panel.api.PanelSettings
            public void setIntValue(String key, int value) {
                if (HandleSettings.this.getString(HandleSettingFragment.PreferenceKey.SIZE_KEY.getResId()).equals(key)) {
                    // Maps slider 0..100 linearly onto minHandleSize..maxHandleSize. With min 100
                    // and max 300, value 50 gives 50*200/100+100 = 200 px. Integer division
                    // truncates, so value 33 gives 166. Previews change here, but nothing is
                    // stored until onSettingChangeFinished.
                    HandleSettings.this.handleSizePx = ((value * (HandleSettings.this.maxHandleSize - HandleSettings.this.minHandleSize)) / 100) + HandleSettings.this.minHandleSize;
                    HandleSettings.this.leftHandleList.setHandleSize(HandleSettings.this.handleSizePx);
                    HandleSettings.this.rightHandleList.setHandleSize(HandleSettings.this.handleSizePx);
                } else if (HandleSettings.this.getString(HandleSettingFragment.PreferenceKey.TRANSPARENCY_KEY.getResId()).equals(key)) {
                    HandleSettings.this.handleTransparency = value;
                    HandleSettings.this.leftHandleList.setHandleTransparency(HandleSettings.this.handleTransparency);
                    HandleSettings.this.rightHandleList.setHandleTransparency(HandleSettings.this.handleTransparency);
                } else if (HandleSettings.this.getString(HandleSettingFragment.PreferenceKey.WIDTH_KEY.getResId()).equals(key)) {
                    HandleSettings.this.handleWidth = value;
                    HandleSettings.this.leftHandleList.setHandleWidth(HandleSettings.this.handleWidth);
                    HandleSettings.this.rightHandleList.setHandleWidth(HandleSettings.this.handleWidth);
                }
            }

            @Override // app.panel.api.PanelSettings
            public void setActiveEdgeArea(int activeEdgeArea) {
                // Switching edges copies the position from the preview being hidden to the one
                // being shown, so the handle keeps its height on the new edge. Switching to 0, for
                // example, reads rightHandleList's position, applies it to leftHandleList and
                // shows only the left preview.
                HandleSettings.this.activeEdgeArea = activeEdgeArea;
                if (HandleSettings.this.activeEdgeArea == 0) {
                    HandleSettings.this.handlePos = HandleSettings.this.rightHandleList.getHandlePos();
                    HandleSettings.this.leftHandleList.setHandlePos(HandleSettings.this.handlePos);
                    HandleSettings.this.leftHandleList.setVisibility(View.VISIBLE);
                    HandleSettings.this.rightHandleList.setVisibility(View.GONE);
                    EventLogClient.sendEventLogDetail(HandleSettings.this.getBaseContext(), "114", "1171", "2");
                } else {
                    HandleSettings.this.handlePos = HandleSettings.this.leftHandleList.getHandlePos();
                    HandleSettings.this.rightHandleList.setHandlePos(HandleSettings.this.handlePos);
                    HandleSettings.this.leftHandleList.setVisibility(View.GONE);
                    HandleSettings.this.rightHandleList.setVisibility(View.VISIBLE);
                    EventLogClient.sendEventLogDetail(HandleSettings.this.getBaseContext(), "114", "1171", "1");
                }
            }

            @Override // app.panel.api.PanelSettings
            public void setupHandleLists(int edgeArea, int green, int blue) {
                // Both previews get the same current position, transparency, size and width, with
                // edge index 0 for left and 1 for right, so they show whatever the fields hold
                // when this is called.
                HandleSettings.this.activeEdgeArea = edgeArea;
                HandleSettings.this.leftHandleList.setup(0, HandleSettings.this.handlePos, HandleSettings.this.handleTransparency, HandleSettings.this.handleSizePx, HandleSettings.this.handleWidth, HandleSettings.this.leftHandle);
                HandleSettings.this.rightHandleList.setup(1, HandleSettings.this.handlePos, HandleSettings.this.handleTransparency, HandleSettings.this.handleSizePx, HandleSettings.this.handleWidth, HandleSettings.this.rightHandle);
                HandleSettings.this.updateLayoutVisibility();
            }

            @Override // app.panel.api.PanelSettings
            public void applyColor(int color, boolean notify) {
                HandleSettings.this.handleColor = color;
                HandleSettings.this.applyHandleColor(color);
                if (notify) {
                    Intent intent = new Intent("edge_handler_color");
                    intent.putExtra("extra_edge_handler_color", color);
                    HandleSettings.this.sendBroadcast(intent);
                    EventLogClient.sendEventLogValue(HandleSettings.this.getBaseContext(), "114", "1177", EdgeSettingsClient.getHandlerColorIndex(HandleSettings.this.getApplicationContext()));
                }
            }

            @Override // app.panel.api.PanelSettings
            public int getDefaultColor(Context context, int colorIndex) {
                return EdgeSettingsClient.resolveDefaultHandlerColor(context, colorIndex);
            }

            @Override // app.panel.api.PanelSettings
            public int getHandlerColorIndex(Context context) {
                return EdgeSettingsClient.getHandlerColorIndex(context);
            }

            @Override // app.panel.api.PanelSettings
            public void setHandlerColor(Context context, int colorIndex, int color) {
                EdgeSettingsClient.setHandlerColor(context, colorIndex, color);
            }

            @Override // app.panel.api.PanelSettings
            public int getColorNameRes(int colorIndex) {
                return HandleColorUtils.getColorNameResForIndex(colorIndex);
            }

            @Override // app.panel.api.PanelSettings
            public int getHandlerColor(Context context) {
                return EdgeSettingsClient.getHandlerColor(context);
            }
        };
    }

    /**
     * Sizes the preview container from DisplayUtils and shows only the preview for activeEdgeArea.
     * It needs initViews to have run, since it uses rootLayout and both previews.
     */
    private void updateLayoutVisibility() {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.rootLayout.getLayoutParams();
        layoutParams.height = DisplayUtils.getHandleLayoutHeight(this);
        layoutParams.topMargin = DisplayUtils.getHandleLayoutTopMargin(this);
        if (this.activeEdgeArea == 0) {
            this.leftHandleList.setVisibility(View.VISIBLE);
            this.rightHandleList.setVisibility(View.GONE);
            return;
        }
        this.leftHandleList.setVisibility(View.GONE);
        this.rightHandleList.setVisibility(View.VISIBLE);
    }

    /**
     * One-line snapshot for the onResume and onPause logs; the long-press value is read from
     * EdgeSettingsClient at call time, not from a field.
     */
    private String describeState() {
        return " ActiveEdgeArea=" + this.activeEdgeArea + " handlePos(%)=" + this.handlePosPercent + " handlePos(px)=" + this.handlePos + " handleSize(%)=" + this.handleSizePercent + " handleSize(px)=" + this.handleSizePx + " handleTransparency=" + this.handleTransparency + " handleWidth=" + this.handleWidth + " handleColor=" + this.handleColor + " handleLongPress=" + EdgeSettingsClient.isHandlerLongPress(this);
    }

    /**
     * Stores a dragged position only when it differs from the last stored one, converting pixels
     * to percent first. A drag that ends where it started writes nothing.
     */
    private void onHandlePosChanged(int pos) {
        if (pos != this.lastHandlePos) {
            this.handlePos = pos;
            this.handlePosPercent = DisplayUtils.pixelsToPercent(getBaseContext(), this.handlePos);
            EdgeSettingsClient.setHandlerPosition(getApplicationContext(), this.handlePosPercent);
            this.lastHandlePos = this.handlePos;
        }
    }

    /**
     * Attaches the fragment with this activity's listener and the preference key from the launch
     * intent, then looks up both previews and wires them to the shared position listener. The
     * preview container is hidden in multi-window mode.
     */
    private void initViews() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        HandleSettingFragment handleSettingFragment = new HandleSettingFragment();
        Bundle args = new Bundle(1);
        args.putString("preferenceKey", this.preferenceKey);
        handleSettingFragment.setArguments(args);
        handleSettingFragment.setPanelSettings(this.settingsListener);
        fragmentTransaction.replace(R.id.fragment_container, handleSettingFragment);
        fragmentTransaction.setTransition(0);
        fragmentTransaction.commit();

        this.inMultiWindow = isInMultiWindowMode();
        this.rootLayout = findViewById(R.id.handle_root_layout);
        if (this.inMultiWindow) {
            this.rootLayout.setVisibility(View.GONE);
        } else {
            this.rootLayout.setVisibility(View.VISIBLE);
        }

        this.leftHandleList = findViewById(R.id.handle_left_layout);
        this.leftHandleList.setHandlePosListener(this.handlePosListener);
        this.leftHandle = findViewById(R.id.handle_left);
        SemPlatformUtils.setHoverPopupType(this.leftHandle, 1);

        this.rightHandleList = findViewById(R.id.handle_right_layout);
        this.rightHandleList.setHandlePosListener(this.handlePosListener);
        this.rightHandle = findViewById(R.id.handle_right);
        SemPlatformUtils.setHoverPopupType(this.rightHandle, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.initialize(this);

        Intent intent = getIntent();
        if (intent != null) {
            this.preferenceKey = intent.getStringExtra(":settings:fragment_args_key");
            this.fromPanel = intent.getBooleanExtra("FromPanel", false);
            // Not started in its own task: close and relaunch in a new one
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                finish();
                // finish is called before the relaunch is posted, and the relaunch runs only after
                // onCreate returns. The rest of onCreate still runs on this finishing instance.
                sendRelaunchMessage();
            }
        }

        setContentView(R.layout.settings_handle);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ((AppBarLayout) findViewById(R.id.appBarLayout)).setExpanded(false, false);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(getString(R.string.settings_handle_title));
        collapsingToolbar.setExpandedTitleColor(getColor(R.color.menu_icon_color));

        // Must follow setContentView, since initViews looks up the fragment container and the
        // preview views.
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            EventLogClient.sendEventLog(getBaseContext(), "114", "1001");
            if (this.fromPanel) {
                openEdgeScreenSettings();
            }
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.fromPanel) {
            openEdgeScreenSettings();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.inMultiWindow != isInMultiWindowMode()) {
            sendRelaunchMessage();
        }
        if (this.orientation != newConfig.orientation) {
            AppInitializer.initialize(this);
            updateLayoutVisibility();
            // Takes the position from the visible preview, so a dragged position is rescaled even
            // if it has not been stored.
            readHandlePos();
            // Pixel bounds depend on the display, so they are converted again from the stored
            // percents for the new configuration.
            this.maxHandleSize = DisplayUtils.percentToPixels(this, EdgeSettingsClient.getFloatSetting(getBaseContext(), "largest"));
            this.minHandleSize = DisplayUtils.percentToPixels(this, EdgeSettingsClient.getFloatSetting(getBaseContext(), "smallest"));
            // Turns pixels into a percent of the old orientation's display scale, then back to
            // pixels through percentToPixels. With a scale of 2000 px, for example, 500 px becomes
            // 25 before the conversion back.
            this.handlePos = DisplayUtils.percentToPixels(this, (((float) this.handlePos) * 100.0f) / ((float) DisplayUtils.getDisplayScale(this, this.orientation)));
            this.handleSizePx = DisplayUtils.percentToPixels(this, (((float) this.handleSizePx) * 100.0f) / ((float) DisplayUtils.getDisplayScale(this, this.orientation)));
            this.leftHandleList.setup(0, this.handlePos, this.handleTransparency, this.handleSizePx, this.handleWidth, this.leftHandle);
            this.rightHandleList.setup(1, this.handlePos, this.handleTransparency, this.handleSizePx, this.handleWidth, this.rightHandle);
            // Updated last, so the two rescaling lines above still use the old orientation's
            // display scale.
            this.orientation = newConfig.orientation;
        }
    }

    @Override
    protected void onResume() {
        // Closes in desktop mode, or with a toast when the edge handle is not allowed or
        // isCalvoVoUsable fails. Otherwise every handle value is reloaded from storage, so changes
        // made elsewhere show up on return.
        super.onResume();
        if (DisplayUtils.isDesktopMode(this)) {
            finish();
            return;
        }
        boolean allowed = CocktailUtils.isEdgeHandleAllowed(this);
        if (!allowed || !SettingsHelper.isCalvoVoUsable(getBaseContext())) {
            Toast.makeText(this, getString(R.string.menu_not_available), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.inMultiWindow = isInMultiWindowMode();
        // In multi-window mode pref_text replaces the preview container.
        if (this.inMultiWindow) {
            this.findViewById(R.id.pref_text).setVisibility(View.VISIBLE);
            this.rootLayout.setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.pref_text).setVisibility(View.GONE);
            this.rootLayout.setVisibility(View.VISIBLE);
        }
        // Stored position and size are percents. Converting here with the current orientation
        // gives the pixel values the previews and the slider mapping use.
        this.orientation = getBaseContext().getResources().getConfiguration().orientation;
        float smallestHandleSizePercent = EdgeSettingsClient.getFloatSetting(getBaseContext(), "smallest");
        this.maxHandleSize = DisplayUtils.percentToPixels(this, EdgeSettingsClient.getFloatSetting(getBaseContext(), "largest"));
        this.minHandleSize = DisplayUtils.percentToPixels(this, smallestHandleSizePercent);
        this.handlePos = DisplayUtils.percentToPixels(this, EdgeSettingsClient.getHandlerPosition(getBaseContext()));
        this.handleSizePx = DisplayUtils.percentToPixels(this, EdgeSettingsClient.getHandlerSize(getBaseContext()));
        this.handleTransparency = EdgeSettingsClient.getHandlerTransparency(getBaseContext());
        // The color is loaded only when phoneColorEnabled is set; otherwise handleColor keeps its
        // previous value.
        if (FeatureFlags.phoneColorEnabled) {
            this.handleColor = EdgeSettingsClient.getHandlerColor(getBaseContext());
            applyHandleColor(this.handleColor);
        }
        // Baselines for the change checks in onSettingChangeFinished and onHandlePosChanged, so
        // values just read back are not written again.
        this.lastHandlePos = this.handlePos;
        this.lastHandleSize = this.handleSizePx;
        this.lastHandleWidth = EdgeSettingsClient.getHandlerWidth(getBaseContext());
        this.handleWidth = this.lastHandleWidth;
        // The percent fields are read directly from storage instead of being derived from pixels,
        // so the logged state matches what is stored.
        this.handlePosPercent = EdgeSettingsClient.getHandlerPosition(getBaseContext());
        this.handleSizePercent = EdgeSettingsClient.getHandlerSize(getBaseContext());
        Log.i("HandleSettings", "onResume:" + describeState());
        EventLogClient.sendScreenLog(getBaseContext(), "114");

        AppInitializer.initialize(this);
        return;
    }

    @Override
    protected void onPause() {
        Log.i("HandleSettings", "onPause:" + describeState());
        super.onPause();
    }

    /**
     * Starts a new copy with the same extras in a new, cleared task, launched from the activity
     * carried in the message.
     */
    private void relaunchActivity(Activity activity) {
        Intent intent = new Intent(activity, HandleSettings.class);
        intent.putExtra("FromPanel", this.fromPanel);
        intent.putExtra(":settings:fragment_args_key", this.preferenceKey);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Carries this activity in obj so the handler can launch the new instance from it.
     */
    private void sendRelaunchMessage() {
        Message message = new Message();
        message.what = 0;
        message.obj = this;
        this.handler.sendMessage(message);
    }

    private void applyHandleColor(int handleColor) {
        this.leftHandleList.setHandleColor(handleColor);
        this.rightHandleList.setHandleColor(handleColor);
    }

    /**
     * Takes the visible preview's position and asks HandleSettingUtils for a top margin that suits
     * the current size. If that margin differs, both previews move to it so they stay in step.
     */
    private void updateHandlePosition() {
        readHandlePos();
        int adjustMarginY = HandleSettingUtils.getAdjustedMarginTop(getBaseContext(), this.handlePos, this.handleSizePx);
        if (adjustMarginY != this.handlePos) {
            this.handlePos = adjustMarginY;
            this.leftHandleList.setHandlePos(adjustMarginY);
            this.rightHandleList.setHandlePos(this.handlePos);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings back an existing EdgeScreenSettingsMain in this task and
     * removes the activities above it.
     */
    private void openEdgeScreenSettings() {
        Intent intent = new Intent(this, EdgeScreenSettingsMain.class);
        intent.putExtra("FromPanel", true);
        intent.putExtra("from_class", getClass().getSimpleName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Only the visible preview is current, since setActiveEdgeArea copies the position across only
     * when the edge switches.
     */
    private void readHandlePos() {
        if (this.activeEdgeArea == 0) {
            this.handlePos = this.leftHandleList.getHandlePos();
        } else {
            this.handlePos = this.rightHandleList.getHandlePos();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (this.leftHandleList.handleTouch(motionEvent) || this.rightHandleList.handleTouch(motionEvent)) {
            return false;
        }
        HandleSettingFragment handleSettingFragment = (HandleSettingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (handleSettingFragment != null) {
            handleSettingFragment.handleTouchEvent(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
