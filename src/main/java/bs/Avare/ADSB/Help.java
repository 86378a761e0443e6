/*
 * Activity that only shows the help layout; it keeps no state and does nothing beyond creation.
 */
package bs.Avare.ADSB;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the help text (layout help: the help string in helpText, links clickable); opened from
 * the main menu.
 */
public class Help extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }
}
