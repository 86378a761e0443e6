package com.sdrtouch.rtlsdr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sdrtouch.tools.Log;

/**
 * Stands in for the SDR driver's activity (a USB receiver and its driver app, not available here).
 * It answers "bsadsb://-a ip -p port -f freq -s rate -g gain -m mode" as the driver does when the
 * device opens: it logs the start and returns RESULT_OK with "detailed_exception_code" 0. It sends
 * no frames; whatever sends UDP to the given port plays the receiver. While the device is unplugged
 * each start fails with code 1 (cannot open the device).
 */
public class DeviceOpenActivity extends Activity {
    public static boolean unplugged;

    /** The USB device is pulled out: the running read fails, as the driver logs it. */
    public static void unplug() {
        unplugged = true;
        Log.appendLine("rtlsdr_read_async failed: the USB device is gone");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String arguments = String.valueOf(getIntent().getDataString()).replaceFirst("^bsadsb://", "");
        if (unplugged) {
            Log.appendLine("Driver cannot open the USB device: " + arguments);
            setResult(RESULT_CANCELED, new Intent().putExtra("detailed_exception_code", 1));
        } else {
            Log.appendLine("Driver started: " + arguments);
            setResult(RESULT_OK, new Intent().putExtra("detailed_exception_code", 0));
        }
        finish();
    }
}
