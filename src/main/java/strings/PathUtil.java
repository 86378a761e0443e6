package strings;

/**
 * A two-part string concatenation the compiler turned into a call.
 */
public final class PathUtil {
    private PathUtil() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
