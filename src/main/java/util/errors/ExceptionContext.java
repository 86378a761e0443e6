/*
 * Serializable holder whose constructor mode picks its data: mode 1 compiles a slash Pattern that
 * toString returns as its source text, and any other mode starts an empty list that formatMessage
 * reads.
 */
package util.errors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class ExceptionContext implements Serializable
{
    public final int mode;
    public final Serializable data;

    public ExceptionContext( int mode )
    {
        this.mode = mode;
        switch( mode )
        {
            case 1:
            Pattern slashPattern = Pattern.compile( "/" );
            Intrinsics.checkNotNullExpressionValue( slashPattern, "compile(...)" );
            data = slashPattern;
            break;

            default:
            data = new ArrayList();
            break;
        }
    }

    /**
     * Requires the list data; with an empty list it returns baseMessage unchanged, or an empty
     * string for null, e.g. "boom" stays "boom".
     */
    public String formatMessage( String baseMessage )
    {
        ArrayList contexts = ( ArrayList ) data;

        StringBuilder sb = new StringBuilder( 256 );
        if( null != baseMessage )
            sb.append( baseMessage );

        if( false == contexts.isEmpty() )
        {

            // A newline separates the base message from the context block only when there is a
            // base message.
            if( sb.length() > 0 )
                sb.append( '\n' );

            sb.append( "Exception Context:\n" );

            Iterator iter = contexts.iterator();

            if( iter.hasNext() )
            {
                // Any entry aborts formatting: null with a NullPointerException, anything else with a ClassCastException
                if( null == iter.next() )
                {
                    sb.append( "\t[" ).append( 1 ).append( ':' );
                    throw null;
                }
                throw new ClassCastException();
            }

            sb.append( "---------------------------------" );
        }

        return sb.toString();
    }

    @Override
    public String toString()
    {
        switch( mode )
        {
            case 1:
            String source = ( ( Pattern ) data ).toString();
            Intrinsics.checkNotNullExpressionValue( source, "toString(...)" );
            return source;

            default:
            // Other modes fall back to Object's class-name-and-hash text.
            return super.toString();
        }
    }
}
