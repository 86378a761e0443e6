/*
 * Implementers keep the given bridge and send breadcrumbs to it.
 */
package breadcrumbs;

import crashlytics.CrashlyticsBridge;

/**
 * Source of analytics events that takes the receiver of breadcrumbs.
 */
public interface Reporter {
    void setBreadcrumbReceiver(CrashlyticsBridge receiver);
}
