package routine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Base of a routine action provider. The routine host calls it through call(): method
 * "getCurrentParam", "getSummary" or "onAct", arg the routine uri, extras "data" (the action's
 * parameter string) and "isOnReqNeeded"; the answer comes back under "result".
 */
public abstract class BaseRoutineProvider extends ContentProvider {
    public static final String METHOD_GET_CURRENT_PARAM = "getCurrentParam";
    public static final String METHOD_GET_SUMMARY = "getSummary";
    public static final String METHOD_ON_ACT = "onAct";
    public static final String KEY_DATA = "data";
    public static final String KEY_ON_REQ_NEEDED = "isOnReqNeeded";
    public static final String KEY_RESULT = "result";

    public abstract String getCurrentParam(String uri);

    public abstract String getSummary(String uri, String data, boolean isOnReqNeeded);

    public abstract int onAct(String uri, String data, boolean isOnReqNeeded);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        String data = extras != null ? extras.getString(KEY_DATA) : null;
        boolean isOnReqNeeded = extras != null && extras.getBoolean(KEY_ON_REQ_NEEDED);
        Bundle result = new Bundle();
        switch (method) {
            case METHOD_GET_CURRENT_PARAM:
                result.putString(KEY_RESULT, getCurrentParam(arg));
                return result;
            case METHOD_GET_SUMMARY:
                result.putString(KEY_RESULT, getSummary(arg, data, isOnReqNeeded));
                return result;
            case METHOD_ON_ACT:
                result.putInt(KEY_RESULT, onAct(arg, data, isOnReqNeeded));
                return result;
            default:
                return super.call(method, arg, extras);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
