// Stand-in for the vendor's cover SDK state snapshot.
package com.samsung.android.sdk.cover;

public class ScoverState {
    private final boolean switchState;

    public ScoverState(boolean switchState) {
        this.switchState = switchState;
    }

    /** True when the cover is open. */
    public boolean getSwitchState() {
        return switchState;
    }
}
