/*
 * Wraps one component with two raw, initially empty HashSets, one for each edge direction; the
 * class never fills them itself.
 */
package components;

import java.util.HashSet;

/**
 * A component in the dependency graph, with the nodes it depends on and the nodes depending on it.
 */
public final class GraphNode {
    public final ComponentSpec component;
    public final HashSet dependencies = new HashSet();
    public final HashSet dependents = new HashSet();

    public GraphNode(ComponentSpec component) {
        this.component = component;
    }
}
