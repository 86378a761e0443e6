/*
 * Stores the map theme chosen in a spinner under the gMapTheme preference each time an item is
 * selected.
 */
package adsb.task;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import bs.Avare.ADSB.Options;

import util.PreferenceUtils;

public final class GMapThemeSelectListener implements AdapterView.OnItemSelectedListener
{
    public final Options options;
    public final Spinner themeSpinner;

    public GMapThemeSelectListener( Options options, Spinner themeSpinner )
    {
        this.options = options;
        this.themeSpinner = themeSpinner;
    }

    @Override
    public final void onItemSelected( AdapterView parent, View view, int position, long id )
    {
        Options options = this.options;
        SharedPreferences preferences = PreferenceUtils.getPreferences( options.getApplicationContext() );
        android.content.SharedPreferences.Editor edit = preferences.edit();
        // The stored value is the selected item's string; position and id are ignored.
        String mapTheme = themeSpinner.getSelectedItem().toString();
        edit.putString( "gMapTheme", mapTheme );
        // apply returns at once and writes to disk in the background, while the in-memory
        // preferences hold the new theme immediately.
        edit.apply();
    }

    @Override
    public final void onNothingSelected( AdapterView parent )
    {
    }
}
