/*
 * Decodes one ADS-B message, given as text of the form "*hex;", into a String array whose first
 * element is a numeric result code: 100 to 104 carry identification, airborne position, velocity,
 * squawk or ground position fields, and lower codes report a rejected or incomplete message.
 * decodeFrame strips the delimiters, tries single-bit correction on 28-digit frames, converts the
 * hex to bytes, checks the downlink format and a table-driven CRC, then branches on the type code.
 * Position messages share the static positioncache: each even or odd CPR frame is stored per
 * aircraft with a seconds timestamp, entries older than 30 s are pruned, and once both halves
 * arrived within 10 s of each other a position is produced. Airborne positions are computed here
 * with longitudezones; ground positions are passed to MainActivity.lock.decodeAdsbMessage together
 * with the GPS receiver position. Static counters record frames, non-DF17 messages, corrections
 * and CRC failures.
 */
package bs.Avare.ADSB;

import util.PreferenceUtils;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adsb.task.AdsbPatterns;

import adsb.GeoPoint;

/**
 * Class for decoding the ADS-B frame, position and velocity.
 */
public class Decode extends Activity {
    // Static counters for debugging
    public static int frameCount = 0;
    /**
     * Incremented each time a delimited frame has a downlink format other than 17 (result code 2).
     */
    public static int nonDf17Count = 0;
    /**
     * Incremented when the bit-flip search found a candidate whose CRC passes; the frame is then
     * replaced by that candidate.
     */
    public static int correctedCount = 0;
    /**
     * Incremented when the table-driven CRC over the 14 bytes disagrees with the last three bytes
     * (result code 3).
     */
    public static int crcErrorCount = 0;

    /* Cache of raw even/odd CPR positions per aircraft, keyed by ICAO address and
     * the even/odd flag, so a position can be decoded once both frames were received.
     */
    public static final ConcurrentHashMap positioncache = new ConcurrentHashMap();

    // CRC-24 contribution of each of the 112 message bits (parity bits contribute nothing)
    public static final int[] crcTable = {3749354, 1874677, 15841150, 7920575, 12818395, 10367465, 11592432, 5796216, 2898108,
            1449054, 724527, 16416019, 8569997, 12490818, 6245409, 13655060, 6827530, 3413765, 15069574, 7534787,
            13010533, 10271030, 5135515, 14210121, 9670688, 4835344, 2417672, 1208836, 604418, 302209, 16626756,
            8313378, 4156689, 14699660, 7349830, 3674915, 14939029, 9307086, 4653543, 14449399, 9553791, 11999675,
            10778329, 11387240, 5693620, 2846810, 1423405, 16066066, 8033033, 12759936, 6379968, 3189984, 1594992,
            797496, 398748, 199374, 99687, 16726199, 8414815, 12568875, 10493585, 11531596, 5765798, 2882899, 15336621,
            9107538, 4553769, 14500880, 7250440, 3625220, 1812610, 906305, 16322596, 8161298, 4080649, 14735360,
            7367680, 3683840, 1841920, 920960, 460480, 230240, 115120, 57560, 28780, 14390, 7195, 16774153, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    // No. of longitude zones at given latitude
    public static int longitudezones(double lat) {
        // Returns the number of longitude zones by walking latitude thresholds in increasing
        // order; the first threshold above the latitude decides. Example: 45.0 lies between
        // 44.19454951 and 45.54626723, giving 42; 3.0 gives 59, and 87 or more gives 1. The
        // starting 59 is always replaced by one of the branches.
        int nl = 59;
        // Mirrors southern latitudes onto the same table, so -45.0 also gives 42.
        if (lat < 0)
            lat = -lat;
        if (lat < 10.4704713) nl = 59;
        else if (lat < 14.82817437) nl = 58;
        else if (lat < 18.18626357) nl = 57;
        else if (lat < 21.02939493) nl = 56;
        else if (lat < 23.54504487) nl = 55;
        else if (lat < 25.82924707) nl = 54;
        else if (lat < 27.9389871) nl = 53;
        else if (lat < 29.91135686) nl = 52;
        else if (lat < 31.77209708) nl = 51;
        else if (lat < 33.53993436) nl = 50;
        else if (lat < 35.22899598) nl = 49;
        else if (lat < 36.85025108) nl = 48;
        else if (lat < 38.41241892) nl = 47;
        else if (lat < 39.92256684) nl = 46;
        else if (lat < 41.38651832) nl = 45;
        else if (lat < 42.80914012) nl = 44;
        else if (lat < 44.19454951) nl = 43;
        else if (lat < 45.54626723) nl = 42;
        else if (lat < 46.86733252) nl = 41;
        else if (lat < 48.16039128) nl = 40;
        else if (lat < 49.42776439) nl = 39;
        else if (lat < 50.67150166) nl = 38;
        else if (lat < 51.89342469) nl = 37;
        else if (lat < 53.09516153) nl = 36;
        else if (lat < 54.27817472) nl = 35;
        else if (lat < 55.44378444) nl = 34;
        else if (lat < 56.59318756) nl = 33;
        else if (lat < 57.72747354) nl = 32;
        else if (lat < 58.84763776) nl = 31;
        else if (lat < 59.95459277) nl = 30;
        else if (lat < 61.04917774) nl = 29;
        else if (lat < 62.13216659) nl = 28;
        else if (lat < 63.20427479) nl = 27;
        else if (lat < 64.26616523) nl = 26;
        else if (lat < 65.3184531) nl = 25;
        else if (lat < 66.36171008) nl = 24;
        else if (lat < 67.39646774) nl = 23;
        else if (lat < 68.42322022) nl = 22;
        else if (lat < 69.44242631) nl = 21;
        else if (lat < 70.45451075) nl = 20;
        else if (lat < 71.45986473) nl = 19;
        else if (lat < 72.45884545) nl = 18;
        else if (lat < 73.45177442) nl = 17;
        else if (lat < 74.43893416) nl = 16;
        else if (lat < 75.42056257) nl = 15;
        else if (lat < 76.39684391) nl = 14;
        else if (lat < 77.36789461) nl = 13;
        else if (lat < 78.33374083) nl = 12;
        else if (lat < 79.29428225) nl = 11;
        else if (lat < 80.24923213) nl = 10;
        else if (lat < 81.19801349) nl = 9;
        else if (lat < 82.13956981) nl = 8;
        else if (lat < 83.07199445) nl = 7;
        else if (lat < 83.99173563) nl = 6;
        else if (lat < 84.89166191) nl = 5;
        else if (lat < 85.75541621) nl = 4;
        else if (lat < 86.53536998) nl = 3;
        else if (lat < 87) nl = 2;
        else nl = 1;
        // The result is always between 1 and 59, which the CPR code below relies on when it
        // divides 360 by a zone count.
        return nl;
    }

    /**
     * Writes to Log.d under the tag "Avare ADSB" only when volume is 0 or below; any higher volume
     * drops the message.
     */
    public static void logDebug(int volume, String message) {
        if (volume <= 0)
            Log.d("Avare ADSB", message);
    }


    /**
     * Decodes one framed message and always returns an array whose first element is the result
     * code, with fields following only for codes 100 to 104. An empty string throws
     * StringIndexOutOfBoundsException at the charAt(0) call, since there is no length check first.
     */
    public static String[] decodeFrame(String ADSBFrame) {
        logDebug(1, "----------------------------------------------------------");
        String[] clienttcpoutput;
        int packetlength = ADSBFrame.length();
        char asteriskStart = '*';
        char semicolonEnd = ';';
        // First and last characters decide whether the text is a framed message; a lone "*" has
        // '*' at both ends and so falls to code 1.
        char testStart = ADSBFrame.charAt(0);
        char testEnd = ADSBFrame.charAt(packetlength - 1);

        if (testStart == asteriskStart && testEnd == semicolonEnd) {
            // Drops the '*' and ';' so the remaining text is hex digits only, e.g. "*8D4840D6...;"
            // becomes "8D4840D6...".
            String frame = ADSBFrame.substring(1, packetlength - 1);
            frameCount++;
            logDebug(2, "Frame: " + frame);

            // Upper case lets the flipped nibble, which is also upper-cased, replace a digit in
            // matching case.
            String upperFrame = frame.toUpperCase();
            // 28 hex digits are 112 bits, an extended squitter; any other length skips correction
            // and goes straight to byte conversion.
            if (upperFrame.length() == 28) {
                // Single-bit error correction: flip each bit in turn until the CRC passes
                byte i;
                boolean checkPass;
                String candidatemsg = null;

                // From the third digit on, the search stops as soon as upperFrame no longer
                // matches adsbPattern; the first two digits are tried whatever the match result.
                Pattern adsbPattern = AdsbPatterns.adsbPattern;
                Matcher adsbMatcher = adsbPattern.matcher(upperFrame);

                for (i = 0; i < 28; i++) {
                    if (i > 1)
                    {
                        if (!adsbMatcher.matches())
                            break;
                    }
                    String hexValue = upperFrame.substring(i, i + 1);
                    // A non-hex digit here throws NumberFormatException out of decodeFrame,
                    // because this parse is outside the try below.
                    int hexInteger = Integer.parseInt(hexValue, 16);
                    for (byte j = 0; j < 4; j++) {
                        // XOR with 2^j flips one of the nibble's four bits; for 'A' (10) and j = 0
                        // this gives 11, written "b" and upper-cased to "B". Each of the 112 bits
                        // is tried one at a time, never two together.
                        String hexNib = Integer.toHexString((hexInteger ^ ((int) Math.pow(2, j))));
                        hexNib = hexNib.toUpperCase(Locale.US);
                        StringBuilder candidateBldr = new StringBuilder(upperFrame);
                        candidateBldr.setCharAt(i, hexNib.charAt(0));
                        String correctedData = candidateBldr.toString();
                        // 88 payload bits followed by 24 parity bits
                        String payload = correctedData.substring(0, 22);
                        String parity = correctedData.substring(22);

                        try {
                            // p1 and p2 hold payload bits 0-31 and 32-63; Long.parseLong is needed
                            // because eight hex digits can exceed Integer.MAX_VALUE, and the int
                            // cast keeps the bit pattern. p3 gets the last 24 bits shifted up by 8
                            // so its top bit sits at bit 31, and the parity is shifted the same
                            // way to line up with the top 24 bits of p1.
                            int p1 = (int) Long.parseLong(payload.substring(0, 8), 16);
                            int p2 = (int) Long.parseLong(payload.substring(8, 16), 16);
                            int p3 = Integer.parseInt(payload.substring(16), 16) << 8;
                            int parityVal = Integer.parseInt(parity, 16) << 8;

                            // Shift the payload through the CRC-24 generator
                            for (int bit = 0; bit < 88; bit++) {
                                // Each round does one step of polynomial long division on the
                                // 96-bit register p1:p2:p3: when the top bit is set the generator
                                // constant is XORed in, then the register shifts left by one,
                                // carrying the top bit of p2 into p1 and of p3 into p2. After 88
                                // rounds the top 24 bits of p1 are the remainder.
                                if ((p1 & 0x80000000) != 0)
                                    p1 ^= 0xfffa0480;
                                p1 = p1 << 1;
                                if ((p2 & 0x80000000) != 0)
                                    p1 |= 0x01;
                                p2 = p2 << 1;
                                if ((p3 & 0x80000000) != 0)
                                    p2 |= 0x01;
                                p3 = p3 << 1;
                            }
                            // The unsigned shift discards the low 8 bits of p1, which hold
                            // carried-in bits, so only the 24-bit remainder is compared with the
                            // received parity.
                            if (((p1 ^ parityVal) >>> 8) == 0)
                                checkPass = true;
                            else
                                checkPass = false;
                        }
                        catch (Exception e) {
                            // A failed parse is recorded and counted as a failed candidate, so the
                            // search goes on with the next bit.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            checkPass = false;
                        }

                        // The first candidate that passes ends the inner loop, and the check below
                        // ends the outer loop, so at most one bit is ever changed.
                        if (checkPass){
                            candidatemsg = correctedData;
                            break;
                        }
                    }
                    if (candidatemsg != null)
                        break;
                }

                // Without a passing candidate the frame is kept exactly as received, and the table
                // CRC below decides whether it is accepted.
                if (candidatemsg != null) {
                    correctedCount++;
                    frame = candidatemsg;
                }

            }

            // Convert hex to int array
            int byteCount = frame.length();
            // Each pair of hex digits becomes one byte; an odd trailing digit is dropped, e.g.
            // "8D4840" gives {0x8D, 0x48, 0x40} and "8D4" gives {0x8D}. Lower-case digits from
            // frames that skipped correction still parse here.
            byteCount = byteCount / 2;
            int[] decodemsg = new int[byteCount];
            for (int i = 0; i + 1 < frame.length(); i += 2)
            {
                String value1 = frame.substring(i, i+2);
                decodemsg[i/2] = Integer.parseInt(value1,16) & 0xff;
            }

            // Catches "*;" and single-digit frames such as "*A;", which yield no bytes; reading
            // decodemsg[0] below would otherwise throw.
            if (byteCount < 1) {
                logDebug(2, "Error: invalid packet (" + ADSBFrame + ")");
                return new String[]{Integer.toString(1)};
            }

            int result = 0;

            // Check Downlink Format (5 bits)
            int DF = decodemsg[0] >> 3;
            // Not ADS-B packet if Downlink Format != 17
            if (DF != 17) {
                // The top 5 bits of byte 0 are the downlink format and the low 3 the capability:
                // 0x8D is 10001101, giving DF 17 and CA 5. Any other format ends with code 2
                // before the CRC is checked.
                nonDf17Count++;
                logDebug(2, "Not DF17: " + DF);
                result = 2;
                clienttcpoutput = new String[]{Integer.toString(result)};
                return clienttcpoutput;
            }

            // An extended squitter carries 112 bits
            if (byteCount < 14) {
                // A DF17 frame shorter than 14 bytes cannot hold 112 bits, and the CRC loop below
                // reads all 14, so it ends with code 1.
                logDebug(2, "Error: invalid packet (" + ADSBFrame + ")");
                return new String[]{Integer.toString(1)};
            }

            // Compare the transmitted 24-bit parity with the CRC computed from the table
            int parityHigh = (decodemsg[byteCount - 3] << 16) | (decodemsg[byteCount - 2] << 8);
            int receivedParity = parityHigh | decodemsg[byteCount - 1];
            logDebug(3, "CRC1: " + receivedParity);
            int computedParity = 0;
            int byteIndex = 0;

            // Set bits among the first 88 add their table entry; the last 24 entries are zero, so
            // the parity bits do not affect computedParity, which must then equal the parity held
            // in the last three bytes.
            for (int i = 0; i < 112; i++) {
                // Bits are taken most significant first within each byte: for i = 9 the byte is 1
                // and the mask is 1 << 6, i.e. 0x40.
                byteIndex = i / 8;
                int flag = 1 << (7 - (i % 8));
                if (((decodemsg[byteIndex] & flag) == flag)) {
                    computedParity = computedParity ^ crcTable[i];
                }
            }

            logDebug(3, "CRC2: " + computedParity);

            // Code 3 is returned even when the bit-flip search ran, since a frame with more than
            // one bad bit never produces a passing candidate.
            if (receivedParity != computedParity) {
                crcErrorCount++;
                logDebug(2, "Error: CRC check failed");
                result = 3;
                clienttcpoutput = new String[]{Integer.toString(result)};
                return clienttcpoutput;
            }
            logDebug(2, "DF: " + DF + " (CA: " + (decodemsg[0] & 0x7) + ")");

            // The ICAO address is bytes 1 to 3, each written as two lower-case hex digits: 0x48,
            // 0x40, 0xD6 give "4840d6", and a byte 0x05 is padded to "05". This string is the key
            // prefix in positioncache.
            String icao1 = Integer.toHexString(decodemsg[1]);
            String icao2 = Integer.toHexString(decodemsg[2]);
            String icao3 = Integer.toHexString(decodemsg[3]);
            String icao = (icao1.length() < 2 ? "0" + icao1 : icao1)
                    + (icao2.length() < 2 ? "0" + icao2 : icao2)
                    + (icao3.length() < 2 ? "0" + icao3 : icao3);
            logDebug(1, "ICAO: " +  icao);
            // Byte 4 starts the message field: its top 5 bits are the type code and the low 3 the
            // subtype, so 0x58 gives TC 11 and subTC 0.
            int Me = decodemsg[4];
            // TC = Type Code
            int TC = Me >> 3;
            int subTC = Me & 7;
            int cat = 0; // cat is category
            logDebug(2, "TC: " + TC + " (sub: " + subTC + ")");

            // Cache of ADS-B positions
            ConcurrentHashMap<String, long[]> positionse = positioncache;

            // Parse aircraft identification (TC = 1-4)
            if ((TC >= 1) && (TC <= 4))
            {
                logDebug(1, "## Aircraft identification");
                // Emitter Category
                cat = 0;

                // TC 4 with subtypes 1 to 7 maps to categories 1 to 7, and TC 3 with subtypes 1 to
                // 4, 6 and 7 maps to 8 to 11, 13 and 14; TC 1 and 2, subtype 0 and TC 3 subtype 5
                // all keep category 0.
                if ((TC == 4) && (subTC == 3)) // Large Aircraft 75,000 to 300,000 lbs
                        cat = 3;
                else if ((TC == 4) && (subTC == 2)) // Small Aircraft 15,500 to 75,000 lbs
                		cat = 2;
                else if ((TC == 4) && (subTC == 1)) // Light Aircraft < 15,500 lbs
                		cat = 1;

                if ((TC == 4) && (subTC == 4)) // High Vortex Aircraft (such as B757)
                		cat = 4;
                if ((TC == 4) && (subTC == 5)) // Heavy Aircraft > 300,000 lbs
                		cat = 5;
                if ((TC == 4) && (subTC == 6)) // High Performance >5g acceleration and 400 kt
                		cat = 6;
                if ((TC == 4) && (subTC == 7)) // Rotorcraft
                		cat = 7;

				if ((TC == 3) && (subTC == 1))
				        cat = 8;
				if ((TC == 3) && (subTC == 2))
				        cat = 9;
				if ((TC == 3) && (subTC == 3))
				        cat = 10;
				if ((TC == 3) && (subTC == 4))
				        cat = 11;
				if ((TC == 3) && (subTC == 6))
				        cat = 13;
				if ((TC == 3) && (subTC == 7))
				        cat = 14;

                logDebug(1, "Category: " + cat);

                // The callsign is eight 6-bit characters packed into the 48 bits of bytes 5 to 10;
                // e.g. character 1 takes the low 2 bits of byte 5 followed by the top 4 bits of
                // byte 6.
                int[] alphanumeric = new int[8];
                alphanumeric[0] = decodemsg[5] >> 2;
                alphanumeric[1] = ((decodemsg[5] & 0x3) << 4) | (decodemsg[6] >> 4);
                alphanumeric[2] = ((decodemsg[6] & 0xf) << 2) | (decodemsg[7] >> 6);
                alphanumeric[3] = (decodemsg[7] & 0x3f);
                alphanumeric[4] = decodemsg[8] >> 2;
                alphanumeric[5] = ((decodemsg[8] & 0x3) << 4) | (decodemsg[9] >> 4);
                alphanumeric[6] = ((decodemsg[9] & 0xf) << 2) | (decodemsg[10] >> 6);
                alphanumeric[7] = (decodemsg[10] & 0x3f);

	            StringBuilder flight = new StringBuilder();
	            // Each 6-bit value indexes this 64-character string: 0 is a space, 1 is 'A' and 26
	            // is 'Z'.
	            final String letters = " ABCDEFGHIJKLMNOPQRSTUVWXYZ                     0123456789      ";

	            for (int i = 0; i <= 7; i++)
	            {
	                // A value outside 0 to 63 would index past the table; it yields code 4 and no
	                // callsign.
	                if (alphanumeric[i] < 0 || alphanumeric[i] > 63)
	                {
	                    logDebug(2, "Error: flight number out of bounds");
	                    result = 4;
	                    clienttcpoutput = new String[]{Integer.toString(result)};
	                    return clienttcpoutput;
	                }
	                flight.append(letters.charAt(alphanumeric[i]));
	            }

	            logDebug(1, "Flight: " + flight.toString());
	            result = 100;
	            // Code 100 carries the ICAO address, the category and all eight characters,
	            // trailing spaces included.
	            clienttcpoutput = new String[]{Integer.toString(result), icao, Integer.toString(cat), flight.toString()};
	            return clienttcpoutput;
            }

            else if ((TC >= 5) && (TC <= 8))
            {
                logDebug(1, "## Ground position");

                // TUTC - Time UTC
                String bin1 = String.format("%8s", Integer.toBinaryString(decodemsg[6])).replace(' ', '0');
                // bin1 is byte 6 as eight binary digits with leading zeros; character 4 is the
                // 0x08 bit (time) and character 5 the 0x04 bit (CPR format). Byte 6 = 0x04 gives
                // "00000100", so F is "1", an odd frame.
                String F;
                logDebug(2, "Ground UTC: " + bin1.substring(4,5));
                // F - CPR format (odd or even)
                F = String.format("%8s", Integer.toBinaryString(decodemsg[6])).replace(' ', '0');
                F = F.substring(5, 6);
                logDebug(2, "Ground Even/Odd: " + F);
                int Speed = 0;
                float Speed2;
                // Movement is 7 bits: the low 3 bits of byte 4 followed by the top 4 bits of byte
                // 5.
                int movement = (((decodemsg[4] << 4) | (decodemsg[5] >> 4)) & 0x7f);
                // Movement 0 and 125 to 127 end with code 9. Inside the range, 124 gives 200 kt,
                // 110 gives 100 + 2 * 5 = 110 kt, 100 gives 70 + 7 * 2 = 84 kt, 50 gives 27 kt,
                // and 1 to 8 leave Speed at 0.
                if ((movement > 0) && (movement < 125))
                {
                    if ((movement > 123))
                        Speed = 200;
                    else if ((movement > 108) && (movement <= 123))
                        Speed = 100 + (movement - 108) * 5; // Speed between 100 and 175 kt; Interval: 5 kt
                    else if ((movement > 93) && (movement <= 108))
                        Speed = 70 + (movement - 93) * 2; // Speed between 70 and 100 kt; Interval: 2 kt
                    else if ((movement > 38) && (movement <= 93))
                        Speed = movement - 23; // Speed between 15 and 70 kt; Interval: 1 kt
                    else if ((movement > 12) && (movement <= 38))
                    {
                        // Half-knot steps truncated: movement 20 gives (20 - 11) / 2 = 4.5,
                        // truncated to 4, plus 2 = 6 kt.
                        Speed2 = (movement - 11);
                        Speed = (int) (Speed2 / 2) + 2;
                    }
                    else if ((movement > 8) && (movement <= 12))
                    {
                        // Quarter-knot steps truncated: movement 10 gives (10 - 6) / 4 = 1, plus 1
                        // = 2 kt.
                        Speed2 = (movement - 6);
                        Speed = (int) (Speed2 / 4) + 1;
                    }

                    logDebug(1, "Ground velocity: " + Speed);

                    int Heading = 0;
                    // Heading status bit
                    int headingStatus = ((decodemsg[5] & 0x8) >> 3);
                    // The status bit is 0x08 of byte 5; when it is clear, Heading takes the 777
                    // marker and the message ends with code 10.
                    if (headingStatus == 1)
                    {
                        // The heading is 7 bits: the low 3 bits of byte 5 followed by the top 4
                        // bits of byte 6.
                        Heading = (((decodemsg[5] << 4) | (decodemsg[6] >> 4)) & 0x7f);

                        // Multiplying by 45 and shifting right by 4 scales 0..127 to degrees
                        // (360/128 each): 64 gives 2880 >> 4 = 180, and 127 gives 357, so a valid
                        // status always lands in 0 to 359.
                        Heading = (int)(Heading * 45) >> 4;
                    }

                    else Heading = 777;

                    // The 777 marker for a missing heading ends in code 10; a heading of 0 is
                    // north and leads to a ground position.
                    if (Heading >= 0 && Heading <= 359)
                    {
                        logDebug(1, "Ground heading: " + Heading);

                        // Raw CPR latitude is 17 bits: the low 2 bits of byte 6, all of byte 7 and
                        // the top 7 bits of byte 8; longitude is the low bit of byte 8 plus bytes
                        // 9 and 10.
                        int RawLat = ((decodemsg[6] & 0x3) << 15) | (decodemsg[7] << 7) | (decodemsg[8] >> 1);
                        logDebug(2, "Ground RawLat: " + RawLat);
                        int RawLon = ((decodemsg[8] & 0x1) << 16) | (decodemsg[9] << 8) | decodemsg[10];
                        logDebug(2, "Ground RawLon: " + RawLon);

						// Cache timestamps are whole seconds, which the 30 s pruning and the 10 s
						// pairing compare against.
						long timestamp = System.currentTimeMillis();
						timestamp /= 1000L;

						long[] data = {timestamp, RawLat, RawLon};
					    // A newer frame of the same parity for the same aircraft replaces the
					    // older one.
					    positionse.put(icao + "_" + F, data);

                        /* Remove entries from cache older than 30 seconds */
                        Object[] entries = positionse.entrySet().toArray();
                        // Iterates over a snapshot array, so removing keys does not disturb the
                        // loop; entries of every aircraft are pruned, never the one just stored.
                        for (Object o1 : entries) {
                            Map.Entry entry = (Map.Entry) o1;
                            String key = (String) entry.getKey();
                            long[] values = (long[]) entry.getValue();
                            if (values[0] < (System.currentTimeMillis() / 1000L - 30))
                            {
                                positionse.remove(key);
                            }
                        }
                        // The "_0" key holds the even frame and "_1" the odd frame.
                        long[] valueseven = (long[]) positionse.get(icao + "_0");
                        long[] valuesodd = (long[]) positionse.get(icao + "_1");

                        // Until both parities are present the result is code 13 and the stored
                        // frame waits for its partner.
                        if (valuesodd != null && valueseven != null)
                        {

                            // Even at second 100 and odd at 108 pass; 100 and 112 give code 12,
                            // and both entries stay cached until replaced or pruned.
                            if (Math.abs(valueseven[0] - valuesodd[0]) < 10)
                            {
                                // Left empty unless decodeAdsbMessage returns, which makes the
                                // check below choose code 11.
                                String[] latlonstring = new String[0];

                                // Surface positions need the receiver position as reference
                                if (GPS.listening) {
                                    // The receiver position comes from GPS.lastLatitude and
                                    // GPS.lastLongitude through a String round trip to double.
                                    GeoPoint receiver = new GeoPoint(0.0, 0.0);
                                    receiver.latitude = Double.parseDouble(String.valueOf(GPS.lastLatitude));
                                    receiver.longitude = Double.parseDouble(String.valueOf(GPS.lastLongitude));
                                    logDebug(2, "Receiver Lat: " + GPS.lastLatitude);
                                    logDebug(2, "Receiver Lon: " + GPS.lastLongitude);

                                    // timestamp is in seconds here, and decodeAdsbMessage expects
                                    // milliseconds (it divides by 1000).
                                    try{
                                        // Passes the current frame text, corrected if the bit-flip
                                        // search succeeded, not the cached raw values; any
                                        // exception is recorded and leaves latlonstring empty.
                                        latlonstring = MainActivity.lock.decodeAdsbMessage((long) Double.parseDouble(Long.toString(timestamp)) * 1000L, frame, receiver);
                                    }
                                    catch (Exception e){
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        Log.e("Avare ADSB", "Exception msgGroundLatLon "+e);
                                    }
                                }
                                // When GPS.listening is false, decodeAdsbMessage throws or it holds
                                // the position back as {"-", "-"}, code 11 is returned and the
                                // cached pair is kept.
                                if (latlonstring.length >= 2 && !"-".equals(latlonstring[0]))
                                {
                                    // Removing both halves after a fix means the next ground
                                    // position needs a fresh even/odd pair.
                                    positionse.remove(icao + "_0");
                                    positionse.remove(icao + "_1");
                                    logDebug(1, "Ground Lat: " + latlonstring[0]);
                                    logDebug(1, "Ground Lon: " + latlonstring[1]);

                                    result = 104;

                                    // Code 104 carries the ICAO address, a fixed "0" where
                                    // altitude would be, latitude, longitude, speed in knots and
                                    // heading in degrees.
                                    clienttcpoutput = new String[]{Integer.toString(result), icao, "0", latlonstring[0], latlonstring[1],
                                    		Integer.toString(Speed), Integer.toString(Heading)};
                                    return clienttcpoutput;
                                }
                                else
                                {
                                    logDebug(2, "Ground Lat/Lon even/odd in wrong zones");
                                    result = 11;
                                    clienttcpoutput = new String[]{Integer.toString(result)};
                                    return clienttcpoutput;
                                }
                            }
                            else
                            {
                                logDebug(2, "Ground Lat/Lon even/odd messages not received within time limit");
                                result = 12;
                                clienttcpoutput = new String[]{Integer.toString(result)};
                                return clienttcpoutput;
                            }
                        }
                        else
                        {
                            logDebug(2, "Ground Lat/Lon data not yet complete");
                            result = 13;
                            clienttcpoutput = new String[]{Integer.toString(result)};
                            return clienttcpoutput;
                        }
                    }
                    else
                    {
                        logDebug(2, "Error: ground heading out of bounds");
                        result = 10;
                        clienttcpoutput = new String[]{Integer.toString(result)};
                        return clienttcpoutput;
                    }
                }
                else
                {
                    logDebug(2, "Error: ground velocity out of bounds");
                    result = 9;
                    clienttcpoutput = new String[]{Integer.toString(result)};
                    return clienttcpoutput;
                }
            }

            // Parse altitude/position (TC = 9-18)
            else if ((TC >= 9) && (TC <= 18))
            {
                logDebug(1, "## Airborne altitude/position");
                // TUTC - Time UTC
                String bin1 = String.format("%8s", Integer.toBinaryString(decodemsg[6])).replace(' ', '0');
                logDebug(2, "UTC: " + bin1.substring(4,5));
                // F - CPR format (odd or even)
                String F = String.format("%8s", Integer.toBinaryString(decodemsg[6])).replace(' ', '0');
                F = F.substring(5, 6);
                logDebug(2, "Even/Odd: " + F);
                // Q bit indicates precision of altitude
                // Q = 1 --> 25 ft
                // Q = 0 --> 100 ft

                int altitude;
                // The 12-bit altitude field is all of byte 5 followed by the top 4 bits of byte 6;
                // its 0x10 bit is the Q bit.
                int qBit = (((decodemsg[5] << 4) | (decodemsg[6] >> 4)) & 0x10) >> 4;
                if (qBit == 1)
                {
                    // With Q = 1 the Q bit is cut out: the low 4 bits stay and the upper 7 shift
                    // down one, giving an 11-bit count of 25 ft steps from -1000 ft. Field 0xC38
                    // gives 8 | (0xC20 >> 1) = 1560, and 1560 * 25 - 1000 = 38000 ft.
                    int alt1 = (((decodemsg[5] << 4) | (decodemsg[6] >> 4)) & 0x0f);
                    int alt2 = (((decodemsg[5] << 4) | (decodemsg[6] >> 4)) & 0xfe0) >> 1;
                    int alt = (alt1 | alt2)*25 - 1000;
                    altitude = alt;
                }
                else
                {
                    // Remove the Q-bit from the altitude code
                    int alt1 = (((decodemsg[5] << 4) | (decodemsg[6] >> 4)) & 0xfc0) << 1;
                    // With Q = 0 the upper 6 bits are moved up one place, leaving bit 0x40 clear,
                    // so alt becomes a 13-bit code that the tests below read bit by bit (0x0040 is
                    // never tested).
                    int alt2 = (((decodemsg[5] << 4) | (decodemsg[6] >> 4)) & 0x3f);
                    int alt = alt2 | alt1;
                    int N = 0;
                    // Calculation by Gillham method here: reorder the bits of the altitude code
                    if ((alt & 0x1000) == 0x1000) N |= 0x0010;
                    if ((alt & 0x0800) == 0x0800) N |= 0x1000;
                    if ((alt & 0x0400) == 0x0400) N |= 0x0020;
                    if ((alt & 0x0200) == 0x0200) N |= 0x2000;
                    if ((alt & 0x0100) == 0x0100) N |= 0x0040;
                    if ((alt & 0x0080) == 0x0080) N |= 0x4000;
                    if ((alt & 0x0020) == 0x0020) N |= 0x0100;
                    if ((alt & 0x0010) == 0x0010) N |= 0x0001;
                    if ((alt & 0x0008) == 0x0008) N |= 0x0200;
                    if ((alt & 0x0004) == 0x0004) N |= 0x0002;
                    if ((alt & 0x0002) == 0x0002) N |= 0x0400;
                    if ((alt & 0x0001) == 0x0001) N |= 0x0004;

                    // Reject invalid bit combinations
                    if (((N & ~0x7776) > 0) || ((N & 0x000000F0) == 0))
                    {
                        // N with bits outside the 0x7776 mask, or with none of the 500 ft group
                        // bits set, ends as -777, which becomes 0 below and is logged as
                        // undecodable.
                        alt = -777;
                    }
                    else
                    {
                        // Gray code of the 500 ft intervals
                        int N500 = 0x0;
                        // Gray-to-binary for the three 500 ft bits: each lower bit is XORed into a
                        // running value, and the last step fixes the pattern with both 0x1 and 0x4
                        // set.
                        if ((N & 0x0010) == 0x0010) N500 |= 0x0007;
                        if ((N & 0x0020) == 0x0020) N500 ^= 0x0003;
                        if ((N & 0x0040) == 0x0040) N500 ^= 0x0001;
                        if ((N500 & 0x0005) == 0x0005) N500 ^= 0x0002;

                        // Only 0 to 5 are accepted for the 500 ft part; larger values turn into
                        // -777 and so 0 ft.
                        if (N500 > 5)
                        {
                            alt = -777;
                        }
                        else
                        {
                            // Gray code of the 100 ft intervals
                            int N100 = 0;

                            // The eight 100 ft bits are Gray-decoded the same way, each set bit
                            // XORing a mask one bit shorter than the one before.
                            if ((N & 0x0002) == 0x0002) N100 |= 0x00FF;
                            if ((N & 0x0004) == 0x0004) N100 ^= 0x007F;
                            if ((N & 0x1000) == 0x1000) N100 ^= 0x003F;
                            if ((N & 0x2000) == 0x2000) N100 ^= 0x001F;
                            if ((N & 0x4000) == 0x4000) N100 ^= 0x000F;
                            if ((N & 0x0100) == 0x0100) N100 ^= 0x0007;
                            if ((N & 0x0200) == 0x0200) N100 ^= 0x0003;
                            if ((N & 0x0400) == 0x0400) N100 ^= 0x0001;

                            // When the 100 ft count is odd the 500 ft part runs backwards, so it
                            // is reflected as 6 - N500.
                            if ((N100 & 0x0001) == 0x0001) N500 = 6 - N500;
                            // Result in 100 ft units with an offset of 13: N500 = 1 and N100 = 3
                            // give 1 + 15 - 13 = 3, i.e. 300 ft after the scaling below.
                            alt = N500 + (5 * N100) - 13;
                        }
                    }
                    // Everything below -12, including the -777 markers, becomes 0, so 0 ft doubles
                    // as the cannot-decode value.
                    if (alt < -12)
                        alt = 0;
                    alt *= 100;
                    altitude = alt;
                }
                // Altitude 0, whether decoded or a failed decode, is still sent in the code 101
                // output.
                if (altitude == 0) {
                    logDebug(2, "Warning: cannot decode altitude");
                }
                else {
                    // Negative Q = 1 altitudes (-1000 to -25 ft) are reported as 0 ft.
                    if (altitude < 0)
                        altitude = 0;
                    logDebug(1, "Altitude: " + altitude + " ft");
                }

                // Same 17-bit raw latitude and longitude layout as in the ground position branch.
                int RawLat = ((decodemsg[6] & 0x3) << 15) | (decodemsg[7] << 7) | (decodemsg[8] >> 1);
                logDebug(2, "RawLat: " + RawLat);
                int RawLon = ((decodemsg[8] & 0x1) << 16) | (decodemsg[9] << 8) | decodemsg[10];
                logDebug(2, "RawLon: " + RawLon);

				// Timestamps are whole seconds, the unit both the 30 s pruning and the 10 s
				// pairing check use.
				long timestamp = System.currentTimeMillis();
				timestamp /= 1000L;

				/* timestamp, raw latitude and raw longitude */
				long[] data = {timestamp, RawLat, RawLon};
			    // A newer frame of the same parity replaces the older one for this aircraft.
			    positionse.put(icao + "_" + F, data);

			    /* Remove entries from cache older than 30 seconds */
			    Object[] entries = positionse.entrySet().toArray();
			    // Iterates over a snapshot so entries can be removed during the loop; entries of
			    // all aircraft older than 30 s go, never the one just stored.
			    for (Object o1 : entries) {
			        Map.Entry entry = (Map.Entry) o1;
			        String key = (String) entry.getKey();
			        long[] values = (long[]) entry.getValue();
			        if (values[0] < (System.currentTimeMillis() / 1000L - 30))
			        {
			            positionse.remove(key);
			        }
			    }
			    // "_0" is the even frame and "_1" the odd frame; until both exist the result is
			    // code 5.
			    long[] valueseven = (long[]) positionse.get(icao + "_0");
			    long[] valuesodd = (long[]) positionse.get(icao + "_1");

			    if (valueseven != null && valuesodd != null)
			    {
			        // Frames more than 9 s apart give code 6 and remain cached until replaced or
			        // pruned.
			        if (Math.abs(valueseven[0] - valuesodd[0]) < 10)
			        {
			            // Global CPR decoding from an even and an odd frame
			            double Airborne_Dlat_even = 360.0 / 60.0;
			            // Latitude zone sizes: 6 degrees for even frames (60 zones) and 360/59,
			            // about 6.1017 degrees, for odd frames; 131072 below is 2^17, the raw
			            // value range.
			            double Airborne_Dlat_odd = 360.0 / 59.0;
			            double lat0 = valueseven[1];
			            double lat1 = valuesodd[1];
			            double lon0 = valueseven[2];
			            double lon1 = valuesodd[2];
			            double[] latlonvalues = {1.0, 2.0};

			            // Latitude zone index j = floor((59 * lat0 - 60 * lat1) / 2^17 + 0.5).
			            // With lat0 = lat1 = 65536: (-65536 / 131072) + 0.5 = 0, so j = 0, giving
			            // rlat0 = 0.5 * 6 = 3.0 and rlat1 = 0.5 * 6.1017, about 3.05.
			            int latIndex = (int) Math.floor((59.0 * lat0 - 60.0 * lat1) / 131072.0 + 0.5);
			            // Java's % keeps the sign of j, so negative remainders are shifted into
			            // 0..59 or 0..58: j = -1 gives 59 for the even frame.
			            int modEven = latIndex % 60;
			            double rlat0 = (lat0 / 131072.0 + (modEven < 0 ? modEven + 60 : modEven)) * Airborne_Dlat_even;
			            int modOdd = latIndex % 59;
			            double rlat1 = (lat1 / 131072.0 + (modOdd < 0 ? modOdd + 59 : modOdd)) * Airborne_Dlat_odd;
			            // Values of 270 or more are southern latitudes: 354 becomes -6.
			            if (rlat0 >= 270.0)
			                rlat0 -= 360.0;
			            if (rlat1 >= 270.0)
			                rlat1 -= 360.0;

			            // Both latitudes must fall in the same longitude-zone band, else the pair
			            // straddles a boundary and gives code 7 without being removed. In the
			            // example, 3.0 and 3.05 both give 59.
			            if (longitudezones(rlat0) != longitudezones(rlat1))
			            {
			                latlonvalues = null;
			            }
			            else
			            {
			                // The newer frame sets the longitude zone count; equal timestamps,
			                // within the same second, take the odd branch.
			                if (valueseven[0] > valuesodd[0])
			                {
			                    // Even frame is the newer one
			                    int ni = longitudezones(rlat0);
			                    // longitudezones never returns less than 1, so ni is used as is.
			                    if (ni < 1)
			                        ni = 1;
			                    // Longitude index m = floor(((NL - 1) * lon0 - NL * lon1) / 2^17 +
			                    // 0.5). With NL = 59 and lon0 = lon1 = 65536: -0.5 + 0.5 gives m =
			                    // 0, and the longitude is (0.5 + 0) * 360/59, about 3.05 degrees.
			                    int lonIndex = (int) Math.floor(((longitudezones(rlat0) - 1) * lon0 - longitudezones(rlat0) * lon1) / 131072.0 + 0.5);
			                    double dlon = 360.0 / ni;
			                    int modLon = lonIndex % ni;
			                    latlonvalues[1] = (lon0 / 131072.0 + (modLon < 0 ? modLon + ni : modLon)) * dlon;
			                    latlonvalues[0] = rlat0;
			                }
			                else
			                {
			                    // Odd frame is the newer one
			                    int ni = longitudezones(rlat1) - 1;
			                    // For the odd frame the count is NL - 1, which is 0 when NL = 1
			                    // near the poles; raising it to 1 keeps the division and % below
			                    // from dividing by zero.
			                    if (ni < 1)
			                        ni = 1;
			                    // Same index formula as the even branch, but the result is scaled
			                    // from lon1 with the odd frame's NL - 1 zones.
			                    int lonIndex = (int) Math.floor((lon0 * (longitudezones(rlat1) - 1) - longitudezones(rlat1) * lon1) / 131072.0 + 0.5);
			                    double dlon = 360.0 / ni;
			                    int modLon = lonIndex % ni;
			                    latlonvalues[1] = (lon1 / 131072.0 + (modLon < 0 ? modLon + ni : modLon)) * dlon;
			                    latlonvalues[0] = rlat1;
			                }
			                // Longitudes above 180 are moved to the western range, so 350 becomes
			                // -10.
			                if (latlonvalues[1] > 180.0)
			                    latlonvalues[1] -= 360.0;
			            }

			            if (latlonvalues != null)
			            {
			                // Both halves are removed so the next airborne position needs a fresh
			                // even/odd pair.
			                positionse.remove(icao + "_0");
			                positionse.remove(icao + "_1");
			                logDebug(1, "Lat: " + latlonvalues[0]);
			                logDebug(1, "Lon: " + latlonvalues[1]);
			                result = 101;
			                // Code 101 carries the ICAO address, altitude in feet, and latitude
			                // and longitude in degrees as Double.toString text.
			                clienttcpoutput = new String[]{Integer.toString(result), icao, Integer.toString(altitude), Double.toString(latlonvalues[0]),
			                        Double.toString(latlonvalues[1])};
			                return clienttcpoutput;
			            }
			            else
			            {
			                logDebug(2, "Lat/Lon even/odd in wrong zones");
			                result = 7;
			                clienttcpoutput = new String[]{Integer.toString(result)};
			                return clienttcpoutput;
			            }
			        }
			        else
			        {
			            logDebug(2, "Lat/Lon even/odd messages not received within time limit");
			            result = 6;
			            clienttcpoutput = new String[]{Integer.toString(result)};
			            return clienttcpoutput;
			        }
			    }
			    else
			    {
			        logDebug(2, "Lat/Lon data not yet complete");
			        result = 5;
			        clienttcpoutput = new String[]{Integer.toString(result)};
			        return clienttcpoutput;
			    }
            }

            else if ((TC == 19) && ((subTC >= 1) && (subTC <= 4)))
            {
                // Defaults fail the final check: velocity -1, and climbrate 33333 as the
                // no-climb-rate marker.
                int velocity = -1;
                int heading = 0;
                int climbrate = 33333;

                if ((subTC == 1) || (subTC == 2))
                {
                    // EW and NS speeds are 10 bits each, one more than the speed in knots, each
                    // with a direction bit where 1 means west or south.
                    int EW_vel = (((decodemsg[5] & 0x3) << 8) | decodemsg[6]) - 1;
                    // The east-west direction bit is 0x04 of byte 5, and the 10-bit speed is the
                    // low 2 bits of byte 5 plus byte 6; raw 10 gives 9 kt, and raw 0 gives -1.
                    int EW_dir = (decodemsg[5] & 0x4) >> 2;
                    // North-south speed is the low 7 bits of byte 7 followed by the top 3 bits of
                    // byte 8, with the direction bit in 0x80 of byte 7.
                    int NS_vel = ((((decodemsg[7] & 0x7F) << 3) | ((decodemsg[8] & 0xE0) >> 5))) - 1;
                    int NS_dir = (decodemsg[7] & 0x80) >> 7;

                    logDebug(3, "EW_dir: " + EW_dir);
                    logDebug(3, "EW_velocity: " + EW_vel);
                    logDebug(3, "NS_dir: " + NS_dir);
                    logDebug(3, "NS_velocity: " + NS_vel);

                    // Ground speed is the truncated vector length: EW 9 and NS 160 give the square
                    // root of 25681, about 160.25, so 160 kt.
                    velocity = (int) Math.sqrt((EW_vel * EW_vel) + (NS_vel * NS_vel));
                    // Heading stays 0 when the speed is below 1 kt, and such messages then fail
                    // the final check with code 8.
                    if (velocity >= 1)
                    {
                    	// 0: East / North positive
                    	if (EW_dir >= 1)
        					EW_vel *= -1;
                    	if (NS_dir >= 1)
                    		NS_vel *= -1;

    					// Angle from north in degrees: 360 degrees = 2 x PI radians
    					heading = (int) (Math.atan2(EW_vel, NS_vel) * 360.0 / (2 * Math.PI));
    					// atan2(east, north) measures clockwise from north; west 9 and south 160
    					// give about -176.78 degrees, truncated to -176 and lifted to 184.
    					if (heading < 0)
    						heading += 360;
                    }

    				// The 9-bit vertical rate is the low 3 bits of byte 8 followed by the top 6
    				// bits of byte 9.
    				climbrate = ((decodemsg[8] & 0x7) << 6) | ((decodemsg[9] & 0xfc) >> 2);

    				// Sign bit 0x08 of byte 8: 0 means climbing, 1 descending.
    				int climbneg = ((decodemsg[8] & 0x8) >> 3);
    				if (climbneg == 0)
    					climbneg = 1;
    				else
    					climbneg = -1;
    				// The raw value is one more than the rate in 64 fpm steps: raw 15 with the
    				// sign set gives -14, then * 64 = -896 fpm.
    				climbrate = (climbrate - 1) * climbneg;

    				// Multiply by 64 to get vertical speed in feet per minute
    				climbrate = climbrate * 64;

    				// 32576 is 509 * 64, so raw 511 (510 * 64 = 32640) is turned into the 33333
    				// marker and the message fails with code 8.
    				if (climbrate < -32576 || climbrate > 32576)
    					climbrate = 33333;
                }

				if ((subTC == 3) || (subTC == 4))
				{
					// For subtypes 3 and 4 the heading is 7 bits (the low 2 of byte 5 and the top
					// 5 of byte 6) scaled by 360/128: 64 gives 180 degrees.
					heading = (int) ((((decodemsg[5] & 0x3) << 5) | (decodemsg[6] >> 3)) * 2.8125);
				}

                logDebug(1, "## Airborne position velocity/heading/vertical velocity");

                // Code 102 needs all four: a speed of at least 1 kt, a heading in 0..360 and a
                // climb rate other than the marker.
                if (velocity >= 1 && heading >= 0 && heading <= 360 && climbrate != 33333)
                {
                    logDebug(1, "Velocity: " + velocity + " knots");
                    logDebug(1, "Heading: " + heading);
                    logDebug(1, "Vertical velocity: " + climbrate);
                    result = 102;
                    // Code 102 carries the ICAO address, speed in knots, heading in degrees and
                    // vertical rate in feet per minute.
                    clienttcpoutput = new String[]{Integer.toString(result), icao, Integer.toString(velocity), Integer.toString(heading), Integer.toString(climbrate)};
                    return clienttcpoutput;
                }
                else
                {
                    logDebug(2, "Velocity: " + velocity);
                    logDebug(2, "Heading: " + heading);
                    logDebug(2, "Vertical velocity: " + climbrate);
                    logDebug(1, "Values did not pass sanity check");
                    result = 8;
                    clienttcpoutput = new String[]{Integer.toString(result)};
                    return clienttcpoutput;
                }
            }

            else if (TC == 28 && subTC == 1) // status type 1
            {
        		// The squawk text comes from PreferenceUtils.squawkCode, given the whole byte
        		// array, and is passed on unchanged as the third field of code 103.
        		String squawkoctal = PreferenceUtils.squawkCode(decodemsg);
        		logDebug(1, "Squawk: " + squawkoctal);
        		result = 103;
        		clienttcpoutput = new String[]{Integer.toString(result), icao, squawkoctal};
        		return clienttcpoutput;
            }
            else { // Default: unsupported type code
                logDebug(1, "");
                // Code 0 covers all remaining combinations: TC 0, TC 19 with subtypes 0 or 5 to 7,
                // TC 20 to 27 and 29 to 31, and TC 28 with any subtype but 1.
                return new String[]{Integer.toString(0)};
            }
        }

	    else // Invalid packet
	    {
	        logDebug(2, "Error: invalid packet (" + ADSBFrame + ")");
	        // Code 1 for text that does not start with '*' and end with ';'; none of the counters
	        // change.
	        return new String[]{Integer.toString(1)};
	    }
    }

}
