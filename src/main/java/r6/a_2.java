package r6;

import java.util.Random;

/**
 * A random source backed by a java.util.Random (R8-renamed class of this build).
 */
public abstract class a_2 {
    public abstract Random a();
}
