/*
 * Builds UAT downlink frames bit by bit as hex strings with a '-' lead. It sends them through the
 * running app, or passes them straight to DecodeUAT.decodeUatMessage, and checks the decoded
 * fields and the static UAT counters. The frame builder packs the header and state vector, and
 * callSign adds the call-sign block of a long frame. The results depend on trafficMap: earlier
 * frames of an address decide whether the call sign and category are filled in, so reset clears
 * the map and the counters.
 */
package bs.Avare.ADSB;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UAT downlink frames (DO-282 layout, as DecodeUAT reads it) to trafficMap. */
@RunWith(RobolectricTestRunner.class)
public class DecodeUATTest {

    /** Header and state vector: payload type, address, 23/24-bit position, altitude code, air/ground state, velocities. */
    static int[] frame(int type, int addr, int lat, int lon, int alt, int ag, int v1, int v2, int vv) {
        // Payload type 0 is a short frame of 18 bytes; every other type is a long frame of 34
        // bytes.
        int[] frame = new int[type == 0 ? 18 : 34];
        // The payload type occupies the top five bits of byte 0.
        frame[0] = type << 3;
        frame[1] = addr >> 16;
        frame[2] = (addr >> 8) & 255;
        frame[3] = addr & 255;
        // The 23-bit latitude fills byte 4, byte 5 and the top seven bits of byte 6. The lowest
        // bit of byte 6 is the top bit of the 24-bit longitude.
        frame[4] = lat >> 15;
        frame[5] = (lat >> 7) & 255;
        frame[6] = ((lat << 1) & 255) | (lon >> 23);
        frame[7] = (lon >> 15) & 255;
        frame[8] = (lon >> 7) & 255;
        frame[9] = (lon << 1) & 255;
        // The 12-bit altitude code takes byte 10 and the high nibble of byte 11. The low nibble is
        // set to 8, which the test below clears to 0 for NIC 0.
        frame[10] = alt >> 4;
        frame[11] = ((alt & 15) << 4) | 8;
        // The two air/ground bits come first, followed by two 11-bit velocity fields and the
        // vertical-rate field, packed across bytes 12 to 16.
        frame[12] = (ag << 6) | (v1 >> 6);
        frame[13] = ((v1 & 63) << 2) | (v2 >> 9);
        frame[14] = (v2 >> 1) & 255;
        frame[15] = ((v2 & 1) << 7) | (vv >> 4);
        frame[16] = (vv & 15) << 4;
        return frame;
    }

    /** Long frame call-sign block: emitter category and 8 base-40 characters, bit 0x02 of byte 26 = call sign. */
    static int[] callSign(int[] frame, int category, String text, boolean isCallSign) {
        // Each character's index in this 40-symbol alphabet is its base-40 digit; a character
        // outside the alphabet gives -1.
        int[] codes = text.chars().map(ch -> "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ ".indexOf(ch)).toArray();
        // Each 16-bit word packs three base-40 digits, and the category is the top digit of the
        // first word. For example, category 1 with "N1" gives 1*1600 + 23*40 + 1 = 2521.
        int[] words = {category * 1600 + codes[0] * 40 + codes[1], codes[2] * 1600 + codes[3] * 40 + codes[4],
                codes[5] * 1600 + codes[6] * 40 + codes[7]};
        for (int i = 0; i < 3; i++) {
            frame[17 + 2 * i] = words[i] >> 8;
            frame[18 + 2 * i] = words[i] & 255;
        }
        // Setting only bit 0x02 of byte 26 marks the characters as a call sign; leaving it clear
        // marks them as a squawk.
        frame[26] = isCallSign ? 2 : 0;
        return frame;
    }

    static String hex(char lead, int[] frame) {
        StringBuilder s = new StringBuilder().append(lead);
        for (int x : frame) s.append(String.format("%02X", x));
        return s.append(';').toString();
    }

    // 33.75 N, 112.5 W; altitude code 241 = 5000 ft; 100 kt north and 100 kt east; 640 fpm down
    static final int[] LONG = callSign(frame(1, 0xA1B2C3, 0x180000, 0xB00000, 241, 0, 101, 101, 0x20B), 1, "N123AB  ", true);

    AppRun run;

    @Before
    public void reset() {
        MainActivity.shortUatCount = MainActivity.longUatCount = MainActivity.validUatCount = 0;
        MainActivity.trafficMap.clear();
    }

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    @Test
    public void downlinkFramesGiveTheirAircraft() {
        run = new AppRun();
        // LONG is sent twice because the first frame for an address leaves the call sign unset and
        // the second one fills it in.
        AppRun.send(hex('-', frame(0, 0xABC123, 0x180000, 0xB00000, 241, 0, 101, 101, 0x20B)), hex('-', LONG), hex('-', LONG));
        assertTrue(AppRun.waitFor(() -> MainActivity.longUatCount == 2));
        String[] aircraft = MainActivity.trafficMap.get("a1b2c3");
        // The speed is 141 because sqrt(100^2 + 100^2) is about 141.4, and the track is 45 because
        // both components are equal.
        assertArrayEquals(new String[]{"N123AB", "5000", "33.75", "-112.5", "141", "45"}, Arrays.copyOf(aircraft, 6));
        // In trafficMap, slot 7 is the category, slot 8 the squawk and slot 9 the vertical rate.
        assertEquals("[1, -, -640]", Arrays.toString(Arrays.copyOfRange(aircraft, 7, 10)));
        assertEquals("33.75", MainActivity.trafficMap.get("abc123")[2]);
        assertEquals(1, MainActivity.shortUatCount);
        // Two long frames and one short frame make three valid frames.
        assertEquals(3, MainActivity.validUatCount);
    }

    @Test
    public void callSignBlockRules() {
        // The first frame of an address leaves call sign and category "-"; later ones fill them.
        assertEquals("[-, -, -]", pick(DecodeUAT.decodeUatMessage(hex('-', LONG)), 1, 8, 9));
        // This stored entry gives the later frames a call sign, category and squawk to keep or
        // replace.
        MainActivity.trafficMap.put("a1b2c3", new String[]{"OLD", "-", "-", "-", "-", "-", "-", "5", "7700", "-"});
        // Categories above 8 map one lower; bit 0x02 clear puts the first four characters in the squawk slot.
        assertEquals("[OLD, 8, 1200]", pick(DecodeUAT.decodeUatMessage(hex('-', callSign(LONG.clone(), 9, "1200    ", false))), 1, 8, 9));
        // Category 8 is no category and keeps the stored one; a leading space is no call sign.
        assertEquals("[OLD, 5, 7700]", pick(DecodeUAT.decodeUatMessage(hex('-', callSign(LONG.clone(), 8, "        ", true))), 1, 8, 9));
        // Address 0 is no aircraft and no valid frame.
        MainActivity.validUatCount = 0;
        assertEquals("[-, -, -, -]", pick(DecodeUAT.decodeUatMessage(hex('-', frame(0, 0, 0x180000, 0, 241, 0, 1, 1, 1))), 0, 2, 3, 5));
        // A rejected frame leaves validUatCount unchanged.
        assertEquals(0, MainActivity.validUatCount);
    }

    @Test
    public void stateVectorRules() {
        // Southern and western halves; supersonic speeds count four knots a step; vertical rate beyond 32576 fpm is 33333.
        String[] fast = DecodeUAT.decodeUatMessage(hex('-', frame(0, 1, 0x600000, 0xC00000, 1, 1, 0x400 | 11, 1, 0x1FF)));
        // Worked values: 0x600000 is 135 degrees, which becomes -45; 0xC00000 is 270, which
        // becomes -90; code 1 gives -1000 ft. Air/ground state 1 makes 0x400|11 a southward speed
        // of (11-1)*4 = 40, which is why the track is 180. Vertical code 0x1FF is past the limit
        // and gives 33333.
        assertEquals("[-45.0, -90.0, -1000, 40, 180, 33333]", pick(fast, 3, 4, 2, 5, 6, 10));
        // On the ground: altitude 0, the first field is the speed, the second a track in 512 steps when its type is set.
        String[] ground = DecodeUAT.decodeUatMessage(hex('-', frame(0, 1, 0, 0, 0, 2, 12, 0x200 | 128, 0)));
        // State 2 is on the ground: speed 12-1 = 11, and track 128*360/512 = 90 because the 0x200
        // type bit is set.
        assertEquals("[0, 11, 90]", pick(ground, 2, 5, 6));
        // Zero position with NIC 0, altitude code 0 and zero velocity fields: nothing known
        int[] none = frame(0, 1, 0, 0, 0, 0, 0, 0, 0);
        // Clearing the low nibble of byte 11 gives NIC 0, so a zero position counts as unknown.
        none[11] = 0;
        assertEquals("[-, -, -, -, -, -]", pick(DecodeUAT.decodeUatMessage(hex('-', none)), 2, 3, 4, 5, 6, 10));
    }

    static String pick(String[] fields, int... indexes) {
        return Arrays.toString(Arrays.stream(indexes).mapToObj(i -> fields[i]).toArray());
    }
}
