/*
 * Copies each GPS-provider fix into static GPS fields read by Gdl90Runnable and marks GPS as
 * listening; fixes from other providers and provider or status events are ignored.
 */
package adsb.task;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import bs.Avare.ADSB.GPS;

public final class GpsLocationListener implements LocationListener
{
    @Override
    public final void onLocationChanged( Location loc )
    {
        if( loc.getProvider().equals( LocationManager.GPS_PROVIDER ) )
        {
            // This listener never clears listening, so after the first fix ownship reports keep
            // using the last stored position even if fixes stop.
            GPS.listening = true;
            GPS.lastLatitude = loc.getLatitude();
            GPS.lastLongitude = loc.getLongitude();
            GPS.lastSpeed = loc.getSpeed();
            GPS.lastBearing = loc.getBearing();
            GPS.lastAltitude = loc.getAltitude();
        }
    }

    @Override
    public final void onProviderDisabled( String provider )
    {
    }

    @Override
    public final void onProviderEnabled( String provider )
    {
    }

    @Override
    public final void onStatusChanged( String provider, int status, Bundle extras )
    {
    }
}
