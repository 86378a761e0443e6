package common;

/**
 * Argument checks of the map callbacks.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
