/*
 * Common base of the store states; every subclass shares the mutable version field.
 */
package datastore;

/**
 * State of a data store: not read yet, data of a version, a read error, or final.
 */
public abstract class State {
    public int version;
}
