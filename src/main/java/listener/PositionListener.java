package listener;

/**
 * Receives positions.
 */
public interface PositionListener {
}
