/*
 * COMPLETING is compared by identity. unbox is the identity function, so every state, COMPLETING
 * included, comes back unchanged.
 */
package jobs;

/**
 * States of a job: COMPLETING while it still waits for children, otherwise its final value.
 */
public final class JobStates {
    public static final Object COMPLETING = new Object();

    private JobStates() {
    }

    /** Final states are stored as they are, so unboxing gives the state itself. */
    public static Object unbox(Object state) {
        return state;
    }
}
