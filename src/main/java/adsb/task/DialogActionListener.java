/*
 * Dialog button handler whose mode picks one action and the type target must have: an Options for
 * clearing saved data, a Context for opening this app's system settings page, and a File for
 * creating a marker file. A target of the wrong type fails with a ClassCastException when the
 * button is clicked.
 */
package adsb.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import bs.Avare.ADSB.Options;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;

public final class DialogActionListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final Object target;

    public DialogActionListener( int mode, Object target )
    {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        Options options;
        Context context;
        File file;

        switch( mode )
        {
            case 0 :
                options = ( Options ) target;
                try
                {
                    // Both save options are unchecked before the ADSB folder under the files
                    // directory is deleted; a failure inside is recorded and logged rather than
                    // thrown.
                    Log.d( "Avare ADSB", "Deleting all files..." );
                    options.saveRawDataCheckbox.setChecked( false );
                    options.saveTrafficCheckbox.setChecked( false );
                    Options.deleteRecursively( new File( options.getFilesDir(), "ADSB" ) );
                }
                catch( Exception e )
                {
                    FirebaseCrashlytics.getInstance().recordException( e );
                    Log.d( "Avare ADSB", "Exception (data del): " + e );
                }
            break;
            
            case 1 :
                context = ( Context ) target;
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
                // A package URI built from this app's own package name selects its details page.
                Uri uri = android.net.Uri.fromParts( "package", context.getPackageName(), null );
                intent.setData( uri );
                context.startActivity( intent );
            break;
    
            default :
                file = ( File ) target;
                Log.d( "Avare ADSB", "Creating file " + file );
                try
                {
                    // createNewFile returns false when the file already exists, so a repeat click
                    // leaves it untouched and logs nothing; I/O errors are recorded, not thrown.
                    if( file.createNewFile() )
                    {
                        Log.d( "Avare ADSB", file + " created" );
                    }
                }
                catch( IOException e )
                {
                    FirebaseCrashlytics.getInstance().recordException( e );
                    Log.e( "Avare ADSB", "whatsNew " + e );
                }
            break;
        }
    }
}
