package binder;

import delegate.PositionDelegate;

/**
 * A circle on the renderer's side, as handed to the circle click listener.
 */
public interface CircleDelegate extends PositionDelegate {
}
