/*
 * Debug timer that logs each tick and restarts itself from onFinish, so once started it keeps
 * logging until cancelled.
 */
package adsb.task;

import android.os.CountDownTimer;
import android.util.Log;

public final class TockTimer extends CountDownTimer
{
    public TockTimer( long millisInFuture, long countDownInterval )
    {
        super( millisInFuture, countDownInterval );
    }

    @Override
    public final void onFinish()
    {
        Log.d( "Avare ADSB", "...Tock" );
        start();
    }

    @Override
    public final void onTick( long millisUntilFinished )
    {
        Log.d( "Avare ADSB", "Tick..." );
    }
}
