package app.notification;

public class NotificationListenerHolder {
    private static NotificationListenerHelper instance;

    /**
     * Built on first call and shared afterwards; the null check takes no lock.
     */
    public static NotificationListenerHelper getInstance() {
        if (instance == null) {
            instance = new NotificationListenerHelper();
        }
        return instance;
    }
}
