package app.brilalin.client;

import android.content.Context;
import android.os.Bundle;

import app.cocktail.model.CocktailInfo2;

import com.samsung.android.app.cocktailbarservice.settings.PanelManagerProvider;

import java.util.ArrayList;

/**
 * Client-side class that sends communications to PanelManagerProvider
 */
public class PanelManagerClient {
    /**
     * Returns whether the given panel is enabled as a security panel.
     *
     * @param context the caller's context
     * @param cocktailInfo the panel to check
     * @return the enabled state, false if nothing was returned
     */
    public static boolean isSecurityPanelEnabled(Context context, CocktailInfo2 cocktailInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("panelInfo", cocktailInfo);

        Bundle result = context.getContentResolver().call(PanelManagerProvider.CONTENT_URI,
                "isSecurityPanelEnabled", null, bundle);

        if (result != null) {
            // Bundle.getBoolean returns false when "isEnabled" is absent, so a missing key and a
            // null reply both read as not enabled.
            return result.getBoolean("isEnabled");
        }

        return false;
    }

    /**
     * Notifies that the panel set has changed.
     *
     * @param context the caller's context
     * @param panelInfoList the changed panel info list
     */
    public static void notifyPanelSetChanged(Context context, ArrayList<CocktailInfo2> panelInfoList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("panelInfoList", panelInfoList);

        // The reply is ignored; the call's only effect is on the provider side.
        context.getContentResolver().call(PanelManagerProvider.CONTENT_URI,
                "notifyPanelSetChanged", null, bundle);
    }

    /**
     * Requests to show the panel with the given id.
     *
     * @param context the caller's context
     * @param panelId the id of the panel to show
     */
    public static void showPanelItem(Context context, int panelId) {
        Bundle bundle = new Bundle();
        // The provider reads the id under "cocktailId", not under the parameter's name.
        bundle.putInt("cocktailId", panelId);

        context.getContentResolver().call(PanelManagerProvider.CONTENT_URI,
                "postShowPanelItem", null, bundle);
    }

    /**
     * Updates the enabled state of security panels.
     *
     * @param panelInfoList panel info list to be updated
     */
    public static void updateSecurityPanelEnabled(Context context, ArrayList<CocktailInfo2> panelInfoList) {
        Bundle bundle = new Bundle();
        // The list travels under "panelInfoList", the same key the other panel calls use.
        bundle.putParcelableArrayList("panelInfoList", panelInfoList);

        context.getContentResolver().call(PanelManagerProvider.CONTENT_URI,
                "updateSecurityPanelEnabled", null, bundle);
    }
}
