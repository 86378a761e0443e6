/*
 * Static holders with no behavior. cache is a WeakHashMap, which does not synchronize itself, and
 * it drops an entry once that entry's key is otherwise unreachable.
 */
package app.ui;

import java.util.WeakHashMap;

/**
 * Inflated color state lists per resources and theme (a SparseArray of entries by id), guarded by
 * lock, and one TypedValue per thread.
 */
public final class ResourcesCompatCache {
    public static final Object lock = new Object();
    public static final WeakHashMap cache = new WeakHashMap();
    public static final ThreadLocal typedValueCache = new ThreadLocal();

    private ResourcesCompatCache() {
    }
}
