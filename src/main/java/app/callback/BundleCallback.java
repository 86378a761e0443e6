/*
 * Single-method callback that receives a Bundle and a String together.
 */
package app.callback;

import android.os.Bundle;

public interface BundleCallback
{
    void deliver( Bundle params, String addon );
}
