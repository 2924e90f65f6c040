package app.logging;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** Usage logs reach the analytics tracker as the maps it sends. */
@RunWith(RobolectricTestRunner.class)
public class SaLoggingUtilsTest {

    /** The last map the tracker sent (logged sorted by key), without its send time "ts". */
    private static String lastSentMap() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LogTracker");
        String line = logs.get(logs.size() - 1).msg;
        return line.substring(line.indexOf('{'), line.indexOf(", ts="));
    }

    @Test
    public void eventsAndScreenViewsThroughTheLoggingProviderAreSentAsTheirMaps() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("screenID", "114");
        extras.putString("eventID", "1172");
        extras.putString("detail", "Thin");
        app.getContentResolver().call(LoggingProvider.LOGGING_URI, "sendEventLogDetail", null, extras);
        assertEquals("{cd=det=Thin, en=1172, pn=114, t=ev", lastSentMap());

        extras.putLong("value", 27);
        app.getContentResolver().call(LoggingProvider.LOGGING_URI, "sendEventLogValue", null, extras);
        assertEquals("{en=1172, ev=27, pn=114, t=ev", lastSentMap());

        app.getContentResolver().call(LoggingProvider.LOGGING_URI, "sendScreenLog", null, extras);
        assertEquals("{pn=114, t=pv", lastSentMap());
    }
}
