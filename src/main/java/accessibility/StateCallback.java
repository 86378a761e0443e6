/*
 * Implementers return whether the given view was dismissed.
 */
package accessibility;

import android.view.View;

/**
 * Accessibility action that dismisses a view.
 */
public interface StateCallback {
    boolean dismissView(View v);
}
