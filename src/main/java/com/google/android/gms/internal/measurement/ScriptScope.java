/*
 * Maps names to values; set replaces any earlier value, and an unset name reads as null, not
 * UNDEFINED.
 */
package com.google.android.gms.internal.measurement;

import java.util.HashMap;

/**
 * The variables of a running script.
 */
public final class ScriptScope {
    private final HashMap<String, ScriptValue> values = new HashMap<>();

    public ScriptValue get(String name) {
        return values.get(name);
    }

    public void set(String name, ScriptValue value) {
        values.put(name, value);
    }
}
