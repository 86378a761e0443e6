package androidx.fragment.app;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context an activity contract builds its intent in (R8-renamed class of this build).
 */
public class e0 extends ContextWrapper {
    public e0(Context base) {
        super(base);
    }
}
