package com.sdrtouch.tools;

/**
 * Stands in for the SDR driver's log (the driver is a device app, not available here): the
 * driver's lines are kept in memory, where the app looks for device errors.
 */
public final class Log {
    private static final StringBuilder lines = new StringBuilder();

    public static synchronized void appendLine(String line) {
        lines.append(line).append('\n');
        android.util.Log.d("sdrtouch", line);
    }

    public static synchronized String getFullLog() {
        return lines.toString();
    }

    public static synchronized void clear() {
        lines.setLength(0);
    }
}
