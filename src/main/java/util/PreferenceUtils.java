package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file and small helpers that the decoders and the map client share.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /** The app's shared preferences: every caller gets the same file. */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Mode A code of a DF17 status message: the 13-bit identity C1 A1 C2 A2 C4 A4 X B1 D1 B2 D2 B4 D4
     * (message bytes 5 and 6) as four octal digits A B C D.
     */
    public static String squawkCode(int[] message) {
        int id13 = ((message[5] & 0x1F) << 8) | message[6];
        int a = bit(id13, 11) | bit(id13, 9) << 1 | bit(id13, 7) << 2;
        int b = bit(id13, 5) | bit(id13, 3) << 1 | bit(id13, 1) << 2;
        int c = bit(id13, 12) | bit(id13, 10) << 1 | bit(id13, 8) << 2;
        int d = bit(id13, 4) | bit(id13, 2) << 1 | bit(id13, 0) << 2;
        return "" + a + b + c + d;
    }

    private static int bit(int value, int position) {
        return (value >> position) & 1;
    }
}
