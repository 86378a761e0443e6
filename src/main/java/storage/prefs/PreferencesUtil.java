/*
 * Deletes the named SharedPreferences file through Context.deleteSharedPreferences and returns its
 * success flag; a null context or name is rejected first.
 */
package storage.prefs;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public abstract class PreferencesUtil
{
    public static final boolean deletePreferences( Context context, String name )
    {
        Intrinsics.checkNotNullParameter( context, "context" );
        Intrinsics.checkNotNullParameter( name, "name" );
        return context.deleteSharedPreferences( name );
    }
}
