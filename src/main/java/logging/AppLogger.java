package logging;

import android.content.Context;
import android.util.Log;

/**
 * The app's one logger: a line per event with the tag of the part that reports it.
 */
public class AppLogger {
    private static final AppLogger INSTANCE = new AppLogger();

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(Context context, String tag, String message) {
        Log.i(tag, message);
    }
}
