package util.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kt.NullChecks;

public final class ThreadLocalRandomSource extends r6.a_2
{
    @Override
    public final Random a()
    {
        // Each thread gets its own generator, so no instance is shared between threads.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        NullChecks.checkExpression( current, "current(...)" );
        return current;
    }
}
