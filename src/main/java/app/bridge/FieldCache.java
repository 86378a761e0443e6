package app.bridge;

import java.lang.reflect.Field;

/**
 * A reflected field looked up once and kept.
 */
public final class FieldCache {
    public static Field cachedField;

    private FieldCache() {
    }
}
