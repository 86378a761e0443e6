package com.sdrtouch.rtlsdr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sdrtouch.tools.Log;

/**
 * Stands in for the SDR driver's activity (a USB receiver and its driver app, not available here).
 * It answers "bsadsb://-a ip -p port -f freq -s rate -g gain -m mode" as the driver does when the
 * device opens: it logs the start and returns RESULT_OK with "detailed_exception_code" 0. It sends
 * no frames; whatever sends UDP to the given port plays the receiver.
 */
public class DeviceOpenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String arguments = String.valueOf(getIntent().getDataString()).replaceFirst("^bsadsb://", "");
        Log.appendLine("Driver started: " + arguments);
        setResult(RESULT_OK, new Intent().putExtra("detailed_exception_code", 0));
        finish();
    }
}
