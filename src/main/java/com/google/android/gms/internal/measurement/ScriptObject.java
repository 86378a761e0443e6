/*
 * Property bag whose string form is always "[object Object]"; its number and truth value come from
 * the defaults.
 */
package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

/**
 * A script object: its properties by name; a missing one
 * reads as undefined.
 */
public final class ScriptObject implements ScriptValue {
    public final Map<String, ScriptValue> properties = new HashMap<>();

    public ScriptValue get(String name) {
        // containsKey is checked instead of testing for null: a property stored as null reads as
        // null, and an absent one reads as UNDEFINED.
        return properties.containsKey(name) ? properties.get(name) : ScriptValue.UNDEFINED;
    }

    @Override
    public String asString() {
        return "[object Object]";
    }
}
