package com.google.android.gms.internal.measurement;

/**
 * A script string.
 */
public final class ScriptString implements ScriptValue {
    public final String value;

    public ScriptString(String value) {
        this.value = value;
    }

    @Override
    public Double asNumber() {
        // The empty string is 0; any other string is trimmed and parsed. " 12 " gives 12.0, "abc"
        // gives NaN, and a blank string gives NaN because it trims to nothing.
        if (value.isEmpty()) {
            return 0.0d;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    @Override
    public Boolean asBoolean() {
        // Only the empty string is false, so "false" and " " are both true.
        return !value.isEmpty();
    }

    @Override
    public String asString() {
        return value;
    }
}
