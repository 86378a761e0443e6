package storage.prefs;

import android.content.Context;

import kt.NullChecks;

public abstract class PreferencesUtil
{
    /**
     * Deletes the named SharedPreferences file; the result reports whether deletion succeeded.
     */
    public static final boolean deletePreferences( Context context, String name )
    {
        NullChecks.checkParameter( context, "context" );
        NullChecks.checkParameter( name, "name" );
        return context.deleteSharedPreferences( name );
    }
}
