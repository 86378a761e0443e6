/*
 * Checks 1090ES decoding in two ways. One test sends frames over UDP through the running app and
 * reads the resulting aircraft from trafficMap. The others call Decode.decodeFrame directly and
 * check the returned fields and the static counters. Airborne and surface positions depend on
 * Decode.positioncache, which pairs an even frame with an odd one, and surface decoding also uses
 * GPS's last position as its reference. Every test clears the counters and the cache, and resets
 * GPS.listening, before it runs.
 */
package bs.Avare.ADSB;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 1090ES traffic: frames by UDP into trafficMap, then the decoder's rules. Frames are the
 * well-known examples of "The 1090MHz Riddle"; the ME fields re-addressed to 4840D6 carry CRCs computed with
 * messages.RawMessage.calculateParity.
 */
@RunWith(RobolectricTestRunner.class)
public class DecodeTest {

    /**
     * This is an identification frame whose call sign decodes as KLM1023.
     */
    static final String IDENT = "*8D4840D6202CC371C32CE0576098;";

    AppRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    @Before
    public void reset() {
        Decode.frameCount = Decode.nonDf17Count = Decode.crcErrorCount = Decode.correctedCount = 0;
        Decode.positioncache.clear();
        // With listening false, the receiver's own position is not used unless a test sets it.
        GPS.listening = false;
    }

    static String[] decode(String frame) {
        return Decode.decodeFrame(frame);
    }

    @Test
    public void framesByUdpGiveOneAircraft() {
        run = new AppRun();
        // The last frame is not DF17, so it only increases nonDf17Count.
        AppRun.send(IDENT, "*8D4840D658C382D690C8AC510563;", "*8D4840D658C386435CC412104C12;",
                "*8D4840D6994409940838173C3675;", "*8D4840D6E112B600000000477363;", "*A0001838CA3E51F0A8000047A6B4;");
        // The condition waits for the squawk in slot 8, so every earlier field has also been
        // written.
        assertTrue(AppRun.waitFor(() -> Decode.frameCount == 6 && MainActivity.trafficMap.containsKey("4840d6")
                && "6513".equals(MainActivity.trafficMap.get("4840d6")[8])));
        // Stopping first means the receive loop can no longer change the map while it is read.
        run.stop();
        String[] aircraft = MainActivity.trafficMap.get("4840d6");
        // flight, altitude, lat, lon (odd frame newer), speed and heading (speeds one less than their fields), category, squawk, climb
        assertArrayEquals(new String[]{"KLM1023", "38000", "52.26578017412606", "3.938912527901786", "159", "183", aircraft[6], "0",
                "6513", "-832"}, aircraft);
        assertEquals(1, Decode.nonDf17Count);
    }

    @Test
    public void badCrcIsCountedAndDroppedAndOneBitErrorIsCorrected() {
        // A frame whose CRC cannot be fixed returns only the kind "3", and the bad-CRC count goes
        // up.
        assertArrayEquals(new String[]{"3"}, decode("*8D4840D6202CC371C32CE0FFFFFF;"));
        assertEquals(1, Decode.crcErrorCount);
        assertEquals(0, Decode.correctedCount);
        // one bit flipped in the callsign (C3 -> C2) and one in the parity (60 -> 61)
        assertArrayEquals(new String[]{"100", "4840d6", "0", "KLM1023 "}, decode("*8D4840D6202CC271C32CE0576098;"));
        assertArrayEquals(new String[]{"100", "4840d6", "0", "KLM1023 "}, decode("*8D4840D6202CC371C32CE0576198;"));
        // Both repaired frames count as corrected; the bad-CRC count stays at 1, and all three
        // frames count as frames.
        assertEquals(2, Decode.correctedCount);
        assertEquals(1, Decode.crcErrorCount);
        assertEquals(3, Decode.frameCount);
    }

    @Test
    public void airbornePositionNeedsAnEvenAndAnOddFrame() {
        String odd = "*8D40621D58C386435CC412692AD6;", even = "*8D40621D58C382D690C8AC2863A7;";
        // A lone odd frame gives kind "5" and is stored under the address plus "_1".
        assertArrayEquals(new String[]{"5"}, decode(odd));
        ((long[]) Decode.positioncache.get("40621d_1"))[0] -= 2;
        // the even frame is the newer one: the book's 52.2572, 3.91937
        String[] pos = decode(even);
        // Kind "101" is an airborne position; slot 2 is the altitude, and slots 3 and 4 are
        // latitude and longitude.
        assertEquals("101", pos[0]);
        assertEquals("38000", pos[2]);
        assertEquals(52.25720, Double.parseDouble(pos[3]), 1e-5);
        assertEquals(3.91937, Double.parseDouble(pos[4]), 1e-5);
        // the pair is used up: a lone frame gives no position
        assertArrayEquals(new String[]{"5"}, decode(odd));
        // The same pair with the altitude in 100 ft Gillham code (Q bit clear): 0x22D is 65000 ft, D2 bit set.
        long altitude = 0xFFFL << 36, gillham = 0x22DL << 36;
        decode(GMapTest.frame(0x58C386435CC412L & ~altitude | gillham));
        // The frames are rebuilt from their ME fields with only the 12-bit altitude field
        // replaced, so the pair still decodes as a position.
        assertEquals("65000", decode(GMapTest.frame(0x58C382D690C8ACL & ~altitude | gillham))[2]);
    }

    @Test
    public void surfacePositionPairNearTheReceiver() throws Exception {
        // A receiver position near the aircraft is set as the reference for the surface pair.
        GPS.listening = true;
        GPS.lastLatitude = 51.990;
        GPS.lastLongitude = 4.375;
        String even = "*8C4841753AAB238733C8CD4020B1;", odd = "*8C4841753A8A35323FAEBDAC702D;";
        // The first odd surface frame alone gives kind "13".
        assertArrayEquals(new String[]{"13"}, decode(odd));
        // the pair reaches the decoder (kind 27), whose track has no frame of the other format yet
        assertArrayEquals(new String[]{"11"}, decode(even));
        String[] pos = decode(odd);
        assertEquals("104", pos[0]);
        assertEquals(52.32061, Double.parseDouble(pos[3]), 1e-5);
        assertEquals(4.73473, Double.parseDouble(pos[4]), 1e-5);
        // Slot 6 is the track, as the northbound case below shows with "0".
        assertEquals("17", pos[5]);
        assertEquals("98", pos[6]);
        // The same pair heading north: track 0 with its status bit set.
        long track = 0xFFL << 36, north = 1L << 43;
        decode(GMapTest.frame(0x3A8A35323FAEBDL & ~track | north));
        decode(GMapTest.frame(0x3AAB238733C8CDL & ~track | north));
        pos = decode(GMapTest.frame(0x3A8A35323FAEBDL & ~track | north));
        assertEquals("104", pos[0]);
        assertEquals("0", pos[6]);
        // A frame that carries no position gives none.
        assertArrayEquals(new String[]{"-", "-"}, MainActivity.lock.decodeAdsbMessage(0, IDENT.substring(1, 29), new adsb.GeoPoint(52.0, 4.4)));
    }
}
