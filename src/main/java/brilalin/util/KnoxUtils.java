/*
 * Reads Knox state: a kiosk id, or the focused Knox id when the kiosk id is -1, and whether the
 * kiosk-mode provider lets the edge feature run. The flag comes from the first row of a provider
 * query that passes the flag name as the selection, with "false" as its argument.
 */
package brilalin.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.knox.SemPersonaManager;

public class KnoxUtils {
    public static int getKioskOrFocusedKnoxId(Context context) {
        SemPersonaManager personaManager = (SemPersonaManager) context.getSystemService("persona");
        int knoxId = personaManager.getKioskId();
        if (knoxId != -1) {
            return knoxId;
        }
        return personaManager.getFocusedKnoxId();
    }

    private static boolean queryBooleanFlag(Context context, String uriString, String flagName) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(uriString), null, flagName, new String[]{"false"}, null);
        // A null cursor counts as allowed.
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return true;
        }
        boolean allowed;
        try {
            cursor.moveToFirst();
            // Allowed only when the value is exactly "true"; an empty cursor, a missing column or
            // a null value throws, and the catch closes the cursor before rethrowing.
            allowed = cursor.getString(cursor.getColumnIndex(flagName)).equals("true");
        } catch (Throwable th) {
            try {
                cursor.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        cursor.close();
        return allowed;
    }

    public static boolean isEdgeAllowed(Context context) {
        return queryBooleanFlag(context, "content://com.sec.knox.provider2/KioskMode", "isEdgeAllowed");
    }
}
