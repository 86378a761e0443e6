/*
 * Keeps values in insertion order through a LinkedHashMap that callers change directly.
 */
package prefs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stored preference values by key.
 */
public final class PreferenceMap {
    public final Map values = new LinkedHashMap();
}
