/*
 * Ordered list of values exposed as a script array.
 */
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

/**
 * A script array: its elements in order.
 */
public final class ScriptArray implements ScriptValue {
    public final List<ScriptValue> elements = new ArrayList<>();

    public int length() {
        return elements.size();
    }

    public ScriptValue get(int index) {
        return elements.get(index);
    }

    @Override
    public String asString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < elements.size(); i++) {
            // Elements are joined with commas and no brackets: [1, "a", true] gives "1,a,true",
            // and an empty array gives "".
            sb.append(i == 0 ? "" : ",").append(elements.get(i).asString());
        }
        return sb.toString();
    }
}
