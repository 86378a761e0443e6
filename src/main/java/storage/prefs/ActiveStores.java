/*
 * Keeps one process-wide set that preserves insertion order and drops duplicates.
 */
package storage.prefs;

import java.util.LinkedHashSet;

public abstract class ActiveStores
{
    public static final LinkedHashSet activeNames = new LinkedHashSet();
}
