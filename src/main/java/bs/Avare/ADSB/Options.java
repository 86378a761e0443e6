package bs.Avare.ADSB;

import app.map.AppUtils;

import util.PreferenceUtils;

import adsb.task.DialogActionListener;
import adsb.task.DistanceSeekBarListener;
import adsb.task.GMapThemeSelectListener;
import adsb.task.SettingsCheckListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The settings screen. Boolean options persist as empty flag files in the private "Avare ADSB"
 * directory: a file's presence means on. IP, port, gain, map theme and monitor distance live in
 * SharedPreferences.
 */
public class Options extends Activity 
{
    public CheckBox autoRestartCheckbox;
    public CheckBox sendToBackgroundCheckbox;
    public CheckBox disableTimeoutCheckbox;
    public CheckBox metricCheckbox;
    public CheckBox trailsColorCheckbox;
    public CheckBox trailsCheckbox;
    public CheckBox reachCheckbox;
    public CheckBox saveTrafficCheckbox;
    public CheckBox sendGDL90Checkbox;
    public CheckBox sendRawCheckbox;
    public CheckBox sendDataIpPortCheckbox;
    public CheckBox monitorTrafficCheckbox;
    public CheckBox saveRawDataCheckbox;
    public RadioButton f1090Radio;
    public RadioButton f978Radio;
    public RadioButton fdualRadio;
    public CheckBox disableSendGDL90OwnshipCheckbox;
    public String selectedRadio = "";
    public boolean initialIpEnabled;

    public final DistanceSeekBarListener seekBarListener = new DistanceSeekBarListener(this);

    public static final int DEFAULT_INDEX = 0;


    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Failures are
     * ignored. If listFiles returns null, for example on an I/O error, requireNonNull throws.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : Objects.requireNonNull(file.listFiles())) {
                deleteRecursively(child);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    /** Checks if a flag file exists to cause the checkbox to be checked **/
    public final void loadCheckboxFlag(String flagName) {
        // This only ever checks a box and never unchecks it, so a missing file leaves the layout
        // default. Unknown names do nothing.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File app = cw.getDir("Avare ADSB", Context.MODE_PRIVATE);
        File flagFile = new File(app.getAbsolutePath() + File.separator + flagName);

        if (flagFile.exists()) {
            switch (flagName) {
                case "autoRestart":
                    autoRestartCheckbox.setChecked(true);
                    break;
                case "sendToBackground":
                    sendToBackgroundCheckbox.setChecked(true);
                    break;
                case "disableTimeout":
                    disableTimeoutCheckbox.setChecked(true);
                    break;
                case "metric":
                    metricCheckbox.setChecked(true);
                    break;
                case "trails":
                    trailsCheckbox.setChecked(true);
                    break;
                case "trailscolor":
                    trailsColorCheckbox.setChecked(true);
                    break;
                case "reach":
                    reachCheckbox.setChecked(true);
                    break;
                case "saveRaw":
                    saveRawDataCheckbox.setChecked(true);
                    break;
                case "saveTraffic":
                    saveTrafficCheckbox.setChecked(true);
                    break;
                case "sendGDL90":
                    sendGDL90Checkbox.setChecked(true);
                    break;
                case "disableSendGDL90Ownship":
                    disableSendGDL90OwnshipCheckbox.setChecked(true);
                    break;
                case "sendRaw":
                    sendRawCheckbox.setChecked(true);
                    break;
                case "sendDataIpPort":
                    sendDataIpPortCheckbox.setChecked(true);
                    break;
                case "monitorTraffic":
                    monitorTrafficCheckbox.setChecked(true);
                    break;
                default:
                    break;
            }
            Log.d("Avare ADSB", flagFile + " exists, checked checkbox");
        }
    }

    /** Checks if a flag file exists to determine which radio is checked **/
    public final void loadRadioFlag(String flagName) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File app = cw.getDir("Avare ADSB", Context.MODE_PRIVATE);
        File flagFile = new File(app.getAbsolutePath() + File.separator + flagName);

        if (flagFile.exists()) {
            // Each case sets all three radios and all three MainActivity mode flags, so only one
            // mode is ever true after this runs.
            switch (flagName) {
                case "F1090":
                    f1090Radio.setChecked(true);
                    f978Radio.setChecked(false);
                    fdualRadio.setChecked(false);
                    MainActivity.useF1090 = true;
                    MainActivity.useF978 = false;
                    MainActivity.useDual = false;
                    break;
                case "F978":
                    f1090Radio.setChecked(false);
                    f978Radio.setChecked(true);
                    fdualRadio.setChecked(false);
                    MainActivity.useF1090 = false;
                    MainActivity.useF978 = true;
                    MainActivity.useDual = false;
                    break;
                case "Fdual":
                    f1090Radio.setChecked(false);
                    f978Radio.setChecked(false);
                    fdualRadio.setChecked(true);
                    MainActivity.useF1090 = false;
                    MainActivity.useF978 = false;
                    MainActivity.useDual = true;
                    break;
                default:
                    break;
            }
            Log.d("Avare ADSB", flagFile + " exists, checked radio");
        }
    }

    /** Creates or removes flags files to reflect the selection of the configuration
     * options stored as variables in the main activity
     * @param flagName The name of the flag file
     * @param create Boolean to create or delete file
     */
    public final void setFlagFile(String flagName, boolean create) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File app = cw.getDir("Avare ADSB", Context.MODE_PRIVATE);
        File flagFile = new File(app.getAbsolutePath() + File.separator + flagName);

        // The MainActivity flag is set whether or not the file operation below succeeds.
        if (create) {      // Add flag behavior
            // set the flags in the main activity based on configuration
            if (flagName.equals("saveRaw")) //noinspection UnusedAssignment
                MainActivity.saveRaw = true;
            if (flagName.equals("saveTraffic")) //noinspection UnusedAssignment
                MainActivity.saveTraffic = true;
            if (flagName.equals("sendGDL90")) {
                //noinspection UnusedAssignment
                MainActivity.sendGdl90 = true;
                disableSendGDL90OwnshipCheckbox.setEnabled(true);
                // The IP fields stay enabled while either GDL90 or raw sending is on. Removing one
                // disables them only if the other is off, as checked in the branches below.
                setIpFieldsEnabled(true);
            }
            if (flagName.equals("disableSendGDL90Ownship"))
                //noinspection UnusedAssignment
                MainActivity.disableSendGdl90Ownship = true;
            if (flagName.equals("sendRaw")) {
                //noinspection UnusedAssignment
                MainActivity.sendRaw = true;
                setIpFieldsEnabled(true);
            }
            if (flagName.equals("sendDataIpPort")) {
                ConcurrentHashMap<?, ?> trafficMap = MainActivity.trafficMap;
            }
            // Trails and the trail colour option exclude each other in the UI. Turning trails on
            // greys out the colour box, and turning it off re-enables it.
            if (flagName.equals("trails"))
                trailsColorCheckbox.setEnabled(false);

            // create the file
            Log.d("Avare ADSB", "Creating file " + flagFile);
            try {
                // createNewFile returns false if the file already exists, so setting a flag twice
                // is harmless. An IOException is recorded and logged, not thrown.
                if (flagFile.createNewFile())
                    Log.d("Avare ADSB", flagFile + " created");
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.d("Avare ADSB", flagFile + "IOException (flag file): " + e);
            }

        } else {        // Remove flag behavior
            // set the flags in the main activity based on configuration
            if (flagName.equals("saveRaw"))
                //noinspection UnusedAssignment
                MainActivity.saveRaw = false;
            if (flagName.equals("saveTraffic"))
                //noinspection UnusedAssignment
                MainActivity.saveTraffic = false;
            if (flagName.equals("sendGDL90")) {
                //noinspection UnusedAssignment
                MainActivity.sendGdl90 = false;
                disableSendGDL90OwnshipCheckbox.setEnabled(false);
                if (!MainActivity.sendRaw) setIpFieldsEnabled(false);
            }
            if (flagName.equals("disableSendGDL90Ownship"))
                //noinspection UnusedAssignment
                MainActivity.disableSendGdl90Ownship = false;
            if (flagName.equals("sendRaw")) {
                //noinspection UnusedAssignment
                MainActivity.sendRaw = false;
                if (!MainActivity.sendGdl90) setIpFieldsEnabled(false);
            }
            if (flagName.equals("sendDataIpPort")) {
                ConcurrentHashMap<?, ?> trafficMap = MainActivity.trafficMap;
            }
            if (flagName.equals("trails"))
                trailsColorCheckbox.setEnabled(true);

            // delete the file
            Log.d("Avare ADSB", "Removing file " + flagFile);
            // delete returns false when the file is already absent, which is treated like success.
            if (flagFile.delete())
                Log.d("Avare ADSB", flagFile + " deleted");
        }
    }

    /** Enable or disable fields associated with IP configuration
     * @param enable Boolean to enable or disable fields
     */
    public final void setIpFieldsEnabled(boolean enable) {
        // The layout must contain both edit text ids, since the casts and calls assume they exist.
        sendDataIpPortCheckbox.setEnabled(enable);
        ((EditText) findViewById(R.id.sendDataIpEditText)).setEnabled(enable);
        ((EditText) findViewById(R.id.sendDataPortEditText)).setEnabled(enable);
    }


    public void onClickDeleteADSBdataButton(@SuppressWarnings("unused") View view) {
        // Build alert
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure?");
        builder.setMessage("Delete all stored ADSB files and stop collecting data?");
        // Confirm deletion of data
        builder.setPositiveButton(android.R.string.ok, new DialogActionListener(DEFAULT_INDEX, this));
        // Do nothing
        builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> { });
        // Show the dialog
        builder.show();
    }

    public void onClickShareADSBdataButton(@SuppressWarnings("unused") View view) {
        File dataDir = new File(getFilesDir(), "ADSB");
        File zipFile = new File(dataDir, "ADSB_data.zip");

        // zip the data
        String path = dataDir.getPath();
        String zipPath = zipFile.toString();

        File f = new File(path);
        try {
            // If the ADSB directory does not exist, opening the zip inside it throws. The catch
            // then reports that no data has been collected yet.
            FileOutputStream dest = new FileOutputStream(zipPath);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            if (f.isDirectory()) {
                //noinspection ConstantConditions
                AppUtils.zipDirectory(out, f, f.getParent().length());
            } else {
                byte[] data = new byte[2048];
                FileInputStream fi = new FileInputStream(path);
                BufferedInputStream origin = new BufferedInputStream(fi, 2048);
                ZipEntry entry = new ZipEntry(path.substring(path.lastIndexOf("/")));
                entry.setTime(f.lastModified()); // Keep the modification time of the file
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, 2048)) != -1) {
                    out.write(data, 0, count);
                }
            }
            // Closing writes the zip's central directory, so the file is complete only after this
            // line.
            out.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("Avare ADSB", "Exception (zipFile): " + e);

            // Show message.
            Toast toast = Toast.makeText(this, "Error: no data collected yet.", Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        // share the file

        try {
            Uri zipUri = FileProvider.getUriForFile(getApplicationContext(),
                    "bs.Avare.ADSB.fileprovider", zipFile);

            final Intent zipIntent = new Intent(Intent.ACTION_SEND);
            zipIntent.setType("application/zip");
            zipIntent.putExtra(Intent.EXTRA_STREAM, zipUri);
            // The receiving app needs this URI grant to open the file through the content URI.
            zipIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            zipIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            startActivity(Intent.createChooser(zipIntent, "Share ADSB Data"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.d("Avare ADSB", "Exception (data share): " + e);
        }
    }

    /** Called when the activity is first created, loads checkbox and input field settings into the UI. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options);

        /* Attach listeners to the UI checkboxes */
        autoRestartCheckbox = findViewById(R.id.autoRestartCheckbox);
        autoRestartCheckbox.setOnCheckedChangeListener(new SettingsCheckListener(this,0));
        sendToBackgroundCheckbox = findViewById(R.id.sendToBackgroundCheckbox);
        sendToBackgroundCheckbox.setOnCheckedChangeListener(new SettingsCheckListener(this,12));
        disableTimeoutCheckbox = findViewById(R.id.disableTimeoutCheckbox);
        disableTimeoutCheckbox.setOnCheckedChangeListener(new SettingsCheckListener(this,7));
        metricCheckbox = findViewById(R.id.metricCheckbox);
        metricCheckbox.setOnCheckedChangeListener(new SettingsCheckListener(this,8));
        trailsCheckbox = findViewById(R.id.trailsCheckbox);
        trailsCheckbox.setOnCheckedChangeListener(new SettingsCheckListener(this,11));
        trailsColorCheckbox = findViewById(R.id.trailsColorCheckbox);
        trailsColorCheckbox.setOnCheckedChangeListener(new SettingsCheckListener(this,10));
        reachCheckbox = findViewById(R.id.reachCheckbox);
        reachCheckbox.setOnCheckedChangeListener(new SettingsCheckListener(this,3));
        saveRawDataCheckbox = findViewById(R.id.saveRawDataCheckbox);
        saveRawDataCheckbox.setOnCheckedChangeListener(new SettingsCheckListener(this,16));
        saveTrafficCheckbox = findViewById(R.id.saveTrafficCheckbox);
        saveTrafficCheckbox.setOnCheckedChangeListener(new SettingsCheckListener(this,6));
        sendGDL90Checkbox = findViewById(R.id.sendGDL90Checkbox);
        sendGDL90Checkbox.setOnCheckedChangeListener(new SettingsCheckListener(this,13));
        disableSendGDL90OwnshipCheckbox = findViewById(R.id.disableSendGDL90OwnshipCheckbox);
        disableSendGDL90OwnshipCheckbox.setOnCheckedChangeListener(new SettingsCheckListener(this,14));
        sendRawCheckbox = findViewById(R.id.sendRawCheckbox);
        sendRawCheckbox.setOnCheckedChangeListener(new SettingsCheckListener(this,5));
        sendDataIpPortCheckbox = findViewById(R.id.sendDataIpPortCheckbox);
        sendDataIpPortCheckbox.setOnCheckedChangeListener(new SettingsCheckListener(this,1));
        monitorTrafficCheckbox = findViewById(R.id.monitorTrafficCheckbox);
        monitorTrafficCheckbox.setOnCheckedChangeListener(new SettingsCheckListener(this,2));

        /* Attach listeners to the UI radios */
        f1090Radio = findViewById(R.id.F1090Radio);
        f1090Radio.setOnCheckedChangeListener(new SettingsCheckListener(this,15));
        f978Radio = findViewById(R.id.F978Radio);
        f978Radio.setOnCheckedChangeListener(new SettingsCheckListener(this,9));
        fdualRadio = findViewById(R.id.FdualRadio);
        fdualRadio.setOnCheckedChangeListener(new SettingsCheckListener(this,4));

        // These start disabled. They change only when a send option is restored or toggled
        // afterwards.
        disableSendGDL90OwnshipCheckbox.setEnabled(false);
        setIpFieldsEnabled(false);

        /* Load UI checkboxes with settings from flag files, if any */
        loadCheckboxFlag("autoRestart");
        loadCheckboxFlag("sendToBackground");
        loadCheckboxFlag("disableTimeout");
        loadCheckboxFlag("metric");
        // Trails is loaded before trailscolor.
        loadCheckboxFlag("trails");
        loadCheckboxFlag("trailscolor");
        loadCheckboxFlag("reach");
        loadCheckboxFlag("saveRaw");
        loadCheckboxFlag("saveTraffic");
        loadCheckboxFlag("sendGDL90");
        loadCheckboxFlag("disableSendGDL90Ownship");
        loadCheckboxFlag("sendRaw");
        loadCheckboxFlag("sendDataIpPort");
        loadCheckboxFlag("monitorTraffic");

        // Get state of initial F1090 radio
        if (MainActivity.useF1090) f1090Radio.setChecked(true);
        loadRadioFlag("F1090");
        loadRadioFlag("F978");
        loadRadioFlag("Fdual");

        // Determine which radio was selected when entering the options
        if (f1090Radio.isChecked()) {
            //noinspection UnusedAssignment
            selectedRadio = "F1090";
        }
        if (f978Radio.isChecked()) {
            //noinspection UnusedAssignment
            selectedRadio = "F978";
        }
        if (fdualRadio.isChecked()) {
            //noinspection UnusedAssignment
            selectedRadio = "Fdual";
        }

        // Capture the initial state of the sendDataIpPortCheckbox for onPause
        initialIpEnabled = sendDataIpPortCheckbox.isChecked();

        // Retrieve stored values or default values from SharedPreferences
        SharedPreferences sharedPref =  PreferenceUtils.getPreferences(this);
        ((EditText) findViewById(R.id.sendDataIpEditText)).setText(sharedPref.getString("ipValue", "127.0.0.1"));
        ((EditText) findViewById(R.id.sendDataPortEditText)).setText(String.format(Locale.US, "%s", sharedPref.getInt("portValue", 4000)));

        // Display clickable url link in Fdual help text
        ((TextView) findViewById(R.id.FdualHelp)).setMovementMethod(LinkMovementMethod.getInstance());

        //--- disable the Fdual option
        fdualRadio.setEnabled(false);

        //--- Create a spinner for g-map theme selection
        Spinner gMapThemeSpinner = findViewById(R.id.gMapThemeSpinner);
        ArrayList<String> gMapThemes = new ArrayList<>();

        gMapThemes.add("Default");
        gMapThemes.add("Silver");
        gMapThemes.add("Retro");
        gMapThemes.add("Night");
        gMapThemes.add("Dark");

        //--- Create an ArrayAdapter and set it on the spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, gMapThemes);
        gMapThemeSpinner.setAdapter(dataAdapter);

        //--- Retrieve the chosen g-map theme from memory
        String chosenTheme = sharedPref.getString("gMapTheme", "Default");

        //--- Retrieve memorized theme & display it in the spinner if possible
        for (int themeIndex = 0; themeIndex < 5; themeIndex ++){
            if (chosenTheme.equals(gMapThemeSpinner.getItemAtPosition(themeIndex).toString())){
                gMapThemeSpinner.setSelection(themeIndex);
                break;
            }
        }

        gMapThemeSpinner.setOnItemSelectedListener(new GMapThemeSelectListener(this, gMapThemeSpinner));

        // Retrieve stored value or default value from SharedPreferences
        ((EditText) findViewById(R.id.gainEditText)).setText(String.format(Locale.US, "%s", sharedPref.getFloat("gainValue", 0)));

        //----------------------------------------------------------------------------------
        // Display the monitor traffic distance based on saved or default settings
        //----------------------------------------------------------------------------------

        // set the distance value on initial entry into Options
        int monitorDistance = sharedPref.getInt("monitorTrafficDistance", 5);
        ((SeekBar) findViewById(R.id.monitorTrafficSeekBar)).setOnSeekBarChangeListener(seekBarListener);
        ((SeekBar) findViewById(R.id.monitorTrafficSeekBar)).setProgress(monitorDistance);
        ((TextView) findViewById(R.id.monitorTrafficDistance)).setText(monitorDistance + " miles\n("+ String.format(Locale.US, "%.2f", monitorDistance * 1.609) + " km)");
    }

    /** Stores changes to input field settings when the activity is paused, sets active variables & booleans used
     * in the main activity.
     */
    @Override
    public void onPause() 
    {
        // Call the superclass so that certain system behavior can be maintained
        super.onPause();

        // Validate IP address, set default and store new value in SharedPreferences, if valid
        String ipAddress = ((EditText) findViewById(R.id.sendDataIpEditText)).getText().toString();

        //--- verify the IP was valid
        if (!Patterns.IP_ADDRESS.matcher(ipAddress).matches()){
            Toast toast = Toast.makeText(this, "Error: invalid IP configured.", Toast.LENGTH_LONG);
            toast.show();
        } else {
            int port;

            // Validate port, set default and store new value in SharedPreferences, if valid
            try
            {
                // Text that is not a number falls back to 4000, which passes the range check and
                // is then saved over the stored port.
                port = Integer.parseInt(((EditText) findViewById(R.id.sendDataPortEditText)).getText().toString());
            } catch (java.lang.NumberFormatException e)
            {
                FirebaseCrashlytics.getInstance().recordException(e);
                port = 4000;
            }

            //--- verify the user entered a valid port number
            if (port < 1024 || port > 65535){
                Toast toast = Toast.makeText(this, "Error: invalid Port configured.", Toast.LENGTH_LONG);
                toast.show();
            } else {
                float gain;

                // Validate gain, set default and store new value in SharedPreferences, if valid
                try
                {
                    // Text that is not a number becomes 0, which is in range and is saved.
                    gain = Float.parseFloat(((EditText) findViewById(R.id.gainEditText)).getText().toString());
                } catch (java.lang.NumberFormatException e)
                {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    gain = 0;
                }

                //--- verify the user entered a valid gain value
                if (gain < -99 || gain > 99){
                    Toast toast = Toast.makeText(this, "Error: invalid Gain configured.", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    //--- access user memory here and save the IP address, port, & gain
                    SharedPreferences sharedPref =  PreferenceUtils.getPreferences(this);
                    SharedPreferences.Editor prefEdit = sharedPref.edit();

                    //noinspection ConstantConditions
                    if (!sharedPref.getString("ipValue", "127.0.0.1").equals(ipAddress)) {
                        prefEdit.putString("ipValue", ipAddress);
                        if (sendDataIpPortCheckbox.isChecked())
                            MainActivity.sendSettingsChanged = true;
                    }

                    //noinspection ConstantConditions
                    if (sharedPref.getInt("portValue", 4000) != port) {
                        prefEdit.putInt("portValue", port);
                        if (sendDataIpPortCheckbox.isChecked())
                            MainActivity.sendSettingsChanged = true;
                    }

                    //noinspection ConstantConditions
                    if (sharedPref.getFloat("gainValue", 0) != gain) {
                        prefEdit.putFloat("gainValue", gain);
                        MainActivity.gainChanged = true;
                    }

                    // apply() writes asynchronously. The values read back above come from the
                    // in-memory preferences before this edit.
                    prefEdit.apply();

                    //--- If the check box state changed since entering the options, set the flag
                    if (initialIpEnabled != sendDataIpPortCheckbox.isChecked())
                        MainActivity.sendSettingsChanged = true;
                }
            }
        }

        //----------------------------------------------------------------------------------------
        // If the radio was changed, flag it for the main activity
        //----------------------------------------------------------------------------------------
        if ((MainActivity.useF1090 && !selectedRadio.equals("F1090")) ||
            (MainActivity.useF978 && !selectedRadio.equals("F978"))  ||
            (MainActivity.useDual && !selectedRadio.equals("Fdual"))) {
            //--- Set the flag for the main activity
            MainActivity.frequencyChanged = true;
        }

    }

    /** A callback to handle the results of the request for location permissions.
     *
     * @param requestCode identifies the request
     * @param permissions list of requested permissions
     * @param grantResults list of permission request results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        // Only the first result is checked, and an empty array takes the else branch. The first
        // denial is only recorded; later denials show the dialog leading to manual permission.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
        {
            // Permission was denied
            SharedPreferences sharedPref =  PreferenceUtils.getPreferences(this);
            //noinspection ConstantConditions
            if (sharedPref.getBoolean("deniedGPSpermission", false)) {
                // Build alert
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Precise location (GPS) permission is required.");
                builder.setCancelable(false);

                // Go to settings
                builder.setPositiveButton(
                        "Permit Manually",
                        new DialogActionListener(1, this));

                // Do nothing
                builder.setNegativeButton(
                        "Cancel",
                        null);

                // Show the dialog
                builder.show();
            } else {
                // This is the first time the user was denied.
                SharedPreferences.Editor prefEdit = sharedPref.edit();
                prefEdit.putBoolean("deniedGPSpermission", true);
                prefEdit.apply();
            }

            // Request code 1 belongs to the GDL90 send option and 2 to traffic monitoring.
            // Unchecking runs the box's listener.
            if (requestCode == 1) sendGDL90Checkbox.setChecked(false);
            if (requestCode == 2) monitorTrafficCheckbox.setChecked(false);

        } else {

            // The box was already checked when its permission was asked, so nothing wrote its flag
            // (setChecked(true) runs no listener on a checked box): the flag is set here.
            if (requestCode == 1) setFlagFile("sendGDL90", true);
            if (requestCode == 2) setFlagFile("monitorTraffic", true);

        }
    }
}
