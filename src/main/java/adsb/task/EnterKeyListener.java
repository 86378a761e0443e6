/*
 * Consumes Enter key events, down and up alike, and lets every other key pass.
 */
package adsb.task;

import android.view.KeyEvent;
import android.view.View;

public final class EnterKeyListener implements View.OnKeyListener {
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		return (keyCode == KeyEvent.KEYCODE_ENTER);
	}
}
