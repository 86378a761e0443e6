package storage.prefs;

public final class ResultContinuation extends i6.c_2 {
    public Object result;
    public int label;
    public StoreFunction savedOwner;
    public final StoreFunction owner;

    public ResultContinuation(StoreFunction storeFunctionImpl, i6.c_2 continuation) {
        super(continuation);
        this.owner = storeFunctionImpl;
    }

    @Override
    public final Object m( Object obj )
    {
        // Keeps the resumed value and sets the top bit of label, leaving its lower bits intact,
        // before re-entering the owner.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.invoke( null, this );
    }
}
