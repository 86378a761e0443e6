/*
 * Reacts to a seek bar's movement by showing the chosen distance in miles and kilometres on the
 * options screen and saving it under the monitorTrafficDistance preference. Touch start and stop
 * are ignored.
 */
package adsb.task;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import bs.Avare.ADSB.Options;
import bs.Avare.ADSB.R;

import java.util.Locale;

import util.PreferenceUtils;

public final class DistanceSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	public final Options options;

	public DistanceSeekBarListener(Options options) {
		this.options = options;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// A zero position is treated as 1 mile, so neither the label nor the stored value goes
		// below 1.
		if(progress == 0) progress=1;
		((TextView) options.findViewById(R.id.monitorTrafficDistance)).setText(progress + " miles\n(" + String.format(Locale.US,"%.2f", progress * 1.609) + " km)");
		SharedPreferences.Editor editor = PreferenceUtils.getPreferences(options.getApplicationContext()).edit();
		editor.putInt("monitorTrafficDistance", progress);
		// fromUser is ignored, so programmatic changes to the bar are saved as well.
		editor.apply();
	}

	@Override public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override public final void onStopTrackingTouch(SeekBar seekBar) {}
}
