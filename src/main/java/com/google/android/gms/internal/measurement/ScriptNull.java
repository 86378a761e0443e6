/*
 * The null value reads as the number 0, as false and as the string "null"; its shared instance is
 * ScriptValue.NULL.
 */
package com.google.android.gms.internal.measurement;

/**
 * The script value null.
 */
public final class ScriptNull implements ScriptValue {
    @Override
    public Double asNumber() {
        return 0.0d;
    }

    @Override
    public Boolean asBoolean() {
        return false;
    }

    @Override
    public String asString() {
        return "null";
    }
}
