package time;

/**
 * Bits a stored duration is shifted by to make room for its unit flag.
 */
public final class DurationConstants {
    public static final int offset = 1;

    private DurationConstants() {
    }
}
