package badge;

/**
 * One notification's share of a package badge: notificationKey identifies the notification,
 * packageKey ("package:userId") the badge it adds count to.
 */
public class NotificationBadgeItem {
    public final String notificationKey;
    public final String packageKey;
    public final int count;

    public NotificationBadgeItem(String notificationKey, String packageKey, int count) {
        this.notificationKey = notificationKey;
        this.packageKey = packageKey;
        this.count = count;
    }
}
