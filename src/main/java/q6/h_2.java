package q6;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null checks of compiled Kotlin code (R8-renamed class of this build): d for platform values,
 * e for parameters.
 */
public final class h_2 {
    private h_2() {
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
