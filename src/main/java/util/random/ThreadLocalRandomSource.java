/*
 * Kotlin Random whose getImpl fetches ThreadLocalRandom.current() on every call, so each thread
 * draws from its own generator without shared locking.
 */
package util.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;
import kotlin.jvm.internal.Intrinsics;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom
{
    @Override
    public final Random getImpl()
    {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue( current, "current(...)" );
        return current;
    }
}
