/*
 * Bridges a finished task to the suspended call that waits on it.
 */
package callbacks;

import java.util.concurrent.CancellationException;

import jobs.FailedResult;
import tasks.OnComplete;
import tasks.TaskImpl;
import waiting.SuspendedCall;

/**
 * Resumes a suspended call with the outcome of the task it waited on: its failure, a cancellation
 * or its result. The int argument is the build's merge id.
 */
public final class TaskCallback implements OnComplete {
    public final int kind;
    public final Object target;

    public TaskCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onComplete(TaskImpl task) {
        // target must be a SuspendedCall, or the cast throws.
        SuspendedCall call = (SuspendedCall) target;
        Exception exception = task.getException();
        // A failure takes precedence over cancellation. A canceled task without an exception
        // resumes with a CancellationException marked true, while a failure is marked false. Only
        // a task with neither resumes with its result.
        if (exception != null) {
            call.resume(new FailedResult(exception, false));
        } else if (task.canceled) {
            call.resume(new FailedResult(new CancellationException("Task " + task + " was cancelled normally."), true));
        } else {
            call.resume(task.getResult());
        }
    }
}
