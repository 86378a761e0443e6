/*
 * Checks the Traffic screen's table, which is built from the static MainActivity.trafficMap. Rows
 * come either from a live ES frame sent through AppRun or from entries put straight into the map
 * by aircraft(). table() polls until the table holds the expected number of children, row 0 being
 * the header. cells() joins a row's TextViews with "|" so a whole row can be compared as one
 * string. The map and toasts are cleared before each test because both are static and would
 * otherwise keep entries from earlier tests.
 */
package bs.Avare.ADSB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrafficTest {

    AppRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    @Before
    public void reset() {
        MainActivity.trafficMap.clear();
        ShadowToast.reset();
    }

    static void setMetric() throws IOException {
        // An empty "metric" flag file in the app's private directory switches the table to metric
        // units.
        new File(RuntimeEnvironment.getApplication().getDir("Avare ADSB", Context.MODE_PRIVATE), "metric").createNewFile();
    }

    static TableLayout table(Traffic traffic, int rows) {
        TableLayout table = traffic.findViewById(R.id.traffic_table);
        // Fails if the table never reaches this child count within waitFor's polling.
        assertTrue(AppRun.waitFor(() -> table.getChildCount() == rows));
        return table;
    }

    static String cells(TableLayout table, int row) {
        TableRow tableRow = (TableRow) table.getChildAt(row);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tableRow.getChildCount(); i++) s.append(i > 0 ? "|" : "").append(((TextView) tableRow.getChildAt(i)).getText());
        return s.toString();
    }

    /** Stored traffic entry: flight, alt ft, lat, lon, knots, heading, last seen (s), category, squawk, fpm. */
    static void aircraft(String icao, String alt, String knots, String fpm, long age) {
        // "last seen" is stored as the current epoch second minus age, so age 5 means heard 5 s
        // ago.
        MainActivity.trafficMap.put(icao, new String[]{"F" + icao, alt, "47.1234567", "-122.123456", knots, "90",
                Long.toString(System.currentTimeMillis() / 1000 - age), "1", "1200", fpm});
    }

    @Test
    public void aTrafficFrameGivesItsRowInMetricUnitsAndARowClickItsToast() throws IOException {
        run = new AppRun();
        setMetric();
        AppRun.send("*8D485020994409940838175B284F;");   // velocity: 159 kn, heading 183, -832 ft/min
        assertTrue(AppRun.waitFor(() -> MainActivity.trafficMap.containsKey("485020")));
        run.activity.findViewById(R.id.trafficButton).performClick();
        // The click started a Traffic intent; the screen is built from that intent.
        Traffic traffic = Robolectric.buildActivity(Traffic.class, shadowOf(run.activity).getNextStartedActivity()).setup().get();
        TableLayout table = traffic.findViewById(R.id.traffic_table);
        assertTrue(AppRun.waitFor(() -> table.getChildCount() > 1 && cells(table, 1).startsWith("485020")));
        run.stop();
        assertEquals("ICAO|Flight|Category|Alt (m)|Heading|Knots|VS (m/m)|GS (km/h)|Squawk|Lat|Lon|Last seen (s)", cells(table, 0));
        // Knots stay as they are in metric. -832 ft/min × 0.3048 = -253.6 shows as -253, and 159
        // kn × 1.852 = 294.5 shows as 294. This frame gives no altitude, position or squawk, so
        // those show "-".
        assertTrue(cells(table, 1), cells(table, 1).startsWith("485020|-|-|-|183|159|-253|294|-|-|-|"));
        table.getChildAt(1).performClick();
        // The toast lists the same cells joined by ", ".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("485020, -, -, -, 183, 159, -253, 294"));
    }

    @Test
    public void rowsAreTheAircraftHeardWithin120sNewestFirst() {
        aircraft("aaaaaa", "1000", "100", "0", 30);
        aircraft("bbbbbb", "1000", "100", "0", 5);
        aircraft("cccccc", "1000", "100", "0", 5);   // same age as bbbbbb: both get a row
        aircraft("dddddd", "1000", "100", "0", 120);
        // Four rows: the header, bbbbbb and cccccc at 5 s, then aaaaaa at 30 s. dddddd at exactly
        // 120 s gets no row.
        TableLayout table = table(Robolectric.buildActivity(Traffic.class).setup().get(), 4);
        assertTrue(cells(table, 1).startsWith("bbbbbb"));
        assertTrue(cells(table, 2).startsWith("cccccc"));
        assertTrue(cells(table, 3).startsWith("aaaaaa"));
    }

    @Test
    public void unitsConvertOnlyWithMetricAndLatLonAreCut() {
        aircraft("aaaaaa", "10000", "120", "1000", 0);
        TableLayout table = table(Robolectric.buildActivity(Traffic.class).setup().get(), 2);
        // Without the metric flag, altitude and vertical speed stay as stored, and only ground
        // speed changes: 120 kn ≈ 138.1 mph. Category "1" shows as Light, and latitude and
        // longitude show as their first seven characters.
        assertTrue(cells(table, 1), cells(table, 1).startsWith("aaaaaa|Faaaaaa|Light|10000|90|120|1000|138|1200|47.1234|-122.12|"));
        assertEquals("Alt (ft)", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(3)).getText());
    }

    @Test
    public void noAircraftGivesThePlaceholderRowWhoseClickIsSilent() {
        aircraft("aaaaaa", "1000", "100", "0", 200);
        TableLayout table = table(Robolectric.buildActivity(Traffic.class).setup().get(), 2);
        // The only entry is 200 s old, so the table holds the header and this placeholder.
        assertEquals("Waiting|for valid|frames...|-|-|-|-|-|-|-|-", cells(table, 1));
        table.getChildAt(1).performClick();
        assertNull(ShadowToast.getLatestToast());
    }
}
