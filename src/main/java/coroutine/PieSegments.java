/*
 * Both resume and complete overwrite the one state field, so the last call wins; complete also
 * hands its argument back unchanged.
 */
package coroutine;

/**
 * The coroutine a block runs in: resume and complete set its final state, which complete returns
 * because no children are left to wait for.
 */
public class PieSegments {
    public Object state;

    public void resume(Object value) {
        state = value;
    }

    public Object complete(Object value) {
        state = value;
        return value;
    }

    /** Nothing else waits on this coroutine here. */
    public void afterCompletion() {
    }
}
