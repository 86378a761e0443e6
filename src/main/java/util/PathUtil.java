/*
 * Joins two or three strings, or appends two strings to a builder; join changes the given builder,
 * which keeps the added text after the call.
 */
package util;

/**
 * Joins text pieces, as the app builds flag-file paths, driver URIs and status messages.
 */
public final class PathUtil {

    /** Appends a and b to the builder and returns the whole text. */
    public static String join(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
