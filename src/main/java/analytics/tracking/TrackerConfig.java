/*
 * Holds tracker settings, each read through a getter; most setters return the config so calls can
 * chain, while setSampleRate returns nothing.
 */
package analytics.tracking;

public class TrackerConfig {
    private String appName;
    private String trackingId;
    private String userId;
    private DispatchConfig dispatchConfig;
    private LocalStorage storage;
    private boolean debugMode = false;
    private boolean anonymizeIp = false;
    private int dispatchIntervalSeconds = -1;
    private boolean secureTransport = false;
    private boolean unusedFlag = false;
    /**
     * sampleRate starts at -1 and getSampleRate returns it as stored, with no range check.
     */
    private int sampleRate = -1;

    public TrackerConfig() {
        super();
    }

    /**
     * Debug mode can only be switched on; no call in this class clears it.
     */
    public TrackerConfig enableDebugMode() {
        this.debugMode = true;
        return this;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public LocalStorage getStorage() {
        return storage;
    }

    public String getTrackingId() {
        return this.trackingId;
    }

    public int getDispatchInterval() {
        return this.dispatchIntervalSeconds;
    }

    public String getAppName() {
        return this.appName;
    }

    public DispatchConfig getDispatchConfig() {
        return this.dispatchConfig;
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isSecureTransport() {
        return this.secureTransport;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    /**
     * This flag decides which TrackerHolder slot stores and selects a tracker for this config.
     */
    public boolean isAnonymizeIp() {
        return this.anonymizeIp;
    }

    public TrackerConfig setSecureTransport(boolean useSecureTransport) {
        this.secureTransport = useSecureTransport;
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it cannot sit in a setter chain.
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Setters store values as given, null included, with no validation here.
     */
    public TrackerConfig setTrackingId(String trackingId) {
        this.trackingId = trackingId;
        return this;
    }

    public TrackerConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public TrackerConfig setDispatchConfig(DispatchConfig dispatchConfig) {
        this.dispatchConfig = dispatchConfig;
        return this;
    }

    public TrackerConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
