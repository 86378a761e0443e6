/*
 * Returning false tells android.os.Handler the message was not consumed, so the handler's own
 * handleMessage still runs for every message; kind and target are stored but not read here.
 */
package handlers;

import android.os.Handler;
import android.os.Message;

/**
 * Handler callback bound to a target; the int argument is the build's merge id. It handles no
 * message itself, so the handler's own handling runs.
 */
public final class MessageCallback implements Handler.Callback {
    public final int kind;
    public final Object target;

    public MessageCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
