/*
 * Pairs a SharedPreferences instance with a set of keys; prefs is checked for null at
 * construction, keys is not.
 */
package storage.prefs;

import android.content.SharedPreferences;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class PreferencesSnapshot
{
    public final Set keys;
    public final SharedPreferences prefs;

    public PreferencesSnapshot( SharedPreferences prefs, Set keys )
    {
        Intrinsics.checkNotNullParameter( prefs, "prefs" );
        this.prefs = prefs;
        this.keys = keys;
    }
}
