/*
 * Sets text on a MainActivity view and is meant to be posted with runOnUiThread: mode 0 writes the
 * heartbeat view centred, mode 1 writes the output view and logs the text, and other modes write
 * the output view centred.
 */
package adsb.task;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import bs.Avare.ADSB.MainActivity;
import bs.Avare.ADSB.R;

public final class UiTextRunnable implements Runnable
{
    public final int mode;
    public final MainActivity activity;
    public final String text;

    public UiTextRunnable( MainActivity activity, String text, int mode )
    {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run()
    {
        switch( mode )
        {
            case 0 :
            View heartbeatView = activity.findViewById( R.id.heartbeat );
            TextView textView = ( TextView ) heartbeatView;
            textView.setGravity( Gravity.CENTER );
            textView.setText( text );
            break;
            
            case 1 :
            // Mode 1 leaves gravity untouched, so the output view keeps whatever gravity an
            // earlier centred write set.
            View outputView = activity.findViewById( R.id.output );
            textView = ( TextView ) outputView;
            textView.setText( text );
            Log.d( "Avare ADSB", text );
            break;
            
            default :
            View centeredOutputView = activity.findViewById( R.id.output );
            textView = ( TextView ) centeredOutputView;
            textView.setGravity( Gravity.CENTER );
            textView.setText( text );
            break;
        }
    }
}
