package time;

/**
 * Bits a default duration is shifted by to make room for its unit flag.
 */
public final class DurationDefaults {
    public static final int offset = 1;

    private DurationDefaults() {
    }
}
