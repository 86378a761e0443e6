/*
 * Decodes one hex-encoded UAT frame into an 11-element string array for one aircraft, with "-" for
 * each unknown field. decodeUatMessage strips the frame's first and last characters, turns hex
 * pairs into byte values, reads the 24-bit address and hands the bytes to parseStateVector for
 * position, altitude and velocity. For payload types 1 and 3 it also decodes the base-40 emitter
 * category and call sign. For addresses already in MainActivity.trafficMap, missing identity
 * fields come from the stored entry.
 */
package bs.Avare.ADSB;

import android.app.Activity;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class DecodeUAT extends Activity {

    /**
     * Output indices: 0 address, 1 call sign, 2 altitude, 3 latitude, 4 longitude, 5 speed, 6
     * track, 8 emitter category, 9 four-character code, 10 vertical rate; 7 stays "-". Input under
     * 2 characters, or under 17 decoded bytes, yields 11 dashes. A zero address leaves everything
     * after index 0 as "-".
     */
    public static String[] decodeUatMessage(String feedData) {
        String[] aircraftDataArray = {"-","-","-","-","-","-"};
        int packedChars = 0;
        String[] outputCallSigns = {"-","-","-"};
        if (feedData.length() < 2) {
            return new String[]{"-","-","-","-","-","-","-","-","-","-","-"};
        }
        // Example: "-0A1B;" becomes "0A1B" and then the bytes 10 and 27. With an odd digit count
        // the last digit is ignored; non-hex text makes parseInt throw NumberFormatException.
        String messageInBuffer = feedData.substring(1, feedData.length() - 1);
        int length = messageInBuffer.length();
        int[] messageHexBlock = new int[length / 2];

        for (int i6 = 0; i6 + 1 < length; i6 += 2) {
            messageHexBlock[i6 / 2] = (Integer.parseInt(messageInBuffer.substring(i6, i6 + 2), 16)) & 255;
        }

        // Header and state vector span the first 17 bytes
        if (messageHexBlock.length < 17) {
            return new String[]{"-","-","-","-","-","-","-","-","-","-","-"};
        }

        int new_icao;
        String transponderICAO;
        // Example: bytes 0xA1 0x2B 0x3C give "a12b3c"; toHexString drops leading zeros. Each
        // non-zero address increments MainActivity.validUatCount.
        new_icao = (messageHexBlock[1] << 16) | (messageHexBlock[2] << 8) | messageHexBlock[3];
        if (new_icao != 0) {
            transponderICAO = Integer.toHexString(new_icao);
            MainActivity.validUatCount++;
        }
        else {
            transponderICAO = "-";
        }
        // The top five bits of byte 0 are the payload type. Types 0-10 get the state vector; any
        // other type leaves those fields "-".
        switch ((messageHexBlock[0] >> 3) & 31) {
            case 0:
            case 2:
                aircraftDataArray = parseStateVector(messageHexBlock);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                aircraftDataArray = parseStateVector(messageHexBlock);
                break;
            case 1:
            case 3:
                aircraftDataArray = parseStateVector(messageHexBlock);
                outputCallSigns = new String[]{"-", "-", "-"};
                // The call sign words end at byte 22 and the flag is in byte 26, so shorter frames
                // keep the defaults.
                if (messageHexBlock.length < 27) {
                    break;
                }
                StringBuilder stringBuilder = new StringBuilder();
                String[] base40Chars = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D",
                        "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                        "T", "U", "V", "W", "X", "Y", "Z", " ", " ", ".", "."};
                // Base-40 encoded emitter category and call sign
                packedChars = (messageHexBlock[17] << 8) | messageHexBlock[18];
                // Each 16-bit word packs three base-40 digits as a*1600 + b*40 + c, and the first
                // word's top digit is the emitter category. Categories 1-7 map to themselves, 9-12
                // to 8-11, and 14-15 to 13-14; any other value leaves "-".
                switch ((packedChars / 1600) % 40) {
                    case 0:
                        outputCallSigns[0] = "-";
                        break;
                    case 1:
                        outputCallSigns[0] = Integer.toString(1);
                        break;
                    case 2:
                        outputCallSigns[0] = Integer.toString(2);
                        break;
                    case 3:
                        outputCallSigns[0] = Integer.toString(3);
                        break;
                    case 4:
                        outputCallSigns[0] = Integer.toString(4);
                        break;
                    case 5:
                        outputCallSigns[0] = Integer.toString(5);
                        break;
                    case 6:
                        outputCallSigns[0] = Integer.toString(6);
                        break;
                    case 7:
                        outputCallSigns[0] = Integer.toString(7);
                        break;
                    case 9:
                        outputCallSigns[0] = Integer.toString(8);
                        break;
                    case 10:
                        outputCallSigns[0] = Integer.toString(9);
                        break;
                    case 11:
                        outputCallSigns[0] = Integer.toString(10);
                        break;
                    case 12:
                        outputCallSigns[0] = Integer.toString(11);
                        break;
                    case 14:
                        outputCallSigns[0] = Integer.toString(13);
                        break;
                    case 15:
                        outputCallSigns[0] = Integer.toString(14);
                        break;
                }
                // Example: word 3215 (0x0C8F) is 2*1600 + 0*40 + 15, giving category 2 and the
                // characters "0" and "F".
                stringBuilder.append(base40Chars[(packedChars / 40) % 40]).append(base40Chars[packedChars % 40]);
                packedChars = (messageHexBlock[19] << 8) | messageHexBlock[20];
                stringBuilder.append(base40Chars[(packedChars / 1600) % 40]).append(base40Chars[(packedChars / 40) % 40]).append(base40Chars[packedChars % 40]);
                packedChars = (messageHexBlock[21] << 8) | messageHexBlock[22];
                stringBuilder.append(base40Chars[(packedChars / 1600) % 40]).append(base40Chars[(packedChars / 40) % 40]).append(base40Chars[packedChars % 40]);

                String decodedCallSign = stringBuilder.toString();
                // A call sign starting with a space is dropped. If bit 1 of byte 26 is clear, only
                // its first four characters are kept, in slot 2; if set, all eight go to slot 1.
                if (!Character.isWhitespace(decodedCallSign.charAt(0))) {
                    if ((messageHexBlock[26] & 2) == 0) {
                        outputCallSigns[2] = decodedCallSign.substring(0, 4);
                        break;
                    } else {
                        outputCallSigns[1] = decodedCallSign;
                    }
                }
                break;
        }
        String[] aircraftDataFull = {transponderICAO,"-","-","-","-","-","-","-","-","-","-"};
        if (!transponderICAO.equals("-")) {
            aircraftDataFull[3] = aircraftDataArray[0];
            aircraftDataFull[4] = aircraftDataArray[1];
            aircraftDataFull[2] = aircraftDataArray[2];
            aircraftDataFull[6] = aircraftDataArray[3];
            aircraftDataFull[5] = aircraftDataArray[4];
            aircraftDataFull[10] = aircraftDataArray[5];
            // The stored entry is read at indices 7, 0 and 8 to fill output indices 8, 1 and 9
            // whenever this frame lacks them.
            if (MainActivity.trafficMap.get(transponderICAO) != null) {
                if (outputCallSigns[0].equals("-")) {
                    String[] previousDataOutput = MainActivity.trafficMap.get(transponderICAO);
                    Objects.requireNonNull(previousDataOutput);
                    aircraftDataFull[8] = previousDataOutput[7];
                }
                else {
                    aircraftDataFull[8] = outputCallSigns[0];
                }
                if (outputCallSigns[1].equals("-")) {
                    String[] previousDataOutput = MainActivity.trafficMap.get(transponderICAO);
                    Objects.requireNonNull(previousDataOutput);
                    aircraftDataFull[1] = previousDataOutput[0];
                }
                else {
                    aircraftDataFull[1] = outputCallSigns[1];
                }
                if (outputCallSigns[2].equals("-")) {
                    String[] previousDataOutput = MainActivity.trafficMap.get(transponderICAO);
                    Objects.requireNonNull(previousDataOutput);
                    aircraftDataFull[9] = previousDataOutput[8];
                }
                else {
                    aircraftDataFull[9] = outputCallSigns[2];
                }
            }
        }
        return aircraftDataFull;
    }

    /**
     * Reads bytes 4-16 into latitude, longitude, altitude, track, speed and vertical rate, each
     * "-" when absent; it needs at least 17 bytes, which decodeUatMessage checks.
     */
    public static String[] parseStateVector(int[] decodedMessage) {
        String[] aircraftData = new String[6];

        double latOut;
        double lonOut;
        int verticalVelocitySign;
        int horizontalVelocity;
        int northSouthVelocity;
        int verticalRate;
        int newAltitude;
        int airGroundState;
        boolean northSouthVelocityExist = false;
        int eastWestVelocity = 0;
        boolean eastWestVelocityExist = false;
        aircraftData[0] = "-";
        aircraftData[1] = "-";
        aircraftData[2] = "-";
        aircraftData[3] = "-";
        aircraftData[4] = "-";
        aircraftData[5] = "-";
        // Latitude is 23 bits from bytes 4-6 and longitude is 24 bits from byte 6's last bit
        // through byte 9. A position is skipped only when NIC and both raw values are all zero.
        int nic = decodedMessage[11] & 15;
        int rawLat = (decodedMessage[4] << 15) | (decodedMessage[5] << 7) | (decodedMessage[6] >> 1);
        int rawLon = ((decodedMessage[6] & 1) << 23) | (decodedMessage[7] << 15) | (decodedMessage[8] << 7) | (decodedMessage[9] >> 1);
        if (!(nic == 0 && rawLat == 0 && rawLon == 0)) {
            // 360 / 2^24 degrees per unit, with results above 90 or 180 wrapped negative: raw
            // latitude 0x600000 gives 135, shown as -45; raw longitude 0xC00000 gives 270, shown
            // as -90.
            latOut = (double) ((rawLat * 360.0d) / 1.6777216E7d);
            lonOut = (double) ((rawLon * 360.0d) / 1.6777216E7d);
            if (lonOut > 180.0d) {
                lonOut += -360.0d;
            }
            if (latOut > 90.0d) {
                latOut += -180.0d;
            }
            aircraftData[0] = Double.toString(latOut);
            aircraftData[1] = Double.toString(lonOut);
        }
        // 12 bits from byte 10 and byte 11's high nibble. 0 means no altitude; otherwise (n - 1) *
        // 25 - 1000, so n = 241 gives 5000.
        if (((decodedMessage[10] << 4) | ((decodedMessage[11] & 240) >> 4)) != 0)
        {
            newAltitude = (((decodedMessage[10] << 4) | ((decodedMessage[11] & 240) >> 4)) - 1) * 25;
            newAltitude -= 1000;
            if (((decodedMessage[9] & 1) + 1) != 0) {
                String str = Integer.toString(newAltitude);
                aircraftData[2] = str;
            }
        }
        // Velocity subtype: 0/1 airborne (1 = supersonic, x4), 2 = on ground
        airGroundState = (decodedMessage[12] >> 6) & 3;
        if (airGroundState == 0 || airGroundState == 1) {
            // Two 11-bit fields, each with a sign in bit 10 and a 10-bit magnitude offset by one,
            // where 0 means unknown. The first is taken as east-west and the second as
            // north-south, both multiplied by 4 for subtype 1.
            horizontalVelocity = ((decodedMessage[12] & 31) << 6) | ((decodedMessage[13] & 252) >> 2);
            if ((horizontalVelocity & 1023) != 0) {
                eastWestVelocity = (horizontalVelocity & 1023) - 1;
                if ((horizontalVelocity & 1024) != 0) {
                    eastWestVelocity = -eastWestVelocity;
                }
                if (airGroundState == 1) {
                    eastWestVelocity *= 4;
                }
                eastWestVelocityExist = true;
            }
            horizontalVelocity = ((decodedMessage[13] & 3) << 9) | (decodedMessage[14] << 1) | ((decodedMessage[15] & 128) >> 7);
            if ((horizontalVelocity & 1023) != 0) {
                northSouthVelocity = (horizontalVelocity & 1023) - 1;
                if ((horizontalVelocity & 1024) != 0) {
                    northSouthVelocity = -northSouthVelocity;
                }
                if (airGroundState == 1) {
                    northSouthVelocity *= 4;
                }
                northSouthVelocityExist = true;
            }
            else
            {
                northSouthVelocity = 0;
            }
            // Track and speed need both components. Track is (450 - atan2(ew, ns) in degrees) mod
            // 360, truncated: ew 0 and ns 100 give 90, ew 100 and ns 0 give 0. Speed is the
            // truncated vector length, e.g. 30 and 40 give 50.
            if (eastWestVelocityExist && northSouthVelocityExist) {
                if (!(eastWestVelocity == 0 && northSouthVelocity == 0)) {

                    int bearing = (int) (450.0d - ((Math.atan2((double) eastWestVelocity, (double) northSouthVelocity) * 180.0d) / Math.PI));
                    String str2 = Integer.toString(bearing % 360);
                    aircraftData[3] = str2;
                }
                String str3 = Integer.toString((int) Math.sqrt((double) ((northSouthVelocity * northSouthVelocity) + (eastWestVelocity * eastWestVelocity))));
                aircraftData[4] = str3;
            }
            // Sign in bit 9, magnitude (n - 1) * 64: 0x205 gives 4 * 64 = 256, negated to -256.
            // Results beyond ±32576 become 33333.
            verticalVelocitySign = ((decodedMessage[15] & 127) << 4) | ((decodedMessage[16] & 240) >> 4);
            if ((verticalVelocitySign & 511) != 0) {
                verticalRate = ((verticalVelocitySign & 511) - 1) * 64;
                if ((verticalVelocitySign & 512) > 0) {
                    verticalRate = -verticalRate;
                }
                if (verticalRate < -32576 || verticalRate > 32576) {
                    verticalRate = 33333;
                }
                String str4 = Integer.toString(verticalRate);
                aircraftData[5] = str4;
            }
        } else if (airGroundState == 2) {
            // On ground, altitude is "0" and the first field minus one is the speed. A track is
            // given when the second field's top two bits are non-zero, scaling its low nine bits
            // to degrees, e.g. 128 gives 90. Subtype 3 leaves all velocity fields "-".
            newAltitude = 0;
            String str5 = Integer.toString(newAltitude);
            aircraftData[2] = str5;
            verticalVelocitySign = ((decodedMessage[12] & 31) << 6) | ((decodedMessage[13] & 252) >> 2);
            if (verticalVelocitySign != 0) {
                verticalRate = (verticalVelocitySign & 1023) - 1;
                String str6 = Integer.toString(verticalRate);
                aircraftData[4] = str6;
            }
            verticalVelocitySign = ((decodedMessage[13] & 3) << 9) | (decodedMessage[14] << 1) | ((decodedMessage[15] & 128) >> 7);
            if ((verticalVelocitySign & 1536) >> 9 == 1 || (verticalVelocitySign & 1536) >> 9 == 2 || (verticalVelocitySign & 1536) >> 9 == 3) {
                horizontalVelocity = (verticalVelocitySign & 511) * 360 / 512;
                String str7 = Integer.toString(horizontalVelocity);
                aircraftData[3] = str7;
            }
        }

        return aircraftData;
    }
}
