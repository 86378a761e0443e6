package datastore;

/**
 * The store is closed; no later state replaces this one.
 */
public class NullState extends State {
}
