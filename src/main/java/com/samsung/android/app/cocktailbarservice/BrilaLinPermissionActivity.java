/*
 * Requests the image-reading media permission when launched, then finishes itself without
 * animation after a short delay and sends an explicit broadcast to one provider component.
 * onCreate starts the request, and onRequestPermissionsResult either schedules the finish or, for
 * a denial with no rationale both before and after the prompt, shows a dialog that lists the
 * permission group and offers this app's settings page. The permanentlyDenied flag carries the
 * first rationale check from the request step to the result step. The dialog's buttons reach the
 * activity only through PermissionCallback.
 */
package com.samsung.android.app.cocktailbarservice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brilalin.util.AppInitializer;
import brilalin.util.PackageUtils;

public class BrilaLinPermissionActivity extends Activity {
    /**
     * Main-looper handler that runs the delayed finish, so finishing always happens on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set immediately after requestPermissions; true when the system reported no rationale at that
     * moment.
     */
    private boolean permanentlyDenied = false;


    /**
     * Inflates one row, fills its icon and label from the permission group name through
     * PackageUtils, and appends it to parent with wrap-content width and height.
     */
    private static void addPermissionItem(Context context, LinearLayout parent,
                                          String permission) {
        View permissionItem = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.permission_list_item, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView icon = permissionItem.findViewById(R.id.icon);
        TextView name = permissionItem.findViewById(R.id.name);

        icon.setImageDrawable(PackageUtils.getPermissionGroupIcon(context, permission));
        name.setText(PackageUtils.getPermissionGroupLabel(context, permission));

        parent.addView(permissionItem, layoutParams);
    }

    /**
     * When the permission is already granted there is no prompt and no result callback, so the
     * finish has to be scheduled here directly.
     */
    private void requestStoragePermission() {
        if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 0);
            permanentlyDenied = !shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES);
            return;
        }
        scheduleFinish();
    }

    /**
     * Zero enter and exit animations make the activity vanish without a transition. The broadcast
     * is sent after finish() on this path.
     */
    private void finishAndOverride() {
        finish();
        overridePendingTransition(0, 0);
        sendOpenPanelBroadcast();
    }

    private void sendOpenPanelBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.app.clipboardedge.action.ACTION_CLIPBOARD_EDGE_OPEN_PANEL");
        intent.setComponent(new ComponentName("com.samsung.android.app.clipboardedge",
                "com.samsung.android.app.clipboardedge.calvovo.ClipboardCalvoVoProvider"));
        sendBroadcast(intent);
    }

    /**
     * Static, so any Context can show it. The group row is added only when the permission string
     * contains READ_MEDIA_IMAGES. The cancel button and a dismissal both lead to onDenied, and the
     * settings button leads to onOpenSettings. The dialog is already showing when it is returned.
     */
    public static AlertDialog showPermissionDialog(final Context context, final PermissionCallback callback, final String permission) {
        View contentView = View.inflate(context, R.layout.permission_popup, null);
        LinearLayout rootView = (LinearLayout) contentView;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(R.layout.permission_popup);

        ((TextView)contentView.findViewById(R.id.title)).setText(R.string.permission_popup_title);
        ((TextView)contentView.findViewById(R.id.description)).setText(R.string.permission_popup_body);

        if (permission.contains(Manifest.permission.READ_MEDIA_IMAGES)) {
            addPermissionItem(context, rootView, "android.permission-group.READ_MEDIA_VISUAL");
        }

        builder.setView(contentView);
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> BrilaLinPermissionActivity.onNegativeClick(callback, permission, dialog, which));
        builder.setOnCancelListener(dialog -> BrilaLinPermissionActivity.onCancelClick(callback, permission, dialog));
        builder.setPositiveButton(R.string.settings_caps, (dialog, which) -> BrilaLinPermissionActivity.onPositiveClick(callback, permission, dialog, which));

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.initialize(this);
        requestStoragePermission();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty permissions array, as delivered for an interrupted request, still ends the
        // activity.
        if (permissions.length <= 0) {
            scheduleFinish();
            return;
        }

        String permission = permissions[0];
        if (!Manifest.permission.READ_MEDIA_IMAGES.equals(permission)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Only index 0 is read because the single request with code 0 asks for exactly one
        // permission.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // Both rationale checks must be false, before and after the user answered, for the
            // denial to count as permanent; any other denial just finishes.
            if (permanentlyDenied && !shouldShowRequestPermissionRationale(permission)) {
                PermissionCallback callback = new PermissionCallback() {
                    @Override
                    public void onOpenSettings(String permission) {
                        // Opens this package's app details page as a new task kept out of recents.
                        // The activity then finishes at once, skipping the 330 ms delay and the
                        // open-panel broadcast.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setData(Uri.parse("package:com.samsung.android.app.cocktailbarservice"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        BrilaLinPermissionActivity.this.startActivity(intent);
                        BrilaLinPermissionActivity.this.finish();
                    }

                    @Override
                    public void onDenied(String permission) {
                        BrilaLinPermissionActivity.this.scheduleFinish();
                    }
                };

                showPermissionDialog(this, callback, permission);
            } else {
                scheduleFinish();
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
            scheduleFinish();
        }
        // Also reached after a handled READ_MEDIA_IMAGES result, so the base class still sees it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void scheduleFinish() {
        // Every path except the settings button finishes through here: finishAndOverride runs 330
        // ms later on the main looper.
        handler.postDelayed(() -> finishAndOverride(), 330);
    }

    /**
     * Each of the three dialog handlers ignores dialog and which; with a null callback the button
     * does nothing.
     */
    private static void onNegativeClick(PermissionCallback callback, String permission, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onDenied(permission);
        }
    }

    private static void onCancelClick(PermissionCallback callback, String permission, DialogInterface dialog) {
        if (callback != null) {
            callback.onDenied(permission);
        }
    }

    private static void onPositiveClick(PermissionCallback callback, String permission, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onOpenSettings(permission);
        }
    }


    /**
     * Separates the dialog from the activity. onDenied covers the cancel button and dismissal, and
     * onOpenSettings covers the settings button.
     */
    public interface PermissionCallback {
        void onDenied(String permission);
        void onOpenSettings(String permission);
    }
}
