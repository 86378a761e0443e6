/*
 * Compares the bytes of GDL90 frames with hand-built arrays. It checks the CRC placement, the
 * flag-byte escapes and every field of a position report, including negative, clamped, wrapped and
 * no-data values. Both sides of each comparison are built through Gdl90Message, so only the byte
 * content is compared.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import adsb.Gdl90Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The GDL90 encoder's rules: CRC, escapes and flags, and the fields of a report for negative and unknown values. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    static Gdl90Message message(int... bytes) {
        Gdl90Message message = new Gdl90Message();
        for (int b : bytes) message.writeByte(b);
        return message;
    }

    static byte[] bytes(int... values) {
        // These are raw bytes with no flags or CRC added; for a framed message, both sides use
        // frameWithChecksum.
        return message(values).toBytes();
    }

    @Test
    public void frameCarriesTheCrcLowByteFirstAndEscapesFlagBytesEverywhere() {
        // The ICD's example heartbeat.
        assertArrayEquals(bytes(0x7E, 0x00, 0x81, 0x41, 0xDB, 0xD0, 0x08, 0x02, 0xB3, 0x8B, 0x7E),
                CommonUtils.frameWithChecksum(message(0x00, 0x81, 0x41, 0xDB, 0xD0, 0x08, 0x02)).toBytes());
        // CRC 0xE27E: its low byte needs the escape too.
        assertArrayEquals(bytes(0x7E, 0x7D, 0x5E, 0x7D, 0x5D, 0x27, 0x7D, 0x5E, 0xE2, 0x7E),
                CommonUtils.frameWithChecksum(message(0x7E, 0x7D, 0x27)).toBytes());
    }

    @Test
    public void reportEncodesNegativeAndUnknownValues() {
        byte[] south = CommonUtils.buildPositionMessage(20, 0xABCDEF, -33.9, -151.2, -1200, 9, 8, 5000, -640, -90, 3, "QFA1").toBytes();
        // Latitude is scaled so that 180 degrees equals 2^23, and masking keeps the 24-bit
        // two's-complement form of a negative value.
        int lat = (int) (-33.9 * (1 << 23) / 180) & 0xFFFFFF;
        int lon = (int) (-151.2 * (1 << 23) / 180) & 0xFFFFFF;
        // Worked values: altitude -1200 clamps to 0 with misc 9; speed 5000 clamps to 0xFFE; -640
        // fpm is -10 steps of 64, giving 0xFF6; track -90 becomes 270 degrees, 270*256/360 = 192 =
        // 0xC0; the call sign is padded to 8 characters.
        assertArrayEquals(framed(20, 0x00, 0xAB, 0xCD, 0xEF, lat >> 16, lat >> 8, lat, lon >> 16, lon >> 8, lon,
                0x00, 0x09, 0x88, 0xFF, 0xEF, 0xF6, 0xC0, 3, 'Q', 'F', 'A', '1', ' ', ' ', ' ', ' ', 0), south);
        // Altitude and speed clamp, vertical rate 2048 stays "no data" and a climb beyond the range is the most, track 444 wraps.
        byte[] unknown = CommonUtils.buildPositionMessage(20, 1, 0, 0, 200000, 8, 0, -5, 2048, 444, 0, "").toBytes();
        // Altitude 200000 clamps to 0xFFE, speed -5 clamps to 0, vertical rate 0x800 means no
        // data, and track 444 wraps to 84 degrees, 84*256/360 = 59.
        assertArrayEquals(framed(20, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0xFF, 0xE8, 0x08, 0x00, 0x08, 0x00, 59, 0,
                ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', 0), unknown);
        byte[] climb = CommonUtils.buildPositionMessage(20, 1, 0, 0, 0, 8, 0, 0, 40000, 0, 0, "").toBytes();
        // Byte 16 holds the high nibble of the vertical rate and byte 17 its low byte; 0x1FE is
        // 510 steps of 64, or 32640 fpm.
        assertEquals(0x1FE, (climb[16] & 0x0F) << 8 | climb[17] & 0xFF);
    }

    static byte[] framed(int... values) {
        return CommonUtils.frameWithChecksum(message(values)).toBytes();
    }
}
