/*
 * Static wrapper over Reflection.getOrCreateKotlinClass that gives the KClass of a Java class.
 */
package kt;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Kotlin class references of Java classes.
 */
public final class ClassRefs {
    private ClassRefs() {
    }

    public static KClass of(Class type) {
        return Reflection.getOrCreateKotlinClass(type);
    }
}
