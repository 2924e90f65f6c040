package app.res;

public final class ResourceIds {
    /**
     * Compile-time constants are copied into callers, so changing them requires recompiling every
     * user.
     */
    public final static int firstResourceId = 0x7f050010;
    public final static int secondResourceId = 0x7f050012;
    public final static int thirdResourceId = 0x7f050014;
}
