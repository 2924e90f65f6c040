package app.permission;

/**
 * Three outcomes, so callers cannot treat the check as a boolean.
 */
public enum AccessResult {
    ALLOWED,
    DENIED,
    EXPORTED_ACTION_ALLOWED
}
