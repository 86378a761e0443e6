/*
 * Untyped one-argument function interface.
 */
package functions;

/**
 * A one-argument function.
 */
public interface Mapper {
    Object invoke(Object value);
}
