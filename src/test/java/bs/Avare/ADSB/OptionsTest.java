/*
 * Drives the Options screen. Each checkbox writes or deletes a flag file in the app's "Avare ADSB"
 * folder and sets MainActivity's matching static field. Leaving the screen checks IP, port and
 * gain and saves them to the preferences. Two buttons at the end share or delete the data in
 * files/ADSB. Options reads the flags back when it is built again, so open is called twice to
 * check restoring; sendGDL90 and monitorTraffic ask for location first (requests 1 and 2).
 */
package bs.Avare.ADSB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /**
     * Flag file names, one per checkbox in BOXES and in the same order.
     */
    static final String[] FLAGS = {"autoRestart", "sendToBackground", "disableTimeout", "metric", "trails", "trailscolor",
            "reach", "saveRaw", "saveTraffic", "sendGDL90", "disableSendGDL90Ownship", "sendRaw", "sendDataIpPort", "monitorTraffic"};
    /**
     * Clicking every box once turns all options on, and a second round turns them off.
     */
    static final int[] BOXES = {R.id.autoRestartCheckbox, R.id.sendToBackgroundCheckbox, R.id.disableTimeoutCheckbox,
            R.id.metricCheckbox, R.id.trailsCheckbox, R.id.trailsColorCheckbox, R.id.reachCheckbox, R.id.saveRawDataCheckbox,
            R.id.saveTrafficCheckbox, R.id.sendGDL90Checkbox, R.id.disableSendGDL90OwnshipCheckbox, R.id.sendRawCheckbox,
            R.id.sendDataIpPortCheckbox, R.id.monitorTrafficCheckbox};

    final Context app = RuntimeEnvironment.getApplication();
    ActivityController<Options> controller;

    AppRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    @Before
    public void reset() {
        // Static defaults: F1090 on, F978 and dual off, nothing saved or sent, no pending restart;
        // Options writes these fields directly.
        MainActivity.useF1090 = true;
        MainActivity.useF978 = MainActivity.useDual = false;
        MainActivity.saveRaw = MainActivity.saveTraffic = MainActivity.sendGdl90 = MainActivity.sendRaw = false;
        MainActivity.disableSendGdl90Ownship = false;
        MainActivity.frequencyChanged = MainActivity.gainChanged = MainActivity.sendSettingsChanged = false;
        ShadowToast.reset();
    }

    Options open() {
        // Each call builds a new Options, which reads the flag files and preferences afresh.
        controller = Robolectric.buildActivity(Options.class).setup();
        return controller.get();
    }

    File flag(String name) {
        return new File(app.getDir("Avare ADSB", Context.MODE_PRIVATE), name);
    }

    /** Types the fields, leaves the screen and comes back; gives the toast shown on leaving, or null. */
    String pause(Options options, String ip, String port, String gain) {
        // Cleared so that a null result means leaving the screen showed no toast.
        ShadowToast.reset();
        ((EditText) options.findViewById(R.id.sendDataIpEditText)).setText(ip);
        ((EditText) options.findViewById(R.id.sendDataPortEditText)).setText(port);
        ((EditText) options.findViewById(R.id.gainEditText)).setText(gain);
        // The values are checked and saved when the screen pauses; resume brings it back for the
        // next round.
        controller.pause().resume();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The share (0) or delete (1) button at the end of the screen. */
    static void clickButton(Options options, int fromEnd) {
        // The two buttons are the last children of the port field's parent: count − 2 is share and
        // count − 1 is delete.
        ViewGroup box = (ViewGroup) options.findViewById(R.id.sendDataPortEditText).getParent();
        box.getChildAt(box.getChildCount() - 2 + fromEnd).performClick();
    }

    static File data(Context context) throws IOException {
        // Collected data lives in files/ADSB, and a one-line Traffic.csv is enough for share and
        // delete.
        File dir = new File(context.getFilesDir(), "ADSB");
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, "Traffic.csv"))) {
            writer.write("ICAO,Flight\n");
        }
        return dir;
    }

    @Test
    public void aCheckboxStartsTheCsvAndABadIpShowsItsError() throws IOException {
        run = new AppRun();
        run.activity.findViewById(R.id.optionsButton).performClick();
        controller = Robolectric.buildActivity(Options.class, shadowOf(run.activity).getNextStartedActivity()).setup();
        Options options = controller.get();
        // With saveTraffic on, a decoded frame makes the app write Traffic.csv, which the test
        // waits for.
        options.findViewById(R.id.saveTrafficCheckbox).performClick();
        assertTrue(flag("saveTraffic").exists());
        AppRun.send("*8D4840D6202CC371C32CE0576098;");
        File csv = new File(run.activity.getFilesDir(), "ADSB/Traffic.csv");
        assertTrue(AppRun.waitFor(csv::exists));
        // The run is stopped before the IP check, leaving only the Options screen.
        run.stop();
        // "1.2.3" has only three parts, so the IP is rejected on leaving.
        assertEquals("Error: invalid IP configured.", pause(options, "1.2.3", "4000", "0"));
    }

    @Test
    public void everyCheckboxWritesItsFlagIsRestoredAndDeletesIt() {
        // With location granted, the GDL90 and monitor boxes take effect at once instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Options options = open();
        for (int box : BOXES) options.findViewById(box).performClick();
        for (String name : FLAGS) assertTrue(name, flag(name).exists());
        assertTrue(MainActivity.saveRaw && MainActivity.saveTraffic && MainActivity.sendGdl90 && MainActivity.sendRaw
                && MainActivity.disableSendGdl90Ownship);
        // The IP field is enabled only while the send-to-IP box is checked.
        assertTrue(options.findViewById(R.id.sendDataIpEditText).isEnabled());
        assertFalse(options.findViewById(R.id.trailsColorCheckbox).isEnabled());
        // The reopened screen shows every box checked, from the flag files alone.
        options = open();
        for (int box : BOXES) assertTrue(((CheckBox) options.findViewById(box)).isChecked());
        for (int box : BOXES) options.findViewById(box).performClick();
        for (String name : FLAGS) assertFalse(name, flag(name).exists());
        assertFalse(MainActivity.saveRaw || MainActivity.saveTraffic || MainActivity.sendGdl90 || MainActivity.sendRaw
                || MainActivity.disableSendGdl90Ownship);
        assertFalse(options.findViewById(R.id.sendDataIpEditText).isEnabled());
    }

    @Test
    public void validSettingsAreSavedAndRaiseTheRestartFlags() {
        Options options = open();
        options.findViewById(R.id.sendDataIpPortCheckbox).performClick();
        // The 978 radio swaps both the frequency flag files and the static fields.
        options.findViewById(R.id.F978Radio).performClick();
        assertTrue(flag("F978").exists() && !flag("F1090").exists() && MainActivity.useF978 && !MainActivity.useF1090);
        // 1024 is the lowest port accepted, and -99 is a gain that passes.
        assertNull(pause(options, "10.0.0.2", "1024", "-99"));
        SharedPreferences prefs = PreferenceUtils.getPreferences(app);
        assertEquals("10.0.0.2", prefs.getString("ipValue", ""));
        assertEquals(1024, prefs.getInt("portValue", 0));
        assertEquals(-99f, prefs.getFloat("gainValue", 0), 0);
        // Saving raises the flags that make the run restart with the new send target, gain and
        // frequency.
        assertTrue(MainActivity.sendSettingsChanged && MainActivity.gainChanged && MainActivity.frequencyChanged);
    }

    @Test
    public void portAndGainOutsideTheirRangesShowTheirErrorsAndSaveNothing() {
        Options options = open();
        // Ports run from 1024 to 65535: 1023 and 65536 fail, and 65535 passes, which leaves gain
        // 99.5 as the next error.
        assertEquals("Error: invalid Port configured.", pause(options, "10.0.0.2", "1023", "0"));
        assertEquals("Error: invalid Port configured.", pause(options, "10.0.0.2", "65536", "0"));
        assertEquals("Error: invalid Gain configured.", pause(options, "10.0.0.2", "65535", "99.5"));
        // A failed check saves nothing, not even the valid IP.
        assertFalse(PreferenceUtils.getPreferences(app).contains("ipValue"));
        assertFalse(MainActivity.gainChanged);
        assertNull(pause(options, "10.0.0.2", "x", "x"));   // not a number: port 4000, gain 0, both in range
        assertEquals("10.0.0.2", PreferenceUtils.getPreferences(app).getString("ipValue", ""));
    }

    @Test
    public void deleteAllDataAsksThenDeletesTheDataFolderAndStopsSaving() throws IOException {
        Options options = open();
        File dir = data(options);
        // A sub-folder with a file checks that delete removes the whole folder tree.
        new File(dir, "sub").mkdir();
        new File(dir, "sub/ES.txt").createNewFile();
        // saveTraffic is turned on so the delete can be seen to turn it off.
        options.findViewById(R.id.saveTrafficCheckbox).performClick();
        clickButton(options, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete all stored ADSB files and stop collecting data?", shadowOf(dialog).getMessage().toString());
        // Cancel keeps the data.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dir.exists());
        clickButton(options, 1);
        // Confirming deletes the folder and turns saveTraffic off, both its flag file and its
        // field.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dir.exists());
        assertFalse(flag("saveTraffic").exists() || MainActivity.saveTraffic);
    }

    @Test
    public void shareZipsTheDataFolderAndOffersItThroughTheProvider() throws IOException {
        Options options = open();
        // With no data folder yet, share only shows a toast.
        clickButton(options, 0);
        assertEquals("Error: no data collected yet.", ShadowToast.getTextOfLatestToast());
        File dir = data(options);
        clickButton(options, 0);
        // The zip is written into the data folder itself and holds only Traffic.csv, under a path
        // starting at /ADSB.
        try (ZipFile zip = new ZipFile(new File(dir, "ADSB_data.zip"))) {
            assertEquals("/ADSB/Traffic.csv", zip.entries().nextElement().getName());
            assertEquals(1, zip.size());
        }
        Intent chooser = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/zip", send.getType());
        // The zip is offered through the app's file provider URI, inside a chooser, with read
        // permission granted to the receiver.
        assertEquals(Uri.parse("content://bs.Avare.ADSB.fileprovider/adsb/ADSB_data.zip"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void permissionResultsSetOrClearTheOption() {
        Options options = open();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        options.findViewById(R.id.monitorTrafficCheckbox).performClick();
        // Without location granted, the monitor box asks with request 2 and writes no flag until
        // the grant comes.
        assertEquals(2, shadowOf(options).getLastRequestedPermission().requestCode);
        assertFalse(flag("monitorTraffic").exists());
        options.onRequestPermissionsResult(2, location, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(flag("monitorTraffic").exists());
        options.findViewById(R.id.sendGDL90Checkbox).performClick();
        // A denial of request 1 unchecks the GDL90 box and records the denial; this first denial
        // shows no dialog.
        options.onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(((CheckBox) options.findViewById(R.id.sendGDL90Checkbox)).isChecked());
        assertTrue(PreferenceUtils.getPreferences(app).getBoolean("deniedGPSpermission", false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        options.findViewById(R.id.sendGDL90Checkbox).performClick();
        options.onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(flag("sendGDL90").exists() && MainActivity.sendGdl90);
        // This denial, with one already on record, shows the required-permission dialog and
        // removes the monitor flag.
        options.onRequestPermissionsResult(2, location, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Precise location (GPS) permission is required.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(flag("monitorTraffic").exists());
    }

    @Test
    public void mapThemeAndMonitorDistanceAreStoredAndShown() {
        Options options = open();
        ((Spinner) options.findViewById(R.id.gMapThemeSpinner)).setSelection(3);
        // Idling lets the spinner's selection listener run, which stores position 3 as "Night".
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) options.findViewById(R.id.monitorTrafficSeekBar)).setProgress(0);
        SharedPreferences prefs = PreferenceUtils.getPreferences(app);
        assertEquals("Night", prefs.getString("gMapTheme", ""));
        assertEquals(1, prefs.getInt("monitorTrafficDistance", 0));
        assertEquals("1 miles\n(1.61 km)", ((TextView) options.findViewById(R.id.monitorTrafficDistance)).getText().toString());
        ((SeekBar) options.findViewById(R.id.monitorTrafficSeekBar)).setProgress(12);
        // Reopening restores the theme position and the progress of 12.
        options = open();
        assertEquals(3, ((Spinner) options.findViewById(R.id.gMapThemeSpinner)).getSelectedItemPosition());
        assertEquals(12, ((SeekBar) options.findViewById(R.id.monitorTrafficSeekBar)).getProgress());
    }
}
