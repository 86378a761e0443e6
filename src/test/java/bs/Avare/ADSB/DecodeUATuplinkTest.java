/*
 * Builds UAT uplink frames by hand as hex text and feeds them to the decoder, either through the
 * running app (AppRun) or straight to decodeTuplink. The tests then check what lands in the
 * decoder's static report maps and in MainActivity's frame counters. block packs one report text
 * into an information frame, and uplink wraps blocks into a 432-byte frame. The maps and counters
 * are static and shared, so reset must clear them before each test.
 */
package bs.Avare.ADSB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UAT uplink frames (432 bytes: 8-byte header, information frames holding FIS-B APDUs) to the report maps. */
@RunWith(RobolectricTestRunner.class)
public class DecodeUATuplinkTest {

    /** An information frame (type 0) holding an APDU of product 413 with the time header given and the text in DLAC. */
    static int[] block(String text, int timeFormat, int... time) {
        // APDU header: product 413 is split so that its top bits fill the first byte (413 >> 6 =
        // 6). Its low six bits (29) sit above the top bit of the time format in the second byte
        // (29 << 2 = 116).
        List<Integer> apdu = new ArrayList<>(Arrays.asList(413 >> 6, ((413 & 63) << 2) | (timeFormat >> 1)));
        for (int t : time) apdu.add(t);
        // The low bit of the time format goes into bit 7 of the first time byte, so at least one
        // time value must be passed, or index 2 does not exist.
        apdu.set(2, apdu.get(2) | (timeFormat & 1) << 7);
        // Each character becomes its index in the decoder's own character table, so the text is
        // encoded exactly as the decoder reads it back.
        int[] codes = text.chars().map(ch -> Arrays.asList(DecodeUATuplink.charTable).indexOf(String.valueOf((char) ch))).toArray();
        // Pads with code 0 to a whole group of four six-bit codes; for example, 5 codes become 8.
        codes = Arrays.copyOf(codes, (codes.length + 3) / 4 * 4);
        for (int i = 0; i < codes.length; i += 4) {
            // Four six-bit codes c0..c3 pack into three bytes: first c0 and the top 2 bits of c1,
            // then the low 4 bits of c1 and the top 4 of c2, then the low 2 bits of c2 and all of
            // c3.
            apdu.addAll(Arrays.asList((codes[i] << 2) | (codes[i + 1] >> 4),
                    ((codes[i + 1] & 15) << 4) | (codes[i + 2] >> 2), ((codes[i + 2] & 3) << 6) | codes[i + 3]));
        }
        // The two-byte block header is inserted last, once the APDU length is known. The length is
        // a 9-bit number, with its top 8 bits in the first byte and its low bit in bit 7 of the
        // second; 51 bytes give 25 and 0x80. The type bits stay 0.
        apdu.addAll(0, Arrays.asList(apdu.size() >> 1, (apdu.size() & 1) << 7));
        return apdu.stream().mapToInt(Integer::intValue).toArray();
    }

    /** hh:mm */
    static int[] block(String text, int hour, int minute) {
        // Time format 0 puts the hour in bits 6..2 of the first byte and splits the minute across
        // both bytes. 18:53 gives 18 << 2 | 53 >> 4 = 75 and (53 & 15) << 4 = 80, which the
        // decoder prints as 18:53.
        return block(text, 0, (hour << 2) | (minute >> 4), (minute & 15) << 4);
    }

    /** The frame: header with the application-data-valid bit, the blocks, zero fill to 432 bytes. */
    static String uplink(int valid, int[]... blocks) {
        StringBuilder s = new StringBuilder("+");
        int length = 8;
        // Eight header bytes, all zero except byte 6, which carries the application-data-valid bit
        // the decoder checks.
        for (int i = 0; i < 8; i++) s.append(i == 6 ? String.format("%02X", valid) : "00");
        for (int[] b : blocks) {
            for (int x : b) s.append(String.format("%02X", x));
            length += b.length;
        }
        // The zero fill never trims, so blocks longer than 424 bytes give a frame over 432 bytes.
        for (; length < 432; length++) s.append("00");
        return s.append(';').toString();
    }

    static final String RS = "\u001E";
    // MM/dd hh:mm:ss 12/15 17:20:45
    static final int[] TAF = block("TAF KSEA 151720Z 1518/1618 00000KT P6SM SKC" + RS, 3,
            (12 << 3) | (15 >> 2), ((15 & 3) << 6) | (17 << 1) | (20 >> 5), ((20 & 31) << 3) | (45 >> 3), (45 & 7) << 5);
    /**
     * Valid bit 0x20, a METAR timed 18:53 and the TAF timed 12/15 17:20:45, which uses format 3
     * with month and day before the time.
     */
    static final String FRAME = uplink(0x20, block("METAR KSEA 151853Z 00000KT 2SM BR OVC008 20/10 A3000" + RS, 18, 53), TAF);

    static final List<Map<String, String>> MAPS = Arrays.asList(DecodeUATuplink.metarReports, DecodeUATuplink.windsReports,
            DecodeUATuplink.speciReports, DecodeUATuplink.tafReports, DecodeUATuplink.pirepReports, DecodeUATuplink.airmetReports,
            DecodeUATuplink.sigmetReports, DecodeUATuplink.notamReports, DecodeUATuplink.suaReports);

    AppRun run;

    @Before
    public void reset() {
        // The maps and counters are static, so reports from one test would otherwise show up in
        // the next.
        MAPS.forEach(Map::clear);
        MainActivity.uplinkCount = MainActivity.validUatCount = 0;
    }

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    @Test
    public void uplinkGivesMetarAndTafWithFlightCategory() {
        run = new AppRun();
        AppRun.send(FRAME);
        // The frame goes through the app's receive path off the test thread. The test therefore
        // polls until the frame is counted and the TAF, the second block, is stored.
        assertTrue(AppRun.waitFor(() -> MainActivity.uplinkCount == 1 && !DecodeUATuplink.tafReports.isEmpty()));
        // The stored report drops the type word and station. It starts with the flight category
        // (2SM and OVC008 give IFR) and ends with the report time from the APDU header.
        assertEquals("IFR\r\n\r\n151853Z 00000KT 2SM BR OVC008 20/10 A3000\r\n\r\nReport time: 18:53", DecodeUATuplink.metarReports.get("KSEA"));
        assertEquals("151720Z 1518/1618 00000KT P6SM SKC\r\n\r\nReport time: 12/15 17:20:45", DecodeUATuplink.tafReports.get("KSEA"));
        assertEquals(1, MainActivity.validUatCount);
    }

    @Test
    public void flightCategoryBounds() {
        // The cases sit at the category edges: under 1 mile or a 400 ft ceiling gives LIFR, 2
        // miles or 900 ft gives IFR, 3000 ft or 5 miles is still MVFR, and 3100 ft with 10 miles
        // is VFR.
        String[] sky = {"1/2SM OVC010", "5SM BKN004", "2SM FEW010", "10SM OVC009", "10SM OVC030", "5SM SCT010", "10SM BKN031",
                "10SM SKC", "M1/4SM FG VV002", "XX"};
        int[][] blocks = new int[sky.length][];
        for (int i = 0; i < sky.length; i++) blocks[i] = block("METAR KAA" + (char) ('A' + i) + " 151853Z 00000KT " + sky[i] + " A3000" + RS, 1, 2);
        DecodeUATuplink.decodeTuplink(uplink(0x20, blocks));
        StringBuilder cats = new StringBuilder();
        // The first whitespace-separated word is the category, or the report time when no category
        // is given.
        for (int i = 0; i < sky.length; i++) cats.append(DecodeUATuplink.metarReports.get("KAA" + (char) ('A' + i)).split("\\s")[0]).append(' ');
        // No visibility: no category
        assertEquals("LIFR LIFR IFR IFR MVFR MVFR VFR VFR LIFR 151853Z ", cats.toString());
    }

    @Test
    public void reportTypesAndFrameRules() {
        String winds = "WINDS SEA 151200Z  FT 3000 6000\nSEA 9900 2714-05 ";
        // Nine blocks: one per report type, plus an unknown type, OTHER, that must land in no map.
        DecodeUATuplink.decodeTuplink(uplink(0x20, block("SPECI KSEA 151853Z 2SM OVC008 A3000" + RS, 1, 2), block(winds + RS, 1, 2),
                block("PIREP SEA UA /OV SEA" + RS, 1, 2), block("AIRMET ZSE1 IFR" + RS, 1, 2), block("SIGMET ZSE2 TS" + RS, 1, 2),
                block("NOTAM SEA RWY\tACLSD" + RS, 1, 2), block("SUA R1 ACTIVE" + RS, 1, 2), block("OTHER X Y" + RS, 1, 2),
                block("SUA R2" + RS + " ACTIVE 1", 1, 2)));
        // Keys other than the four-letter stations are padded with spaces to four characters; R2
        // becomes "R2  ".
        assertEquals("[][SEA ][KSEA][][SEA ][ZSE1][ZSE2][SEA ][R2  , R1  ]", MAPS.stream().map(m -> m.keySet().toString()).collect(Collectors.joining()));
        assertEquals("IFR", DecodeUATuplink.speciReports.get("KSEA").split("\r")[0]);
        // One line per altitude from the FT header: 9900 gives 000° 000kt and 2714-05 gives 270°
        // 014kt -05C.
        assertEquals("151200Z\n 3000ft 000\u00B0 000kt \n 6000ft 270\u00B0 014kt -05C\n\r\nReport time: 01:02", DecodeUATuplink.windsReports.get("SEA "));
        // Code 28 stands for as many spaces as the next code says.
        assertEquals("RWY CLSD\r\n\r\nReport time: 01:02", DecodeUATuplink.notamReports.get("SEA "));
        // A last segment with no separator or end mark after it joins the ones before it.
        assertEquals("ACTIVE 1\r\n\r\nReport time: 01:02", DecodeUATuplink.suaReports.get("R2  "));
        assertEquals(1, MainActivity.validUatCount);
        // Without the application-data-valid bit the frame carries nothing.
        MAPS.forEach(Map::clear);
        // Character 13 is the first hex digit of header byte 6 ("+" plus six two-digit bytes come
        // before it), so "20" becomes "00".
        DecodeUATuplink.decodeTuplink(FRAME.substring(0, 13) + "0" + FRAME.substring(14));
        assertTrue(MAPS.stream().allMatch(Map::isEmpty));
        // The count stays at 1 because the frame without the valid bit is not counted.
        assertEquals(1, MainActivity.validUatCount);
    }
}
