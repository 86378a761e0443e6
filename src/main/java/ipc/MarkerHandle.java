package ipc;

import binder.MarkerDelegate;

/**
 * A marker on the renderer's side, as handed to the info window callbacks.
 */
public interface MarkerHandle extends MarkerDelegate {
}
