package maps.lifecycle;

/**
 * A wrapped object handed back by the renderer (a view, a camera update, an icon).
 */
public interface RemoteCreator extends IObjectWrapper {
}
