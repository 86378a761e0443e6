/*
 * Shows a table of ADS-B traffic. onCreate sets the layout, records in a static field whether the
 * "metric" flag file exists, and then starts a background thread running TrafficTableUpdater with
 * this activity and index 0. The public helpers build one striped, clickable table row from an
 * array of cell texts, show short toasts except at the "Waiting" level, and turn an aircraft
 * category code into a label.
 */
package bs.Avare.ADSB;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import listener.TrafficRowClickListener;

import java.io.File;

import adsb.task.TrafficTableUpdater;

public class Traffic extends Activity{
    /**
     * Static and rewritten on every onCreate, so it keeps its last value after this activity is
     * gone.
     */
    public static boolean metricEnabled;

    public static String aircraftCategoryName(int aircraftCategory) {
        // Categories without a name give "-"
        switch (aircraftCategory) {
            case 1:
                return "Light";
            case 2:
                return "Small";
            case 3:
                return "Large";
            case 4:
                return "High Vortex";
            case 5:
                return "Heavy";
            case 6:
                return "High Performance";
            case 7:
                return "Rotorcraft";
            case 8:
                return "Glider";
            case 9:
                return "LTA";
            case 10:
                return "Skydiver";
            case 11:
                return "Ultralight";
            // Codes with no case, such as 0, 12 or 15, fall to the default.
            case 13:
                return "UAV";
            case 14:
                return "Spacecraft";
            default:
                return "-";
        }
    }

    public final void addTrafficTableRow(String[] textViewTexts, int rowId) {
        // Get the TableLayout from xml
        TableLayout tableLayout = findViewById(R.id.traffic_table);
        // Create a new TableRow
        TableRow tableRow = new TableRow(getApplicationContext());
        // Row formatting
        tableRow.setClickable(true);
        tableRow.setId(rowId);
        tableRow.setOnClickListener(new TrafficRowClickListener(4, this));
        // Stripes rows by id parity: ids 0 and 2 get the lighter gray and ids 1 and 3 the darker,
        // so consecutive ids alternate.
        if (rowId%2 == 0) {
            tableRow.setBackgroundColor(Color.parseColor("#eeeeee"));
        } else {
            tableRow.setBackgroundColor(Color.parseColor("#dddddd"));
        }

        // Loop through cell texts to create cells
        for (String textViewText : textViewTexts) {
            // Add cell to row
            TextView cell = new TextView(getApplicationContext());
            // Cell formatting
            cell.setId(77);         // All cells get set to the same id
            cell.setText(textViewText);
            cell.setTextColor(Color.BLACK);
            cell.setPadding(10, 7, 20, 7);
            // Add cell to row
            tableRow.addView(cell);
        }
        // Add the row to the table layout
        tableLayout.addView(tableRow, new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void showToast(String alertLevel, String alertMessage) {
        // The match is case-sensitive, so only the exact level "Waiting" is silenced.
        if (!alertLevel.equals("Waiting")) {
            int toastType = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(getApplicationContext(), alertMessage, toastType);
            toast.show();
        }
    }

    //-------------------------------------------------------------
    // Called when the activity is first created; populates traffic table
    //-------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic);

        // sets boolean to display metric units based on flag file
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File app = cw.getDir("Avare ADSB", Context.MODE_PRIVATE);
        // Only the file's existence counts, not its contents. Options.setFlagFile creates or
        // deletes this file in the same private directory.
        metricEnabled = (new File(app.getAbsolutePath() + File.separator + "metric")).exists();

        // Started only after setContentView, so the traffic_table view that addTrafficTableRow
        // looks up already exists.
        Thread updateThread = new Thread(new TrafficTableUpdater(this, 0));
        updateThread.start();
    }
}
