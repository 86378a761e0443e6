package storage.prefs;

import android.content.SharedPreferences;

import java.util.Set;

import q6.h_2;

public final class PreferencesSnapshot
{
    public final Set keys;
    public final SharedPreferences prefs;

    /**
     * Only prefs goes through the check; keys is stored as the passed reference.
     */
    public PreferencesSnapshot( SharedPreferences prefs, Set keys )
    {
        h_2.e( prefs, "prefs" );
        this.prefs = prefs;
        this.keys = keys;
    }
}
