/*
 * Lazily supplies a preferences backend as a no-argument Kotlin function: kind 0 opens private
 * SharedPreferences named by the source string, and any other kind resolves the DataStore file for
 * a DataStoreName source.
 */
package storage.prefs;

import androidx.datastore.DataStoreFile;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PreferencesFactory extends Lambda<Object> implements Function0<Object>
{
    public final int kind;
    public final android.content.Context context;
    public final Object source;

    public PreferencesFactory( android.content.Context context, Object source, int kind )
    {
        super( 0 );
        this.kind = kind;
        this.context = context;
        this.source = source;
    }

    @Override
    public final Object invoke()
    {
        switch( kind )
        {
            case 0 :
            // The source must be a String here; MODE_PRIVATE limits the file to this app.
            android.content.SharedPreferences prefs = context.getSharedPreferences( ( String ) source, android.content.Context.MODE_PRIVATE );
            Intrinsics.checkNotNullExpressionValue( prefs, "context.getSharedPrefere\u2026me, Context.MODE_PRIVATE)" );
            return prefs;
             

            default :
            Intrinsics.checkNotNullExpressionValue( context, "applicationContext" );
            
            String prefsName = ( ( DataStoreName ) source ).name;
            Intrinsics.checkNotNullParameter( prefsName, "name" );
            
            // The name gets the .preferences_pb suffix before dataStoreFile places it under the
            // app's datastore directory, e.g. settings becomes settings.preferences_pb.
            return DataStoreFile.dataStoreFile( context, prefsName.concat( ".preferences_pb" ) );
        }
    }
}
