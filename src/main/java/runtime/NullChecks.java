package runtime;

import kotlin.jvm.internal.Intrinsics;

/**
 * The parameter null check of compiled Kotlin code.
 */
public final class NullChecks {
    private NullChecks() {
    }

    public static void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
