/*
 * Callback that CompletionListener.deliver runs with the completed task.
 */
package tasks;

/**
 * Told when a task has completed, whatever its outcome.
 */
public interface OnComplete {
    void onComplete(TaskImpl task);
}
