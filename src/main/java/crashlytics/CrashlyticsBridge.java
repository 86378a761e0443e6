/*
 * Holds a public, settable breadcrumb controller and has no logic of its own.
 */
package crashlytics;

/**
 * Receives analytics events as breadcrumbs for the crash log.
 */
public class CrashlyticsBridge {
    public BreadcrumbController controller;
}
