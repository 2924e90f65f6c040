/*
 * Describes a window into a byte array by its start offset and length, rejecting bounds outside
 * the array; the array passed in is held as is, not copied.
 */
package app.core;

import java.util.Objects;

public final class ByteRange {
    private final byte[] bytes;
    private final int offset;
    private final int length;

    public ByteRange(byte[] bytes, int offset, int end) {
        Objects.requireNonNull(bytes, "bytes == null");
        if (offset < 0) {
            throw new IllegalArgumentException("start < 0");
        } else if (end < offset) {
            throw new IllegalArgumentException("end < start");
        } else if (end > bytes.length) {
            throw new IllegalArgumentException("end > bytes.length");
        } else {
            this.bytes = bytes;
            this.offset = offset;
            // Stores a length rather than the end: offset 2 and end 5 give length 3, and an end
            // equal to the offset gives an empty range.
            this.length = end - offset;
        }
    }

    public ByteRange(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }
}
