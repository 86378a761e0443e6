/*
 * Builds a notification in two steps. Callers first set the title, intent, icon and flags on this
 * object. build() then makes a platform Notification on the channel and adds the collected flags.
 * Of the inner notification, only its icon and flags are passed on.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Collects a status notification's icon, title, tap intent and flags and builds it with the
 * platform Notification.Builder on the given channel.
 */
public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    /** Holds the icon and the flags until build(). */
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public PendingIntent contentIntent;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Notification texts are cut to 5120 characters. */
    public static CharSequence formatText(CharSequence text) {
        // Null and shorter texts pass through unchanged; a longer text keeps only its first 5120
        // characters.
        if (text != null && text.length() > 5120) {
            return text.subSequence(0, 5120);
        }
        return text;
    }

    /** Sets or clears one Notification flag, e.g. Notification.FLAG_ONGOING_EVENT (2). */
    public void setFlag(int mask, boolean value) {
        if (value) {
            notification.flags |= mask;
        } else {
            // Clears only the mask's bits and leaves every other flag as it was.
            notification.flags &= ~mask;
        }
    }

    public Notification build() {
        Notification built = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentIntent(contentIntent)
                .build();
        // OR-ing keeps the flags the platform builder set itself and adds the collected ones,
        // instead of replacing them.
        built.flags |= notification.flags;
        return built;
    }
}
