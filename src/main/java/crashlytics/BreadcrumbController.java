/*
 * Records its creation time when constructed and owns a separate worker, so every controller has
 * its own background thread.
 */
package crashlytics;

/**
 * Writes breadcrumbs to the crash log on its worker; times are relative to its start.
 */
public class BreadcrumbController {
    public final long startTimeMillis = System.currentTimeMillis();
    public final BackgroundWorker worker = new BackgroundWorker();
}
