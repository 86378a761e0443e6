/*
 * Listener for the weather spinner. Each selection updates a static field shared through
 * MainActivity, and only the entries after the prompt launch the Weather activity from the
 * activity's base context.
 */
package listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import bs.Avare.ADSB.MainActivity;
import bs.Avare.ADSB.Weather;

/**
 * The main screen's weather spinner: the chosen entry becomes MainActivity.weatherHint, and any
 * entry after the prompt at position 0 opens the weather list.
 */
public final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final MainActivity activity;

    public SpinnerSelectListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Written before the position check, so even selecting the prompt overwrites the hint.
        // getItemAtPosition must not return null, or toString throws.
        MainActivity.weatherHint = parent.getItemAtPosition(position).toString();
        // Spinners report their initial selection at position 0, so this guard keeps the list from
        // opening by itself. Selecting position 2 stores that entry and starts Weather.
        if (position >= 1) {
            activity.startActivity(new Intent(activity.getBaseContext(), Weather.class));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
