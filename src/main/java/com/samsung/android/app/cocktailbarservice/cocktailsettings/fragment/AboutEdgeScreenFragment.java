/*
 * Shows the app version, a link to the open source license list and an update-check area whose
 * text and button follow the last check result. onAttach stores the context, onCreate builds the
 * UpdateChecker from it, and each onResume registers a one-shot layout listener that sizes buttons
 * and margins from the screen metrics, then requests an update check. When FeatureFlags.isChina is
 * set, a check runs only after network use is confirmed, which is asked through an allow dialog.
 * UpdateChecker callbacks store the result code in updateState, hide the progress bar and call
 * refreshUpdateState, which picks a view state in showUpdateState. Clicks on the update container
 * retry after a failure, ask for confirmation, or open a dialog that leads to the product detail
 * page.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.OpenSourceLicenseList;

import brilalin.util.DialogHelper;
import brilalin.util.DisplayMetricsUtils;
import brilalin.util.LaunchUtils;
import brilalin.util.PackageUtils;

import app.brilalin.client.EventLogClient;

import app.accountupdate.UpdateChecker;

import systemui.config.FeatureFlags;

import device.compat.SemPlatformUtils;

public class AboutEdgeScreenFragment extends Fragment {
    private Activity activity;
    private Context context;
    private TextView descriptionText;
    private Button checkUpdateButton;
    private View checkUpdateContainer;
    /**
     * Built in onCreate from the context stored by onAttach, which the fragment lifecycle runs
     * first. onDestroy cancels its task and releases it.
     */
    private UpdateChecker updateManager;
    private ProgressBar progressBar;
    /**
     * Set when the fragment is created and consumed on the first onResume, so the progress bar shows
     * only for the first check.
     */
    private boolean pendingProgress;

    // Result of the last update check: 0 = new version available, 1 = latest version installed, 2 = check failed
    private int updateState = 1;

    /**
     * Non-null only while a listener is registered. updateLayoutWidths removes it and sets it back
     * to null, so the sizing runs once per registration.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Set by a click retry from the failed state, so that a second failure makes showUpdateState
     * open the no-network dialog once. onResume clears it after requesting its own check.
     */
    private boolean networkDialogPending = false;

    /**
     * True only between onResume and the next requestUpdateCheck; consumed once in the China branch
     * there.
     */
    private boolean pendingRefresh = false;

    /**
     * Returns a new instance of this fragment.
     */
    public static AboutEdgeScreenFragment newInstance() {
        AboutEdgeScreenFragment fragment = new AboutEdgeScreenFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before requestUpdateCheck so that, in the China region without confirmation, a
        // resume only refreshes the views instead of opening the confirmation dialog.
        pendingRefresh = true;

        registerLayoutListener();

        // With this flag set, every update view is hidden and no check is made, but the layout
        // listener above is still registered.
        if (FeatureFlags.supportDisabledMenu) {
            descriptionText.setVisibility(View.GONE);
            checkUpdateButton.setVisibility(View.GONE);
            checkUpdateContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            return;
        }

        // pendingProgress is set in onCreate, so only the first resume after creation shows the
        // spinner; later resumes check without it.
        if (pendingProgress) {
            showProgress();
            pendingProgress = false;
        }
        requestUpdateCheck();
        networkDialogPending = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // activity stays null for a non-Activity context; updateLayoutWidths returns early in that
        // case.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    private void registerLayoutListener() {
        // Prevents adding a second listener when onResume runs again before a layout pass has happened.
        if (layoutListener != null) {
            return;
        }

        // Fires on the decor view's next layout pass, when the views found by updateLayoutWidths
        // exist and the window has its metrics.
        layoutListener = () -> updateLayoutWidths();
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.updateManager = new UpdateChecker(this.context);
        this.pendingProgress = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_check_update, container, false);

        descriptionText = rootView.findViewById(R.id.description);
        checkUpdateButton = rootView.findViewById(R.id.check_update);
        checkUpdateContainer = rootView.findViewById(R.id.check_update_container);
        progressBar = rootView.findViewById(R.id.update_progress_bar);

        setLicenseClickListener(rootView);
        setVersionInfo(rootView);

        // Sets the hosting window's decor view corner radius to 0, which needs activity from
        // onAttach.
        clearRoundedCorners();
        return rootView;
    }

    private void checkForUpdate() {
        Log.i("AboutEdgeScreenFragment", "checkUpdateAvailable");
        // Reset to 1 before each check, so until the callback arrives any refresh shows the
        // latest-version text.
        updateState = 1;
        updateManager.checkForUpdate(new UpdateChecker.UpdateListener() {
            @Override
            public void onUpdateResult(Integer code, boolean accountVerified) {
                // The Integer code is unboxed into the int state. For example, 0 with
                // isUpdateAvailable() true shows the Update button on refresh.
                updateState = code;
                progressBar.setVisibility(View.GONE);
                refreshUpdateState();
            }

            @Override
            public void onUpdateCancelled() {
                // Only the spinner is hidden; views that showProgress hid stay hidden until the
                // next refresh.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * hasNetwork is false only when the China region flag is set and network use is not confirmed.
     * Any state other than the first two branches, including 0 when isUpdateAvailable() is false,
     * shows Retry.
     */
    private void showUpdateState(boolean hasNetwork) {
        if (hasNetwork) {
            descriptionText.setVisibility(View.VISIBLE);

            if (updateManager.isUpdateAvailable() && updateState == 0) {
                checkUpdateButton.setVisibility(View.VISIBLE);
                checkUpdateContainer.setVisibility(View.VISIBLE);
                checkUpdateButton.setText(getString(R.string.settings_update));
                descriptionText.setText(getString(R.string.settings_new_version_available));
            } else if (updateState == 1) {
                checkUpdateButton.setVisibility(View.INVISIBLE);
                checkUpdateContainer.setVisibility(View.INVISIBLE);
                descriptionText.setText(getString(R.string.settings_the_latest_version_installed));
            } else {
                checkUpdateButton.setVisibility(View.VISIBLE);
                checkUpdateContainer.setVisibility(View.VISIBLE);
                checkUpdateButton.setText(getString(R.string.settings_retry));
                descriptionText.setText(getString(R.string.settings_no_network_connection_desc));
                if (networkDialogPending) {
                    showNoNetworkDialog();
                    networkDialogPending = false;
                }
            }
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            checkUpdateButton.setVisibility(View.VISIBLE);
            checkUpdateContainer.setVisibility(View.VISIBLE);
            checkUpdateButton.setText(getString(R.string.settings_retry));
            descriptionText.setText(getString(R.string.settings_no_network_permisseion));
        }

        // The listener is set again on each refresh; the click handler reads updateState when the
        // click happens, not when the listener is set.
        setUpdateClickListener();
    }

    private void setVersionInfo(View rootView) {
        final TextView versionInfo = rootView.findViewById(R.id.version_info);
        // Formats this package's own version name into the settings_version string.
        versionInfo.setText(getString(R.string.settings_version,
                PackageUtils.getVersionName(context, context.getPackageName())));
    }

    private void setUpdateClickListener() {
        checkUpdateContainer.setOnClickListener(v -> onUpdateButtonClick(v));
    }

    private void updateLayoutWidths() {
        if (this.activity == null) {
            return;
        }

        DisplayMetrics metrics = DisplayMetricsUtils.getDisplayMetrics(this.activity);
        Resources res = getResources();
        // In landscape the width is halved, so a 2400 px wide screen gives a base of 1200.
        // getFraction scales a plain percent fraction by this base, so a 30% minimum would give
        // 360 px.
        int width = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? metrics.widthPixels / 2 : metrics.widthPixels;
        int minWidth = (int) res.getFraction(R.fraction.settings_contained_button_min_width_percent, width, 1);
        int maxWidth = (int) res.getFraction(R.fraction.settings_contained_button_max_width_percent, width, 1);

        // Looked up through the activity because this runs from the window's layout listener
        // rather than from onCreateView.
        final TextView licenseTextView = activity.findViewById(R.id.open_source_license);
        licenseTextView.setMinWidth(minWidth);
        licenseTextView.setMaxWidth(maxWidth);

        checkUpdateButton.setMinWidth(minWidth);
        checkUpdateButton.setMaxWidth(maxWidth);

        adjustMargins(res, metrics);

        // Removed after the first pass so resizing does not repeat on every layout. Setting it to
        // null lets the next onResume register a new listener.
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListener = null;
    }

    /**
     * Changes margins in portrait only; landscape keeps the margins from the layout. The margin is
     * a fraction of the screen height.
     */
    private void adjustMargins(Resources res, DisplayMetrics metrics) {
        final boolean isPortrait =
                res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            int margin = (int) res.getFraction(
                    R.fraction.settings_about_page_item_vertical_margin,
                    metrics.heightPixels, 1);

            final TextView appNameText = activity.findViewById(R.id.app_name);
            RelativeLayout.LayoutParams appNameTextLP = (RelativeLayout.LayoutParams) appNameText.getLayoutParams();
            appNameTextLP.topMargin = margin;
            appNameText.setLayoutParams(appNameTextLP);

            final ViewGroup licenseContainer = activity.findViewById(R.id.open_source_license_container);
            if (licenseContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams licenseButtonLP = (RelativeLayout.LayoutParams) licenseContainer.getLayoutParams();
                // The bottom margin is reduced by the button padding; for example, a margin of 120
                // px and padding of 20 px give 100 px.
                licenseButtonLP.bottomMargin = margin - res.getDimensionPixelSize(R.dimen.setting_about_page_button_padding);
                licenseContainer.setLayoutParams(licenseButtonLP);
            }
        }
    }

    private void setLicenseClickListener(View rootView) {
        final View licenseContainer = rootView.findViewById(R.id.open_source_license_container);
        licenseContainer.setOnClickListener(v -> openLicenseList(v));
    }

    private void openLicenseList(View view) {
        // requireContext throws if the fragment is detached. A missing activity is only logged,
        // and the event log below is sent whether or not the start succeeded.
        try {
            startActivity(new Intent(requireContext(), OpenSourceLicenseList.class));
        } catch (ActivityNotFoundException e) {
            Log.e("AboutEdgeScreenFragment", e.getMessage(), e);
        }
        EventLogClient.sendEventLog(context, "121", "1202");
    }

    private void onUpdateButtonClick(View view) {
        // State 2 means the last check failed. The check is retried with the spinner, and the flag
        // makes a second failure open the no-network dialog.
        if (updateState == 2) {
            showProgress();
            requestUpdateCheck();
            networkDialogPending = true;
            return;
        }

        // In the China region without confirmation, requestUpdateCheck opens the confirmation
        // dialog unless pendingRefresh is still set.
        if (FeatureFlags.isChina) {
            if (!updateManager.isNetworkConnConfirmed()) {
                showProgress();
                requestUpdateCheck();
            } else {
                EventLogClient.sendEventLog(context, "121", "1201");
                showUpdateDialog();
                // Cleared after the dialog opens, so a later refresh with state 0 no longer shows
                // the Update button.
                updateManager.setUpdateAvailable(false);
            }
        } else {
            EventLogClient.sendEventLog(context, "121", "1201");
            showUpdateDialog();
            updateManager.setUpdateAvailable(false);
        }
    }

    @Override
    public void onDestroy() {
        // Null if onCreate never ran, so cleanup is skipped.
        if (this.updateManager != null) {
            this.updateManager.cancelUpdateTask();
            this.updateManager.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        this.activity = null;
        this.context = null;
        super.onDetach();
    }

    private void clearRoundedCorners() {
        SemPlatformUtils.setRoundedCorners(activity.getWindow().getDecorView(), 0);
    }

    private void onRetryClick(DialogInterface dialog, int which) {
        // A retry from the dialog does not set networkDialogPending, so if this check fails again
        // the dialog does not reopen.
        showProgress();
        requestUpdateCheck();
    }

    private void onUpdateClick(DialogInterface dialog, int which) {
        // Opens the store product detail page for this app's own package through LaunchUtils.
        LaunchUtils.launchIntent(context,
                LaunchUtils.createProductDetailIntent(context, this.activity.getPackageName()));
    }

    private static void onNetworkLaterClick(DialogInterface dialog, int which) {
        // Guards against a null dialog before dismissing.
        if (dialog == null) return;
        dialog.dismiss();
    }

    private static void onUpdateLaterClick(DialogInterface dialog, int which) {
        if (dialog == null) return;
        dialog.dismiss();
    }

    private void requestUpdateCheck() {
        Log.i("AboutEdgeScreenFragment", "requestCheckUpdateDependsOnRegion()");
        // Outside the China region, or once network use is confirmed, the check runs directly.
        // Otherwise a resume-triggered call (pendingRefresh) only refreshes the views, and any
        // other call asks for confirmation.
        if (!FeatureFlags.isChina || updateManager.isNetworkConnConfirmed()) {
            checkForUpdate();
        } else {
            if (pendingRefresh) {
                pendingRefresh = false;
                progressBar.setVisibility(View.GONE);
                refreshUpdateState();
            } else {
                showRegionDialog();
            }
        }
    }

    private void showRegionDialog() {
        // Accepting stores the confirmation and then checks. Declining or dismissing hides the
        // spinner and refreshes, which shows the no-permission text while network use stays
        // unconfirmed.
        AlertDialog dialog = DialogHelper.createAllowDialog(context, new DialogHelper.ResultListener() {
            @Override
            public void onResult(boolean accepted) {
                if (accepted) {
                    updateManager.confirmNetworkConn();
                    checkForUpdate();
                } else {
                    progressBar.setVisibility(View.GONE);
                    refreshUpdateState();
                }
            }

            @Override
            public void onDismiss() {
                progressBar.setVisibility(View.GONE);
                refreshUpdateState();
            }
        });
        // The helper may return null. The dialog is shown only if it exists and is not already
        // showing.
        if ((dialog != null) && (!dialog.isShowing())) {
            dialog.show();
        }
    }

    private void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(getResources().getString(R.string.settings_no_network_popup_title))
                .setMessage(R.string.settings_no_network_popup_description);
        builder.setPositiveButton(R.string.settings_retry, (dialog, which) -> onRetryClick(dialog, which));
        builder.setNegativeButton(R.string.settings_update_later, (dialog, which) -> onNetworkLaterClick(dialog, which));
        builder.create().show();
    }

    private void showUpdateDialog() {
        // The title is formatted with the edge panels name as its argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(getResources().getString(R.string.settings_update_popup_title,
                        getResources().getString(R.string.settings_edge_panels)))
                .setMessage(R.string.settings_new_version_popup_description);
        builder.setPositiveButton(R.string.settings_update, (dialog, which) -> onUpdateClick(dialog, which));
        builder.setNegativeButton(R.string.settings_update_later, (dialog, which) -> onUpdateLaterClick(dialog, which));
        builder.create().show();
    }

    private void showProgress() {
        // Hides the result views while a check is running; only showUpdateState makes them visible
        // again.
        descriptionText.setVisibility(View.GONE);
        checkUpdateButton.setVisibility(View.GONE);
        checkUpdateContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void refreshUpdateState() {
        // Callbacks can arrive after the fragment is detached, when getString would throw
        // IllegalStateException.
        if (!isAdded()) {
            return;
        }

        // In the China region, the network confirmation becomes showUpdateState's hasNetwork flag;
        // elsewhere it is always true.
        if (FeatureFlags.isChina) {
            showUpdateState(updateManager.isNetworkConnConfirmed());
        } else {
            showUpdateState(true);
        }
    }
}
