/*
 * Drives the map screen end to end. setUp installs a Play services package, gives the app its own
 * GPS position at 48, 11 and clears GMap's static state. Tests then either send DF 17 frames
 * through the running app, or write a traffic entry and run one AdsbTask redraw with pass. What
 * the map shows is read back from RendererMap.last as markers, polylines and circles. frame, chars
 * and position build the Mode S messages; position produces CPR halves the app's decoder accepts.
 */
package bs.Avare.ADSB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adsb.task.AdsbTask;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import com.google.android.gms.maps.internal.RendererMap;
import com.google.android.gms.maps.internal.RendererShape;
import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;
import messages.RawMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The map screen drawn through the app's maps client into the renderer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GMapTest {
    /**
     * The aircraft address: the three address bytes of every frame and the key of the traffic and
     * trail maps.
     */
    static final String ICAO = "a1b2c3";
    AppRun run;
    ActivityController<GMap> map;

    @Before
    public void setUp() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Installs a package under the Play services name so the app finds it on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        // GMap keeps its map, location, range and trails in static fields, so each test starts
        // from empty ones.
        GMap.googleMap = null;
        GMap.lastLocation = null;
        GMap.rangeScale = 0;
        GMap.rangeVisible = GMap.mapReady = false;
        GMap.rangeLabel = "";
        GMap.aircraftTrails.clear();
        GMap.aircraftTrailColors.clear();
        Decode.positioncache.clear();
        // Cleared so that a test's wait only passes once a new map has been drawn.
        RendererMap.last = null;
        run = new AppRun();
        // The own position for every test; range lines and the reach circle start here.
        fix(48.0, 11.0);
    }

    @After
    public void tearDown() {
        if (map != null) map.pause().stop().destroy();
        GMap.googleMap = null;
        run.stop();
    }

    @Test
    public void aircraftSentAsFramesAppearAsMarkersWithTheirTrail() {
        run.activity.findViewById(R.id.googlemapButton).performClick();
        // Starts the map screen with the intent the button sent, then waits until it has a map and
        // has seen the own position.
        map = Robolectric.buildActivity(GMap.class, shadowOf(run.activity).getNextStartedActivity()).setup();
        assertTrue(AppRun.waitFor(() -> RendererMap.last != null && GMap.lastLocation != null));
        // Sends an identification message (type 4) with callsign TEST1 and an airborne velocity
        // message (type 19, subtype 1). The velocity message's east-west and north-south speed
        // fields are both 100, which gives the 45° heading asserted below.
        AppRun.send(frame(4L << 51 | 1L << 48 | chars("TEST1   ")), frame(19L << 51 | 1L << 48 | 100L << 32 | 100L << 21 | 1L << 10));
        double[][] fixes = {{48.10, 11.10, 3000}, {48.12, 11.13, 4000}, {48.14, 11.16, 5000}};
        for (int i = 0; i < fixes.length; i++) {
            int points = i + 1;
            // Both CPR halves are sent so the decoder can work out a global position for each
            // point.
            AppRun.send(position(fixes[i], 0), position(fixes[i], 1));
            // The app's redraw every 3 s takes each new fix into the trail.
            assertTrue(AppRun.waitFor(() -> GMap.aircraftTrails.containsKey(ICAO) && ((List<?>) GMap.aircraftTrails.get(ICAO)).size() == points));
        }
        // The marker title joins the callsign, with its padding dropped, and the altitude of the
        // latest point.
        RendererShape marker = RendererMap.last.drawn().stream().filter(s -> s.marker() != null).findFirst().get();
        assertEquals("TEST1 (Height: 5000 ft)", marker.marker().getTitle());
        assertEquals(R.drawable.ic_air_map_light, marker.icon());
        assertEquals(45f, marker.marker().getRotation(), 0);
        assertEquals(48.14, marker.marker().getPosition().latitude, 1e-4);
        // Three points give two segments. The first segment takes the colour of its 3000 ft start,
        // with full alpha added to the hex value; the second begins at the second point.
        List<RendererShape> trail = lines();
        assertEquals(2, trail.size());
        assertEquals(0xFF000000 | Integer.parseInt(GMap.altitudeColor("3000"), 16), trail.get(0).polyline().getColor());
        assertEquals(48.12, trail.get(1).polyline().getPoints().get(0).latitude, 1e-4);
    }

    @Test
    public void themeComesFromGMapTheme() {
        util.PreferenceUtils.getPreferences(run.activity).edit().putString("gMapTheme", "Retro").commit();
        openMap();
        // The Retro choice loads the style text of the gMap_retro string, while Default sets no
        // style.
        assertEquals(run.activity.getString(R.string.gMap_retro), RendererMap.last.style);
        assertTrue(RendererMap.last.myLocation && !RendererMap.last.toolbar);
        map.pause().stop().destroy();
        util.PreferenceUtils.getPreferences(run.activity).edit().putString("gMapTheme", "Default").commit();
        openMap();
        assertNull(RendererMap.last.style);
    }

    @Test
    public void markerClickFollowsTheTargetWithARangeLine() {
        openMap();
        pass(48.10, 11.10, "3000");
        pass(48.12, 11.13, "3000");
        pass(48.14, 11.16, "3000");
        // Clicking the marker by its title makes the aircraft the followed target: rangeLabel
        // holds its address and a grey range line is drawn.
        assertTrue(RendererMap.last.clickMarker("TEST1 (Height: 3000 ft)"));
        assertEquals(ICAO, GMap.rangeLabel);
        assertRangeLine(lines().get(lines().size() - 1), 48.14);
        // A second click replaces the first click's line.
        RendererShape firstLine = lines().get(lines().size() - 1);
        assertTrue(RendererMap.last.clickMarker("TEST1 (Height: 3000 ft)"));
        assertTrue(firstLine.removed);
        pass(48.16, 11.19, "3000");
        // While following, each redraw centres the camera on the target's newest position and
        // keeps its info window open.
        assertEquals(48.16, RendererMap.last.camera.latitude, 1e-9);
        assertTrue(marker().infoWindow);
        // After a redraw, the range line is the first polyline drawn.
        assertRangeLine(lines().get(0), 48.16);
        pass(48.18, 11.22, "3000");
        assertEquals(48.18, RendererMap.last.camera.latitude, 1e-9);
        RendererShape rangeLine = lines().get(0);
        assertRangeLine(rangeLine, 48.18);
        // A click anywhere on the map ends following. The label is cleared, the line is removed,
        // and later redraws leave the camera alone and close the info window.
        RendererMap.last.clickMap(new LatLng(47, 10));
        assertEquals("", GMap.rangeLabel);
        assertTrue(rangeLine.removed);
        pass(48.20, 11.25, "3000");
        assertEquals(48.18, RendererMap.last.camera.latitude, 1e-9);
        assertFalse(marker().infoWindow);
    }

    // A grey line from the own position (48, 11) to the target.
    static void assertRangeLine(RendererShape line, double targetLatitude) {
        assertEquals(Color.GRAY, line.polyline().getColor());
        assertEquals(48.0, line.polyline().getPoints().get(0).latitude, 1e-9);
        assertEquals(targetLatitude, line.polyline().getPoints().get(1).latitude, 1e-9);
    }

    @Test
    public void reachCircleGrowsToTheFarthestPointAndShowsItsRange() {
        openMap();
        pass(48.30, 11.0, "3000");
        pass(48.20, 11.0, "3000");
        pass(48.10, 11.0, "3000");
        // rangeScale holds the farthest distance seen, in metres; 0.3° of latitude north of the
        // own position is about 33,400 m.
        float far = GMap.rangeScale;
        assertEquals(33_400, far, 200);
        // A nearer point leaves the range unchanged, because the range only grows.
        pass(48.05, 11.0, "3000");
        assertEquals(far, GMap.rangeScale, 0);
        // The reach circle is centred on the own position, with the farthest distance as its
        // radius.
        RendererShape circle = RendererMap.last.drawn().stream().filter(s -> s.circle() != null).findFirst().get();
        assertEquals(48.0, circle.circle().getCenter().latitude, 1e-9);
        assertEquals(far, circle.circle().getRadius(), 0.01);
        // Clicking the circle opens a marker with the range. 33,400 m is about 20.8 mi, shown as
        // 21, and 1385 sq mi matches π × 21², the area of the rounded radius.
        RendererMap.last.clickCircle(circle);
        RendererShape rangeMarker = RendererMap.last.drawn().stream()
                .filter(s -> s.marker() != null && s.marker().getTitle().equals("Current max range: ")).findFirst().get();
        assertEquals("21 mi (1385 sq mi)", rangeMarker.marker().getSnippet());
        assertTrue(rangeMarker.infoWindow);
        // A second click on the circle removes that marker.
        RendererMap.last.clickCircle(circle);
        assertTrue(rangeMarker.removed);
    }

    @Test
    public void trailSegmentsTakeTheColourOfTheirAltitude() throws Exception {
        // altitudeColor gives an RRGGBB hex string; 0 gives black. -199 and -200 fall on different
        // sides of a colour bound, and so do 57999 and 58000.
        assertEquals("000000", GMap.altitudeColor("0"));
        assertEquals("d4ff00", GMap.altitudeColor("-199"));
        assertEquals("4884f1", GMap.altitudeColor("-200"));
        assertEquals("bfff00", GMap.altitudeColor("1000"));
        assertEquals("ff0004", GMap.altitudeColor("57999"));
        assertEquals("ff0000", GMap.altitudeColor("58000"));
        openMap();
        pass(48.10, 11.10, "1000");
        pass(49.10, 11.10, "2000");
        pass(49.12, 11.12, "58000");
        pass(49.14, 11.14, "0");
        List<RendererShape> trail = lines();
        // Four points give only two segments here, and the second is pure red, the colour of 58000
        // ft with full alpha.
        assertEquals(2, trail.size());
        assertEquals(0xFFFF0000, trail.get(1).polyline().getColor());
        map.pause().stop().destroy();
        // With the trailscolor flag file present, the reopened map draws the trail as one
        // four-point polyline in a single colour, the one altitudeColor gives for -200.
        new java.io.File(run.activity.getDir("Avare ADSB", Context.MODE_PRIVATE), "trailscolor").createNewFile();
        openMap();
        pass(49.16, 11.16, "0");
        assertEquals(1, lines().size());
        assertEquals(4, lines().get(0).polyline().getPoints().size());
        assertEquals(0xFF4884F1, lines().get(0).polyline().getColor());
    }

    void openMap() {
        // Cleared first so the wait sees this activity's map and not one left from before.
        RendererMap.last = null;
        map = Robolectric.buildActivity(GMap.class).setup();
        assertTrue(AppRun.waitFor(() -> RendererMap.last != null && GMap.lastLocation != null));
    }

    // One redraw of the map with the aircraft at this fix.
    void pass(double lat, double lon, String altitude) {
        // Replaces the aircraft's traffic entry with this point: callsign, altitude, latitude and
        // longitude first, and a time field set to now, in seconds.
        MainActivity.trafficMap.put(ICAO, new String[]{"TEST1", altitude, "" + lat, "" + lon, "141", "45",
                "" + System.currentTimeMillis() / 1000, "1", "-", "0"});
        // Runs one AdsbTask pass on this thread; the tests read the redrawn map as soon as pass
        // returns.
        new AdsbTask(run.activity, 4).run();
    }

    RendererShape marker() {
        // Finds the aircraft marker, told apart from the range marker by its title.
        return RendererMap.last.drawn().stream().filter(s -> s.marker() != null && s.marker().getTitle().startsWith("TEST1")).findFirst().get();
    }

    List<RendererShape> lines() {
        List<RendererShape> lines = new ArrayList<>();
        // Polylines in draw order, covering both trail segments and the range line.
        for (RendererShape shape : RendererMap.last.drawn()) if (shape.polyline() != null) lines.add(shape);
        return lines;
    }

    static void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled first so the simulated position reaches the app's location
        // listeners.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    // A DF 17 frame of this aircraft with the 56-bit message, its parity computed by RawMessage.
    static String frame(long me) {
        RawMessage message = new RawMessage();
        // DF 17 with capability 5 makes the first byte 17 << 3 | 5 = 0x8D, the "*8D" prefix below.
        message.downlinkFormat = 17;
        message.firstField = 5;
        message.payload = new byte[10];
        for (int i = 0; i < 10; i++) {
            // Bytes 0–2 hold the address and bytes 3–9 the 56-bit message, each high byte first.
            message.payload[i] = (byte) (i < 3 ? Integer.parseInt(ICAO, 16) >> (16 - 8 * i) : me >> (48 - 8 * (i - 3)));
        }
        StringBuilder text = new StringBuilder("*8D");
        for (byte b : message.payload) text.append(String.format("%02X", b));
        // Three parity bytes close the 14-byte frame, so the app's parity check accepts it.
        for (byte b : message.calculateParity()) text.append(String.format("%02X", b));
        return text.append(';').toString();
    }

    static long chars(String callsign) {
        long bits = 0;
        // Six bits per character: space is 0, A–Z are 1–26, and other characters such as digits
        // keep their ASCII code ('1' is 49). Eight characters fill 48 bits.
        for (char c : callsign.toCharArray()) bits = bits << 6 | (c == ' ' ? 0 : c >= 'A' ? c - 'A' + 1 : c);
        return bits;
    }

    // An airborne position (type 11, altitude in 25 ft steps) as the even (0) or odd (1) CPR half.
    static String position(double[] at, int odd) {
        // CPR latitude zone size: 360/60 = 6° for the even half and 360/59 for the odd half.
        double dlat = 360.0 / (60 - odd);
        // The position within the zone is scaled to 17 bits and rounded. For 48.10° even: 48.10
        // mod 6 = 0.10, and 131072 × 0.10 / 6 + 0.5 floors to 2185.
        long lat = (long) Math.floor(131072 * (at[0] % dlat) / dlat + 0.5) & 0x1FFFF;
        // The latitude the receiver decodes from this value; it picks the longitude zone count, so
        // both sides agree.
        double rlat = dlat * (lat / 131072.0 + Math.floor(at[0] / dlat));
        // Longitude zone size comes from the number of longitude zones at that latitude, with at
        // least one zone.
        double dlon = 360.0 / Math.max(Decode.longitudezones(rlat) - odd, 1);
        long lon = (long) Math.floor(131072 * (at[1] % dlon) / dlon + 0.5) & 0x1FFFF;
        // Altitude in 25 ft steps from -1000 ft, so 3000 ft gives n = 160.
        long n = ((long) at[2] + 1000) / 25;
        // The Q bit (0x10) sits between the upper bits and the low four: n = 160 gives 10 << 5 |
        // 16 | 0 = 336.
        long altitude = (n >> 4) << 5 | 0x10 | (n & 0xF);
        // Type 11 first, then the 12-bit altitude, the odd flag, and 17 bits each of latitude and
        // longitude.
        return frame(11L << 51 | altitude << 36 | (long) odd << 34 | lat << 17 | lon);
    }
}
