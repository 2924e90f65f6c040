package badge;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Badge counts per package key ("package:userId"), built from the notifications that are
 * badged. A notification counts its number, or 1 when it carries none. The update methods return
 * true when some package's count changed.
 */
public class BadgeManager {
    private static final BadgeManager instance = new BadgeManager();

    private final Map<String, NotificationBadgeItem> items = new LinkedHashMap<>();
    private Map<String, BadgeInfo> badges = new HashMap<>();

    public static BadgeManager getInstance() {
        return instance;
    }

    public synchronized Map<String, BadgeInfo> getBadgeMap() {
        return new HashMap<>(badges);
    }

    /** Replaces all items with the given ones (a full refresh). */
    public synchronized boolean updateItems(ArrayList<NotificationBadgeItem> list) {
        items.clear();
        for (NotificationBadgeItem item : list) {
            items.put(item.notificationKey, item);
        }
        return rebuild();
    }

    /** An ignored notification drops the item it may have badged before. */
    public synchronized boolean updateItem(NotificationBadgeItem item, boolean ignored) {
        if (ignored) {
            items.remove(item.notificationKey);
        } else {
            items.put(item.notificationKey, item);
        }
        return rebuild();
    }

    public synchronized boolean removeItem(NotificationBadgeItem item) {
        items.remove(item.notificationKey);
        return rebuild();
    }

    public synchronized void clear() {
        items.clear();
        badges = new HashMap<>();
    }

    private boolean rebuild() {
        Map<String, Integer> counts = new HashMap<>();
        for (NotificationBadgeItem item : items.values()) {
            counts.merge(item.packageKey, Math.max(1, item.count), Integer::sum);
        }
        boolean changed = counts.size() != badges.size();
        Map<String, BadgeInfo> rebuilt = new HashMap<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            BadgeInfo old = badges.get(e.getKey());
            changed |= old == null || old.getCount() != e.getValue();
            rebuilt.put(e.getKey(), new BadgeInfo(e.getValue()));
        }
        badges = rebuilt;
        return changed;
    }

    public synchronized void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        pw.println();
        pw.println("BadgeManager items=" + items.size());
        for (Map.Entry<String, BadgeInfo> e : badges.entrySet()) {
            pw.println("  " + e.getKey() + " count=" + e.getValue().getCount());
        }
    }
}
