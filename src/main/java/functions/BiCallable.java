/*
 * Untyped two-argument function interface.
 */
package functions;

/**
 * A two-argument function.
 */
public interface BiCallable {
    Object call(Object first, Object second);
}
