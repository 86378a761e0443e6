package storage.prefs;

import android.content.Context;

import q6.h_2;

public abstract class PreferencesUtil
{
    /**
     * Deletes the named SharedPreferences file; the result reports whether deletion succeeded.
     */
    public static final boolean deletePreferences( Context context, String name )
    {
        h_2.e( context, "context" );
        h_2.e( name, "name" );
        return context.deleteSharedPreferences( name );
    }
}
