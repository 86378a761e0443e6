/*
 * Returns an argument unchanged once it is shown to be non-null, and otherwise throws a
 * NullPointerException carrying the given message or a fixed default.
 */
package validation;

/**
 * Argument checks of the map client: the value, or a NullPointerException with the message.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T notNull(T value) {
        return notNull(value, "null reference");
    }

    public static <T> T notNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
