package androidx.emoji2.text;

import java.util.HashMap;

import com.google.android.gms.internal.measurement.n_2;

/**
 * The variables of a running script (R8-renamed class of this build): m reads one, k sets one.
 */
public final class y_2 {
    private final HashMap<String, n_2> values = new HashMap<>();

    public n_2 m(String name) {
        return values.get(name);
    }

    public void k(String name, n_2 value) {
        values.put(name, value);
    }
}
