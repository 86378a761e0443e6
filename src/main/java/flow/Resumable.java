package flow;

/**
 * A continuation that a suspending call resumes.
 */
public interface Resumable {
}
