/*
 * Tests the weather spinner and the Weather screen, using reports decoded from
 * DecodeUATuplinkTest.FRAME. Before each test every report map is cleared and that frame decoded
 * again, so each test starts from the same reports, including a KSEA METAR and TAF. rows() reads
 * each adapter item's "Location" value, which holds the location and report type on two lines.
 * weatherStarted() drains the application's queue of started activities, looking for a Weather
 * intent. The chosen report type reaches the Weather screen through the static
 * MainActivity.weatherHint, which the second test sets directly.
 */
package bs.Avare.ADSB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's weather spinner and the Weather screen. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @Before
    public void reset() {
        DecodeUATuplinkTest.MAPS.forEach(Map::clear);
        DecodeUATuplink.decodeTuplink(DecodeUATuplinkTest.FRAME);
    }

    static List<String> rows(Weather weather) {
        ListView list = weather.findViewById(R.id.weatherListView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("Location").toString());
        return out;
    }

    static boolean weatherStarted() {
        boolean found = false;
        // Every queued intent is taken, so a later call sees only activities started after this
        // one.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found |= intent.getComponent() != null && intent.getComponent().getClassName().equals(Weather.class.getName());
        }
        return found;
    }

    @Test
    public void choosingMetarOnTheSpinnerOpensWeatherListingIt() {
        AppRun run = new AppRun();
        try {
            Spinner spinner = run.activity.findViewById(R.id.weatherSpinner);
            // The prompt at index 0 plus three choices.
            assertEquals(4, spinner.getCount());
            // The prompt at index 0 opens nothing.
            assertFalse(weatherStarted());
            // Index 2 is the METAR choice, as the hint checked next shows.
            spinner.setSelection(2);
            assertTrue(AppRun.waitFor(() -> MainActivity.weatherHint.equals("METAR")));
            assertTrue(weatherStarted());
            Weather weather = Robolectric.buildActivity(Weather.class).setup().get();
            // From the decoded frame, only KSEA has a METAR.
            assertEquals("[KSEA\nMETAR]", rows(weather).toString());
            ((EditText) weather.findViewById(R.id.weatherSearchText)).setText("KPD");
            // "KPD" matches no location.
            assertEquals("[]", rows(weather).toString());
            // Without reports the spinner holds only its prompt and is disabled.
            DecodeUATuplinkTest.MAPS.forEach(Map::clear);
            // The spinner is rebuilt from the now empty maps.
            run.activity.setupWeatherSpinner();
            assertEquals(run.activity.getString(R.string.weatherNone), spinner.getSelectedItem());
            assertFalse(spinner.isEnabled() || spinner.getCount() > 1);
        } finally {
            run.stop();
        }
    }

    @Test
    public void weatherScreenRules() {
        // Adds a second METAR location.
        DecodeUATuplink.metarReports.put("KPDX", "VFR");
        MainActivity.weatherHint = "METAR";
        Weather weather = Robolectric.buildActivity(Weather.class).setup().get();
        EditText search = weather.findViewById(R.id.weatherSearchText);
        // KPDX comes before KSEA.
        assertEquals("[KPDX\nMETAR, KSEA\nMETAR]", rows(weather).toString());
        // The search matches anywhere in the first four characters, in any case; the placeholder is no search.
        search.setText("se");
        // "se" matches KSEA but not KPDX.
        assertEquals("[KSEA\nMETAR]", rows(weather).toString());
        search.setText(weather.getString(R.string.searchText));
        assertEquals(2, rows(weather).size());
        // An item click puts the location without its first letter in the field and lists all its types.
        ListView list = weather.findViewById(R.id.weatherListView);
        // Item 1 is KSEA, so the field gets "SEA", which also matches its TAF.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("SEA", search.getText().toString());
        assertEquals("[KSEA\nMETAR, KSEA\nTAF]", rows(weather).toString());
        // A tap on the field clears it and goes back to the type.
        search.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(2, rows(weather).size());
        // The one-time hint: OK writes weatherHelp, and the next screen shows none.
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("One-Time Hint", shadowOf(hint).getTitle().toString());
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so it is run before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(weather.getDir("Avare ADSB", Context.MODE_PRIVATE), "weatherHelp").exists());
        // Clearing the dialogs means a hint shown by the next screen would be the latest one.
        ShadowAlertDialog.reset();
        MainActivity.weatherHint = weather.getString(R.string.weatherAllReports);
        weather = Robolectric.buildActivity(Weather.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With all report types: the KPDX METAR and the KSEA METAR and TAF.
        assertEquals(3, rows(weather).size());
    }
}
