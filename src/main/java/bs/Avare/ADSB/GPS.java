/*
 * Keeps GPS-related values in static fields and registers a GpsLocationListener with the system
 * location service.
 */
package bs.Avare.ADSB;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.Log;

import app.util.CommonUtils;

import adsb.task.GpsLocationListener;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class GPS extends Activity {

    public LocationManager locationManager;
    public final GpsLocationListener locationListener = new GpsLocationListener();
    public static float lastSpeed;
    public static double lastLatitude;
    public static double lastLongitude;
    public static double lastAltitude;
    public static float lastBearing;
    public static boolean listening;

    /**
     * Registers only when fine location permission is granted and the GPS provider is enabled;
     * otherwise nothing is requested. The manager is stored once permission passes, even if GPS is
     * off. Updates come at most every 60000 ms, with no minimum distance. Failures are recorded
     * and logged, not rethrown.
     */
    public final void enableGpsListener(LocationManager locationManager, Context context) {
        try {
            if (CommonUtils.getPermissionStatus(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                this.locationManager = locationManager;
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0, locationListener);
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e("Avare ADSB", "Error: GPS enable listener " + ex);
        }
    }

}
