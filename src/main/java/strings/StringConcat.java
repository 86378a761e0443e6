/*
 * Builds text by putting an int after a prefix, or between a prefix and a suffix; for example,
 * surrounded(5, "(", ")") gives "(5)".
 */
package strings;

/**
 * String concatenations the compiler turned into calls.
 */
public final class StringConcat {

    private StringConcat() {
    }

    public static String prefixed(int value, String prefix) {
        return prefix + value;
    }

    public static String surrounded(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
