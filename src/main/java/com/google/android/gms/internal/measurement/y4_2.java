package com.google.android.gms.internal.measurement;

/**
 * An immutable string of bytes (R8-renamed class of this build): c() is its size, a(i) a byte.
 */
public final class y4_2 {
    private final byte[] bytes;

    public y4_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte a(int index) {
        return bytes[index];
    }

    public int c() {
        return bytes.length;
    }
}
