/*
 * Holds a remote handle that must not be null; both kind branches run the same null check and
 * store it.
 */
package app.map;

import validation.Checks;
import wrapper.RemoteHandle;

public final class ObjectHolder {
    public final RemoteHandle wrapped;

    public ObjectHolder(RemoteHandle remoteHandle, int kind) {
        switch (kind) {
            case 1:
                Checks.notNull(remoteHandle);
                this.wrapped = remoteHandle;
                return;
            default:
                Checks.notNull(remoteHandle);
                this.wrapped = remoteHandle;
                return;
        }
    }
}
