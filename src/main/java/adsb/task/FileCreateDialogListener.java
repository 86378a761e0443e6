/*
 * Dialog button handler that creates a marker file and then updates the screen that showed the
 * dialog. In mode 0 the activity must be a MainActivity, and the app restarts after the disclaimer
 * file is created. In any other mode it must be a Weather, and its list is refreshed after the
 * hint file is created.
 */
package adsb.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import bs.Avare.ADSB.MainActivity;
import bs.Avare.ADSB.Weather;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;

public final class FileCreateDialogListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final Activity activity;
    public final File file;

    public FileCreateDialogListener( Activity activity, File file, int mode )
    {
        this.mode = mode;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        switch( mode )
        {
            case 0 :
                MainActivity mainActivity = ( MainActivity ) this.activity;
                File disclaimerFile = this.file;
                Log.d( "Avare ADSB", "Creating file " + disclaimerFile );
                try
                {
                    // A false result means the file already existed and only skips the log line;
                    // an IOException is recorded and logged, and the restart below runs either
                    // way.
                    if( disclaimerFile.createNewFile() )
                    {
                        Log.d( "Avare ADSB", disclaimerFile + " created" );
                    }
                }
                catch( IOException e )
                {
                    FirebaseCrashlytics.getInstance().recordException( e );
                    Log.e( "Avare ADSB", "disclaimer " + e );
                }
                mainActivity.restartApp();
            break;
                
            default :
                Weather weatherActivity = ( Weather ) this.activity;
                File hintFile = this.file;
                Log.d( "Avare ADSB", "Creating file " + hintFile );
                try
                {
                    // Same pattern: the list refresh follows whether or not the file was created,
                    // so the screen redraws even after a write failure.
                    if( hintFile.createNewFile() )
                    {
                        Log.d( "Avare ADSB", hintFile + " created" );
                    }
                }
                catch( IOException e )
                {
                    FirebaseCrashlytics.getInstance().recordException( e );
                    Log.d( "Avare ADSB", "IOException (showHelp): " + e );
                }
                weatherActivity.refreshList();
            break;
        }
    }
}
