// Stand-in for the vendor's cover SDK error (unchecked).
package com.samsung.android.sdk.cover;

public class ScoverException extends RuntimeException {
    public ScoverException(String message) {
        super(message);
    }
}
