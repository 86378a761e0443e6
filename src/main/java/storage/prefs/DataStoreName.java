/*
 * Wraps a data store's name in a holder that cannot change.
 */
package storage.prefs;

/**
 * The name of a preferences data store.
 */
public final class DataStoreName {
    public final String name;

    public DataStoreName(String name) {
        this.name = name;
    }
}
