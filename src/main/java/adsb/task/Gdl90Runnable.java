/*
 * Drives GDL90 output in two modes. Mode 0 is the body of a background heartbeat thread that,
 * about once a second while sendGdl90 stays true, posts a mode-1 instance to the UI thread. Mode 1
 * launches Gdl90Task(0) to the stored ip and port and, when GPS has a fix and ownship sending is
 * allowed, Gdl90Task(1) with the latest position. Without a fix it asks the GPS object to enable
 * its listener instead; the position comes from static GPS fields that GpsLocationListener fills.
 */
package adsb.task;

import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;

import bs.Avare.ADSB.GPS;
import bs.Avare.ADSB.MainActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import adsb.Gdl90Task;

public final class Gdl90Runnable implements Runnable
{
    public final int mode;
    public final MainActivity activity;
    public final String ip;
    public final String port;

    public Gdl90Runnable( MainActivity activity, String ip, String port, int mode )
    {
        this.mode = mode;
        this.activity = activity;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public final void run()
    {
        AsyncTask asyncTask;

        switch( mode )
        {
            case 0 :
                MainActivity mainActivity = this.activity;
                String heartbeatIp = this.ip;
                String heartbeatPort = this.port;
                // sendGdl90 is checked before each pass, so turning sending off ends the thread
                // within about a second, and DataTimeoutTimer can start a new one when sending is
                // turned back on.
                while( !Thread.interrupted() && MainActivity.sendGdl90 )
                {
                    try
                    {
                        // A new mode-1 instance is built for each pass and run on the UI thread,
                        // where AsyncTask.execute is called.
                        mainActivity.runOnUiThread( new Gdl90Runnable( mainActivity, heartbeatIp, heartbeatPort, 1 ) );
                        Thread.sleep( 1000L );
                    }
                    catch( InterruptedException e )
                    {
                        FirebaseCrashlytics.getInstance().recordException( e );
                        Log.e( "Avare ADSB", "Error: GDL90 Heartbeat failed " + e );
                    }
                }
            break;
    
            default :
                MainActivity mainActivity1 = this.activity;
                asyncTask = new Gdl90Task( 0 );
                String ip = this.ip;
                String port = this.port;
                String[] endpointArgs = new String[2];
                endpointArgs[0] = ip;
                endpointArgs[1] = port;
                // The heartbeat task goes out on every pass, with or without a GPS fix.
                asyncTask.execute( endpointArgs );
                if( GPS.listening )
                {
                    // Ownship is sent only when the disable flag is false.
                    boolean disableOwnship = MainActivity.disableSendGdl90Ownship;
                    if( !disableOwnship )
                    {
                        asyncTask = new Gdl90Task( 1 );
                        // Fixed order: ip, port, latitude, longitude, altitude, speed, then
                        // bearing, all as decimal strings.
                        String[] ownshipArgs = new String[7];
                        ownshipArgs[0] = ip;
                        ownshipArgs[1] = port;
                        ownshipArgs[2] = String.valueOf( GPS.lastLatitude );
                        ownshipArgs[3] = String.valueOf( GPS.lastLongitude );
                        ownshipArgs[4] = String.valueOf( GPS.lastAltitude );
                        ownshipArgs[5] = String.valueOf( GPS.lastSpeed );
                        ownshipArgs[6] = String.valueOf( GPS.lastBearing );
                        asyncTask.execute( ownshipArgs );
                    }
                }
                else
                {
                    Log.d( "Avare ADSB", "Warning: GPS not valid - trying to enable..." );
                    // Enabling the GPS listener is retried on each heartbeat until a fix sets
                    // GPS.listening, and skipped when no LocationManager is available.
                    LocationManager locationManager = ( LocationManager ) mainActivity1.getSystemService( Context.LOCATION_SERVICE );
                    if( locationManager != null )
                    {
                        mainActivity1.gps.enableGpsListener( locationManager, mainActivity1.getApplicationContext() );
                    }
                }
            break;
        }
    }
}
