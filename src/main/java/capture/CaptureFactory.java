package capture;

/**
 * Hands out the screen capturer and its settings.
 */
public final class CaptureFactory {
    private static final CaptureConfig CONFIG = new CaptureConfig();
    private static final ScreenCapturer CAPTURER = new ScreenCapturer();

    private CaptureFactory() {
    }

    public static CaptureConfig getCaptureConfig() {
        return CONFIG;
    }

    public static ScreenCapturer getScreenCapturer() {
        return CAPTURER;
    }

    public static class CaptureConfig {
        /** Capture timeout in ms while the keyguard is locked. */
        public int timeout = 500;
    }
}
