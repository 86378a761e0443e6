/*
 * Refreshes the Weather screen's list by calling refreshList once on every onTextChanged. The
 * before- and after-change callbacks do nothing.
 */
package adsb.task;

import android.text.Editable;
import android.text.TextWatcher;

import bs.Avare.ADSB.Weather;

public final class WeatherTextWatcher implements TextWatcher {
	
	public final Weather weather;

	public WeatherTextWatcher(Weather weather) {
		this.weather = weather;	
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		weather.refreshList();
	}

	@Override
	public final void afterTextChanged(Editable s) {}
	
}
