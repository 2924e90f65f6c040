package app.notification;

import android.content.ComponentName;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import app.reflection.ReflectionHelper;

public class NotificationListenerHelper extends ReflectionHelper {

    public void setNotificationPostedTrim(Object target, int trim) {
        // The parameter type must stay Integer.TYPE, the primitive int, because Integer.class
        // describes a different signature.
        callMethod(target, "setOnNotificationPostedTrim", new Class[] { Integer.TYPE }, trim);
    }

    public void registerAsSystemService(Object target, Context context, ComponentName componentName, int currentUser) {
        callMethod(target, "registerAsSystemService", new Class[] { Context.class, ComponentName.class, Integer.TYPE }, context, componentName, currentUser);
    }

    public void unregisterAsSystemService(Object target) {
        callVoidMethod(target, "unregisterAsSystemService");
    }

    public StatusBarNotification[] getActiveNotifications(Object target, int trim) {
        // A result that is not a StatusBarNotification array fails this cast with
        // ClassCastException; null passes through.
        return (StatusBarNotification[]) callMethod(target, "getActiveNotifications", new Class[] { Integer.TYPE }, trim);
    }

    @Override
    protected String getServiceClassName() {
        return "android.service.notification.NotificationListenerService";
    }

}
