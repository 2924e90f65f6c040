package app.brilalin.client;

import android.content.Context;
import android.os.Bundle;

import app.cocktail.model.CocktailInfo2;

import com.samsung.android.app.cocktailbarservice.settings.PanelInfoManagerProvider;

import java.util.ArrayList;

/**
 * Client-side class that sends communications to PanelInfoManagerProvider
 */
public class PanelInfoClient {
    /**
     * Getting panel information from the panel info manager for the given type.
     *
     * @param context the caller's context
     * @param panelInfoType the provider type to fetch from
     * @return a list of cocktail information, empty if nothing was returned
     */
    public static ArrayList<CocktailInfo2> getPanelInfoList(Context context, int panelInfoType) {
        Bundle argument = new Bundle();
        argument.putInt("type", panelInfoType);

        // The "type" argument selects which provider list is read; "panelInfoList" must match the
        // key the provider writes.
        Bundle resultBundle = context.getContentResolver().call(PanelInfoManagerProvider.CONTENT_URI,
                "getPanelInfo", null, argument);

        // The method never returns null; a missing reply and a reply without a list both give a
        // new empty list.
        if (resultBundle == null) {
            return new ArrayList<CocktailInfo2>();
        }
        // Unparcelling CocktailInfo2 needs the app's class loader; without it, reading the list
        // can fail with a class-not-found error.
        resultBundle.setClassLoader(context.getClassLoader());

        ArrayList<CocktailInfo2> result = resultBundle.getParcelableArrayList("panelInfoList");

        if (result == null) {
            return new ArrayList<CocktailInfo2>();
        }
        return result;
    }

    /**
     * Updating panel information in the panel info manager for the given type.
     *
     * @param context the caller's context
     * @param panelInfoType the provider type to insert into
     * @param panelInfoList cocktail informations to insert
     */
    public static void updatePanelInfoList(Context context, int panelInfoType, ArrayList<CocktailInfo2> panelInfoList) {
        Bundle argument = new Bundle();
        argument.putInt("type", panelInfoType);
        // The list is sent under "panelInfoList", the same key getPanelInfoList reads back.
        argument.putParcelableArrayList("panelInfoList", panelInfoList);

        context.getContentResolver().call(PanelInfoManagerProvider.CONTENT_URI,
                "updatePanelInfo", null, argument);
    }

    /**
     * Requesting a refresh of the panel information.
     */
    public static void refreshPanelInfo(Context context) {
        context.getContentResolver().call(PanelInfoManagerProvider.CONTENT_URI,
                "refresh", null, null);
    }
}
