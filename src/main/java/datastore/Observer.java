/*
 * Callback whose implementations return the value that stands in for unreadable stored data.
 */
package datastore;

import androidx.datastore.core.CorruptionException;

/**
 * Turns a corrupt data file into a replacement value.
 */
public interface Observer {
    Object handleCorruption(CorruptionException e);
}
