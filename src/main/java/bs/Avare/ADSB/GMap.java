/*
 * Holds the map screen's shared state and helpers for drawing a receiver range line and coloring
 * aircraft by altitude. onCreate reads four on/off settings from whether flag files exist in a
 * private app directory. If fine location permission is granted, it then hands this activity to
 * the map fragment as its ready callback; otherwise the activity closes. The static fields are
 * shared by the whole class: drawRange draws only while googleMap is non-null and reads rangeScale
 * and metricUnits, so those must be set before it runs. altitudeColor and getLastKnownLatLng need
 * no instance and keep no state.
 */
package bs.Avare.ADSB;

import app.map.MapFragmentHelper;
import app.map.MapReadyCallback;
import app.map.RemoteMapDelegate;
import app.util.CommonUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import mapmodel.MarkerOptions;
import mapmodel.PolylineOptions;
import mapmodel.PositionHandle;
import mapmodel.StyleItem;
import mapmodel.TileHandle;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import geo.GeoUtil;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public class GMap extends Activity implements MapReadyCallback {

    /**
     * Shared map handle; while it is null, drawRange does nothing at all.
     */
    public static RemoteMapDelegate googleMap;
    public static StyleItem rangeMarker;
    public static TileHandle previousRangeLine = null;
    public static TileHandle rangeLine = null;
    public static boolean rangeVisible = false;
    public static Location lastLocation;
    public static boolean mapReady = false;
    public static boolean active = false;

    // used to draw range line
    public static float rangeScale = 0;
    public static String rangeLabel = "";
    public static boolean rangeLabelSet = false;

    public static boolean metricUnits = false; // kilometers instead of miles

    public static boolean reachEnabled;

    public static boolean trailsEnabled;
    public static boolean trailsColorEnabled;

    /**
     * Static concurrent maps, so several threads can read and update them at the same time.
     */
    public static final ConcurrentHashMap aircraftTrails = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap aircraftTrailColors = new ConcurrentHashMap<>();

    // Draws the range line and range marker, removing the previous range line
    public static void drawRange(PositionHandle circle) {
        if (googleMap != null) {
            // Each redraw starts with an empty label.
            rangeLabel = "";

            // Removes the earlier polyline before a new one is added; null means there is none to
            // remove.
            if (previousRangeLine != null) {
                previousRangeLine.remove();
            }

            // draw range line from the circle's center
            RemoteMapDelegate map = googleMap;
            PolylineOptions polylineOptions = new PolylineOptions();

            // Two endpoints: the circle's center and the point rangeScale away from it, as
            // computed by GeoUtil.pointAtDistance. The marker below sits at half that distance, on
            // the line's midpoint.
            LatLng[] polylinePoints = new LatLng[] {
                circle.getPosition(),
                GeoUtil.pointAtDistance(circle.getPosition(), rangeScale)
            };
            Collections.addAll(polylineOptions.points, polylinePoints);

            polylineOptions.width = 3;
            polylineOptions.color = Color.GRAY;

            rangeLine = map.addPolyline(polylineOptions);

            // draw range marker at mid-point of range line
            int range;

            // The radius is converted and rounded to whole units before the area is worked out, so
            // the area comes from the rounded range. Example: a 150000 m radius gives 150 km and
            // round(π·150²) = 70686 sq km, or 150000·0.00062137 = 93.21, which gives 93 mi and
            // round(π·93²) = 27172 sq mi.
            if (metricUnits) {
                // get range in km with no decimals
                range = (int) Math.round(circle.getRadius() / 1000);
                int sqKm = (int) Math.round((Math.PI * range * range));
                MarkerOptions marker = new MarkerOptions();
                marker.position = GeoUtil.pointAtDistance(circle.getPosition(), rangeScale / 2);
                marker.title = "Current max range: ";
                marker.snippet = range + " km (" + sqKm + " sq km)";
                marker.flat = true;
                // addMarker may return null, so visibility is set only when a marker came back.
                rangeMarker = map.addMarker(marker);
                if (rangeMarker != null) {
                    rangeMarker.setVisible();
                }

            } else {
                // get range in miles with no decimals
                range = (int) Math.round(circle.getRadius() * 0.00062137);
                int sqMil = (int) Math.round((Math.PI * range * range));
                MarkerOptions marker = new MarkerOptions();
                marker.position = GeoUtil.pointAtDistance(circle.getPosition(), rangeScale / 2);
                marker.title = "Current max range: ";
                marker.snippet = range + " mi (" + sqMil + " sq mi)";
                marker.flat = true;
                // Same null check as the metric branch.
                rangeMarker = map.addMarker(marker);
                if (rangeMarker != null) {
                    rangeMarker.setVisible();
                }
            }
        }
    }

    /*
     Set colors based on altitude
    */
    public static String altitudeColor(String altitude) {
        String color;
        // Non-numeric text makes parseInt throw NumberFormatException, which is not caught here
        // and reaches the caller.
        int i = Integer.parseInt(altitude);
        // Zero altitude maps to black.
        if (i==0) color = "000000";
        else {
            // Each table step covers 200 altitude units, using integer division. Example: 10000
            // gives index 50, which is 00ff00; 3999 gives index 19, which is 84ff00.
            i = i / 200;
            // A quotient of 290 or more skips the table and returns red.
            if (i >= 290)  color = "ff0000"; // exceeds highest altitude
            else {
                String[] colorAltitude = {
                        "d4ff00", "d0ff00", "ccff00", "c8ff00", "c3ff00", "bfff00", "bbff00", "b7ff00", "b3ff00", "aeff00",
                        "aaff00", "a6ff00", "a2ff00", "9dff00", "99ff00", "95ff00", "91ff00", "8cff00", "88ff00", "84ff00",
                        "80ff00", "7bff00", "77ff00", "73ff00", "6eff00", "6aff00", "66ff00", "62ff00", "5eff00", "59ff00",
                        "55ff00", "51ff00", "4dff00", "48ff00", "44ff00", "40ff00", "3cff00", "37ff00", "33ff00", "2fff00",
                        "2aff00", "26ff00", "22ff00", "1eff00", "1aff00", "15ff00", "11ff00", "0dff00", "08ff00", "04ff00",
                        "00ff00",
                        "00ff04", "00ff08", "00ff0d", "00ff11", "00ff15", "00ff19", "00ff1e", "00ff22", "00ff26", "00ff2a",
                        "00ff2f", "00ff33", "00ff37", "00ff3c", "00ff40", "00ff44", "00ff48", "00ff4d", "00ff51", "00ff55",
                        "00ff59", "00ff5e", "00ff62", "00ff66", "00ff6a", "00ff6f", "00ff73", "00ff77", "00ff7b", "00ff80",
                        "00ff84", "00ff88", "00ff8c", "00ff90", "00ff95", "00ff99", "00ff9d", "00ffa2", "00ffa6", "00ffaa",
                        "00ffae", "00ffb3", "00ffb7", "00ffbb", "00ffbf", "00ffc3", "00ffc8", "00ffcc", "00ffd0", "00ffd4",
                        "00ffd9", "00ffdd", "00ffe1", "00ffe5", "00ffea", "00ffee", "00fff2", "00fff7", "00fffb", "00ffff",
                        "00fbff", "00f7ff", "00f2ff", "00eeff", "00eaff", "00e5ff", "00e1ff", "00ddff", "00d9ff", "00d4ff",
                        "00d0ff", "00ccff", "00c8ff", "00c3ff", "00bfff", "00bbff", "00b7ff", "00b2ff", "00aeff", "00aaff",
                        "00a6ff", "00a2ff", "009dff", "0099ff", "0095ff", "0091ff", "008cff", "0088ff", "0084ff", "0080ff",
                        "007bff", "0077ff", "0073ff", "006fff", "006aff", "0066ff", "0062ff", "005eff", "0059ff", "0055ff",
                        "0051ff", "004cff", "0048ff", "0044ff", "0040ff", "003cff", "0037ff", "0033ff", "002fff", "002bff",
                        "0026ff", "0022ff", "001eff", "0019ff", "0015ff", "0011ff", "000dff", "0008ff", "0004ff", "0000ff",
                        "0400ff", "0800ff", "0d00ff", "1100ff", "1500ff", "1900ff", "1e00ff", "2200ff", "2600ff", "2a00ff",
                        "2f00ff", "3300ff", "3700ff", "3c00ff", "4000ff", "4400ff", "4800ff", "4c00ff", "5100ff", "5500ff",
                        "5900ff", "5d00ff", "6200ff", "6600ff", "6a00ff", "6f00ff", "7300ff", "7700ff", "7b00ff", "8000ff",
                        "8400ff", "8800ff", "8c00ff", "9000ff", "9500ff", "9900ff", "9d00ff", "a200ff", "a600ff", "aa00ff",
                        "ae00ff", "b300ff", "b700ff", "bb00ff", "bf00ff", "c300ff", "c800ff", "cc00ff", "d000ff", "d500ff",
                        "d900ff", "dd00ff", "e100ff", "e600ff", "ea00ff", "ee00ff", "f200ff", "f700ff", "fb00ff", "ff00ff",
                        "ff00fb", "ff00f7", "ff00f2", "ff00ee", "ff00ea", "ff00e6", "ff00e1", "ff00dd", "ff00d9", "ff00d4",
                        "ff00d0", "ff00cc", "ff00c8", "ff00c3", "ff00bf", "ff00bb", "ff00b7", "ff00b3", "ff00ae", "ff00aa",
                        "ff00a6", "ff00a1", "ff009d", "ff0099", "ff0095", "ff0090", "ff008c", "ff0088", "ff0084", "ff0080",
                        "ff007b", "ff0077", "ff0073", "ff006f", "ff006a", "ff0066", "ff0062", "ff005e", "ff0059", "ff0055",
                        "ff0051", "ff004d", "ff0048", "ff0044", "ff0040", "ff003c", "ff0037", "ff0033", "ff002f", "ff002b",
                        "ff0026", "ff0022", "ff001e", "ff001a", "ff0015", "ff0011", "ff000d", "ff0008", "ff0004" };
                // An index outside the table, such as the negative quotient from an altitude of
                // -200 or lower, is caught and recorded, and the fallback color 4884f1 is
                // returned. Altitudes from -1 to -199 truncate to 0 and take the first entry.
                try {
                    color = colorAltitude[i];
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("Avare ADSB", "Exception: altitude color out of bounds");
                    color = "4884f1";
                }
            }
        }
        return color;
    }

    public static LatLng getLastKnownLatLng(Context context) {
        // Stays null when there is no LocationManager, fine location permission is not granted, or
        // the chosen provider has no last fix.
        LatLng latLng = null;
        Location lastKnownLocation;
        Criteria criteria = new Criteria();
        LocationManager manager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        if (null != manager) {
            if (CommonUtils.getPermissionStatus(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // An empty Criteria with enabledOnly set to false lets getBestProvider choose
                // among all providers, including disabled ones.
                lastKnownLocation = manager.getLastKnownLocation(manager.getBestProvider(criteria, false));
            } else lastKnownLocation = null;
        } else lastKnownLocation = null;
        if (lastKnownLocation != null) {
            latLng = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
        }
        return latLng;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.googlemap);

        // Check if metric units are enabled
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("Avare ADSB", Context.MODE_PRIVATE);
        File oldFile = new File(directory.getAbsolutePath() + File.separator + "metric");
        metricUnits = oldFile.exists();

        // Check if Trails marker creation is enabled
        ContextWrapper cw2 = new ContextWrapper(getApplicationContext());
        File directory2 = cw2.getDir("Avare ADSB", Context.MODE_PRIVATE);
        File oldFile2 = new File(directory2.getAbsolutePath() + File.separator + "trails");
        trailsEnabled = oldFile2.exists();

        // Check if Trails private color value is enabled
        ContextWrapper cw3 = new ContextWrapper(getApplicationContext());
        File directory3 = cw3.getDir("Avare ADSB", Context.MODE_PRIVATE);
        File oldFile3 = new File(directory3.getAbsolutePath() + File.separator + "trailscolor");
        trailsColorEnabled = oldFile3.exists();
        // Check if reach is enabled
        ContextWrapper cw4 = new ContextWrapper(getApplicationContext());
        File directory4 = cw4.getDir("Avare ADSB", Context.MODE_PRIVATE);
        File oldFile4 = new File(directory4.getAbsolutePath() + File.separator + "reach");
        reachEnabled = oldFile4.exists();

        // Without fine location permission, the activity finishes before any map setup.
        if (CommonUtils.getPermissionStatus(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                final com.google.android.gms.maps.MapFragment mapFragment = (com.google.android.gms.maps.MapFragment) getFragmentManager().findFragmentById(R.id.googlemap);
                /*
                Wait until the map has been fully created before manipulating the map
                to avoid null Exceptions
                */
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    throw new IllegalStateException("getMapAsync must be called on the main thread.");
                }
                // If the fragment's map delegate already exists, this activity is passed to it
                // through getMapAsync; otherwise it is added to the helper's readyCallbacks list.
                MapFragmentHelper helper = mapFragment.helper;
                RemoteMapDelegate delegate = (RemoteMapDelegate) helper.map;
                if (delegate != null) {
                    delegate.getMapAsync(this);
                } else {
                    // map not created yet: queue the callback
                    helper.readyCallbacks.add(this);
                }
            } catch (Exception ex) {
                // Any failure, such as a missing fragment, is recorded and logged, and the
                // activity stays open without a map callback registered.
                FirebaseCrashlytics.getInstance().recordException(ex);
                Log.e("Avare ADSB", "init map " + ex);
            }
        } else {
            finish();
        }
    }
}
