/*
 * Stateless state with one shared instance, so callers can test for it by identity against
 * INSTANCE.
 */
package datastore;

/**
 * The state before the first read.
 */
public class StateJ extends State {
    public static final StateJ INSTANCE = new StateJ();
}
