package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

/**
 * A script array (R8-renamed class of this build): n() is its length, o(i) an element.
 */
public final class d_2 implements n_2 {
    public final List<n_2> elements = new ArrayList<>();

    public int n() {
        return elements.size();
    }

    public n_2 o(int index) {
        return elements.get(index);
    }

    @Override
    public String g() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < elements.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(elements.get(i).g());
        }
        return sb.toString();
    }
}
