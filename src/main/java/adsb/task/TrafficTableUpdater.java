/*
 * Keeps the traffic screen's table up to date. A mode-0 instance runs on a background thread and,
 * every 10 seconds until interrupted, posts a mode-1 instance to the UI thread. Any other mode
 * clears the table and adds a header row whose unit titles follow Traffic.metricEnabled. It then
 * turns each MainActivity.trafficMap entry into twelve display strings, converting units. It keeps
 * only aircraft seen in the last 120 seconds and adds them newest first through
 * traffic.addTrafficTableRow. If none qualify, it adds a waiting placeholder row.
 */
package adsb.task;

import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import bs.Avare.ADSB.MainActivity;
import bs.Avare.ADSB.R;
import bs.Avare.ADSB.Traffic;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;
import java.util.TreeMap;

public final class TrafficTableUpdater implements Runnable{
	/**
	 * 0 selects the periodic refresher loop. Any other value rebuilds the table once and must run
	 * on the UI thread, because it touches views directly.
	 */
	public final int mode;
	public final Traffic traffic;

	public TrafficTableUpdater(Traffic traffic, int mode) {
		this.mode = mode;
		this.traffic = traffic;
	}

	@Override
	public final void run() {
        switch(mode){
        	case 0:
        		// Each pass posts a fresh mode-1 instance to the activity's UI thread rather than
        		// editing views from this thread.
        		while (!Thread.interrupted()) {
                    try {
                        // refresh the table on the UI thread every 10 seconds
                        traffic.runOnUiThread(new TrafficTableUpdater(traffic, 1));
                        Thread.sleep(10000);
                    } catch (InterruptedException ex) {
						// An interrupt during the sleep is recorded and logged, and the flag that
						// the catch cleared is set again so the loop ends.
						FirebaseCrashlytics.getInstance().recordException(ex);
                        Log.e("Avare ADSB","data main thread ", ex);
                        Thread.currentThread().interrupt();
                    }
                }
        	break;
            default:
        		// The flag is read once, so the header and every row use the same units even if
        		// the setting changes during the rebuild.
        		final boolean metricEnabled = Traffic.metricEnabled;
        		TableLayout tableTraffic = traffic.findViewById(R.id.traffic_table);
        		tableTraffic.removeAllViews();     // clear the table, header included
        		
        		// create header row
        		String[] tableHeaderTitle = new String[12];
        		// Titles default to imperial units. Metric swaps only the altitude, vertical speed
        		// and ground speed titles.
        		String dalt = "Alt (ft)"; String dVehV = "Vertical (fpm)"; String dGrs = "Ground (mph)";
        		if(metricEnabled){
        			dalt = "Alt (m)"; dVehV = "VS (m/m)"; dGrs = "GS (km/h)"; }
        		tableHeaderTitle[0]  = "ICAO";
        		tableHeaderTitle[1]  = "Flight";
        		tableHeaderTitle[2]  = "Category"; 
        		tableHeaderTitle[3]  = dalt;
        		tableHeaderTitle[4]  = "Heading";
        		tableHeaderTitle[5]  = "Knots";
        		tableHeaderTitle[6]  = dVehV;
        		tableHeaderTitle[7]  = dGrs;
        		tableHeaderTitle[8]  = "Squawk";
        		tableHeaderTitle[9]  = "Lat";
        		tableHeaderTitle[10] = "Lon";    
        		tableHeaderTitle[11] = "Last seen (s)";
        		
        		// Looks up the same table view again. The header row goes into the now-empty table
        		// first, so it sits above every data row.
        		TableLayout outerTable = traffic.findViewById(R.id.traffic_table);
        		TableRow row = new TableRow(traffic.getApplicationContext());
        		row.setId(77);
        		row.setBackgroundColor(Color.parseColor("#999999"));
        		for(int i=0; i<12; i++){
        			TextView t = new TextView(traffic.getApplicationContext());
        			t.setId(77);
        			t.setText(tableHeaderTitle[i]);
        			t.setTextColor(Color.WHITE);
        			int paddingLeft = 10, paddingRight = 20;
        			t.setPadding(paddingLeft, 7, paddingRight, 7);
        			row.addView(t);}
		        outerTable.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));    
		        
		        // rows sorted by age, newest first
        		int row_counter = 2;
        		// TreeMap orders by age in seconds, so the smallest (newest) comes first. The key
        		// also holds the ICAO, so aircraft of the same age each get a row.
        		TreeMap<String, String[]> rowsByAge = new TreeMap<>();
        		// Each trafficMap value is read by index: 0 flight, 1 altitude in feet, 2 lat, 3
        		// lon, 4 speed in knots, 5 heading, 6 last-seen epoch second, 7 category code, 8
        		// squawk, 9 vertical speed in ft/min. "-" marks a missing value, and the key fills
        		// the ICAO column.
        		for(Map.Entry<String, String[]> entry:MainActivity.trafficMap.entrySet()){
        			String[] tableValues = new String[12];
        			String key = entry.getKey();
        			String[] value = entry.getValue();   
        			
        			String alt = "-";
        			// Metric altitude is feet divided by 3.28084, truncated, so 1000 ft gives 304
        			// m. An unparsable number leaves "-" in the column. Without metric, the raw
        			// value is copied.
        			if(metricEnabled && !value[1].equals("-")){
        				try {
	        				int altft = Integer.parseInt(value[1]);
    						alt = Integer.toString((int) (altft / 3.28084));
        				} catch(NumberFormatException nfe){
							FirebaseCrashlytics.getInstance().recordException(nfe);
        					Log.e("Avare ADSB", "Cannot parse ft for metric conversion");
        				}
        			} else
        				alt = value[1];
        			
        			String vehVel = "-";
        			// Metric vertical speed is ft/min divided by 3.281, truncated, so 500 gives
        			// 152. As with altitude, an unparsable value shows "-".
        			if(metricEnabled && !value[9].equals("-")){
        				try {
	        				int velft = Integer.parseInt(value[9]);
        					vehVel = Integer.toString((int) (velft / 3.281));  // ft =  0.3048*m => m/ft = 3.281
        				} catch(NumberFormatException nfe){
							FirebaseCrashlytics.getInstance().recordException(nfe);
        					Log.e("Avare ADSB", "Cannot parse vertical speed for metric conversion");
        				}
        			} else
        				vehVel = value[9];	
        			
        			String vel = "-";
        			// Ground speed is derived from knots in both modes: times 1.852 for km/h or
        			// 1.151 for mph, truncated. So 100 kn gives 185 km/h or 115 mph. A missing or
        			// unparsable speed stays "-".
        			if(!value [4].equals("-")){
	            		if(metricEnabled){
	            			try {
    	        				int velkn = Integer.parseInt(value[4]);
    	        				vel = Integer.toString((int) (velkn * 1.852));
	            			} catch(NumberFormatException nfe){
								FirebaseCrashlytics.getInstance().recordException(nfe);
	            				Log.e("Avare ADSB", "Cannot parse kn for km/h conversion");
	        				}
	            		} else {
	            			try {
    	        				int velkn = Integer.parseInt(value[4]);
    	        				vel = Integer.toString((int) (velkn * 1.151));
	            			} catch(NumberFormatException nfe){
								FirebaseCrashlytics.getInstance().recordException(nfe);
	            				Log.e("Avare ADSB", "Cannot parse kn for mph conversion");
	        				}
	            		}
        			}
	            		
					String lat = value[2];
					// Latitude and longitude are cut to their first 7 characters, so "47.123456"
					// becomes "47.1234". Shorter strings are kept whole.
					if (lat.length() > 7 )
						lat = lat.substring(0, 7);
					String lon = value[3];
					if (lon.length() > 7 )
						lon = lon.substring(0, 7);						

					// Age is the current epoch second minus the stored last-seen second; for
					// example, now 1000 and stored 970 gives 30.
					String lastSeen = Long.toString((System.currentTimeMillis()/1000L) - Long.parseLong(value[6]));

					// The order matches the twelve header titles. Column 5 keeps the raw knots,
					// while column 7 holds the converted ground speed.
					tableValues[0]  = key;
					tableValues[1]  = value[0];
					tableValues[2]  = Traffic.aircraftCategoryName(Integer.parseInt(value[7]));
					tableValues[3]  = alt;    		
					tableValues[4]  = value[5];  // heading
					tableValues[5]  = value[4];  // knots
					tableValues[6]  = vehVel;    		
					tableValues[7]  = vel;    	
					tableValues[8]  = value[8];  // squawk	
					tableValues[9]  = lat; 
					tableValues[10] = lon; 
					tableValues[11] = lastSeen;
					// Only aircraft seen within the last 120 seconds get a row. The 1000 offset
					// turns every age from 0 to 119 into a four-digit prefix, so string order
					// equals numeric order: age 5 gives "1005…", which sorts before age 30's
					// "1030…".
					int age = Integer.parseInt(lastSeen);
					if(age < 120)
						rowsByAge.put((1000 + age) + key, tableValues);
        		}
        		// Rows are added in ascending key order, which is newest first, and are numbered
        		// from 2 upward.
        		for(Map.Entry<String, String[]> entry:rowsByAge.entrySet())
        			traffic.addTrafficTableRow(entry.getValue(), row_counter++);
        		
        		// A counter still at 2 means no aircraft row was added, so a single placeholder
        		// row is shown instead.
        		if(row_counter == 2)         			
        			traffic.addTrafficTableRow(new String[] { "Waiting", "for valid", "frames...", "-", "-", "-", "-", "-", "-", "-", "-"}, row_counter++);             	
		}
	}
}
