package flow;

/**
 * Collector of a flow's values.
 */
public interface Context {
}
