/*
 * Untyped instance supplier.
 */
package inject;

/**
 * Provides an instance.
 */
public interface ObjectProvider {
    Object get();
}
