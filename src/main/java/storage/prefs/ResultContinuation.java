/*
 * Holds suspension state for StoreFunction's suspending invoke: on resumption it stores the value,
 * sets the sign bit of label and calls invoke again with itself.
 */
package storage.prefs;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public StoreFunction savedOwner;
    public final StoreFunction owner;

    public ResultContinuation(StoreFunction owner, Continuation<Object> continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend( Object resumedValue )
    {
        this.result = resumedValue;
        this.label |= Integer.MIN_VALUE;
        return this.owner.invoke( null, this );
    }
}
