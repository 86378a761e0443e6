package streams;

/**
 * A stream of elements.
 */
public interface Stream {
}
