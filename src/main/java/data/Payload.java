package data;

/**
 * A value handed to MapFragmentHelper's field-by-field constructor.
 */
public final class Payload {
}
