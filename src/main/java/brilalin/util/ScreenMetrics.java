package brilalin.util;

/**
 * The reference smallest widths (dp) that the panel's resources are laid out for, on the main
 * display and on a cover display. CocktailContextUtils scales the panel by real width / reference.
 */
public class ScreenMetrics {
    private static final ScreenMetrics INSTANCE = new ScreenMetrics();

    public static ScreenMetrics getInstance() {
        return INSTANCE;
    }

    public int getSmallestWidth() {
        return 360;
    }

    public int getCoverSmallestWidth() {
        return 320;
    }
}
