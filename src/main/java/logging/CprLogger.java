/*
 * Debug logger under the CprDecoder tag; every formatted message is built by fill.
 */
package logging;

import android.util.Log;

/**
 * Debug log of the CPR position decoder; "{}" in a message stands for the next argument.
 */
public class CprLogger {
    private static final String TAG = "CprDecoder";

    public void debugUnsorted() {
        Log.d(TAG, "Position messages are not received in order.");
    }

    public void debug(String format, String arg) {
        Log.d(TAG, fill(format, arg));
    }

    /**
     * The arguments come before the format here, unlike in debug.
     */
    public void debugArgs(Object first, Object second, String format) {
        Log.d(TAG, fill(format, first, second));
    }

    public void debugSpeed(String icao24, double distance, double seconds, double speed) {
        // Doubles are appended through StringBuilder, so 12.5 prints as 12.5 with no rounding.
        Log.d(TAG, fill("'{}' would have been too fast ({} m in {} s = {} m/s).", icao24, distance, seconds, speed));
    }

    /**
     * Replaces each "{}" from left to right with the next argument's string form. Surplus
     * arguments are dropped and surplus placeholders are kept, so fill("{} m in {} s", 5, 2.0)
     * gives "5 m in 2.0 s".
     */
    private static String fill(String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", start);
            if (at < 0) {
                break;
            }
            sb.append(format, start, at).append(arg);
            start = at + 2;
        }
        // Appends the text after the last filled placeholder, or the whole format when nothing
        // matched.
        return sb.append(format.substring(start)).toString();
    }
}
