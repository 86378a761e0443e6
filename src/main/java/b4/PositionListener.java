package b4;

/**
 * Receives positions.
 */
public interface PositionListener {
}
