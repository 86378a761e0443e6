/*
 * Checks arity only for FunctionBase objects; anything else, including null, is returned
 * unchecked. A mismatch throws ClassCastException, as a failed cast would.
 */
package runtime;

import kotlin.jvm.internal.FunctionBase;

/**
 * Checks that a Kotlin function object takes the given number of arguments before it is called.
 */
public final class TypeChecks {
    private TypeChecks() {
    }

    public static Object checkArity(int arity, Object function) {
        if (function instanceof FunctionBase && ((FunctionBase) function).getArity() != arity) {
            throw new ClassCastException(function.getClass().getName() + " cannot be cast to a function of arity " + arity);
        }
        return function;
    }
}
