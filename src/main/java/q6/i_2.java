package q6;

/**
 * Base of Kotlin lambdas (R8-renamed class of this build), holding the number of arguments.
 */
public abstract class i_2 {
    public final int arity;

    public i_2(int arity) {
        this.arity = arity;
    }
}
