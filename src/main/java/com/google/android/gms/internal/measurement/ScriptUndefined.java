/*
 * undefined reads as NaN through the default, as false and as "undefined"; its shared instance is
 * ScriptValue.UNDEFINED.
 */
package com.google.android.gms.internal.measurement;

/**
 * The script value undefined.
 */
public final class ScriptUndefined implements ScriptValue {
    @Override
    public Boolean asBoolean() {
        return false;
    }

    @Override
    public String asString() {
        return "undefined";
    }
}
