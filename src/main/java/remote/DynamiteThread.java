/*
 * Keeps a thread alive by waiting on its own monitor; only an interrupt ends the loop and lets run
 * return.
 */
package remote;

/**
 * The thread whose context class loader the dynamite loader keeps; it only waits until interrupted.
 */
public final class DynamiteThread extends Thread {
    public DynamiteThread(ThreadGroup group, String name) {
        super(group, name);
    }

    @Override
    public void run() {
        synchronized (this) {
            try {
                // The loop waits again after any wakeup, whether from notify or a spurious one.
                while (true) {
                    wait();
                }
            } catch (InterruptedException e) {
                // ends the thread
            }
        }
    }
}
