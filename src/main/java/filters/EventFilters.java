/*
 * Static, shared and mutable: the two sets start empty, and reservedParams is an empty ParamList
 * with count 0.
 */
package filters;

import java.util.HashSet;
import java.util.Set;

import lists.ParamList;

/**
 * Origins, events and parameters that keep an analytics event from being logged.
 */
public final class EventFilters {
    public static final Set<String> blockedOrigins = new HashSet<>();
    public static final Set<String> blockedEvents = new HashSet<>();
    public static final ParamList reservedParams = new ParamList();

    private EventFilters() {
    }
}
