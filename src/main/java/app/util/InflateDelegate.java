package app.util;

/**
 * Type of CommonUtils.inflater, a delegate slot that nothing in the app fills or calls.
 */
public interface InflateDelegate {
}
