/*
 * Carries one platform accessibility node between the adapter and the provider; the node is fixed
 * at construction.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Wrapper of a platform accessibility node.
 */
public class NodeInfo {
    public final AccessibilityNodeInfo info;

    public NodeInfo(AccessibilityNodeInfo info) {
        this.info = info;
    }
}
