package intrinsics;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The marker a suspending call returns when it suspended.
 */
public final class Suspend {
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private Suspend() {
    }
}
