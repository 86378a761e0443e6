package storage.prefs;

import android.content.SharedPreferences;

import java.util.Set;

import kt.NullChecks;

public final class PreferencesSnapshot
{
    public final Set keys;
    public final SharedPreferences prefs;

    /**
     * Only prefs goes through the check; keys is stored as the passed reference.
     */
    public PreferencesSnapshot( SharedPreferences prefs, Set keys )
    {
        NullChecks.checkParameter( prefs, "prefs" );
        this.prefs = prefs;
        this.keys = keys;
    }
}
