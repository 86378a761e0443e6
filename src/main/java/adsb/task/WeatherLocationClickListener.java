/*
 * Handles a tap on a weather location list item. The item's text becomes the Weather screen's
 * search query, and its first line is shown in the location field. The soft keyboard is then
 * hidden.
 */
package adsb.task;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import bs.Avare.ADSB.R;
import bs.Avare.ADSB.Weather;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class WeatherLocationClickListener implements AdapterView.OnItemClickListener {
	
	public final TextView locationView;
	public final Weather weather;

	public WeatherLocationClickListener(Weather weather, TextView locationView) {
		this.weather = weather;
		this.locationView = locationView;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {	
	
		weather.searchQuery = ((TextView) view.findViewById(R.id.weatherLocation)).getText().toString().trim();
		// split always yields at least one element, so tmp[0] exists even when the text is empty.
		String[] tmp = weather.searchQuery.split("\n");
		tmp[0] = tmp[0].trim();
		// A first line of exactly four characters loses its first character, so "WXYZ" shows as
		// "XYZ". Other lengths are shown unchanged.
		if(tmp[0].length() == 4)
			tmp[0] = tmp[0].substring(1);
		locationView.setText(tmp[0]);
        
		// call to hide soft keyboard...
        try {
        	InputMethodManager imm = null;
            View v = weather.getCurrentFocus();
            // The keyboard is hidden against the focused view's window token. With no focused
            // view, nothing is done.
            if (v != null) {
               imm = (InputMethodManager) weather.getSystemService(Context.INPUT_METHOD_SERVICE);
               if (null != imm)
                   imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception ex) {
			// A failure while hiding the keyboard is recorded and logged, not rethrown, so the
			// chosen location stays set.
			FirebaseCrashlytics.getInstance().recordException(ex);
            Log.d("Avare ADSB", "Exception (hideKeyboard): " + ex);
        }
	}
	
	
	
}
