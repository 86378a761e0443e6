package datastore;

/**
 * Data read from the store, with its version.
 */
public class ChainState extends State {
}
