/*
 * Shows decoded weather reports as a searchable list on an Android screen. collectReports merges
 * the static report maps held by DecodeUATuplink into one sorted map. refreshList filters that map
 * by report type and by typed location text, then binds the rows to the list view. onCreate wires
 * up the search field, shows a one-time hint dialog while a marker file is absent, and then builds
 * the first list. The searchQuery field is shared with the search-click handler, which clears it;
 * while it is non-empty, refreshList ignores the type filter.
 */
package bs.Avare.ADSB;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import adsb.task.EnterKeyListener;
import adsb.task.FileCreateDialogListener;
import adsb.task.WeatherLocationClickListener;
import adsb.task.WeatherTextWatcher;

public class Weather extends Activity {

    public static final int defaultFilter = 0;
    public String searchQuery = "";

    /**
     * Returns a map sorted by key, where each key is the source map's location key plus a newline
     * and the report type, so one location can appear once per type. The filter must be "ALL" or
     * one of the exact type names; any other value, such as a lowercase "metar", matches no branch
     * and yields an empty map.
     */
    public static TreeMap collectReports(final String filter) {
        TreeMap<String, String> treeMap = new TreeMap<>();

        if (filter.equals("ALL") || filter.equals("METAR")) {
            for (Map.Entry entry : DecodeUATuplink.metarReports.entrySet()) {
                // Example: key "KSFO" from the METAR map becomes "KSFO\nMETAR"; the casts assume
                // every key and value in the source maps is a String.
                treeMap.put((String) entry.getKey() + "\nMETAR", (String) entry.getValue());
            }
        }
        if (filter.equals("ALL") || filter.equals("WINDS")) {
            for (Map.Entry entry : DecodeUATuplink.windsReports.entrySet()) {
                treeMap.put((String) entry.getKey() + "\nWINDS", (String) entry.getValue());
            }
        }
        if (filter.equals("ALL") || filter.equals("SPECI")) {
            for (Map.Entry entry : DecodeUATuplink.speciReports.entrySet()) {
                treeMap.put((String) entry.getKey() + "\nSPECI", (String) entry.getValue());
            }
        }
        if (filter.equals("ALL") || filter.equals("TAF")) {
            for (Map.Entry entry : DecodeUATuplink.tafReports.entrySet()) {
                treeMap.put((String) entry.getKey() + "\nTAF", (String) entry.getValue());
            }
        }
        if (filter.equals("ALL") || filter.equals("PIREP")) {
            for (Map.Entry entry : DecodeUATuplink.pirepReports.entrySet()) {
                treeMap.put((String) entry.getKey() + "\nPIREP", (String) entry.getValue());
            }
        }
        if (filter.equals("ALL") || filter.equals("AIRMET")) {
            for (Map.Entry entry : DecodeUATuplink.airmetReports.entrySet()) {
                treeMap.put((String) entry.getKey() + "\nAIRMET", (String) entry.getValue());
            }
        }
        if (filter.equals("ALL") || filter.equals("SIGMET")) {
            for (Map.Entry entry : DecodeUATuplink.sigmetReports.entrySet()) {
                treeMap.put((String) entry.getKey() + "\nSIGMET", (String) entry.getValue());
            }
        }
        if (filter.equals("ALL") || filter.equals("NOTAM")) {
            for (Map.Entry entry : DecodeUATuplink.notamReports.entrySet()) {
                treeMap.put((String) entry.getKey() + "\nNOTAM", (String) entry.getValue());
            }
        }
        if (filter.equals("ALL") || filter.equals("SUA")) {
            for (Map.Entry entry : DecodeUATuplink.suaReports.entrySet()) {
                treeMap.put((String) entry.getKey() + "\nSUA", (String) entry.getValue());
            }
        }

        return treeMap;
    }

    public final void refreshList() {

        TextView searchField = findViewById(R.id.weatherSearchText);

        String searchText = searchField.getText().toString();

        Map displayData;

        // A non-empty searchQuery, or a hint equal to the all-reports string, selects every type;
        // otherwise the hint text itself is the type filter, so it must match one of
        // collectReports' type names.
        if (!searchQuery.isEmpty() || MainActivity.weatherHint.equals(getString(R.string.weatherAllReports))) {
            displayData = collectReports("ALL");
        } else {
            displayData = collectReports(MainActivity.weatherHint);
        }

        ArrayList<HashMap<String, String>> data = new ArrayList<>();

        for (Map.Entry<String, String> entry : ((Set<Map.Entry>) displayData.entrySet())) {
            String originUID = entry.getKey();
            String report = entry.getValue();

            // empty query or search text? Just show everything
            if (!searchText.isEmpty() && !searchText.equals(getString(R.string.searchText))) {
                 // check the first four characters of the location
                if (!(entry.getKey()).substring(0,4).toLowerCase().contains(searchText.toLowerCase())) {
                    // Example: for key "KSFO\nMETAR" the first four characters are "ksfo", so
                    // typing "sf" keeps the row and "ka" skips it. Every key is at least four
                    // characters long because the shortest suffixes, "\nTAF" and "\nSUA", are four
                    // characters, so substring(0, 4) stays in range.
                    continue;
                }
            }

            HashMap<String, String> row = new HashMap<>();
            row.put("Location", originUID);
            row.put("Report", report);

            data.add(row);
        }

        // The "Location" and "Report" values are bound, by position in the two arrays, to the
        // weatherLocation and weatherReport views of each row; the shown location still carries
        // the newline and type suffix.
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.weather_list, new String[] {
                "Location",
                "Report",
        }, new int[] {
                R.id.weatherLocation,
                R.id.weatherReport,
        });

        final ListView list = (ListView) findViewById(R.id.weatherListView);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new WeatherLocationClickListener(this, searchField));
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.weather);

        // Keeps the soft keyboard hidden when the screen opens, even though it holds a search
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ((TextView) findViewById(R.id.weatherSearchText)).addTextChangedListener(new WeatherTextWatcher(this));

        // make a user hint "file" to not display it a second time
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // The hint is skipped only when this file exists in the app's private "Avare ADSB"
        // directory.
        File weatherHintFile = new File(cw.getDir("Avare ADSB", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + "weatherHelp");

        if (weatherHintFile.exists()) {
            // file exists, no need to display the hint again
            Log.d("Avare ADSB", weatherHintFile + " exists");
        } else {
            // display hint
            final Context ctx = getApplicationContext();
            final Activity weatherAct = this;

            // make dialog
            String message;
            message = ctx.getString(R.string.weatherHelp);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("One-Time Hint");
            builder.setMessage(message);

            builder.setCancelable(true);
            builder.setPositiveButton(
                    android.R.string.ok,
                    new FileCreateDialogListener(weatherAct, weatherHintFile, 1));
            builder.show();
        }

        refreshList();
    }

    /****
     * Called when search field is clicked
     */
    public void onWeatherSearchClick(View view) {
        // Clearing searchQuery lets refreshList apply the type filter from
        // MainActivity.weatherHint again.
        searchQuery = "";

        view.setOnKeyListener(new EnterKeyListener());
        ((TextView)findViewById(R.id.weatherSearchText)).setText("");
    }
}
