package checks;

/**
 * Argument checks of the map loader and icons.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T notNull(T value) {
        return notNullWithMessage(value, "null reference");
    }

    public static <T> T notNullWithMessage(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
