/*
 * Runs one of several jobs chosen by the task id: background loops that receive decoder frames
 * over UDP, poll the native log each second or redraw the map every three seconds, plus single
 * jobs that run on the UI thread. The UDP loop turns each frame into traffic updates on
 * MainActivity, can forward raw or GDL90 data to a configured address, and posts a statistics
 * refresh for each frame it accepts. The redraw loop posts updateMarker, which reads
 * MainActivity.trafficMap and the trail maps in GMap to place markers, trails and a reach circle.
 * State is shared through static fields of MainActivity, GMap, Decode and PieChartAnimator. The
 * loops run on worker threads, and view work goes through runOnUiThread as new AdsbTask instances.
 */
package adsb.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.TextView;

import adsb.Gdl90Task;
import app.map.RemoteMapDelegate;
import bs.Avare.ADSB.Decode;
import bs.Avare.ADSB.DecodeUAT;
import bs.Avare.ADSB.DecodeUATuplink;
import bs.Avare.ADSB.GMap;
import bs.Avare.ADSB.MainActivity;
import bs.Avare.ADSB.R;

import validation.Checks;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.SegmentFormatter;
import com.androidplot.util.PixelUtils;
import com.google.android.gms.internal.measurement.BitmapDescriptorFactory;
import com.google.android.gms.internal.measurement.BaseProxy;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sdrtouch.tools.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import mapmodel.CircleOptions;
import mapmodel.MarkerOptions;
import mapmodel.PolylineOptions;
import mapmodel.PositionHandle;
import mapmodel.StyleItem;
import maps.lifecycle.IObjectWrapper;
import maps.lifecycle.RemoteWrapper;
import parcel.ParcelUtil;
import remote.MapDelegateProxy;
import util.PreferenceUtils;

/**
 * Runnable whose work is selected by the task id given to the constructor.
 */
public final class AdsbTask implements Runnable {
    /**
     * Selects the branch in run: 0 log poll loop, 1 restart, 2 UDP receive loop, 3 statistics, 4
     * marker redraw, 5 device error check, 6 location start, 7 limit message, 8 move to
     * background; any other value runs the redraw loop.
     */
    public final int taskId;
    /**
     * Activity whose views, preferences and flags the branches read or change; the loops pass it
     * on to each task they post.
     */
    public final MainActivity activity;

    /**
     * Holds no state beyond its two fields, so the loops create a new instance for every post to
     * the UI thread.
     */
    public AdsbTask(MainActivity activity, int id) {
        this.taskId = id;
        this.activity = activity;
    }

    /**
     * Redraws the whole map on the UI thread: clears it, draws the reach circle and range rings,
     * then for each fresh target extends its trail, builds a marker with height, speed and slant
     * range, and draws the trail. Any exception is recorded and logged, and the rest of the pass
     * is skipped, so a failing entry stops drawing for every target after it until the next pass.
     */
    private void updateMarker() {
        MainActivity ma = this.activity;

        try {
            // Map drawing is skipped while GMap.googleMap is null, but the target loop below still
            // runs and keeps trails growing; markers are only added once the map exists.
            RemoteMapDelegate gmap = GMap.googleMap;
            if (gmap != null) {
                // Clear the map before everything is drawn again
                try {
                    BaseProxy mapProxy = (MapDelegateProxy) gmap.mapDelegate;
                    // The request carries no arguments; a RemoteException is rethrown unchecked so
                    // the outer catch records it.
                    mapProxy.transact(mapProxy.newRequest(), 14);
                } catch (RemoteException r) {
                    throw new RuntimeRemoteException(r);
                }
                // Draw the reach circle around the own position
                if (GMap.rangeScale != 0.0F && !GMap.reachEnabled) {
                    // The circle is drawn only once rangeScale has grown above zero through the
                    // loop at the end of this method, and only while reachEnabled is false.
                    RemoteMapDelegate tmpGoogleMap = GMap.googleMap;
                    // Every field is given a default first and several are overwritten below, so
                    // the values that reach the map are the last ones assigned.
                    CircleOptions circleOptions = new CircleOptions();
                    circleOptions.source = null;
                    circleOptions.radius = 0.0;
                    circleOptions.strokeWidth = 10.0f;
                    circleOptions.strokeColor = Color.BLACK;
                    circleOptions.fillColor = 0;
                    circleOptions.zIndex = 0.0f;
                    circleOptions.visible = true;
                    circleOptions.clickable = false;
                    circleOptions.strokePattern = null;
                    // GMap.lastLocation must be set here; if it is null the exception ends the
                    // whole pass through the outer catch.
                    circleOptions.source = new LatLng(GMap.lastLocation.getLatitude(), GMap.lastLocation.getLongitude());
                    // rangeScale holds metres, as it comes from Location.distanceTo at the end of
                    // this method.
                    circleOptions.radius = GMap.rangeScale;
                    // Gray replaces the black stroke set above.
                    circleOptions.strokeColor = Color.GRAY;
                    circleOptions.strokeWidth = 2.0f;
                    circleOptions.clickable = true;
                    PositionHandle rangeMark = tmpGoogleMap.addCircle(circleOptions);
                    // Draw the range rings
                    if (GMap.rangeVisible) {
                        GMap.drawRange(rangeMark);
                    }
                }
            }

            // Draw every traffic target
            Iterator iterator = MainActivity.trafficMap.entrySet().iterator();

            while (iterator.hasNext()) {
                // Each entry maps a target id to a String[] whose slots, as read below, are name,
                // altitude in feet, latitude, longitude, speed in knots, heading, last update in
                // epoch seconds and category; '-' marks a slot with no value.
                Map.Entry entry = (Map.Entry) iterator.next();
                String trafficId = (String) entry.getKey();
                String[] trafficData = (String[]) entry.getValue();

                // Only display targets with coordinates that got updated in the last two minutes
                if (Long.parseLong(trafficData[6]) >= System.currentTimeMillis() / 1000L - 120L && !trafficData[2].equals("-") && !trafficData[3].equals("-") && !trafficData[5].equals("-")) {
                    // Example of the age test above: at 1,000,000 s now, a target stamped 999,900
                    // passes (cut-off 999,880) and one stamped 999,850 is skipped; a '-' in
                    // latitude, longitude or heading also skips it.
                    LatLng position = new LatLng(Double.parseDouble(trafficData[2]), Double.parseDouble(trafficData[3]));
                    // Trail points and their altitudes are kept per id in two parallel lists; the
                    // colour list holds altitude strings, which become colours only when segments
                    // are drawn.
                    ArrayList aircraftTrail = (ArrayList) GMap.aircraftTrails.get(trafficId);
                    ArrayList aircraftTrailColor = (ArrayList) GMap.aircraftTrailColors.get(trafficId);
                    if (aircraftTrail != null && !aircraftTrail.isEmpty()) {
                        LatLng last = (LatLng) aircraftTrail.get(aircraftTrail.size() - 1);
                        double maxJumpDeg = 0.5;
                        // The test is a box of 0.5 degree either way around the new position, not
                        // a distance. Example: last point 48.0/11.0 and new point 48.6/11.0 lie
                        // outside the box.
                        boolean nearLastPoint = last.latitude > position.latitude - maxJumpDeg && last.latitude < position.latitude + maxJumpDeg
                                && last.longitude > position.longitude - maxJumpDeg && last.longitude < position.longitude + maxJumpDeg;
                        if (!nearLastPoint) {
                            // Position jumped too far: restart a short trail, otherwise stay at the last point
                            if (aircraftTrail.size() < 3) {
                                aircraftTrail = new ArrayList();
                                // The altitude list restarts with the trail, so both lists keep
                                // the same size for the coloured segments.
                                aircraftTrailColor = new ArrayList();
                            } else {
                                // With three or more points the jump is ignored: position becomes
                                // the last point, nothing is appended below and the marker stays
                                // where it was.
                                position = last;
                            }
                        }
                        // A target reported again at the same position adds no point, so a trail
                        // grows only with movement; after a restart, last still holds the old far
                        // point, so the new position is appended.
                        if (!last.equals(position)) {
                            aircraftTrail.add(position);
                            GMap.aircraftTrails.put(trafficId, aircraftTrail);
                            // The altitude list can be null when a trail exists without one; then
                            // only the point list grows, and the coloured segments below are
                            // skipped since they need a non-null list of equal size.
                            if (aircraftTrailColor != null) {
                                aircraftTrailColor.add(trafficData[1]);
                                GMap.aircraftTrailColors.put(trafficId, aircraftTrailColor);
                            }
                        }
                    } else {
                        // First sighting: both lists start with one entry each, so a target needs
                        // two more distinct positions before it is drawn.
                        aircraftTrail = new ArrayList();
                        aircraftTrail.add(position);
                        GMap.aircraftTrails.put(trafficId, aircraftTrail);
                        aircraftTrailColor = new ArrayList();
                        aircraftTrailColor.add(trafficData[1]);
                        GMap.aircraftTrailColors.put(trafficId, aircraftTrailColor);
                    }

                    // A target is drawn only from its third distinct position on.
                    if (aircraftTrail.size() >= 3) {
                        // mapReady is set true here once any target reaches three points.
                        GMap.mapReady = true;

                        if (GMap.googleMap != null) {
                            // A '-' name falls back to the id; otherwise trailing whitespace is
                            // stripped, e.g. 'ABC123  ' becomes 'ABC123'.
                            String trafficName = trafficData[0].equals("-") ? trafficId : trafficData[0].replaceFirst("\\s++$", "");
                            String heightString;
                            if (GMap.metricUnits) {
                                try {
                                    // Feet to metres, truncated toward zero: 1000 ft gives (int)
                                    // 304.8 = 304, shown as '304 m)'; the ')' closes the '(Height:
                                    // ' of the title.
                                    int heightFt = Integer.parseInt(trafficData[1]);
                                    heightString = (int) (heightFt / 3.28084) + " m)";
                                } catch (NumberFormatException numberFormatException) {
                                    FirebaseCrashlytics.getInstance().recordException(numberFormatException);
                                    android.util.Log.e("Avare ADSB", "Cannot parse ft for metric conversion " + numberFormatException);
                                    heightString = "- m)";
                                }
                            } else {
                                // In feet the raw slot text is shown unchanged, including '-'.
                                heightString = trafficData[1] + " ft)";
                            }

                            String speedString;
                            if (GMap.metricUnits) {
                                try {
                                    // Knots to km/h, truncated: 100 kn gives 185 km/h.
                                    speedString = (int) (Integer.parseInt(trafficData[4]) * 1.852) + " km/h";
                                } catch (NumberFormatException numberFormatException) {
                                    FirebaseCrashlytics.getInstance().recordException(numberFormatException);
                                    android.util.Log.e("Avare ADSB", "Cannot parse kn for km/h conversion " + numberFormatException);
                                    speedString = "- km/h";
                                }
                            } else {
                                try {
                                    // Knots to mph with factor 1.151, truncated: 100 kn gives 115
                                    // mph.
                                    speedString = (int) (Integer.parseInt(trafficData[4]) * 1.151) + " mph";
                                } catch (NumberFormatException numberFormatException) {
                                    FirebaseCrashlytics.getInstance().recordException(numberFormatException);
                                    android.util.Log.e("Avare ADSB", "Cannot parse kn for mph conversion " + numberFormatException);
                                    speedString = "- mph";
                                }
                            }

                            // Without an own position the distance is shown as '-' and no range
                            // line is drawn.
                            LatLng myPosition = GMap.getLastKnownLatLng(ma);
                            String rangeString;
                            if (myPosition != null) {
                                float[] results = new float[1];
                                // results[0] receives the ground distance in metres between the
                                // two points.
                                Location.distanceBetween(myPosition.latitude, myPosition.longitude, position.latitude, position.longitude, results);
                                // rangeLabel holds the id of the followed target; only that target
                                // gets a gray line from the own position, and its handle is kept
                                // in GMap.previousRangeLine.
                                if (GMap.rangeLabel.equals(trafficId)) {
                                    RemoteMapDelegate tmpMap = GMap.googleMap;
                                    PolylineOptions rangeLine = new PolylineOptions();
                                    LatLng[] points = new LatLng[2];
                                    points[0] = new LatLng(myPosition.latitude, myPosition.longitude);
                                    points[1] = new LatLng(position.latitude, position.longitude);
                                    Collections.addAll(rangeLine.points, points);
                                    rangeLine.width = 3.0f;
                                    rangeLine.color = Color.GRAY;
                                    GMap.previousRangeLine = tmpMap.addPolyline(rangeLine);
                                }

                                // Unlike the height text above, this parse has no local catch: a
                                // non-numeric altitude ends the pass through the outer catch.
                                double heightM = Integer.parseInt(trafficData[1]) / 3.28084;
                                float groundDistance = results[0];
                                // Slant range in km from ground distance and altitude as the legs
                                // of a right triangle. Example: 3000 ft (914.4 m) and 5000 m
                                // ground give about 5082.9 m, so 5.08 km, shown as '5.1 km' or,
                                // divided by 1.609344, as '3.2 mi'.
                                double range = Math.sqrt(heightM * heightM + groundDistance * groundDistance) / 1000.0;
                                String unit;
                                if (!GMap.metricUnits) {
                                    range /= 1.609344;
                                    unit = " mi";
                                } else {
                                    unit = " km";
                                }

                                // Locale.US keeps the decimal point a dot whatever the device
                                // locale.
                                rangeString = String.format(Locale.US, "%.1f", range) + unit;
                            } else {
                                rangeString = "-";
                            }

                            // Anchors of 0.5/0.5 centre the icon on the position, so a flat,
                            // rotated icon turns about the target point.
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position = position;
                            markerOptions.title = trafficName + " (Height: " + heightString;
                            markerOptions.snippet = "Speed: " + trafficData[4] + " kn / " + speedString + ", Distance: " + rangeString + ", ICAO: " + trafficId;
                            markerOptions.draggable = false;
                            markerOptions.flat = true;
                            markerOptions.anchorU = 0.5F;
                            markerOptions.anchorV = 0.5F;
                            markerOptions.infoWindowAnchorU = 0.5F;
                            markerOptions.infoWindowAnchorV = 0.5F;
                            // The heading slot sets the icon rotation in degrees; it was checked
                            // for '-' above, so parseFloat fails only on other text.
                            markerOptions.rotation = Float.parseFloat(trafficData[5]);
                            // The large icon is the default; the category slot replaces it for
                            // values 1 to 11, 13 and 14, while 12, other values and '-' keep it.
                            markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_air_map_large);
                            if (!trafficData[7].equals("-")) {
                                switch (Integer.parseInt(trafficData[7])) {
                                    case 1:
                                        markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_air_map_light);
                                        break;
                                    case 2:
                                        markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_air_map_small);
                                        break;
                                    case 3:
                                        markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_air_map_large);
                                        break;
                                    case 4:
                                        markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_air_map_high_vortex);
                                        break;
                                    case 5:
                                        markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_air_map_heavy);
                                        break;
                                    case 6:
                                        markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_air_map_high_performance);
                                        break;
                                    case 7:
                                        markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_air_map_rotorcraft);
                                        break;
                                    case 8:
                                        markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_air_map_glider);
                                        break;
                                    case 9:
                                        markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_air_map_lta);
                                        break;
                                    case 10:
                                        markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_air_map_skydiver);
                                        break;
                                    case 11:
                                        markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_air_map_ultralight);
                                        break;
                                    case 13:
                                        markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_air_map_uav);
                                        break;
                                    case 14:
                                        markerOptions.icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_air_map_spacecraft);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // For the followed target the camera follows the marker: the first
                            // pass after rangeLabelSet jumps there and clears the flag, later
                            // passes animate the camera to the new position.
                            if (GMap.rangeLabel.equals(trafficId)) {
                                if (GMap.rangeLabelSet) {
                                    GMap.googleMap.moveCamera(PreferenceUtils.newLatLng(position));
                                    GMap.rangeLabelSet = false;
                                } else {
                                    RemoteMapDelegate targetMap = GMap.googleMap;
                                    IObjectWrapper cameraUpdate;
                                    try {
                                        // The camera update is built through a remote call on the
                                        // cached factory, which must be initialized first; the
                                        // position is written as a parcelable and the returned
                                        // binder is wrapped as the update object.
                                        BaseProxy factory = PreferenceUtils.cameraUpdateDelegate;
                                        Checks.notNull(factory, "CameraUpdateFactory is not initialized");
                                        Parcel request = factory.newRequest();
                                        ParcelUtil.writeParcelable(request, position);
                                        Parcel reply = factory.transactForReply(request, 8);
                                        cameraUpdate = RemoteWrapper.asInterface(reply.readStrongBinder());
                                        // The reply parcel is recycled once the binder has been
                                        // read from it.
                                        reply.recycle();
                                        Checks.notNull(cameraUpdate);
                                    } catch (RemoteException remoteException) {
                                        throw new RuntimeRemoteException(remoteException);
                                    }

                                    // Animate the camera to the followed target
                                    try {
                                        // The update object is sent to the map delegate as a
                                        // strong interface in a second remote call.
                                        BaseProxy mapProxy = (MapDelegateProxy) targetMap.mapDelegate;
                                        Parcel request = mapProxy.newRequest();
                                        ParcelUtil.writeStrongInterface(request, cameraUpdate);
                                        mapProxy.transact(request, 4);
                                    } catch (RemoteException r) {
                                        throw new RuntimeRemoteException(r);
                                    }
                                }

                                // Only the followed target's marker handle is kept, long enough to
                                // call setVisible on it; other markers are added and their handles
                                // dropped.
                                StyleItem marker = GMap.googleMap.addMarker(markerOptions);
                                Objects.requireNonNull(marker);
                                marker.setVisible();
                            } else {
                                GMap.googleMap.addMarker(markerOptions);
                            }

                            // Trails are drawn only while trailsEnabled is false;
                            // trailsColorEnabled then picks one plain line over the whole trail
                            // instead of altitude-coloured segments.
                            if (!GMap.trailsEnabled) {
                                if (GMap.trailsColorEnabled) {
                                    PolylineOptions trail = new PolylineOptions();
                                    int trailSize = aircraftTrail.size();
                                    // Every trail point goes into one polyline; width and colour
                                    // are the same fixed values on each iteration.
                                    for (int i = 0; i < trailSize; i++) {
                                        LatLng onePoint = (LatLng) aircraftTrail.get(i);
                                        Checks.notNull(trail.points, "point must not be null.");
                                        trail.points.add(onePoint);
                                        trail.width = 6.0F;
                                        trail.color = Color.parseColor("#4884f1");
                                    }

                                    GMap.googleMap.addPolyline(trail);
                                } else if (aircraftTrailColor != null && aircraftTrail.size() == aircraftTrailColor.size()) {
                                    // One two-point line per segment, coloured by the altitude at
                                    // its start point through GMap.altitudeColor. Example: four
                                    // points and four altitudes give three segments coloured by
                                    // altitudes 0, 1 and 2.
                                    for (int i = 0; i < aircraftTrail.size() - 1; i++) {
                                        RemoteMapDelegate trailMap = GMap.googleMap;
                                        PolylineOptions segmentLine = new PolylineOptions();
                                        LatLng[] segmentPoints = new LatLng[2];
                                        segmentPoints[0] = (LatLng) aircraftTrail.get(i);
                                        segmentPoints[1] = (LatLng) aircraftTrail.get(i + 1);
                                        Collections.addAll(segmentLine.points, segmentPoints);
                                        segmentLine.width = 6.0F;
                                        segmentLine.color = Color.parseColor("#" + GMap.altitudeColor((String) aircraftTrailColor.get(i)));
                                        trailMap.addPolyline(segmentLine);
                                    }
                                }
                            }

                            // Grow the reach radius to the farthest trail point
                            if (!GMap.reachEnabled) {
                                // This loop only raises rangeScale, to the largest distance in
                                // metres between lastLocation and any point of this trail; points
                                // are skipped while lastLocation is null.
                                int trailSize = aircraftTrail.size();
                                for (int i = 0; i < trailSize; i++) {
                                    LatLng pt = (LatLng) aircraftTrail.get(i);
                                    Location ptLoc = new Location("");
                                    ptLoc.setLatitude(pt.latitude);
                                    ptLoc.setLongitude(pt.longitude);
                                    Location lastLocation = GMap.lastLocation;
                                    if (lastLocation != null) {
                                        float distance = lastLocation.distanceTo(ptLoc);
                                        if (GMap.rangeScale < distance) {
                                            GMap.rangeScale = distance;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // Recording and logging here keeps the UI thread running; the redraw loop posts the
            // next pass three seconds later.
            FirebaseCrashlytics.getInstance().recordException(e);
            android.util.Log.e("Avare ADSB", "updateMarker " + e);
        }
    }

    @Override
    public final void run() {
        // Cases 0, 2 and the default block loop and sleep or block on the socket, so they must run
        // on a worker thread; cases that touch views are posted to the UI thread as new AdsbTask
        // instances.
        switch (taskId) {
            case 0: {
                // Polls once per second until the thread is interrupted.
                while (!Thread.interrupted()) {
                    try {
                        // Check the native log for device errors
                        activity.runOnUiThread(new AdsbTask(activity, 5));

                        Thread.sleep(1000L);
                    } catch (final InterruptedException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        android.util.Log.e("Avare ADSB", "Error: nativeDebug failed " + e);
                        // The caught interrupt clears the flag; setting it again ends the loop.
                        Thread.currentThread().interrupt();
                    }
                }
                break;
            }
            case 1: {
                activity.restartApp();
                break;
            }
            // Receive and forward the decoder's frames
            case 2: {
                // The server socket is created unbound so that setReuseAddress can take effect,
                // since it must be set before bind. Both sockets close however the loop ends.
                try (DatagramSocket serverSocket = new DatagramSocket(null); DatagramSocket clientSocket = new DatagramSocket()) {
                    serverSocket.setReuseAddress(true);
                    // Frames are received on port 47909 on all local addresses.
                    serverSocket.bind(new InetSocketAddress(47909)); //Server port
                    SharedPreferences pref = PreferenceUtils.getPreferences(activity.getApplicationContext());
                    String ip = pref.getString("ipValue", "127.0.0.1");
                    InetAddress targetAddress = InetAddress.getByName(ip);
                    int port = pref.getInt("portValue", 4000);

                    // The loop runs while firstRun is true; setting it false, as the frame limit
                    // below does, ends it after the current frame, and the sockets then close.
                    while (activity.firstRun) {
                        // A fresh zeroed buffer per frame, 866 bytes for the longest frame kind,
                        // the uplink, so bytes of a longer earlier packet never trail a shorter
                        // one.
                        byte[] receiveData = new byte[866];

                        DatagramPacket packet = new DatagramPacket(receiveData, 866);

                        serverSocket.receive(packet);
                        // The string is built from the whole buffer, not the packet length, so the
                        // checks below test a fixed ';' position per frame kind and then cut the
                        // frame to that length.
                        String serverData = new String(packet.getData());

                        String[] trafficData;
                        // Short frames of Mode S are skipped
                        if (serverData.charAt(0) == '*' && serverData.charAt(15) == ';') {
                            // A 16-character frame with ';' at index 15; nothing is counted,
                            // forwarded or saved for it.
                            continue;
                        }
                        // Available long frames of Mode S
                        else if (serverData.charAt(0) == '*' && serverData.charAt(29) == ';') {
                            // Cut to the 30 characters from '*' to ';'; result slot 0 gives the
                            // message kind and slot 1 the target id.
                            serverData = serverData.substring(0, 30);
                            trafficData = Decode.decodeFrame(serverData);

                            String[] trafficDataToUpdate;
                            // Each kind fills a ten-slot update array with the values it carries
                            // and '-' in the other slots; kinds other than 100 to 104 update
                            // nothing but still count as received below.
                            switch (Integer.parseInt(trafficData[0])) {
                                case 100: {
                                    // Kind 100 puts result slot 3 into update slot 0 and result
                                    // slot 2 into update slot 7.
                                    trafficDataToUpdate = new String[] { trafficData[3], "-", "-", "-", "-", "-", "-", trafficData[2], "-", "-"};
                                    activity.updateTraffic(trafficData[1], trafficDataToUpdate);
                                    activity.saveTrafficAndPublish(port, trafficData[1], ip);
                                    break;
                                }
                                case 101: {
                                    // Kind 101 fills update slots 1 to 3.
                                    trafficDataToUpdate = new String[] { "-", trafficData[2], trafficData[3], trafficData[4], "-", "-", "-", "-", "-", "-"};
                                    activity.updateTraffic(trafficData[1], trafficDataToUpdate);
                                    activity.saveTrafficAndPublish(port, trafficData[1], ip);
                                    break;
                                }
                                case 102: {
                                    // Kind 102 fills update slots 4, 5 and 9.
                                    trafficDataToUpdate = new String[] { "-", "-", "-", "-", trafficData[2], trafficData[3], "-", "-", "-", trafficData[4]};
                                    activity.updateTraffic(trafficData[1], trafficDataToUpdate);
                                    activity.saveTrafficAndPublish(port, trafficData[1], ip);
                                    break;
                                }
                                case 103: {
                                    // Kind 103 fills update slot 8 only.
                                    trafficDataToUpdate = new String[] { "-", "-", "-", "-", "-", "-", "-", "-", trafficData[2], "-"};
                                    activity.updateTraffic(trafficData[1], trafficDataToUpdate);
                                    activity.saveTrafficAndPublish(port, trafficData[1], ip);
                                    break;
                                }
                                case 104: {
                                    // Kind 104 fills update slots 1 to 5.
                                    trafficDataToUpdate = new String[] { "-", trafficData[2], trafficData[3], trafficData[4], trafficData[5], trafficData[6], "-", "-", "-", "-"};
                                    activity.updateTraffic(trafficData[1], trafficDataToUpdate);
                                    activity.saveTrafficAndPublish(port, trafficData[1], ip);
                                    break;
                                }
                                default:
                                    break;
                            }
                        } else if (serverData.charAt(0) == '-' && serverData.charAt(37) == ';') {
                            // Available short frames of UAT

                            MainActivity.shortUatCount += 1L;

                            // Short UAT frame of 38 characters with ';' at index 37; decoder slot
                            // 0 is the target id and slots 1 to 10 become the ten-slot update.
                            serverData = serverData.substring(0, 38);
                            trafficData = DecodeUAT.decodeUatMessage(serverData);

                            activity.updateTraffic(trafficData[0], Arrays.copyOfRange(trafficData, 1, 11));
                            activity.saveTrafficAndPublish(port, trafficData[0], ip);
                        } else if (serverData.charAt(0) == '-' && serverData.charAt(69) == ';') {
                            // Available long frames of UAT

                            MainActivity.longUatCount += 1L;

                            // Long UAT frame of 70 characters, handled like the short one.
                            serverData = serverData.substring(0, 70);
                            trafficData = DecodeUAT.decodeUatMessage(serverData);

                            activity.updateTraffic(trafficData[0], Arrays.copyOfRange(trafficData, 1, 11));
                            activity.saveTrafficAndPublish(port, trafficData[0], ip);
                        } else if (serverData.charAt(0) == '+' && serverData.charAt(865) == ';') {
                            // Available uplink frames of UAT

                            MainActivity.uplinkCount += 1L;

                            // Uplink frames fill the whole 866-character buffer and produce no
                            // traffic update here, only the decodeTuplink call.
                            serverData = serverData.substring(0, 866);
                            DecodeUATuplink.decodeTuplink(serverData);

                            if (MainActivity.sendGdl90) {
                                // Passes only the hex payload, without the leading '+' and
                                // trailing ';', so 864 characters, in the String[] Gdl90Task casts to.
                                new Gdl90Task(3).execute(new String[]{ip, String.valueOf(port), serverData.substring(1, serverData.length() - 1)});
                            }
                        } else {
                            // Incomplete frame
                            continue;
                        }

                        // Set in epoch seconds for every frame that got past the checks above,
                        // including uplinks and unknown kinds.
                        MainActivity.lastDataTime = System.currentTimeMillis() / 1000L;

                        if (MainActivity.sendRaw) {
                            // The frame text plus a newline goes out as one UDP datagram to the
                            // configured address; getBytes uses the platform default charset.
                            byte[] rawBytes = (serverData + "\n").getBytes();
                            clientSocket.send(new DatagramPacket(rawBytes, rawBytes.length, targetAddress, port));
                        }

                        // Statistics refresh for each accepted frame, posted because the views
                        // belong to the UI thread.
                        activity.runOnUiThread(new AdsbTask(activity, 3));

                        MainActivity.updateFrameCount();

                        if (MainActivity.saveRaw) {
                            //write raw message to file
                            activity.saveRawMessage(serverData);
                        }

                        // Stop at the frame limit of the test version
                        if (MainActivity.validEsCount + MainActivity.validUatCount >= 500L) {
                            // Example: 300 valid ES and 200 valid UAT frames reach 500, so the
                            // limit message is posted and firstRun becomes false. validEsCount is
                            // recomputed in case 3, which runs later on the UI thread, so the sum
                            // can lag behind the frames received here.
                            activity.runOnUiThread(new AdsbTask(activity, 7));
                            activity.firstRun = false;
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a socket or parse error, ends the loop for good; the
                    // user is told to restart.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    activity.runOnUiThread(new UiTextRunnable(activity, "Error: 707 - please restart", 1));
                    android.util.Log.e("Avare ADSB", "Exception 707", e);
                }

                break;
            }
            case 3: {
                // Update the statistics
                float duration = (float) (System.currentTimeMillis() - MainActivity.startTime + 1L) / 1000F;
                NumberFormat rateFormat = new DecimalFormat("#.0");
                // The ES block runs when useF1090 or this preference is set; the UAT block below
                // runs when useF978 is set or the preference is not, so both can run in one call
                // and the second then replaces the stats text and pie chart.
                boolean f1090Active = PreferenceUtils.getPreferences(activity).getBoolean("F1090active", false);
                String uatRate = "0";

                if (MainActivity.useF1090 || f1090Active) {
                    int numMessages = Decode.frameCount;
                    int crcErrors = Decode.crcErrorCount;
                    int corrected = Decode.correctedCount;
                    // Valid ES frames are what remains after non-DF17, bad CRC and corrected
                    // frames. Example: 200 frames, 20 non-DF17, 30 bad CRC and 10 corrected give
                    // 140 valid, 70.0%.
                    MainActivity.validEsCount = numMessages - Decode.nonDf17Count - crcErrors - corrected;
                    String esRate = numMessages != 0 ? rateFormat.format(numMessages / duration) : "0";

                    String validPercent;
                    if (MainActivity.validEsCount != 0L) {
                        validPercent = String.format(Locale.US, "%.1f", MainActivity.validEsCount * 100.0F / numMessages);
                    } else {
                        // With no valid frames the percentage text is '0.00', two decimals unlike
                        // the one-decimal values above.
                        validPercent = "0.00";
                    }

                    TextView tv = (TextView) activity.findViewById(R.id.stats);
                    tv.setTypeface(Typeface.MONOSPACE);
                    // Counts are padded to seven-digit columns for the monospace font; the fixed
                    // and bad-CRC shares are taken from Decode.frameCount, falling back to '0.00'
                    // when it is zero.
                    tv.setText(new StringBuilder("## ES Data\nTotal      ").append(String.format(Locale.US, "%7d", numMessages)).append(" (").append(esRate).append("/s)\nValid      ").append(String.format(Locale.US, "%7d", MainActivity.validEsCount)).append(" (").append(validPercent).append("%)\nFixed      ").append(String.format(Locale.US, "%7d", corrected)).append(" (").append((Decode.frameCount != 0) ? String.format(Locale.US, "%.1f", Decode.correctedCount * 100.0f / Decode.frameCount) : "0.00").append("%)\nBad CRC    ").append(String.format(Locale.US, "%7d", crcErrors)).append(" (").append((Decode.frameCount != 0) ? String.format(Locale.US, "%.1f", Decode.crcErrorCount * 100.0f / Decode.frameCount) : "0.00").append("%)").toString());

                    // Update the pie chart
                    PieChart pieChart = (PieChart) activity.findViewById(R.id.PieChart);
                    // The chart view is stored in MainActivity.pieChart so the neutral-state setup
                    // and animateIn below use the same instance.
                    MainActivity.pieChart = pieChart;
                    if (MainActivity.validEsCount != 0L) {
                        // toIntExact throws ArithmeticException when the count does not fit in an
                        // int; that exception is not caught in this task.
                        int validCount = Math.toIntExact(MainActivity.validEsCount);
                        SegmentFormatter segFormatter1 = new SegmentFormatter(pieChart.getContext(), R.xml.pie_segment_formatter);
                        SegmentFormatter segFormatter2 = new SegmentFormatter(pieChart.getContext(), R.xml.pie_segment_formatter);
                        SegmentFormatter segFormatter3 = new SegmentFormatter(pieChart.getContext(), R.xml.pie_segment_formatter);
                        // Segments are removed first and added again only with a non-zero count,
                        // so a slice whose count is zero stays out of the chart.
                        pieChart.removeSegment(PieChartAnimator.segmentA);
                        pieChart.removeSegment(PieChartAnimator.segmentB);
                        pieChart.removeSegment(PieChartAnimator.segmentC);

                        if (validCount != 0) {
                            segFormatter1.getFillPaint().setColor(Color.parseColor("#2fa35c"));
                            pieChart.addSegment(PieChartAnimator.segmentA, segFormatter1);
                            PieChartAnimator.segmentA.setValue(validCount);
                        }

                        if (corrected != 0) {
                            segFormatter2.getFillPaint().setColor(Color.parseColor("#2f5aa3"));
                            pieChart.addSegment(PieChartAnimator.segmentB, segFormatter2);
                            PieChartAnimator.segmentB.setValue(corrected);
                        }

                        if (crcErrors != 0) {
                            segFormatter3.getFillPaint().setColor(Color.parseColor("#b83e3e"));
                            pieChart.addSegment(PieChartAnimator.segmentC, segFormatter3);
                            PieChartAnimator.segmentC.setValue(crcErrors);
                        }

                        pieChart.redraw();

                    }
                    // Set pie chart in neutral state
                    else if (!activity.chartInitialized) {
                        // Runs once per activity while there are no valid frames: chartInitialized
                        // is set at the end, so later calls skip this setup. The three legend
                        // swatches use the same colours as the segments.
                        activity.findViewById(R.id.labelView1).setBackgroundColor(Color.parseColor("#2fa35c"));
                        ((TextView) activity.findViewById(R.id.label1)).setText(R.string.legendValid);
                        activity.findViewById(R.id.labelView2).setBackgroundColor(Color.parseColor("#2f5aa3"));
                        ((TextView) activity.findViewById(R.id.label2)).setText(R.string.legendFixed);
                        activity.findViewById(R.id.labelView3).setBackgroundColor(Color.parseColor("#b83e3e"));
                        ((TextView) activity.findViewById(R.id.label3)).setText(R.string.legendBadCRC);

                        pieChart = MainActivity.pieChart;
                        // The chart's own legend is hidden, as the three label views above act as
                        // the legend; padding, border and background are cleared so only the pie
                        // shows.
                        pieChart.getLegend().setVisible(false);
                        float padding = PixelUtils.dpToPix(0.0F);
                        pieChart.getPie().setPadding(padding, padding, padding, padding);
                        pieChart.getBorderPaint().setColor(Color.TRANSPARENT);
                        pieChart.getBackgroundPaint().setColor(Color.TRANSPARENT);

                        SegmentFormatter segFormatter1 = new SegmentFormatter(pieChart.getContext(), R.xml.pie_segment_formatter);
                        SegmentFormatter segFormatter2 = new SegmentFormatter(pieChart.getContext(), R.xml.pie_segment_formatter);
                        SegmentFormatter segFormatter3 = new SegmentFormatter(pieChart.getContext(), R.xml.pie_segment_formatter);

                        segFormatter1.getFillPaint().setColor(Color.parseColor("#2fa35c"));
                        pieChart.addSegment(PieChartAnimator.segmentA, segFormatter1);
                        segFormatter2.getFillPaint().setColor(Color.parseColor("#2f5aa3"));
                        pieChart.addSegment(PieChartAnimator.segmentB, segFormatter2);
                        segFormatter3.getFillPaint().setColor(Color.parseColor("#b83e3e"));
                        pieChart.addSegment(PieChartAnimator.segmentC, segFormatter3);
                        // animateIn receives the chart with all three segments added.
                        PieChartAnimator.animateIn(MainActivity.pieChart);

                        activity.chartInitialized = true;
                    }
                }

                if (MainActivity.useF978 || !f1090Active) {
                    // Total UAT messages are the sum of uplink, short and long counts; rate and
                    // shares are computed only once validUatCount is non-zero. Example: 30 uplink,
                    // 50 short and 20 long give 100 messages, shown as 30.0%, 50.0% and 20.0%.
                    long messages = MainActivity.uplinkCount + MainActivity.shortUatCount + MainActivity.longUatCount;
                    String uplinkPercent = "0.00";
                    String shortPercent = "0.00";
                    String longPercent = "0.00";

                    if (MainActivity.validUatCount != 0L) {
                        float total = messages;
                        uatRate = rateFormat.format(total / duration);
                        uplinkPercent = String.format(Locale.US, "%.1f", MainActivity.uplinkCount * 100.0f / total);
                        shortPercent = String.format(Locale.US, "%.1f", MainActivity.shortUatCount * 100.0f / total);
                        longPercent = String.format(Locale.US, "%.1f", MainActivity.longUatCount * 100.0f / total);
                    }

                    TextView tv = (TextView) activity.findViewById(R.id.stats);
                    tv.setTypeface(Typeface.MONOSPACE);
                    tv.setText("## UAT Data\nTotal      " + String.format(Locale.US, "%7d", messages) + " (" + uatRate + "/s)\nUplink     " + String.format(Locale.US, "%7d", MainActivity.uplinkCount) + " (" + uplinkPercent + "%)\nShort Down " + String.format(Locale.US, "%7d", MainActivity.shortUatCount) + " (" + shortPercent + "%)\nLong Down  " + String.format(Locale.US, "%7d", MainActivity.longUatCount) + " (" + longPercent + "%)");

                    // Update the pie chart
                    PieChart pieChart = (PieChart) activity.findViewById(R.id.PieChart);
                    MainActivity.pieChart = pieChart;
                    if (MainActivity.validUatCount != 0L) {
                        // Same rebuild as the ES chart, with segments D to F for the uplink, short
                        // and long counts.
                        int uplinks = Math.toIntExact(MainActivity.uplinkCount);
                        int shortDowns = Math.toIntExact(MainActivity.shortUatCount);
                        int longDowns = Math.toIntExact(MainActivity.longUatCount);
                        SegmentFormatter segFormatter1 = new SegmentFormatter(pieChart.getContext(), R.xml.pie_segment_formatter);
                        SegmentFormatter segFormatter2 = new SegmentFormatter(pieChart.getContext(), R.xml.pie_segment_formatter);
                        SegmentFormatter segFormatter3 = new SegmentFormatter(pieChart.getContext(), R.xml.pie_segment_formatter);
                        pieChart.removeSegment(PieChartAnimator.segmentD);
                        pieChart.removeSegment(PieChartAnimator.segmentE);
                        pieChart.removeSegment(PieChartAnimator.segmentF);

                        if (uplinks != 0) {
                            segFormatter1.getFillPaint().setColor(Color.parseColor("#2fa35c"));
                            pieChart.addSegment(PieChartAnimator.segmentD, segFormatter1);
                            PieChartAnimator.segmentD.setValue(uplinks);
                        }

                        if (shortDowns != 0) {
                            segFormatter2.getFillPaint().setColor(Color.parseColor("#2f5aa3"));
                            pieChart.addSegment(PieChartAnimator.segmentE, segFormatter2);
                            PieChartAnimator.segmentE.setValue(shortDowns);
                        }

                        if (longDowns != 0) {
                            segFormatter3.getFillPaint().setColor(Color.parseColor("#2f9cd6"));
                            pieChart.addSegment(PieChartAnimator.segmentF, segFormatter3);
                            PieChartAnimator.segmentF.setValue(longDowns);
                        }

                        pieChart.redraw();
                    }
                    // Set pie chart in neutral state
                    else if (!activity.chartInitialized) {
                        // Neutral setup for UAT mode; it shares chartInitialized with the ES
                        // block, so whichever block runs it first is the only one that does.
                        activity.findViewById(R.id.labelView1).setBackgroundColor(Color.parseColor("#2fa35c"));
                        ((TextView) activity.findViewById(R.id.label1)).setText(R.string.legendUplink);
                        activity.findViewById(R.id.labelView2).setBackgroundColor(Color.parseColor("#2f5aa3"));
                        ((TextView) activity.findViewById(R.id.label2)).setText(R.string.legendShortDown);
                        activity.findViewById(R.id.labelView3).setBackgroundColor(Color.parseColor("#2f9cd6"));
                        ((TextView) activity.findViewById(R.id.label3)).setText(R.string.legendLongDown);

                        pieChart = MainActivity.pieChart;
                        pieChart.getLegend().setVisible(false);
                        float padding = PixelUtils.dpToPix(0.0F);
                        pieChart.getPie().setPadding(padding, padding, padding, padding);
                        pieChart.getBorderPaint().setColor(Color.TRANSPARENT);
                        pieChart.getBackgroundPaint().setColor(Color.TRANSPARENT);

                        SegmentFormatter segFormatter1 = new SegmentFormatter(pieChart.getContext(), R.xml.pie_segment_formatter);
                        SegmentFormatter segFormatter2 = new SegmentFormatter(pieChart.getContext(), R.xml.pie_segment_formatter);
                        SegmentFormatter segFormatter3 = new SegmentFormatter(pieChart.getContext(), R.xml.pie_segment_formatter);

                        segFormatter1.getFillPaint().setColor(Color.parseColor("#2fa35c"));
                        pieChart.addSegment(PieChartAnimator.segmentD, segFormatter1);
                        segFormatter2.getFillPaint().setColor(Color.parseColor("#2f5aa3"));
                        pieChart.addSegment(PieChartAnimator.segmentE, segFormatter2);
                        segFormatter3.getFillPaint().setColor(Color.parseColor("#2f9cd6"));
                        pieChart.addSegment(PieChartAnimator.segmentF, segFormatter3);
                        PieChartAnimator.animateIn(MainActivity.pieChart);

                        activity.chartInitialized = true;
                    }
                }
                break;
            }
            case 4: {
                // Runs on the UI thread when posted by the default loop every three seconds.
                updateMarker();
                break;
            }
            case 5: {
                // Detect if stick is unplugged or permission has been revoked
                if (Log.getFullLog().contains("rtlsdr_read_async failed")) {
                    ((TextView) activity.findViewById(R.id.output))
                            .setText("Data flow stopped. Please (re-)attach the cable/adapter to restart.");
                    // The log is cleared after a match so the next one-second poll from case 0
                    // does not show the same message again; gpsDenied is set in both error cases.
                    Log.clear();
                    MainActivity.gpsDenied = true;
                } else if (Log.getFullLog().contains("LIBUSB_ERROR_BUSY")
                        || Log.getFullLog().contains("Extra permission was not granted")) {
                    ((TextView) activity.findViewById(R.id.output))
                            .setText("Access to device denied. Please (re-)attach the cable/adapter to restart.");
                    Log.clear();
                    MainActivity.gpsDenied = true;
                }
                break;
            }
            case 6: {
                // Start the location updates
                LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                // getSystemService can return null, in which case no listener is started.
                if (locationManager != null) {
                    activity.gps.enableGpsListener(locationManager, activity.getApplicationContext());
                }
                break;
            }
            case 7: {
                // Shown on the UI thread once the frame limit in case 2 is reached; the link
                // movement method lets the link in the text be tapped, and the log line reports
                // both valid counts.
                TextView tv = (TextView) activity.findViewById(R.id.stats);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setTextColor(Color.RED);
                tv.setTypeface(Typeface.DEFAULT);
                tv.setGravity(Gravity.CENTER);
                tv.setText("Test version frame limit (500) reached. Please consider buying the `Pro` version to support the development of this app. Thanks!!"
                        + "\nhttps://play.google.com/store/apps/details?id=bs.Avare.ADSB.Pro");
                android.util.Log.d("Avare ADSB", "Limit: " + (MainActivity.validEsCount + MainActivity.validUatCount) + " Valid ES: " + MainActivity.validEsCount + " Valid UAT: " + MainActivity.validUatCount);
                break;
            }
            case 8: {
                // Passing true lets the task go to the background from any of its activities, not
                // only its root.
                activity.moveTaskToBack(true);
                break;
            }
            default: {
                // Any id outside 0 to 8 runs this loop, which posts a marker redraw every three
                // seconds until the thread is interrupted.
                while (!Thread.interrupted()) {
                    try {
                        // Redraw the traffic markers
                        activity.runOnUiThread(new AdsbTask(activity, 4));

                        Thread.sleep(3000L);
                    } catch (final InterruptedException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        android.util.Log.e("Avare ADSB", "Error: updateMarker failed");
                        // The caught interrupt clears the flag; setting it again ends the loop.
                        Thread.currentThread().interrupt();
                    }
                }
                break;
            }
        }
    }
}
