/*
 * Static wrappers over kotlin.jvm.internal.Intrinsics. Each one throws a NullPointerException
 * naming the parameter or expression when the value is null, and otherwise returns.
 */
package kt;

import kotlin.jvm.internal.Intrinsics;

/**
 * The null checks compiled Kotlin code makes on parameters and platform values.
 */
public final class NullChecks {
    private NullChecks() {
    }

    public static void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkExpression(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
