package analytics.tracking;

/**
 * How a tracker dispatches its logs; TrackerConfig carries one, and this app sets none.
 */
public class DispatchConfig {
}
