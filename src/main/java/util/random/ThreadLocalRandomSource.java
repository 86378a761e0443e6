package util.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import q6.h_2;

public final class ThreadLocalRandomSource extends r6.a_2
{
    @Override
    public final Random a()
    {
        // Each thread gets its own generator, so no instance is shared between threads.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        h_2.d( current, "current(...)" );
        return current;
    }
}
