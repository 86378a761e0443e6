package app.map;

/**
 * Told when the renderer's map is ready; MapCallbackStub carries the call over the binder.
 */
public interface MapReadyCallback {
    void onMapReady(RemoteMapDelegate map);
}
