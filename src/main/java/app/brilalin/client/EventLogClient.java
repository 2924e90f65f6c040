package app.brilalin.client;

import android.content.Context;
import android.os.Bundle;

import app.logging.LoggingProvider;
import app.logging.SaLoggingUtils;

/**
 * Client-side class that sends logging communications to LoggingProvider
 */
public class EventLogClient {
    /**
     * Sends an event log with screenID and eventID.
     *
     * @param context the caller's context
     * @param screenID the screen id
     * @param eventID the event id
     */
    public static void sendEventLog(Context context, String screenID, String eventID) {
        // Key names "screenID" and "eventID" must match what the provider reads; a null string is
        // stored as is.
        Bundle bundle = new Bundle();
        bundle.putString("screenID", screenID);
        bundle.putString("eventID", eventID);

        context.getContentResolver().call(LoggingProvider.LOGGING_URI, "sendEventLog", null, bundle);
        // The toast is shown after the provider call no matter what it returned; nulls fill the
        // fields this log kind does not carry.
        SaLoggingUtils.showLogToast(context, screenID, eventID, null, null);
    }

    /**
     * Sends an event log with screenID, eventID and value.
     *
     * @param context the caller's context
     * @param screenID the screen id
     * @param eventID the event id
     * @param value the event value
     */
    public static void sendEventLogValue(Context context, String screenID, String eventID, long value) {
        Bundle bundle = new Bundle();
        bundle.putString("screenID", screenID);
        bundle.putString("eventID", eventID);
        bundle.putLong("value", value);

        context.getContentResolver().call(LoggingProvider.LOGGING_URI, "sendEventLogValue", null, bundle);
        // value is boxed to Long for showLogToast; the other senders pass null in that slot.
        SaLoggingUtils.showLogToast(context, screenID, eventID, null, value);
    }

    /**
     * Sends an event log with screenID, eventID and detail.
     *
     * @param context the caller's context
     * @param screenID the screen id
     * @param eventID the event id
     * @param detail the event detail
     */
    public static void sendEventLogDetail(Context context, String screenID, String eventID, String detail) {
        Bundle bundle = new Bundle();
        bundle.putString("screenID", screenID);
        bundle.putString("eventID", eventID);
        bundle.putString("detail", detail);

        context.getContentResolver().call(LoggingProvider.LOGGING_URI, "sendEventLogDetail", null, bundle);
        SaLoggingUtils.showLogToast(context, screenID, eventID, detail, null);
    }

    /**
     * Sends an event log with eventID and detail, without a screen id.
     *
     * @param context the caller's context
     * @param eventID the event id
     * @param detail the event detail
     */
    public static void sendEventLogWithoutScreenId(Context context, String eventID, String detail) {
        Bundle bundle = new Bundle();
        bundle.putString("eventID", eventID);
        bundle.putString("detail", detail);

        // The method string sent is "sendEventLogWithoutSI", which differs from this Java method's
        // name; the provider dispatches on this exact string.
        context.getContentResolver().call(LoggingProvider.LOGGING_URI, "sendEventLogWithoutSI", null, bundle);
        SaLoggingUtils.showLogToast(context, null, eventID, detail, null);
    }

    /**
     * Sends a screen log with screenID.
     *
     * @param context the caller's context
     * @param screenID the screen id
     */
    public static void sendScreenLog(Context context, String screenID) {
        Bundle bundle = new Bundle();
        bundle.putString("screenID", screenID);

        context.getContentResolver().call(LoggingProvider.LOGGING_URI, "sendScreenLog", null, bundle);
        SaLoggingUtils.showLogToast(context, screenID, null, null, null);
    }

    /**
     * Requests an update of the status logging item.
     *
     * @param context the caller's context
     */
    public static void updateStatusLoggingItem(Context context) {
        // No argument bundle is sent; the provider takes this request by name alone.
        context.getContentResolver().call(LoggingProvider.LOGGING_URI, "updateStatusLoggingItem", null, null);
    }
}
