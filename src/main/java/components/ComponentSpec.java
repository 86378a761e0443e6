/*
 * Describes a component by the sets it is given, stored as passed; toString shows the provided
 * types and the type, as in "Component<[A]>{type=0}".
 */
package components;

import java.util.Set;

/**
 * A component: the types it provides, the dependencies it has and its type (0 = a plain value).
 */
public final class ComponentSpec {
    public final Set providedTypes;
    public final Set dependencies;
    public final int type;

    public ComponentSpec(Set providedTypes, Set dependencies, int type) {
        this.providedTypes = providedTypes;
        this.dependencies = dependencies;
        this.type = type;
    }

    @Override
    public String toString() {
        return "Component<" + providedTypes + ">{type=" + type + "}";
    }
}
