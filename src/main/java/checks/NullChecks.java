package checks;

/**
 * Null checks of the map drawing.
 */
public final class NullChecks {

    private NullChecks() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static <T> T checkPresent(T value) {
        return checkNotNull(value, "null reference");
    }
}
