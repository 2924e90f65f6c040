package badge;

/**
 * Badge of one package key: the sum of its notifications' counts.
 */
public class BadgeInfo {
    private final int count;

    BadgeInfo(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
