package u6;

/**
 * A Kotlin class reference.
 */
public interface KClassRef {
}
