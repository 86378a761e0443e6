/*
 * Creates a Client from a Context, a string and ClientOptions.
 */
package remote;

import android.content.Context;

public interface ClientFactory {
	Client createProxy(Context context, String str, ClientOptions options);
}
