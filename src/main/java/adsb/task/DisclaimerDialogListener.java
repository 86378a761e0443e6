/*
 * Handles disclaimer and restart dialog buttons for MainActivity: mode 0 opens this app's system
 * settings page, mode 1 records that the disclaimer was refused, and any other mode restarts the
 * app.
 */
package adsb.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import bs.Avare.ADSB.MainActivity;
import bs.Avare.ADSB.R;

public final class DisclaimerDialogListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final MainActivity activity;

    public DisclaimerDialogListener( MainActivity activity, int mode )
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        switch( mode )
        {
            case 0 :
                MainActivity activity = this.activity;
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
                Uri uri = Uri.fromParts( "package", activity.getPackageName(), null );
                intent.setData( uri );
                activity.startActivity( intent );
            break;
            
            case 1 :
                MainActivity activity1 = this.activity;
                Log.d( "Avare ADSB", "Disclaimer NOT accepted" );
                TextView textView = ( TextView ) activity1.findViewById( R.id.output );
                // The refusal message replaces whatever the output view showed.
                textView.setText( activity1.getString( R.string.disclaimerNotAccepted ) );
                // With gpsDenied set, each following DataTimeoutTimer tick clears the heartbeat
                // and stops the background service.
                MainActivity.gpsDenied = true;
            break;
            
            default :
                MainActivity activity2 = this.activity;
                Log.d( "Avare ADSB", "restartMsg: OK" );
                activity2.restartApp();
            break;
        }
    }
}
