/*
 * Exercises the main screen and its service: first launch and its dialogs, permission answers, the
 * USB driver activity's result, help, restart, exit, USB attach, moving to the background, and the
 * foreground service. Settings live as files in the app's "Avare ADSB" folder, read here with
 * marker, and in MainActivity's static fields. Process exits surface through AppRun.trapExit as
 * AppRun.Exit. Posted work only runs when the main looper is idled, which click and the idleFor
 * calls do.
 */
package bs.Avare.ADSB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.TextView;
import com.sdrtouch.rtlsdr.DeviceOpenActivity;
import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start (disclaimer, what's new, permissions, driver start and its result), help, service and run control. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    final Application app = RuntimeEnvironment.getApplication();
    AppRun run;

    @Before
    public void reset() {
        // gpsDenied is static and set by driver results, so each test starts with it false.
        MainActivity.gpsDenied = false;
    }

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String statusNotification() {
        // The status notification has id 4711, and its title holds the current status text.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4711);
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the button posts to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started with this action (null: an explicit one). */
    Intent started(String action) {
        // Skips started activities until one has the given action; a null action matches an
        // explicit intent. If none is left, next becomes null and the loop fails with a
        // NullPointerException.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (!java.util.Objects.equals(action, next.getAction())) next = shadowOf(app).getNextStartedActivity();
        return next;
    }

    File marker(String name) {
        // Flag files in the app's private folder; a file's existence is the setting.
        return new File(app.getDir("Avare ADSB", Context.MODE_PRIVATE), name);
    }

    @Test
    public void startGoesThroughTheDisclaimerToAListeningReceiver() {
        // Granted up front so no permission request interrupts the start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Disclaimer", shadowOf(dialog).getTitle().toString());
        assertEquals(first.getString(R.string.disclaimer), shadowOf(dialog).getMessage().toString());
        // The driver activity is not started before the disclaimer is accepted.
        assertNull(shadowOf(first).getNextStartedActivityForResult());
        // Accepting ends the process, which trapExit turns into AppRun.Exit. The disclaimer file
        // stays behind for the next start.
        assertThrows(AppRun.Exit.class, () -> AppRun.trapExit(() -> click(dialog, AlertDialog.BUTTON_POSITIVE)));
        AppRun.end(first);
        assertTrue(marker("disclaimer").exists());

        // On the second start the disclaimer file exists, so the what's new dialog comes instead.
        run = new AppRun();
        AlertDialog whatsNew = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("What's new?", shadowOf(whatsNew).getTitle().toString());
        click(whatsNew, AlertDialog.BUTTON_POSITIVE);
        // The what's new file carries the version shown in the footer.
        assertTrue(marker("whatsnew_v1.0").exists());
        assertEquals("v1.0\nSupport: https://support.example/fwd/contact", text(run.activity, R.id.footer));
        // The service is started before the driver is asked to open the device.
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ShadowActivity.IntentForResult driver = shadowOf(run.activity).getNextStartedActivityForResult();
        // The driver is started for result with request code 6677 and a bsadsb URI carrying its
        // command-line arguments.
        assertEquals(6677, driver.requestCode);
        assertEquals("bsadsb://-a 127.0.0.1 -p 47909 -f 1090000000 -s 2000000 -g 00 -m adsb", driver.intent.getDataString());
        // The URI resolves to DeviceOpenActivity inside this app.
        assertEquals(DeviceOpenActivity.class.getName(), app.getPackageManager().resolveActivity(driver.intent, 0).activityInfo.name);
        ShadowActivity device = shadowOf(Robolectric.buildActivity(DeviceOpenActivity.class, new Intent(driver.intent)).setup().get());
        // The driver activity runs and its result is handed back, which moves the status to
        // listening on screen and in the notification.
        shadowOf(run.activity).receiveResult(driver.intent, device.getResultCode(), device.getResultIntent());
        assertEquals("Listening for data... be patient!", text(run.activity, R.id.output));
        assertEquals("Listening for data... be patient!", statusNotification());
    }

    @Test
    public void cancelledDisclaimerStopsTheRun() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Declining shows the refusal text and stops the service; one second later the restart
        // button reads Start.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.disclaimerNotAccepted), text(activity, R.id.output));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Start", text(activity, R.id.restartButton));
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        AppRun.end(activity);
    }

    @Test
    public void permissionAnswers() {
        run = new AppRun();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A first denial of request 1 is only recorded in the preferences, and no new dialog
        // appears.
        run.activity.onRequestPermissionsResult(1, location, denied);
        assertTrue(app.getSharedPreferences("bs.Avare.ADSB_preferences", Context.MODE_PRIVATE).getBoolean("deniedGPSpermission", false));
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        // A second denial, with the first on record, shows why the permission is needed and offers
        // the app's settings screen.
        run.activity.onRequestPermissionsResult(1, location, denied);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Precise location (GPS) permission is required.", shadowOf(again).getMessage().toString());
        click(again, AlertDialog.BUTTON_POSITIVE);
        Intent settings = started("android.settings.APPLICATION_DETAILS_SETTINGS");
        assertEquals("package:bs.Avare.ADSB", settings.getDataString());
        shadowOf(app).clearStartedServices();
        // Granting starts the service.
        run.activity.onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Request 2 is the notification permission; a denial only shows a warning toast.
        run.activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.POST_NOTIFICATIONS}, denied);
        assertEquals("Notification permission denied - service may stop without notice.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void driverResultCodesShowTheirText() {
        run = new AppRun();
        for (int code = 1; code <= 10; code++) {
            MainActivity.gpsDenied = false;
            // The driver reports a failure through detailed_exception_code. Codes 1 to 10 show the
            // string errorCase plus the code, except 7, which shows the default text, on screen
            // and in the notification.
            run.activity.onActivityResult(6677, 0, new Intent().putExtra("detailed_exception_code", code));
            int id = code == 7 ? R.string.errorCaseDefault
                    : app.getResources().getIdentifier("errorCase" + code, "string", app.getPackageName());
            assertEquals(app.getString(id), text(run.activity, R.id.output));
            assertEquals(app.getString(id), statusNotification());
            // Every failure code sets gpsDenied, so it is cleared before the next code.
            assertTrue(MainActivity.gpsDenied);
        }
        shadowOf(app).clearStartedServices();
        MainActivity.gpsDenied = false;
        // A result with no data shows the attach-cable text and stops the service.
        run.activity.onActivityResult(6677, 0, null);
        assertEquals("Cannot start service. Please (re-)attach the cable/adapter to restart.", text(run.activity, R.id.output));
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Code 0 is success: gpsDenied stays false and the status returns to listening.
        run.activity.onActivityResult(6677, 0, new Intent().putExtra("detailed_exception_code", 0));
        assertFalse(MainActivity.gpsDenied);
        assertEquals("Listening for data... be patient!", statusNotification());
    }

    @Test
    public void helpButtonOpensTheHelpText() {
        run = new AppRun();
        run.activity.findViewById(R.id.helpButton).performClick();
        // The help button starts an explicit intent, so started(null) finds it.
        Intent help = started(null);
        assertEquals(Help.class.getName(), help.getComponent().getClassName());
        Help screen = Robolectric.buildActivity(Help.class, help).setup().get();
        assertEquals(app.getString(R.string.help), ((TextView) screen.findViewById(R.id.helpText)).getText().toString());
    }

    @Test
    public void restartExitAndUsbAttachEndTheProcess() {
        run = new AppRun();
        // Restart ends the process after starting MainActivity in a new task that clears the old
        // one.
        assertThrows(AppRun.Exit.class, () -> AppRun.trapExit(() -> run.activity.findViewById(R.id.restartButton).performClick()));
        Intent restart = started(null);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertThrows(AppRun.Exit.class, () -> AppRun.trapExit(() -> run.activity.findViewById(R.id.exitButton).performClick()));
        // A USB attach intent ends the process within a second, once the posted work runs.
        run.activity.onNewIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        assertThrows(AppRun.Exit.class, () -> AppRun.trapExit(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))));
    }

    @Test
    public void sendToBackgroundMovesTheTaskBack() throws Exception {
        // The flag file must exist before the start reads it; the task moves back within a second
        // of starting.
        marker("sendToBackground").createNewFile();
        run = new AppRun();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(run.activity).isTaskMovedToBack());
    }

    @Test
    public void serviceRunsInTheForegroundAndIsStartedAgainWhenDestroyed() {
        // Created and started as the system would do it, the service goes to the foreground with a
        // "Service active" notification.
        ServiceController<AppService> service = Robolectric.buildService(AppService.class).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Service active", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A destroyed service is started again once the main looper has run.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
