/*
 * Holds static helpers only; intercepted hands back the continuation it is given, unchanged.
 */
package common;

import flow.Resumable;

/**
 * Process-wide helpers of the task code.
 */
public final class Globals {

    private Globals() {
    }

    /** The continuation a suspended call resumes; no dispatcher intercepts here, so it is itself. */
    public static Resumable intercepted(Resumable continuation) {
        return continuation;
    }
}
