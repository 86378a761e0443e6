package app.map;

/**
 * Waits for the renderer's map; MapCallbackStub (kind 0) does the map-ready work over the binder.
 */
public interface MapReadyCallback {
}
