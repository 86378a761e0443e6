package bs.Avare.ADSB;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidplot.pie.PieChart;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import listener.DialogCancelListener;

import listener.SpinnerSelectListener;

import app.bridge.DelegatingAdapter;
import app.util.CommonUtils;

import util.PreferenceUtils;

import util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import adsb.task.AdsbTask;
import adsb.task.DataTimeoutTimer;
import adsb.task.DialogActionListener;
import adsb.task.DisclaimerDialogListener;
import adsb.task.FileCreateDialogListener;
import adsb.task.MenuClickListener;
import adsb.task.UiTextRunnable;

import adsb.Gdl90Task;

import notification.NotificationBuilder;

public class MainActivity extends Activity implements View.OnClickListener, Runnable {

    public static PieChart pieChart;
    /**
     * Keyed by ICAO address; each value is a 10-slot array in which "-" means unknown. By the
     * columns saveTrafficAndPublish writes, slot 0 is flight, 1 altitude in feet, 2 and 3 latitude
     * and longitude, 4 knots, 5 heading, 6 last-heard epoch seconds, 7 category code, 8 squawk and
     * 9 vertical speed in fpm. ConcurrentHashMap lets purgeStaleTraffic remove entries while it
     * iterates.
     */
    public static final ConcurrentHashMap<String, String[]> trafficMap = new ConcurrentHashMap<>();
    /**
     * Band choice is read from the F1090, F978 and Fdual flag files in onCreate; if none of them
     * is set, useF1090 becomes true.
     */
    public static boolean useF1090 = false;
    public static boolean useF978 = false;
    public static boolean useDual = false;
    public static boolean frequencyChanged = false;
    public static boolean saveRaw = false;
    public static boolean saveTraffic = false;
    public static boolean sendGdl90 = false;
    public static boolean gdl90OwnshipSent = false;
    public static boolean disableSendGdl90Ownship = false;
    public static boolean sendRaw = false;
    public static boolean rawSent = false;
    public static boolean dataReceived = false;
    public static String weatherHint = "";
    /**
     * Set when the driver reports an error or location permission was recorded as denied; while it
     * is true, showStatusNotification updates only the notification, not the on-screen text.
     */
    public static boolean gpsDenied = false;
    public static long esMessageCount = 0L;
    public static long uatMessageCount = 0L;
    public static long uplinkMessageCount = 0L;
    public static long trafficMessageCount = 0L;
    public static long weatherMessageCount = 0L;
    public static long errorMessageCount = 0L;
    /**
     * Set in onCreate; updateFrameCount measures elapsed seconds from this moment.
     */
    public static long startTime = 0L;
    public static int messageRate = 0;
    public static long validEsCount = 0L;
    public static long validUatCount = 0L;
    public static long uplinkCount = 0L;
    public static long shortUatCount = 0L;
    public static long longUatCount = 0L;
    /** Epoch seconds of the last complete frame; DataTimeoutTimer compares it to its cutoff. */
    public static long lastDataTime = 0L;
    public static int timeoutCount = 0;
    public static boolean timeoutDisabled = false;
    public static boolean gainChanged = false;
    public static boolean sendSettingsChanged = false;
    public static final DelegatingAdapter lock = new DelegatingAdapter(27);

    public boolean started = false;
    public boolean firstRun = true;
    public String versionLabel = "v";
    public boolean dialogShown = false;
    public boolean chartInitialized = false;

    public final Decode decoder = new Decode();
    public final GPS gps = new GPS();
    public ToneGenerator toneGenerator;

    /**
     * Maps a category name to whether the matching DecodeUATuplink report collection holds
     * anything; any unknown name gives false, so setupWeatherSpinner lists only categories with at
     * least one report.
     */
    public static boolean hasWeatherReport(String category) {
        switch (category) {
            case "WINDS":
                return !DecodeUATuplink.windsReports.isEmpty();
            case "METAR":
                return !DecodeUATuplink.metarReports.isEmpty();
            case "TAF":
                return !DecodeUATuplink.tafReports.isEmpty();
            case "SPECI":
                return !DecodeUATuplink.speciReports.isEmpty();
            case "PIREP":
                return !DecodeUATuplink.pirepReports.isEmpty();
            case "SIGMET":
                return !DecodeUATuplink.sigmetReports.isEmpty();
            case "AIRMET":
                return !DecodeUATuplink.airmetReports.isEmpty();
            case "NOTAM":
                return !DecodeUATuplink.notamReports.isEmpty();
            case "SUA":
                return !DecodeUATuplink.suaReports.isEmpty();
            default:
                return false;
        }
    }

    /** Marks that data arrives and refreshes messageRate, the frames per second since startTime. */
    public static void updateFrameCount() {
        dataReceived = true;
        // Whole seconds since startTime; in the first second this is 0, and Math.max(seconds, 1)
        // keeps the division defined.
        long seconds = (System.currentTimeMillis() - startTime) / 1000L;
        // The total is Decode.frameCount plus the short, long and uplink UAT counts. Example: 500
        // frames after 10 seconds gives a rate of 50.
        messageRate = (int) ((Decode.frameCount + shortUatCount + longUatCount + uplinkCount) / Math.max(seconds, 1L));
    }

    /**
     * The reason strings "freq", "gain" and "sendData" each pick a message; any other string
     * leaves the dialog with only its OK and Cancel buttons.
     */
    public static void showRestartDialog(MainActivity activity, String reason) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // Not cancelable, so the user has to press OK, which goes to DisclaimerDialogListener with
        // code 2, or Cancel.
        alertDialogBuilder.setCancelable(false);
        byte option;
        switch (reason) {
            case "freq":
                option = 0;
                break;
            case "gain":
                option = 1;
                break;
            case "sendData":
                option = 2;
                break;
            default:
                option = -1;
                break;
        }
        switch(option) {
            case 0:
                alertDialogBuilder.setMessage(activity.getString(R.string.freqRestart));
                break;
            case 1:
                alertDialogBuilder.setMessage(activity.getString(R.string.gainRestart));
                break;
            case 2:
                alertDialogBuilder.setMessage(activity.getString(R.string.sendDataRestart));
                break;
            default:
                break;
        }
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DisclaimerDialogListener(activity, 2));
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogCancelListener(3));
        alertDialogBuilder.show();
    }

    public static void purgeStaleTraffic() {
        // drop aircraft that have not been heard from for 120 seconds
        for (Map.Entry<String, String[]> entry : trafficMap.entrySet()) {
            // Slot 6 holds the epoch seconds written by updateTraffic, and entries newer than now
            // minus 120 are kept. Example: at now = 1000 s the cutoff is 880, so a stamp of 900
            // stays and one of 850 is removed.
            if (Long.parseLong(entry.getValue()[6]) > System.currentTimeMillis() / 1000L - 120L)
                continue;
            String key = entry.getKey();
            // ConcurrentHashMap's weakly consistent iterator allows removal during the loop; the
            // aircraft's map trail and trail color are dropped under the same key.
            trafficMap.remove(key);
            GMap.aircraftTrails.remove(key);
            GMap.aircraftTrailColors.remove(key);
        }
    }

    /**
     * Lines go to <baseDir>/ADSB/<fileName>. The file is opened in append mode and closed after
     * each line.
     */
    public static void appendLine(File baseDir, String fileName, String line) {
        File targetFolder = new File(baseDir, "ADSB");
        File targetFile = new File(targetFolder, fileName);
        try {
            File parentFolder = targetFile.getParentFile();
            Objects.requireNonNull(parentFolder);
            // mkdirs returns false when the folder already exists and its result is ignored; a
            // real failure shows up as an IOException when the stream opens.
            parentFolder.mkdirs();
            FileOutputStream fileOutputStream = new FileOutputStream(targetFile, true);

            PrintWriter writer = new PrintWriter(fileOutputStream);
            writer.println(line);
            writer.flush();
            writer.close();
            fileOutputStream.close();
        }
        catch (IOException e) {
            // Only IOException is caught; it is recorded with Crashlytics and logged, and the line
            // is lost.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", "saveRawData: " + e);
        }
    }

    /**
     * A flag is on when a file named flagName exists under the app's private directory, whatever
     * the file contains. getDir creates that directory if it is missing.
     */
    public final boolean isFlagSet(String flagName) {
        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        File directory = contextWrapper.getDir("Avare ADSB", MODE_PRIVATE);
        return new File(PathUtil.join(new StringBuilder().append(directory.getAbsolutePath()), File.separator, flagName)).exists();
    }

    /**
     * Merges one report into trafficMap. values needs at least 10 slots; a "-" slot leaves the
     * stored value unchanged, so a message carrying only position and one carrying only identity
     * build up a single record.
     */
    public final void updateTraffic(String icao, String[] values) {
        // Default for a new aircraft: every slot unknown except category slot 7, which starts as
        // "0"; saveTrafficAndPublish writes "0" there as an empty field.
        String[] stored = new String[]{"-", "-", "-", "-", "-", "-", "-", "0", "-", "-"};
        String[] existing = trafficMap.get(icao);

        if (existing == null) {
            trafficMap.put(icao, stored);
        } else {
            // The existing array is reused and changed in place, so anyone holding a reference to
            // it sees the new values.
            stored = trafficMap.get(icao);
        }

        if (stored != null && values != null) {
            int idx = 0;
            while (idx <= 9) {
                // Slot 6 always gets the current epoch seconds, whatever the incoming value;
                // purgeStaleTraffic uses it as the last-heard time.
                if (idx == 6) {
                    stored[idx] = Long.toString(System.currentTimeMillis() / 1000L);
                } else if (!values[idx].equals("-")) {
                    stored[idx] = values[idx];
                }
                idx++;
            }
            // Surrounding spaces in the flight text are dropped before storing.
            stored[0] = stored[0].trim();
            trafficMap.put(icao, stored);
        }

        // Proximity alerts need the monitorTraffic flag, and also altitude, latitude and longitude
        // for the aircraft. The own position comes from GPS.lastLatitude and GPS.lastLongitude.
        if (isFlagSet("monitorTraffic") && stored != null) {
            if (!GPS.listening) {
                Log.d("Avare ADSB", "Warning: GPS not valid - trying to enable...");
                // GPS.listening being false means the own position may not be current; an AdsbTask
                // with code 6 is posted to the UI thread.
                runOnUiThread(new AdsbTask(this, 6));
            }
            if (!stored[2].equals("-") && !stored[3].equals("-") && !stored[1].equals("-")) {
                String latitude = stored[2];
                String longitude = stored[3];
                String altitude = stored[1];
                String[] distAndBrg = {"-", "-"};
                float[] results = new float[1];
                Location.distanceBetween(GPS.lastLatitude, GPS.lastLongitude, Double.parseDouble(latitude), Double.parseDouble(longitude), results);
                // slant range in km, altitude converted from feet to meters
                double altitudeMeters = Integer.parseInt(altitude) / 3.28084;
                float groundDistance = results[0];
                double distanceKm = Math.sqrt(altitudeMeters * altitudeMeters + groundDistance * groundDistance) / 1000.0;
                distAndBrg[0] = String.valueOf(distanceKm);
                // Dividing km by 1.609 gives miles, which are compared with the
                // monitorTrafficDistance preference (default 5). In the example, 6.07 km is about
                // 3.77 mi, so the tone plays and the bearing is filled in. Traffic beyond the
                // limit keeps bearing "-", so no message is shown for it.
                if (distanceKm / 1.609 <= PreferenceUtils.getPreferences(this).getInt("monitorTrafficDistance", 5)) {
                    Location loc1 = new Location(LocationManager.GPS_PROVIDER);
                    Location loc2 = new Location(LocationManager.GPS_PROVIDER);
                    loc1.setLatitude(GPS.lastLatitude);
                    loc1.setLongitude(GPS.lastLongitude);
                    loc2.setLongitude(Double.parseDouble(longitude));
                    loc2.setLatitude(Double.parseDouble(latitude));
                    float bearing = loc1.bearingTo(loc2);
                    // bearingTo returns degrees from -180 to 180; a negative value gets 360 added,
                    // so the result lies from 0 to 360. Example: -90 becomes 270.
                    distAndBrg[1] = String.valueOf((bearing >= 0.0f) && (bearing <= 180.0f) ? bearing : bearing + 180.0f + 180.0f);
                    try {
                        // One generator serves every beep; the process exit at destroy frees it.
                        if (toneGenerator == null) {
                            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
                        }
                        // A 150 ms alert tone plays for each qualifying update; a failure to
                        // create or play it is recorded and does not stop the update.
                        toneGenerator.startTone(ToneGenerator.TONE_CDMA_ABBR_ALERT, 150);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.d("Avare ADSB", "Error: ToneGen: " + e);
                    }
                }
                // Both values are set only when the aircraft is within the alert distance.
                if (!distAndBrg[0].equals("-") && !distAndBrg[1].equals("-")) {
                    // Example: 6.07 km prints as "3.8 mi / 6.1 km". Locale.US keeps the decimal
                    // separator a dot.
                    String milesStr = String.format(Locale.US, "%.1f", Double.parseDouble(distAndBrg[0]) / 1.609344);
                    String kmStr = String.format(Locale.US, "%.1f", Double.parseDouble(distAndBrg[0]));
                    String bearingStr = String.format(Locale.US, "%.0f", Double.parseDouble(distAndBrg[1]));
                    String trafficMsg = PathUtil.join(new StringBuilder().append("Traffic: ").append(milesStr).append(" mi / ").append(kmStr).append(" km (bearing "), bearingStr, ")");
                    runOnUiThread(new UiTextRunnable(this, trafficMsg, 2));
                }
            }
        }
    }

    /**
     * Appends one CSV row for icao when saveTraffic is on, then, independently, passes ip, port
     * and icao to a Gdl90Task when sendGdl90 is on. Row values are read from the aircraft's
     * trafficMap entry.
     */
    public final void saveTrafficAndPublish(int port, String icao, String ip) {
        String msgRecord;
        if (saveTraffic) {
            String[] alertDetails = trafficMap.get(icao);
            ContextWrapper ctxWrap = new ContextWrapper(getApplicationContext());
            File storageDir = ctxWrap.getDir("Avare ADSB", MODE_PRIVATE);
            // Units follow the "metric" marker file, the same convention isFlagSet uses.
            boolean unitsMetric = new File(PathUtil.join(new StringBuilder().append(storageDir.getAbsolutePath()), File.separator, "metric")).exists();
            // The same path appendLine writes to: filesDir/ADSB/Traffic.csv.
            File trafficFile = new File(new File(getFilesDir(), "ADSB"), "Traffic.csv");
            // File.length() returns 0 both for an empty file and for a missing one, so the header
            // is written before the first row, with unit labels matching the metric setting at
            // that moment.
            if (trafficFile.length() == 0L) {
                String unitsHeader = unitsMetric
                        ? "ICAO,Flight,Squawk,Category,Knots,Vertical Speed (m/m),Ground Speed (km/h),Heading,Altitude (m),Latitude,Longitude,Timestamp"
                        : "ICAO,Flight,Squawk,Category,Knots,Vertical Speed (fpm),Ground Speed (mph),Heading,Altitude (ft),Latitude,Longitude,Timestamp";
                appendLine(getFilesDir(), "Traffic.csv", unitsHeader);
            }
            try {
                // If icao has no entry, alertDetails is null and the exception is caught
                // below, so no row is written. GDL90 output still runs.
                if (alertDetails[0].equals("-")) {
                    msgRecord = icao + ",";
                } else {
                    msgRecord = icao + "," + alertDetails[0];
                }
                if (alertDetails[8].equals("-")) {
                    msgRecord = msgRecord + ",";
                } else {
                    msgRecord = msgRecord + "," + alertDetails[8];
                }
                // Category "0" is updateTraffic's default and is written as empty; any other code
                // is turned into a name by Traffic.aircraftCategoryName.
                if (alertDetails[7].equals("-") || alertDetails[7].equals("0")) {
                    msgRecord = msgRecord + ",";
                } else {
                    int categoryCode = Integer.parseInt(alertDetails[7]);
                    msgRecord = msgRecord + ","
                            + Traffic.aircraftCategoryName(categoryCode);
                }
                // Slot 4 is written unchanged in the Knots column and again, converted, in the
                // Ground Speed column below.
                if (alertDetails[4].equals("-") || alertDetails[4].equals("0")) {
                    msgRecord = msgRecord + ",";
                } else {
                    msgRecord = msgRecord + "," + alertDetails[4];
                }
                if (alertDetails[9].equals("-")) {
                    msgRecord = msgRecord + ",";
                } else {
                    int verticalFpm = Integer.parseInt(alertDetails[9]);
                    if (unitsMetric) {
                        // Example: 1000 fpm becomes (int)(1000 / 3.281) = 304 in metric; the cast
                        // truncates.
                        msgRecord = msgRecord + "," + (int) (verticalFpm / 3.281);
                    } else {
                        msgRecord = msgRecord + "," + verticalFpm;
                    }
                }
                if (alertDetails[4].equals("-") || alertDetails[4].equals("0")) {
                    msgRecord = msgRecord + ",";
                } else {
                    int knots = Integer.parseInt(alertDetails[4]);
                    if (unitsMetric) {
                        // Example: 120 kt becomes (int)(120 * 1.852) = 222 km/h, or (int)(120 *
                        // 1.151) = 138 mph.
                        msgRecord = msgRecord + "," + (int) (knots * 1.852);
                    } else {
                        msgRecord = msgRecord + "," + (int) (knots * 1.151);
                    }
                }
                if (alertDetails[5].equals("-")) {
                    msgRecord = msgRecord + ",";
                } else {
                    msgRecord = msgRecord + "," + alertDetails[5];
                }
                if (alertDetails[1].equals("-") || alertDetails[1].equals("0")) {
                    msgRecord = msgRecord + ",";
                } else {
                    int altFt = Integer.parseInt(alertDetails[1]);
                    if (unitsMetric) {
                        // Metric altitude is not truncated: 3500 ft prints as about 1066.8, with
                        // full double digits.
                        msgRecord = msgRecord + ","
                                + (double) altFt / 3.28084;
                    } else {
                        msgRecord = msgRecord + "," + alertDetails[1];
                    }
                }
                // Latitude and longitude are written only as a pair; if either one is unknown,
                // both columns stay empty.
                if (alertDetails[2].equals("-") || alertDetails[3].equals("-")) {
                    msgRecord = msgRecord + ",,";
                } else {
                    msgRecord = msgRecord + "," + alertDetails[2] + "," + alertDetails[3];
                }
                long ts = System.currentTimeMillis();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(ts);
                // ISO-8601 in UTC with milliseconds and a literal Z suffix.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                msgRecord = msgRecord + "," + sdf.format(cal.getTime());
                appendLine(getFilesDir(), "Traffic.csv", msgRecord);
            } catch (Exception e) {
                // Any parse or null failure drops only this row, which is recorded and logged.
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("Avare ADSB", "saveTraffic: " + e);
            }
        }
        if (sendGdl90) {
            // Runs whether or not the CSV row was written.
            new Gdl90Task(2).execute(new String[]{ip, String.valueOf(port), String.valueOf(icao)});
        }
    }

    /**
     * A payload starting with '*' goes to ES.txt and anything else to UAT.txt; an empty payload
     * throws in charAt and is caught, so nothing is written.
     */
    public final void saveRawMessage(String payload) {
        try {
            if (payload.charAt(0) == '*') {
                appendLine(getFilesDir(), "ES.txt", payload);
            } else {
                appendLine(getFilesDir(), "UAT.txt", payload);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Avare ADSB", "saveRawData: " + e);
        }
    }

    /**
     * Status appears in two places: in the on-screen text through UiTextRunnable code 1, unless
     * gpsDenied is set, and in an ongoing notification on channel "AAC".
     */
    public final void showStatusNotification(String status) {

        if (!gpsDenied) {
            runOnUiThread(new UiTextRunnable(this, status, 1));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does not add a duplicate, so repeating this on
        // every status update leaves a single channel.
        NotificationChannel channel = new NotificationChannel("AAC", "Status notifications", NotificationManager.IMPORTANCE_LOW);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
        NotificationBuilder nb = new NotificationBuilder(this, "AAC");
        nb.notification.icon = R.drawable.ic_air;
        nb.contentTitle = NotificationBuilder.formatText(status);
        Intent intent = new Intent(this, MainActivity.class);
        ArrayList<Intent> launchIntents = new ArrayList<Intent>();
        launchIntents.add(intent);
        Intent[] intentArray = launchIntents.toArray(new Intent[0]);
        if (intentArray.length < 1) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
        // NEW_TASK with CLEAR_TASK makes a tap on the notification open the activity in a fresh
        // task instead of stacking another copy.
        intentArray[0] = new Intent(intentArray[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // Newer Android versions require PendingIntents to declare mutability, and this one uses
        // FLAG_IMMUTABLE.
        nb.contentIntent = PendingIntent.getActivities(this, 0, intentArray, PendingIntent.FLAG_IMMUTABLE, null);
        // Ongoing, so the user cannot swipe it away; cancelNotifications removes it.
        nb.setFlag(Notification.FLAG_ONGOING_EVENT, true);

        if (notificationManager != null) {
            // The id 4711 is fixed, so each status replaces the previous notification instead of
            // adding another.
            notificationManager.notify(4711, nb.build());
        }
    }

    public final void startF1090() {
        Log.d("Avare ADSB", "Starting F1090...");
        SharedPreferences settings = PreferenceUtils.getPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        float gainValue = settings.getFloat("gainValue", 0.0f);
        String driverUri = PathUtil.concat("bsadsb://-a 127.0.0.1 -p 47909 -f 1090000000 -s 2000000 -g ", ("" + gainValue).replace(".", ""), " -m adsb");
        startActivityForResult(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(driverUri)), 6677);
        // F1090active records the band started last; in dual mode onCreate reads it to start the
        // other band.
        editor.putBoolean("F1090active", true);
        editor.apply();
    }

    /**
     * Same launch as startF1090, but with frequency 978000000, sample rate 2083334 and mode
     * dump978; F1090active is stored as false.
     */
    public final void startF978() {
        Log.d("Avare ADSB", "Starting F978...");
        SharedPreferences settings = PreferenceUtils.getPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        float gainValue = settings.getFloat("gainValue", 0.0f);
        String driverUri = PathUtil.concat("bsadsb://-a 127.0.0.1 -p 47909 -f 978000000 -s 2083334 -g ", ("" + gainValue).replace(".", ""), " -m dump978");
        startActivityForResult(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(driverUri)), 6677);
        editor.putBoolean("F1090active", false);
        editor.apply();
    }

    public final void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Clears notifications, stops the service and starts the activity in a fresh task, then exits
     * the process. Static state such as trafficMap and the counters therefore starts empty when
     * the activity launches again.
     */
    public final void restartApp() {
        cancelNotifications();
        stopBackgroundService();

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        Runtime.getRuntime().exit(0);
    }

    /**
     * Builds the list from categories that have reports, in a fixed order. When there are reports,
     * position 0 is the select prompt and position 1 is all reports, so categories start at 2;
     * with only METAR and TAF the list is [prompt, all, METAR, TAF]. With no reports, the single
     * "none" entry is shown and the spinner is disabled.
     */
    public final void setupWeatherSpinner() {
        Spinner weatherSpinner = findViewById(R.id.weatherSpinner);
        ArrayList<String> weatherOptions = new ArrayList<>();

        if (hasWeatherReport("METAR")) {
            weatherOptions.add("METAR");
        }
        if (hasWeatherReport("WINDS")) {
            weatherOptions.add("WINDS");
        }
        if (hasWeatherReport("SPECI")) {
            weatherOptions.add("SPECI");
        }
        if (hasWeatherReport("TAF")) {
            weatherOptions.add("TAF");
        }
        if (hasWeatherReport("PIREP")) {
            weatherOptions.add("PIREP");
        }
        if (hasWeatherReport("AIRMET")) {
            weatherOptions.add("AIRMET");
        }
        if (hasWeatherReport("SIGMET")) {
            weatherOptions.add("SIGMET");
        }
        if (hasWeatherReport("NOTAM")) {
            weatherOptions.add("NOTAM");
        }
        if (hasWeatherReport("SUA")) {
            weatherOptions.add("SUA");
        }

        if (weatherOptions.isEmpty()) {
            weatherOptions.add(0, getString(R.string.weatherNone));
            weatherSpinner.setEnabled(false);
        } else {
            weatherOptions.add(0, getString(R.string.weatherSelect));
            weatherOptions.add(1, getString(R.string.weatherAllReports));
            weatherSpinner.setEnabled(true);
        }

        ArrayAdapter<String> weatherOptionsSpinner = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_dropdown_item, weatherOptions);
        weatherSpinner.setAdapter(weatherOptionsSpinner);
        weatherSpinner.setOnItemSelectedListener(new SpinnerSelectListener(1, this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 6677, used by startF1090 and startF978, is handled; any other code is
        // ignored.
        switch(requestCode) {
            case 6677:
                try {
                    // A null data intent throws here, and the catch treats it as a failed start.
                    int errorCase = data.getIntExtra("detailed_exception_code", 0);
                    // 0 means the driver started.
                    if (errorCase == 0) {
                        gpsDenied = false;
                        showStatusNotification("Listening for data... be patient!");
                        break;
                    } else {
                        // Code 7 has no message of its own and falls through to the default
                        // message.
                        switch (errorCase) {
                            case 1:
                                showStatusNotification(getString(R.string.errorCase1));
                                break;
                            case 2:
                                showStatusNotification(getString(R.string.errorCase2));
                                break;
                            case 3:
                                showStatusNotification(getString(R.string.errorCase3));
                                break;
                            case 4:
                                showStatusNotification(getString(R.string.errorCase4));
                                break;
                            case 5:
                                showStatusNotification(getString(R.string.errorCase5));
                                break;
                            case 6:
                                showStatusNotification(getString(R.string.errorCase6));
                                break;
                            case 8:
                                showStatusNotification(getString((R.string.errorCase8)));
                                break;
                            case 9:
                                showStatusNotification(getString((R.string.errorCase9)));
                                break;
                            case 10:
                                showStatusNotification(getString((R.string.errorCase10)));
                                break;
                            default:
                                showStatusNotification(getString(R.string.errorCaseDefault));
                                break;
                        }
                        // Set after the message is shown, so this message still reaches the screen
                        // unless gpsDenied was already true; later statuses go only to the
                        // notification. The service is then stopped.
                        gpsDenied = true;
                        stopBackgroundService();
                        break;
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("Avare ADSB", "Exception error handling " + e);
                    showStatusNotification("Cannot start service. Please (re-)attach the cable/adapter to restart.");
                    gpsDenied = true;
                    stopBackgroundService();
                    break;
                }
        }
    }

    /**
     * Starts AppService as a foreground service; an exception on start is recorded and swallowed,
     * and the activity keeps running without the service.
     */
    public final void startBackgroundService() {
        Intent serviceIntent = new Intent(getApplicationContext(), AppService.class);
    try {
        startForegroundService(serviceIntent);
    } catch (Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("Avare ADSB", "startBackgroundService " + e);
        return;
    }

    }

    /**
     * Stopping a service that is not running has no effect, so restartApp, onDestroy and the error
     * paths call this without checking first.
     */
    public final void stopBackgroundService() {
        Intent serviceIntent = new Intent(getApplicationContext(), AppService.class);
        stopService(serviceIntent);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Without location permission, the request with code 1 is answered in
        // onRequestPermissionsResult, which may start the service. With the permission, the denied
        // marker is cleared and the service starts at once.
        if (CommonUtils.getPermissionStatus(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            String[] permissionsLoc = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            CommonUtils.requestPermissionsCompat(MainActivity.this, permissionsLoc, 1);
        } else {
            SharedPreferences settings1 = PreferenceUtils.getPreferences(this);
            SharedPreferences.Editor editor1 = settings1.edit();
            editor1.putBoolean("deniedGPSpermission", false);
            editor1.apply();
            startBackgroundService();
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33; its result comes back with
        // code 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (CommonUtils.getPermissionStatus(MainActivity.this.getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                    String[] permissionsNotif = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                    CommonUtils.requestPermissionsCompat(MainActivity.this, permissionsNotif, 2);
            }
        }

        ((Button) findViewById(R.id.googlemapButton)).setOnClickListener(new MenuClickListener(this, 0));

        ((Button) findViewById(R.id.helpButton)).setOnClickListener(new MenuClickListener(this, 1));

        ((Button) findViewById(R.id.restartButton)).setOnClickListener(new MenuClickListener(this, 2));

        ((Button) findViewById(R.id.trafficButton)).setOnClickListener(new MenuClickListener(this, 3));

        ((Button) findViewById(R.id.optionsButton)).setOnClickListener(new MenuClickListener(this, 4));

        ((Button) findViewById(R.id.exitButton)).setOnClickListener(new MenuClickListener(this, 5));

        // The label becomes "v" plus versionName; if the lookup fails, the label is empty.
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            String versionString = packageInfo.versionName;
            versionLabel += versionString;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(nameNotFoundException);
            Log.e("Avare ADSB", "setFooter " + nameNotFoundException);
            versionLabel = "";
        }

        TextView footer = findViewById(R.id.footer);
        footer.setText(versionLabel + "\n");
        footer.append(
                "Support: https://support.example/fwd/contact");
        // Makes links in the footer text tappable.
        footer.setMovementMethod(LinkMovementMethod.getInstance());

        ContextWrapper cw1 = new ContextWrapper(getApplicationContext());
        File directory1 = cw1.getDir("Avare ADSB", MODE_PRIVATE);
        // One marker file per version label, so the notes appear once for each new label; the
        // marker is handed to the OK button's listener.
        File whatsNewFile = new File(directory1.getAbsolutePath() + File.separator + "whatsnew_" + versionLabel);
        if (whatsNewFile.exists()) {
            Log.d("Avare ADSB", whatsNewFile + " exists");
        } else {
            String whatsNewNotes = getString(R.string.whatsnew);
            // An empty whatsnew string skips the dialog.
            if (!whatsNewNotes.isEmpty()) {
                AlertDialog.Builder whatsNewDialog = new AlertDialog.Builder(this);
                whatsNewDialog.setTitle("What's new?");
                whatsNewDialog.setMessage(whatsNewNotes);
                whatsNewDialog.setPositiveButton(android.R.string.ok, new DialogActionListener(2, whatsNewFile));
                whatsNewDialog.show();
            }
        }

        setupWeatherSpinner();

        // Flag files only switch these statics on; a missing file leaves the current value.
        if (isFlagSet("sendGDL90")) {
            sendGdl90 = true;
        }
        if (isFlagSet("disableSendGDL90Ownship")) {
            disableSendGdl90Ownship = true;
        }
        if (isFlagSet("sendRaw")) {
            sendRaw = true;
        }
        if (isFlagSet("saveRaw")) {
            saveRaw = true;
        }
        if (isFlagSet("saveTraffic")) {
            saveTraffic = true;
        }

        // When the sendToBackground flag is set, an AdsbTask with code 8 runs on the main thread
        // after one second.
        if (isFlagSet("sendToBackground")) {
            new Handler().postDelayed(new AdsbTask(this, 8), 1000L);
        }

        useF1090 = isFlagSet("F1090");
        useF978 = isFlagSet("F978");
        useDual = isFlagSet("Fdual");
        if (!useF1090 && !useF978 && !useDual) {
            useF1090 = true;
            Log.d("Avare ADSB", "No frequency set - using default");
        }

        ContextWrapper cw2 = new ContextWrapper(getApplicationContext());
        File directory2 = cw2.getDir("Avare ADSB", MODE_PRIVATE);
        File disclaimerFile = new File(directory2.getAbsolutePath() + File.separator + "disclaimer");
        // The driver is started only when the disclaimer marker exists and location permission was
        // not recorded as denied.
        if (disclaimerFile.exists()) {
            Log.d("Avare ADSB", disclaimerFile + " exists");
            SharedPreferences settings2 = PreferenceUtils.getPreferences(this);
            if (!settings2.getBoolean("deniedGPSpermission", false)) {
                // Band flags are checked independently, so more than one start call can run in one
                // pass.
                if (useF1090) {
                    startF1090();
                }
                if (useF978) {
                    startF978();
                }
                // Dual mode alternates: the band opposite to F1090active starts now, and an
                // AdsbTask with code 1 is posted to run after 60 seconds.
                if (useDual) {
                    SharedPreferences settings3 = PreferenceUtils.getPreferences(this);
                    if (settings3.getBoolean("F1090active", false)) {
                        startF978();
                    } else {
                        startF1090();
                    }
                    new Handler().postDelayed(new AdsbTask(this, 1), 60000L);
                }
            } else {
                gpsDenied = true;
            }
        } else {
            // Without the marker, a non-cancelable disclaimer dialog is shown instead and no
            // driver is started here.
            String disclaimerText = getString(R.string.disclaimer);
            AlertDialog.Builder disclaimerDialog = new AlertDialog.Builder(this);
            disclaimerDialog.setTitle("Disclaimer");
            disclaimerDialog.setMessage(disclaimerText);
            disclaimerDialog.setCancelable(false);
            disclaimerDialog.setPositiveButton("OK!", new FileCreateDialogListener(this, disclaimerFile, 0));
            disclaimerDialog.setNegativeButton(android.R.string.cancel, new DisclaimerDialogListener(this, 1));
            disclaimerDialog.show();
        }

        // Rate counting starts here. The worker threads, DataTimeoutTimer and GPS listener below
        // start whether or not the disclaimer was accepted.
        startTime = System.currentTimeMillis();
        runOnUiThread(new AdsbTask(this, 3));
        new Thread(new AdsbTask(this, 2)).start();
        new DataTimeoutTimer(this).start();
        new Thread(new AdsbTask(this, 9)).start();
        LocationManager locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locMan != null) {
            // The GPS listener is enabled only if a LocationManager is available.
            gps.enableGpsListener(locMan, this);
        }
        new Thread(new AdsbTask(this, 0)).start();

    }

    @Override
    public final void onNewIntent(Intent intent) {
        String action = intent.getAction();
        // A USB device attach delivered to the running activity posts an AdsbTask with code 1
        // after one second, the same task dual mode schedules.
        if (action != null && action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
            new Handler().postDelayed(new AdsbTask(this, 1), 1000L);
        }
    }

    @Override
    public final void onDestroy() {
        // The process exit ends background threads, timers and static state together with the
        // activity.
        super.onDestroy();
        cancelNotifications();
        stopBackgroundService();
        System.exit(0);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // A first denial only records deniedGPSpermission; a later denial, with the flag already
        // set, shows a dialog that offers manual permission. A grant, or an empty result array,
        // starts the service.
        if (requestCode == 1) {
            if (grantResults.length > 0 && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                SharedPreferences settings = PreferenceUtils.getPreferences(this);
                if (settings.getBoolean("deniedGPSpermission", false) == false) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("deniedGPSpermission", true);
                    editor.apply();
                } else {
                    AlertDialog.Builder w = new AlertDialog.Builder(this);
                    w.setMessage("Precise location (GPS) permission is required.");
                    w.setCancelable(false);
                    w.setPositiveButton("Permit Manually",
                            new DisclaimerDialogListener(this, 0));
                    w.setNegativeButton("Cancel", null);
                    w.show();
                }
            } else {
                startBackgroundService();
            }
        }
        if (requestCode == 2) {
            if (grantResults.length > 0 &&
                    grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Notification permission denied - service may stop without notice.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void run() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The hint goes back to the select prompt, and the spinner is rebuilt so that reports
        // received meanwhile appear.
        weatherHint = getString(R.string.weatherSelect);
        setupWeatherSpinner();
    }
}
