/*
 * perform makes the call, and getStage gives its ordering number.
 */
package maps.lifecycle;

/**
 * One map fragment lifecycle call, queued by MapFragmentHelper until the map delegate exists.
 * The stage orders the steps: 0 inflate, 1 create, 2 create view, 4 start, 5 resume.
 */
public interface LifecycleStep {
    void perform();

    int getStage();
}
