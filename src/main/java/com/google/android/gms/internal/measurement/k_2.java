package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

/**
 * A script object (R8-renamed class of this build): its properties by name in o; a missing one
 * reads as undefined.
 */
public final class k_2 implements n_2 {
    public final Map<String, n_2> o = new HashMap<>();

    public n_2 a(String name) {
        return o.containsKey(name) ? o.get(name) : n_2.c;
    }

    @Override
    public String g() {
        return "[object Object]";
    }
}
