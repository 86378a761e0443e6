/*
 * Feeds UDP frames into the running app, then checks the statistics text, the labels and the
 * pie-chart series. It also runs AdsbTask instances with the int arguments 5, 0 and 9, and a
 * TrafficTableUpdater, directly. The counters in Decode and MainActivity are static and survive
 * from one test to the next, so reset zeroes them and clears the log first. Afterwards, stop ends
 * the receive loop so that the next AppRun can bind port 47909 again. Flag files and a preference
 * switch on dual-band mode before the activity starts.
 */
package adsb.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import bs.Avare.ADSB.AppRun;
import bs.Avare.ADSB.Decode;
import bs.Avare.ADSB.MainActivity;
import bs.Avare.ADSB.R;
import bs.Avare.ADSB.Traffic;
import com.androidplot.pie.PieChart;
import com.androidplot.pie.Segment;
import com.sdrtouch.tools.Log;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Statistics, the test-version frame limit, device-error detection (AdsbTask cases 3, 5, 7) and the end of the background loops. */
@RunWith(RobolectricTestRunner.class)
public class AdsbTaskTest {

    static final String SHORT_UAT = "-00a1b2c30000000000000000000000000000;";
    AppRun run;

    @Before
    public void reset() {
        // These counters are static and keep their values across tests in the same JVM, so every
        // test starts them at zero.
        Decode.frameCount = Decode.nonDf17Count = Decode.correctedCount = Decode.crcErrorCount = 0;
        MainActivity.validEsCount = MainActivity.validUatCount = 0;
        MainActivity.shortUatCount = MainActivity.longUatCount = MainActivity.uplinkCount = 0;
        MainActivity.gpsDenied = false;
        Log.clear();
    }

    @After
    public void stop() {
        // This frees port 47909; otherwise the next test's receive loop could not bind it.
        if (run != null) run.stop();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static File flag(String name) {
        // This is the same private directory where AppRun creates its disclaimer file, so the app
        // sees the flag files at startup.
        return new File(RuntimeEnvironment.getApplication().getDir("Avare ADSB", Context.MODE_PRIVATE), name);
    }

    @Test
    public void esFramesChangeTheStatisticsAndTheChart() {
        run = new AppRun();
        AppRun.send("*8D4840D6202CC371C32CE0576098;", "*8D4840D6202CC371C32CE0576098;", "*8D4840D6202CC371C32CE0FFFFFF;");
        // The third frame has a corrupted parity, so it is counted as a bad CRC, and seeing that
        // count means all three frames were processed.
        assertTrue(AppRun.waitFor(() -> text(run.activity, R.id.stats).contains("Bad CRC          1")));
        assertTrue(text(run.activity, R.id.stats).startsWith("## ES Data\nTotal            3 ("));
        // Worked example: 3 frames in total, 2 valid gives 2/3 = 66.7%, and 1 bad CRC gives 1/3 =
        // 33.3%.
        assertTrue(text(run.activity, R.id.stats).endsWith("/s)\nValid            2 (66.7%)\nFixed            0 (0.0%)\nBad CRC          1 (33.3%)"));
        assertEquals("Valid", text(run.activity, R.id.label1));
        PieChart chart = run.activity.findViewById(R.id.PieChart);
        // For ES data the chart holds only the valid and bad-CRC series, which carry the counts 2
        // and 1.
        assertEquals(Arrays.asList(PieChartAnimator.segmentA, PieChartAnimator.segmentC), chart.getRegistry().getSeriesList());
        assertEquals(2, PieChartAnimator.segmentA.getValue().intValue());
        assertEquals(1, PieChartAnimator.segmentC.getValue().intValue());
    }

    @Test
    public void dualBandStartsUatAfter1090ShowsUatStatisticsAndRestartsAfterAMinute() throws Exception {
        // The flag and the preference have to exist before AppRun builds the activity, because
        // they are read during startup.
        flag("Fdual").createNewFile();
        RuntimeEnvironment.getApplication().getSharedPreferences("bs.Avare.ADSB_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("F1090active", true).commit();
        run = new AppRun();
        // The first activity launched for a result gets a URI that tunes the receiver to 978000000
        // Hz.
        assertEquals("bsadsb://-a 127.0.0.1 -p 47909 -f 978000000 -s 2083334 -g 00 -m dump978",
                shadowOf(run.activity).getNextStartedActivityForResult().intent.getDataString());
        AppRun.send(SHORT_UAT);
        // A single short frame makes short downlinks 100% of the UAT total.
        assertTrue(AppRun.waitFor(() -> text(run.activity, R.id.stats).contains("Short Down       1 (100.0%)")));
        assertTrue(text(run.activity, R.id.stats).startsWith("## UAT Data\nTotal            1 ("));
        assertEquals("Short Down", text(run.activity, R.id.label2));
        PieChart chart = run.activity.findViewById(R.id.PieChart);
        assertEquals(Arrays.<Segment>asList(PieChartAnimator.segmentE), chart.getRegistry().getSeriesList());
        // Sixty seconds of looper time leads the app to call System.exit, which the trap turns
        // into an Exit.
        assertThrows(AppRun.Exit.class, () -> AppRun.trapExit(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))));
    }

    @Test
    public void theLoopStopsAt500ValidFramesAndTakesNoMore() throws Exception {
        run = new AppRun();
        // Starting at 499, the next valid UAT frame is the 500th, which reaches the frame limit.
        MainActivity.validUatCount = 499;
        AppRun.send(SHORT_UAT);
        assertTrue(AppRun.waitFor(() -> text(run.activity, R.id.stats).startsWith("Test version frame limit (500) reached.")));
        // firstRun going false shows that the receive loop has been told to stop.
        assertFalse(run.activity.firstRun);
        AppRun.send(SHORT_UAT, "*8D4840D6202CC371C32CE0576098;");
        // The pause gives any frames still in flight time to arrive; the counters must not move,
        // because the loop no longer reads them.
        Thread.sleep(300);
        assertEquals(1, MainActivity.shortUatCount);
        assertEquals(0, Decode.frameCount);
    }

    @Test
    public void driverLogErrorsShowTheirText() {
        run = new AppRun();
        Log.appendLine("rtlsdr_read_async failed");
        // Case 5 reads the log text, maps a known driver error to a message, empties the log and
        // sets gpsDenied.
        new AdsbTask(run.activity, 5).run();
        assertEquals("Data flow stopped. Please (re-)attach the cable/adapter to restart.", text(run.activity, R.id.output));
        assertEquals("", Log.getFullLog());
        assertTrue(MainActivity.gpsDenied);
        for (String line : new String[]{"LIBUSB_ERROR_BUSY", "Extra permission was not granted"}) {
            ((TextView) run.activity.findViewById(R.id.output)).setText("");
            Log.appendLine(line);
            new AdsbTask(run.activity, 5).run();
            assertEquals("Access to device denied. Please (re-)attach the cable/adapter to restart.", text(run.activity, R.id.output));
        }
    }

    @Test
    public void backgroundLoopsEndWhenInterruptedWhileTheySleep() throws Exception {
        run = new AppRun();
        Traffic traffic = Robolectric.buildActivity(Traffic.class).setup().get();
        // Each loop sleeps between passes, so an interrupt during that sleep must end it within
        // the three-second join.
        for (Runnable loop : new Runnable[]{new AdsbTask(run.activity, 0), new AdsbTask(run.activity, 9), new TrafficTableUpdater(traffic, 0)}) {
            Thread thread = new Thread(loop);
            thread.start();
            Thread.sleep(300);
            thread.interrupt();
            thread.join(3000);
            assertFalse(thread.isAlive());
        }
    }
}
