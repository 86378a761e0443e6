package com.google.android.gms.internal.measurement;

/**
 * A value of the measurement script runtime. asNumber() is its number,
 * asString() its string and asBoolean() its truth value.
 */
public interface ScriptValue {
    /**
     * These are shared instances, so a value can be tested for undefined or null by identity.
     */
    ScriptValue UNDEFINED = new ScriptUndefined();
    ScriptValue NULL = new ScriptNull();

    /**
     * Unless overridden, a value reads as NaN as a number and true as a boolean.
     */
    default Double asNumber() {
        return Double.NaN;
    }

    default Boolean asBoolean() {
        return true;
    }

    String asString();
}
