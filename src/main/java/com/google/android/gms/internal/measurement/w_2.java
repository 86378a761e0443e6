package com.google.android.gms.internal.measurement;

import java.util.HashMap;

/**
 * A command of the script runtime (R8-renamed class of this build); z0 holds the commands by id.
 */
public final class w_2 {
    public static final HashMap<Integer, w_2> z0 = new HashMap<>();
    public final int id;
    public final String name;

    public w_2(int id, String name) {
        this.id = id;
        this.name = name;
        z0.put(id, this);
    }
}
