/*
 * Runs as a foreground service with a low-importance notification that opens MainActivity, and
 * starts a TockTimer on each start command. When destroyed or when its task is removed, it
 * broadcasts to RestartServiceReceiver. It refuses binding, and START_STICKY asks the system to
 * recreate it after its process is killed.
 */
package bs.Avare.ADSB;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import adsb.task.TockTimer;

public class AppService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // setClassName makes the broadcast explicit, so it reaches only that receiver class in
        // this package.
        sendBroadcast(new Intent("RestartService").setClassName(getPackageName(), "bs.Avare.ADSB.RestartServiceReceiver"));
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Creating a channel whose ID already exists only updates its name and description, so
        // repeating this on every start is allowed.
        NotificationChannel notificationChannel = new NotificationChannel("AAC", "Status notifications", NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setDescription("Status notifications");
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent intentActivity = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentActivity, PendingIntent.FLAG_IMMUTABLE);

        Notification notification =
                new Notification.Builder(getApplicationContext(), "AAC")
                        .setContentTitle("Service active")
                        .setSmallIcon(R.drawable.ic_air)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(false)
                        .build();

        try {
            // A failure to enter the foreground is reported to Crashlytics and logged; the timer
            // is still started and START_STICKY returned.
            startForeground(4711, notification);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("Avare ADSB", "AppService_onStartCommand_1 " + e.toString());
        }

        // A new timer is created on every start command, with two 900000 ms (15 minute) arguments.
        new TockTimer(900000L, 900000L).start();
        return START_STICKY;
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        sendBroadcast(new Intent("RestartService").setClassName(getPackageName(), "bs.Avare.ADSB.RestartServiceReceiver"));
    }
}
