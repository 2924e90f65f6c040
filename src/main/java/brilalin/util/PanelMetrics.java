package brilalin.util;

/**
 * The open panel's scaled rectangle on screen, in pixels, as the window's layout last set it.
 */
public class PanelMetrics {
    private static final PanelMetrics INSTANCE = new PanelMetrics();
    private int x;
    private int y;
    private int width;
    private int height;

    public static PanelMetrics getInstance() {
        return INSTANCE;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
