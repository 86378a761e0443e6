package q6;

/**
 * The parameter null check of compiled Kotlin code.
 */
public final class Intrinsics {
    private Intrinsics() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }
}
