package jvm;

/**
 * Null-safe helpers of compiled Kotlin code.
 */
public final class Intrinsics {

    private Intrinsics() {
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
