/*
 * Answers the platform's accessibility queries by asking the adapter and unwrapping its NodeInfo
 * results. Action requests go straight to the adapter's onCommand, and its answer is returned
 * unchanged.
 */
package accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import app.bridge.DelegatingAdapter;

/**
 * Platform node provider that hands node creation, focus search and actions to its adapter.
 */
public class NodeProviderImpl extends AccessibilityNodeProvider {
    private final DelegatingAdapter owner;

    public NodeProviderImpl(DelegatingAdapter owner) {
        this.owner = owner;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        return unwrap(owner.createNodeInfo(virtualViewId));
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
        return unwrap(owner.findFocus(focus));
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return owner.onCommand(virtualViewId, action, arguments);
    }

    /**
     * A null NodeInfo becomes a null platform node, which the platform reads as no node for that
     * id or no focus.
     */
    private static AccessibilityNodeInfo unwrap(NodeInfo node) {
        return node == null ? null : node.info;
    }
}
