/*
 * Copies the array on construction, so later changes to the caller's array do not change the
 * string.
 */
package com.google.android.gms.internal.measurement;

/**
 * An immutable string of bytes.
 */
public final class ByteString {
    private final byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte byteAt(int index) {
        // An index outside 0 to size() - 1 throws.
        return bytes[index];
    }

    public int size() {
        return bytes.length;
    }
}
