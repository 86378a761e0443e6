/*
 * Runs the main looper forward in simulated seconds so the data-timeout check fires every 20
 * seconds. The tests then check what the app shows: the status text, the heartbeat countdown, the
 * notification, stopping the service, the auto-restart exit and the restart dialogs after setting
 * changes. MainActivity's static fields timeoutCount and lastDataTime control each window's
 * result. Tests set them directly between idles, and reset returns them to zero before every test.
 */
package adsb.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import bs.Avare.ADSB.AppRun;
import bs.Avare.ADSB.AppService;
import bs.Avare.ADSB.MainActivity;
import bs.Avare.ADSB.R;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The 20 s data check: status, restart, stop after 11 silent windows, restart dialogs after setting changes. */
@RunWith(RobolectricTestRunner.class)
public class DataTimeoutTimerTest {

    AppRun run;

    @Before
    public void reset() {
        MainActivity.gpsDenied = false;
        // A lastDataTime of 0 is older than any window, so every window counts as silent until a
        // test sets it.
        MainActivity.timeoutCount = 0;
        MainActivity.lastDataTime = 0;
        MainActivity.frequencyChanged = MainActivity.gainChanged = MainActivity.sendSettingsChanged = false;
    }

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    static void idle(int seconds) {
        // This advances the looper's clock and runs every task that falls due, which lets the
        // 20-second check fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    String output() {
        return AdsbTaskTest.text(run.activity, R.id.output);
    }

    @Test
    public void silentWindowsCountUpInTheStatus() {
        run = new AppRun();
        idle(5);
        // At five seconds into the first window, the heartbeat shows the countdown to the check.
        assertTrue(AdsbTaskTest.text(run.activity, R.id.heartbeat).startsWith("Verifying communication in: 1"));
        idle(15);
        // The first check finds no data after 20 seconds and raises the count to 1.
        assertEquals("Timeout on new data... (1)", output());
        NotificationManager manager = (NotificationManager) run.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 4711 carries the same status text as its title.
        assertEquals("Timeout on new data... (1)", shadowOf(manager).getNotification(4711).extras.getString(Notification.EXTRA_TITLE));
        idle(20);
        assertEquals("Timeout on new data... (2)", output());
    }

    @Test
    public void dataResetsTheCountAndTheEleventhSilentWindowStopsUnlessDisabled() throws Exception {
        run = new AppRun();
        MainActivity.timeoutCount = 5;
        // lastDataTime is in seconds, matching the division by 1000, and a current value makes the
        // next window see data.
        MainActivity.lastDataTime = System.currentTimeMillis() / 1000L;
        idle(20);
        assertEquals("Processing data...", output());
        // Data in a window resets the silent-window count from 5 to 0.
        assertEquals(0, MainActivity.timeoutCount);
        AdsbTaskTest.flag("disableTimeout").createNewFile();
        MainActivity.timeoutCount = 10;
        MainActivity.lastDataTime = 0;
        idle(20);
        // With disableTimeout present, the count still goes from 10 to 11, but the app keeps
        // running.
        assertEquals("Timeout on new data... (11)", output());
        AdsbTaskTest.flag("disableTimeout").delete();
        MainActivity.timeoutCount = 10;
        // Clearing the recorded services first makes the next stopped service the one stopped by
        // this window.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        idle(20);
        assertEquals("Timeout on new data!", output());
        // The eleventh silent window stops AppService and empties the heartbeat.
        assertEquals("", AdsbTaskTest.text(run.activity, R.id.heartbeat));
        assertEquals(AppService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        idle(40);
        // After the stop the check no longer runs, so two more windows leave the count at 11.
        assertEquals(11, MainActivity.timeoutCount);
    }

    @Test
    public void autoRestartRestartsOnASilentWindow() throws Exception {
        AdsbTaskTest.flag("autoRestart").createNewFile();
        run = new AppRun();
        // With autoRestart present, the first silent window calls System.exit.
        assertThrows(AppRun.Exit.class, () -> AppRun.trapExit(() -> idle(20)));
    }

    @Test
    public void changedSettingsAskOnceForARestart() {
        run = new AppRun();
        int before = ShadowDialog.getShownDialogs().size();
        // All three flags are set, so one check shows three dialogs in a fixed order: frequency,
        // data sending, gain.
        MainActivity.frequencyChanged = MainActivity.sendSettingsChanged = MainActivity.gainChanged = true;
        idle(1);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(before + 3, shown.size());
        int[] messages = {R.string.freqRestart, R.string.sendDataRestart, R.string.gainRestart};
        for (int i = 0; i < 3; i++) {
            AlertDialog dialog = (AlertDialog) shown.get(before + i);
            assertEquals(run.activity.getString(messages[i]), shadowOf(dialog).getMessage().toString());
        }
        // The flags are cleared once their dialogs are shown, so later checks do not ask again.
        assertFalse(MainActivity.frequencyChanged || MainActivity.sendSettingsChanged || MainActivity.gainChanged);
        AlertDialog gain = (AlertDialog) shown.get(before + 2);
        gain.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertFalse(gain.isShowing());
        // Declining only closes the dialog and does not open another one.
        assertEquals(before + 3, ShadowDialog.getShownDialogs().size());
        AlertDialog freq = (AlertDialog) shown.get(before);
        assertThrows(AppRun.Exit.class, () -> AppRun.trapExit(() -> {
            freq.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // idle(0) runs the task posted by the click, which is where the restart exits.
            idle(0);
        }));
    }
}
