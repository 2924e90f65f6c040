/*
 * Builds the two confirmation dialogs, transfer and allow, and sizes dialog windows by screen
 * width. Each dialog reports through one ResultListener. The positive button gives onResult(true)
 * and the negative one onResult(false), both after dismissing. Any dismissal, including the one a
 * button causes, calls onDismiss, so a button press can bring both callbacks. The listener is
 * called with no null check, so it must not be null.
 */
package brilalin.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

import com.samsung.android.app.cocktailbarservice.R;

import systemui.config.FeatureFlags;

public class DialogHelper {

    public static AlertDialog createTransferDialog(Context context, ResultListener resultListener) {
        StringBuilder sb = new StringBuilder();
        // Phones and foldables that support the fold get the standard message. Only a tablet or
        // foldable build without supportFoldableFold gets the tablet text.
        if (!FeatureFlags.foldableOrTablet || FeatureFlags.supportFoldableFold) {
            sb.append(context.getString(R.string.settings_data_trans_dialog_msg));
        } else {
            sb.append(context.getString(R.string.settings_data_trans_dialog_msg_for_tablet));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(sb.toString());
        builder.setPositiveButton(context.getString(R.string.transfer), (dialogInterface, i) -> onTransferClick(resultListener, dialogInterface, i));
        // The negative button uses a framework string resource id rather than a label from this
        // app.
        builder.setNegativeButton(17039360, (dialogInterface, i) -> onCancelClick(resultListener, dialogInterface, i));
        builder.setOnDismissListener(dialogInterface -> onDismissTransfer(resultListener, dialogInterface));
        return builder.create();
    }

    public static AlertDialog createAllowDialog(Context context, ResultListener resultListener) {
        // The edge panels label fills the placeholder in the allow message.
        String message = context.getString(R.string.settings_data_allow_dialog_msg, context.getString(R.string.settings_edge_panels));
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage("" + message);
        String allowLabel = context.getString(R.string.settings_data_allow);
        builder.setPositiveButton(allowLabel, (dialogInterface, i) -> onAllowClick(resultListener, dialogInterface, i));
        builder.setNegativeButton(context.getString(R.string.settings_data_deny), (dialogInterface, i) -> onDenyClick(resultListener, dialogInterface, i));
        builder.setOnDismissListener(dialogInterface -> onDismissAllow(resultListener, dialogInterface));
        return builder.create();
    }

    /**
     * The dismiss here is guarded against a null interface. The listener call is not guarded.
     */
    private static void onTransferClick(ResultListener resultListener, DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        resultListener.onResult(true);
    }

    /**
     * Cancel reports false. Dismissing also triggers onDismissTransfer, so the listener hears
     * both.
     */
    private static void onCancelClick(ResultListener resultListener, DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        resultListener.onResult(false);
    }

    /**
     * Handles the allow dialog's positive button the same way the transfer button is handled.
     */
    private static void onAllowClick(ResultListener resultListener, DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        resultListener.onResult(true);
    }

    /**
     * Handles deny the same way cancel is handled.
     */
    private static void onDenyClick(ResultListener resultListener, DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        resultListener.onResult(false);
    }

    /**
     * Sets the dialog width from the screen width in dp. Under 480dp gives full width, 480–672
     * gives 0.63, 673–985 gives 0.55, and 986–1919 gives 0.35. Any other width gives 0.25.
     */
    public static void resizeDialogWindow(Window window) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // width in dp picks the fraction of the screen the dialog takes
        int widthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        double widthRatio = 0.25d;
        // Worked case: 2560 px at density 2.0 is 1280 dp. That falls in 986 to 1919, so the ratio
        // is 0.35 and the width becomes 896 px.
        if (widthDp >= 480) {
            if (widthDp <= 479 || widthDp > 672) {
                if (widthDp <= 672 || widthDp > 985) {
                    if (widthDp > 985 && widthDp <= 1919) {
                        widthRatio = 0.35d;
                    }
                } else {
                    widthRatio = 0.55d;
                }
            } else {
                widthRatio = 0.63d;
            }
        } else {
            widthRatio = 1.0d;
        }
        Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        // The fraction is applied to the display's pixel width, not to the dp value, and truncated
        // to int.
        window.getAttributes().width = (int) ((double) defaultDisplay.getWidth() * widthRatio);
    }

    /**
     * Called for every way the transfer dialog closes, button or not.
     */
    private static void onDismissTransfer(ResultListener resultListener, DialogInterface dialogInterface) {
        resultListener.onDismiss();
    }

    private static void onDismissAllow(ResultListener resultListener, DialogInterface dialogInterface) {
        resultListener.onDismiss();
    }

    /**
     * onResult carries the button choice. onDismiss fires whenever the dialog closes.
     */
    public interface ResultListener {
        void onDismiss();

        void onResult(boolean accepted);
    }
}
