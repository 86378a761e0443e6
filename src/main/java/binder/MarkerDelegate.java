package binder;

import delegate.StyleDelegate;

/**
 * A marker on the renderer's side, as handed to the marker click listener.
 */
public interface MarkerDelegate extends StyleDelegate {
}
