/*
 * Base for objects that turn an input into a launch Intent and parse the returned Intent and
 * result code.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import app.provider.ValueHolder;

public abstract class ActivityContract {
    public abstract Intent createIntent(Context context, Object input);

    /**
     * Returns null for every input unless a subclass overrides it.
     */
    public ValueHolder getSynchronousResult(Context context, Object input) {
        return null;
    }

    public abstract Object parseResult(Intent intent, int resultCode);
}
