/*
 * Wraps a boolean that must not be null, since each method unboxes it; true reads as the number 1
 * and the string "true".
 */
package com.google.android.gms.internal.measurement;

/**
 * A script boolean.
 */
public final class ScriptBoolean implements ScriptValue {
    public final Boolean value;

    public ScriptBoolean(Boolean value) {
        this.value = value;
    }

    @Override
    public Double asNumber() {
        return value ? 1.0d : 0.0d;
    }

    @Override
    public Boolean asBoolean() {
        return value;
    }

    @Override
    public String asString() {
        return value.toString();
    }
}
