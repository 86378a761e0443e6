/*
 * Watchdog countdown that repeats every 20 seconds while MainActivity runs. Each one-second tick
 * refreshes status text, shows restart dialogs for changed settings and starts the GDL90 heartbeat
 * thread once. Each finish checks whether MainActivity.lastDataTime is older than 20 seconds: a
 * stale check increments the shared MainActivity.timeoutCount, and a fresh check resets it. After
 * more than ten stale checks in a row, unless timeouts are disabled, it stops location updates and
 * the background service and does not restart itself; otherwise it starts the next 20-second
 * round.
 */
package adsb.task;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;

import bs.Avare.ADSB.GPS;
import bs.Avare.ADSB.MainActivity;
import bs.Avare.ADSB.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

import util.PreferenceUtils;
import util.PathUtil;

public final class DataTimeoutTimer extends CountDownTimer
{
    public final MainActivity activity;

    public DataTimeoutTimer( MainActivity activity )
    {
        super( 20000L, 1000L );
        this.activity = activity;
    }

    @Override
    public final void onFinish()
    {
        boolean isFlagSet;
        StringBuilder sb;

        // lastDataTime is compared in seconds, so the cutoff is the current epoch second minus 20;
        // e.g. now 1000 with last data at 975 gives cutoff 980 > 975, a timeout, while last data
        // at 985 counts as fresh.
        long cutoff = ( System.currentTimeMillis() / 1000L ) - 20L;
        long lastData = MainActivity.lastDataTime;

        MainActivity mainActivity = this.activity;
        if( cutoff > lastData )
        {
            // An automatic restart needs both the autoRestart flag and firstRun; the timeout is
            // counted either way.
            isFlagSet = mainActivity.isFlagSet( "autoRestart" );
            if( isFlagSet )
            {
                boolean firstRun = mainActivity.firstRun;
                if( firstRun )
                {
                    mainActivity.restartApp();
                }
            }
            MainActivity.timeoutCount++;
            sb = new StringBuilder();
            sb.append( "Timeout on new data... (" );
            sb.append( MainActivity.timeoutCount );
            sb.append( ')' );
            mainActivity.showStatusNotification( sb.toString() );
        }
        else
        {
            mainActivity.showStatusNotification( "Processing data..." );
            // Fresh data clears the count, so only an unbroken run of stale checks reaches the
            // shutdown limit.
            MainActivity.timeoutCount = 0;
            mainActivity.setupWeatherSpinner();
        }

        // The flag is re-read at every finish, so a change in the options takes effect at the next
        // check.
        MainActivity.timeoutDisabled = mainActivity.isFlagSet( "disableTimeout" );
        int timeoutCount = MainActivity.timeoutCount;
        // The eleventh stale check in a row (count 11) is the first to shut down; with the flag
        // set the timer keeps restarting.
        if( timeoutCount > 10 )
        {
            boolean timeoutDisabled = MainActivity.timeoutDisabled;
            if( !timeoutDisabled )
            {
                mainActivity.cancelNotifications();
                mainActivity.runOnUiThread( new UiTextRunnable( mainActivity, "Timeout on new data!", 1 ) );
                mainActivity.runOnUiThread( new UiTextRunnable( mainActivity, "", 0 ) );
                GPS gps = mainActivity.gps ;
                // Any exception while removing the GPS listener is recorded and logged, so
                // stopBackgroundService below still runs.
                try
                {
                    LocationManager lm = gps.locationManager;
                    if( lm != null )
                    {
                        LocationListener listener = gps.locationListener;
                        lm.removeUpdates( listener );
                    }
                    Log.d( "Avare ADSB", "LocationManager stopped." );
                }
                catch( Exception e )
                {
                    FirebaseCrashlytics.getInstance().recordException( e );
                    Log.e( "Avare ADSB", "Error: GPS disable listener " + e );
                }
                mainActivity.stopBackgroundService();
                return;
            }
        }

        super.start();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        MainActivity mainActivity = this.activity;
        ContextWrapper wrapper = new ContextWrapper(mainActivity.getApplicationContext());
        File dir = wrapper.getDir("Avare ADSB", Context.MODE_PRIVATE);
        // A missing disclaimer file in the app's private directory marks GPS as denied on every
        // tick until the file exists.
        if (!new File(PathUtil.join(new StringBuilder().append(dir.getAbsolutePath()), File.separator, "disclaimer")).exists()) {
            MainActivity.gpsDenied = true;
        }
        if (MainActivity.frequencyChanged) {
            MainActivity.frequencyChanged = false;
            MainActivity.showRestartDialog(mainActivity, "freq");
        }
        if (MainActivity.sendSettingsChanged) {
            MainActivity.sendSettingsChanged = false;
            MainActivity.showRestartDialog(mainActivity, "sendData");
        }
        if (MainActivity.gainChanged) {
            MainActivity.gainChanged = false;
            MainActivity.showRestartDialog(mainActivity, "gain");
        }
        // While GPS is denied, every tick clears the heartbeat, relabels the restart button and
        // stops the background service.
        if (MainActivity.gpsDenied) {
            mainActivity.runOnUiThread(new UiTextRunnable(mainActivity, "", 0));
            Button btn = mainActivity.findViewById(R.id.restartButton);
            btn.setText(R.string.startButton);
            mainActivity.stopBackgroundService();
        }
        else {
            // Integer division truncates, so 19500 ms remaining shows as 19 seconds.
            mainActivity.runOnUiThread(new UiTextRunnable(mainActivity, "Verifying communication in: " + (millisUntilFinished / 1000L) + " seconds", 0));
        }
        boolean sendGdl90 = MainActivity.sendGdl90;
        if (sendGdl90) {
            boolean started = mainActivity.started;
            if (!started) {
                SharedPreferences preferences = PreferenceUtils.getPreferences(mainActivity);
                String ip = preferences.getString("ipValue", "127.0.0.1");
                String port = Integer.toString(preferences.getInt("portValue", 4000));
                Thread heartbeatThread = new Thread(new Gdl90Runnable(this.activity, ip, port, 0));
                heartbeatThread.start();
                mainActivity.started = true;
            }
        }
        else {
            mainActivity.started = false;
        }
    }
}
