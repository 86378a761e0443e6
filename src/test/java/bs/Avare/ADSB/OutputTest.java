/*
 * Runs the app end to end and checks what it sends and writes. Each test creates flag files in the
 * app's private "Avare ADSB" directory, starts an AppRun, and feeds it ADS-B text frames through
 * AppRun.send. It then polls with AppRun.waitFor until the effect shows up. A loopback UDP socket
 * collects every datagram the app sends; its port goes into the preferences before the app starts.
 * message() strips GDL90 framing so the tests can check fields byte by byte. The static
 * MainActivity and GPS switches are reset before each test so that no earlier test's settings
 * carry over.
 */
package bs.Avare.ADSB;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;
import util.PreferenceUtils;

/** GDL90 output, raw output and data files, traffic monitor, each through the started app. */
@RunWith(RobolectricTestRunner.class)
public class OutputTest {

    // UAT basic frames: A1B2C3 at 47.5 N 122.3 W, 3000 ft, 141 kt track 45, -640 fpm; A1B2C4 the same 1° farther north.
    static final String NEAR = "-00A1B2C3438E39520FEE0A18019432A0B000;";
    static final String FAR = "-00A1B2C444FA51520FEE0A18019432A0B000;";
    static final String IDENT = "*8D4840D6202CC371C32CE0576098;";

    final Context app = RuntimeEnvironment.getApplication();
    /**
     * The receiver thread adds to this list while the test thread reads it through waitFor and
     * message(), so a copy-on-write list lets it be iterated while it grows.
     */
    final List<byte[]> received = new CopyOnWriteArrayList<>();
    DatagramSocket listener;
    AppRun run;

    @Before
    public void listen() throws IOException {
        MainActivity.sendGdl90 = MainActivity.sendRaw = MainActivity.saveRaw = MainActivity.saveTraffic = false;
        MainActivity.disableSendGdl90Ownship = MainActivity.gpsDenied = GPS.listening = false;
        // Port 0 lets the system pick a free port, which is then stored as portValue so the app
        // sends its datagrams here.
        listener = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        PreferenceUtils.getPreferences(app).edit().putString("ipValue", "127.0.0.1").putInt("portValue", listener.getLocalPort()).commit();
        new Thread(() -> {
            byte[] buffer = new byte[2048];
            try {
                // receive blocks until a datagram arrives; close() in end() makes it throw
                // IOException, which ends the loop and the thread.
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    listener.receive(packet);
                    // The buffer is reused for every packet, so each datagram is copied out, cut
                    // to its real length.
                    received.add(Arrays.copyOf(buffer, packet.getLength()));
                }
            } catch (IOException closed) {
            }
        }).start();
    }

    @After
    public void end() {
        MainActivity.sendGdl90 = false;
        // run stays null when a test fails before start(), so it is checked first.
        if (run != null) run.stop();
        listener.close();
    }

    void start(String... flags) throws IOException {
        // Flags are empty files that must exist before the AppRun is built.
        for (String flag : flags) new File(app.getDir("Avare ADSB", Context.MODE_PRIVATE), flag).createNewFile();
        run = new AppRun();
    }

    void fix(double lat, double lon, double altitudeM) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(altitudeM);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        // GPS.listening is false from listen(), so this waits until the app has taken up the
        // simulated fix.
        assertTrue(AppRun.waitFor(() -> GPS.listening));
    }

    /** The first GDL90 message with this id, without flags, escapes and CRC. */
    byte[] message(int id) {
        // Frames run from 0x7E to 0x7E; a 0x7D byte means the next byte is XORed with 0x20, so 7D
        // 5E gives 7E. The last two unescaped bytes are the CRC and are dropped. Raw text
        // datagrams fail the 0x7E check.
        for (byte[] frame : received) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 1; i < frame.length - 1; i++) out.write(frame[i] == 0x7D ? frame[++i] ^ 0x20 : frame[i]);
            byte[] unescaped = out.toByteArray();
            if (frame[0] == 0x7E && frame[frame.length - 1] == 0x7E && unescaped[0] == id) return Arrays.copyOf(unescaped, unescaped.length - 2);
        }
        return null;
    }

    static int bits(byte[] message, int from, int count) {
        int value = 0;
        // Joins count bytes big-endian: bytes 0x4F, 0x09 give 0x4F09.
        for (int i = from; i < from + count; i++) value = value << 8 | message[i] & 0xFF;
        return value;
    }

    static double degrees(byte[] message, int from) {
        // The left then arithmetic right shift sign-extends the 24-bit value, at 180/2^23 degrees
        // a unit: 0x400000 gives 90.0 and 0xC00000 gives -90.0.
        return (bits(message, from, 3) << 8 >> 8) * 180.0 / (1 << 23);
    }

    @Test
    public void gdl90HeartbeatOwnshipTrafficAndUplinkReachTheListener() throws IOException {
        start("sendGDL90");
        fix(47.52, -122.3, 300);
        // Its first byte equals the frame flag 0x7E, so comparing the forwarded payload also
        // checks escaping on the app's side.
        byte[] payload = new byte[432];
        payload[0] = 0x7E;
        payload[1] = 0x12;
        StringBuilder uplink = new StringBuilder("+");
        for (byte b : payload) uplink.append(String.format("%02X", b));
        AppRun.send(NEAR, uplink + ";");
        // GDL90 ids: 0 heartbeat, 10 ownship, 11 ownship geometric altitude, 20 traffic report, 7
        // uplink data.
        assertTrue(AppRun.waitFor(() -> message(0) != null && message(10) != null && message(11) != null
                && message(20) != null && message(7) != null));

        byte[] heartbeat = message(0);
        // Status byte 1: GPS position valid (0x80) and UAT initialized (0x01).
        assertEquals(0x81, heartbeat[1] & 0xFF);
        // The 17-bit seconds-since-midnight timestamp takes bit 16 from bit 7 of status byte 2
        // (0x80 << 9 = 0x10000). Bytes 3 and 4 hold the low 16 bits, least significant first.
        // floorMod below copes with a wrap at midnight.
        int seconds = (heartbeat[2] & 0x80) << 9 | bits(heartbeat, 4, 1) << 8 | bits(heartbeat, 3, 1);
        assertTrue(Math.floorMod(System.currentTimeMillis() / 1000 - seconds, 86400) < 30);

        byte[] ownship = message(10);
        assertEquals(47.52, degrees(ownship, 5), 1e-4);
        assertEquals(-122.3, degrees(ownship, 8), 1e-4);
        // 300 m is about 984 ft, and altitude is coded as (ft + 1000) / 25 in the top 12 bits:
        // 1984 / 25 = 79.
        assertEquals((984 + 1000) / 25, bits(ownship, 11, 2) >> 4);
        // The geometric altitude is in 5 ft units: 984 / 5 = 196.
        assertEquals(984 / 5, bits(message(11), 1, 2));

        byte[] traffic = message(20);
        // That is the id plus 27 report bytes, with the CRC already cut.
        assertEquals(28, traffic.length);
        assertEquals(0xA1B2C3, bits(traffic, 2, 3));
        assertEquals(47.5, degrees(traffic, 5), 1e-4);
        assertEquals(-122.3, degrees(traffic, 8), 1e-4);
        // 4000 / 25 = 160 in the top 12 bits, with misc nibble 9, which means airborne with a true
        // track angle.
        assertEquals((3000 + 1000) / 25 << 4 | 9, bits(traffic, 11, 2));
        // 141 kt in the upper 12 bits. Vertical speed is in 64 fpm units, two's complement: -640 /
        // 64 = -10, which is 0xFF6.
        assertEquals(141 << 12 | -640 / 64 & 0xFFF, bits(traffic, 14, 3));
        // The track is in 360/256 degree units: 45 * 256 / 360 = 32.
        assertEquals(32, bits(traffic, 17, 1));
        // No callsign is known for this aircraft, so all eight characters are spaces.
        assertEquals("        ", new String(traffic, 19, 8));

        byte[] forwarded = message(7);
        // The 3-byte time-of-reception field ahead of the payload is zero.
        assertEquals(0, bits(forwarded, 1, 3));
        assertArrayEquals(payload, Arrays.copyOfRange(forwarded, 4, forwarded.length));
    }

    /**
     * A file not yet written gives an empty list, so waitFor can poll before the app has created
     * it.
     */
    List<String> lines(String name) {
        try {
            return Files.readAllLines(new File(new File(app.getFilesDir(), "ADSB"), name).toPath());
        } catch (IOException missing) {
            return Collections.emptyList();
        }
    }

    @Test
    public void rawFramesGoOutAndIntoFilesWithTrafficRows() throws IOException {
        start("sendRaw", "saveRaw", "saveTraffic");
        AppRun.send(IDENT, NEAR);
        assertTrue(AppRun.waitFor(() -> received.size() == 2 && lines("UAT.txt").size() == 1));
        // Raw frames are forwarded one per datagram, in arrival order, each with a newline added.
        assertEquals(IDENT + "\n", new String(received.get(0)));
        assertEquals(NEAR + "\n", new String(received.get(1)));
        assertEquals(Collections.singletonList(IDENT), lines("ES.txt"));
        assertEquals(Collections.singletonList(NEAR), lines("UAT.txt"));
        List<String> csv = lines("Traffic.csv");
        // A header plus one row per aircraft heard.
        assertEquals(3, csv.size());
        assertEquals("ICAO,Flight,Squawk,Category,Knots,Vertical Speed (fpm),Ground Speed (mph),Heading,Altitude (ft),Latitude,Longitude,Timestamp", csv.get(0));
        String time = ",\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z";
        // The identification frame fills only the flight; ICAO addresses appear in lower case.
        assertTrue(csv.get(1), csv.get(1).matches("4840d6,KLM1023,,,,,,,,," + time));
        // 141 kt is about 162.3 mph. The position is decoded with fine rounding, giving 47.4999...
        // and -122.2999....
        assertTrue(csv.get(2), csv.get(2).matches("a1b2c3,,,,141,-640,162,45,3000,47\\.4999\\d*,-122\\.2999\\d*" + time));
    }

    @Test
    public void monitorShowsNearTrafficOnly() throws IOException {
        start("monitorTraffic");
        fix(47.52, -122.3, 0);
        AppRun.send(FAR, NEAR); // FAR, 68 mi off, comes first: one tone and NEAR's text mean it gave neither
        TextView output = run.activity.findViewById(R.id.output);
        assertTrue(AppRun.waitFor(() -> output.getText().toString().startsWith("Traffic:")));
        // NEAR lies due south, so the bearing is 180. It is 0.02° of latitude (about 2.22 km) away
        // and 914 m (3000 ft) above, and sqrt(2.22² + 0.91²) ≈ 2.4 km ≈ 1.5 mi.
        assertEquals("Traffic: 1.5 mi / 2.4 km (bearing 180)", output.getText().toString());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }
}
