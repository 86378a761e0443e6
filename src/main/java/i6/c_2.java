package i6;

/**
 * A suspended step of a Kotlin coroutine (R8-renamed class of this build); m(result) resumes it.
 */
public abstract class c_2 {
    public final c_2 completion;

    public c_2(c_2 completion) {
        this.completion = completion;
    }

    public abstract Object m(Object result);
}
