package validation;

/**
 * Argument checks of the map model.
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
