/*
 * Receives the restart broadcast and starts the service in the foreground again.
 */
package bs.Avare.ADSB;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Starts AppService again when it sends the "RestartService" broadcast on being destroyed or
 * losing its task.
 */
public class RestartServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The platform requires a service started this way to call startForeground soon after
            // it starts.
            context.startForegroundService(new Intent(context, AppService.class));
        } catch (Exception e) {
            // Failures are recorded and logged but not rethrown, so the broadcast still ends
            // normally.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Avare ADSB", "RestartServiceReceiver " + e);
        }
    }
}
