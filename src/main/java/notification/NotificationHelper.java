package notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Gives access to the system notification manager, e.g. whether notifications are enabled.
 */
public final class NotificationHelper {
    public final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        // The cast assumes the platform returns a NotificationManager for NOTIFICATION_SERVICE.
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
