/*
 * Builds GDL90 messages from string arguments and sends them as UDP datagrams to the host and port
 * given in the first two arguments. The taskType chosen at construction selects the branch. 0
 * sends a heartbeat and a device message. 1 sends an ownship report and a geo altitude message
 * built from position fields. 2 sends a traffic report filled from MainActivity.trafficMap for one
 * hex address. Any other value sends an uplink message decoded from a hex payload. Each branch
 * opens its own socket, catches any Exception, records it to Crashlytics, logs it, and returns
 * null.
 */
package adsb;

import android.os.AsyncTask;
import android.util.Log;

import app.util.CommonUtils;

import bs.Avare.ADSB.MainActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class Gdl90Task extends AsyncTask {

    /**
     * Fixed for the life of the instance. An AsyncTask instance can execute only once, so each
     * send needs a new Gdl90Task.
     */
    public final int taskType;

    public Gdl90Task(int type) {
        this.taskType = type;
    }

    @Override
    public final Object doInBackground(Object[] args) {
        switch (taskType) {
            case 0: {
                // The cast needs the runtime array to be a String[], so callers must pass one. It
                // sits outside the try, so a failed cast is not caught here.
                String[] params = (String[]) args;

                try {
                    // A missing host or port element throws ArrayIndexOutOfBoundsException, which
                    // the catch below records like any other failure.
                    String ip = params[0];
                    String port = params[1];

                    // Byte Array Builders
                    byte[] heartbeatVO = CommonUtils.buildTimeMessage(MainActivity.gpsDenied ? 193 : 129).toBytes();
                    // The heartbeat bytes come straight from buildTimeMessage, with its argument
                    // chosen by MainActivity.gpsDenied. The device message is built by hand as id
                    // 204 with the single byte 6 and passes through frameWithChecksum before
                    // toBytes.
                    Gdl90Message device = new Gdl90Message(204);
                    device.writeByte(6);
                    byte[] deviceMessage = CommonUtils.frameWithChecksum(device).toBytes();

                    // Datagram Packets
                    InetAddress address = InetAddress.getByName(ip);

                    // A non-numeric port throws NumberFormatException, and a port outside 0 to
                    // 65535 makes the DatagramPacket constructor throw; both end in the catch. An
                    // unresolvable host does the same through getByName.
                    int iPort = Integer.parseInt(port);

                    DatagramPacket heartbeatPacket = new DatagramPacket(heartbeatVO, heartbeatVO.length, address, iPort);
                    DatagramPacket devicePacket = new DatagramPacket(deviceMessage, deviceMessage.length, address, iPort);

                    // The heartbeat goes out before the device message, both from one socket
                    // opened for this call and closed even when a send fails.
                    try (DatagramSocket clientSocket = new DatagramSocket()) {
                        clientSocket.send(heartbeatPacket);
                        clientSocket.send(devicePacket);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("Avare ADSB", "UDP GDL90 heartbeat exception: " + e);
                }

                return null;
            }
            case 1: {
                String[] params = (String[]) args;

                try {
                    String ip = params[0];
                    String port = params[1];

                    InetAddress address = InetAddress.getByName(ip);

                    int iPort = Integer.parseInt(port);
                    // Elements 2 to 6 are latitude, longitude, altitude in metres, speed and
                    // track, all parsed from text. Any unparsable one aborts the send.
                    double lat = Double.parseDouble(params[2]);
                    double lon = Double.parseDouble(params[3]);

                    // metres to feet
                    int iAlt = (int) ((Double.parseDouble(params[4])) * 3.28084);

                    // Speed and track are rounded to whole numbers, e.g. 359.6 becomes
                    // 360.
                    int iSpeed = Math.round(Float.parseFloat(params[5]));
                    int iTrack = Math.round(Float.parseFloat(params[6]));

                    // Altitude is truncated after conversion, e.g. 100 m gives 328 ft. Below 1 ft
                    // the misc field drops from 9 to 1 and altitude becomes 4095.
                    int iMisc = 9;
                    if (iAlt < 1) {
                        iMisc = 1;
                        iAlt = 4095;
                    }

                    // Uses the same builder as the traffic branch, but with first argument 10
                    // instead of 20 and address 0. It fixes 8 and 2048 where traffic passes iNic
                    // and iVVel, and sends category 0 with an empty callsign. The track goes in as
                    // a rounded int here, while traffic passes a double.
                    byte[] ownShip = CommonUtils.buildPositionMessage(10, 0, lat, lon, iAlt, iMisc, 8, iSpeed, 2048, iTrack, 0, "").toBytes();
                    DatagramPacket ownshipPacket = new DatagramPacket(ownShip, ownShip.length, address, iPort);

                    // Integer division by 5 fills the two-byte field, e.g. 328 ft gives 65 and the
                    // fallback 4095 gives 819.
                    int iAltOwn = iAlt / 5;
                    if (iAltOwn < 0) {
                        iAltOwn += 65536;
                        iAltOwn &= 0xffff;
                    }
                    // Id 11 carries the two-byte altitude followed by bytes 127 and 254. It is
                    // framed with a checksum just like the device message.
                    Gdl90Message geoAltitude = new Gdl90Message(11);
                    geoAltitude.putShort(iAltOwn);
                    geoAltitude.writeByte(127);
                    geoAltitude.writeByte(254);
                    byte[] geoAltitudeBytes = CommonUtils.frameWithChecksum(geoAltitude).toBytes();
                    DatagramPacket geoAltitudePacket = new DatagramPacket(geoAltitudeBytes, geoAltitudeBytes.length, address, iPort);

                    // The ownship report is sent before the geo altitude message, on one socket.
                    try (DatagramSocket clientSocket = new DatagramSocket()) {
                        clientSocket.send(ownshipPacket);
                        clientSocket.send(geoAltitudePacket);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("Avare ADSB", "UDP GDL90 ownship exception: " + e);
                }

                return null;
            }
            case 2: {
                String[] params = (String[]) args;

                try {
                    String ip = params[0];
                    String port = params[1];

                    // Datagram Packets
                    InetAddress address = InetAddress.getByName(ip);

                    int iPort = Integer.parseInt(port);
                    // params[2] is a hex address such as "A1B2C3", which is parsed below to
                    // 10597059 and also used as the trafficMap key. A non-hex string throws
                    // NumberFormatException before the lookup, so nothing is sent.
                    String icao = params[2];

                    // Defaults used when the traffic entry is missing or a field holds "-".
                    // Latitude and longitude stay 0.0 and iNic stays 0 unless both are present.
                    double lat = 0.0;
                    double lon = 0.0;

                    int iAlt = 4095;
                    int iEmitterCategory = 0;
                    int iMisc = 9;
                    int iSpeed = 4095;
                    String sCallsign = "";
                    int iNic = 0;
                    int iVVel = 2048;

                    // 444.0 marks an unknown track
                    double trk = 444.0;

                    // Hex to Dec
                    int iICAO = Integer.parseInt(icao, 16);

                    if (MainActivity.trafficMap.containsKey(icao)) {
                        // Entries are String arrays read by position: 0 callsign, 1 altitude, 2
                        // and 3 latitude and longitude, 4 speed, 5 track, 7 category, 9 vertical
                        // velocity. Every index is read, so an entry shorter than ten elements
                        // throws into the catch.
                        String[] ti = (String[]) MainActivity.trafficMap.get(icao);

                        // get can still return null even after containsKey, and that case keeps
                        // every default just like a missing entry.
                        if (ti != null) {
                            if (!ti[0].equals("-"))
                                sCallsign = ti[0];

                            if (!ti[1].equals("-"))
                                iAlt = Integer.parseInt(ti[1]);

                            if (!ti[2].equals("-") && !ti[3].equals("-")) {
                                lat = Double.parseDouble(ti[2]);
                                lon = Double.parseDouble(ti[3]);
                                iNic = 8;
                            }

                            if (!ti[4].equals("-"))
                                iSpeed = Integer.parseInt(ti[4]);

                            if (!ti[5].equals("-"))
                                trk = Double.parseDouble(ti[5]);

                            // Categories 1 to 7 pass through unchanged, while 8 to 11 and 13 to 14
                            // shift up by one, e.g. 8 becomes 9. Category 12, 0, or any value
                            // above 14 leaves iEmitterCategory at 0.
                            if (!ti[7].equals("-")) {
                                int category = Integer.parseInt(ti[7]);
                                switch (category) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                        iEmitterCategory = category;
                                        break;
                                    case 8:
                                        iEmitterCategory = 9;
                                        break;
                                    case 9:
                                        iEmitterCategory = 10;
                                        break;
                                    case 10:
                                        iEmitterCategory = 11;
                                        break;
                                    case 11:
                                        iEmitterCategory = 12;
                                        break;
                                    case 13:
                                        iEmitterCategory = 14;
                                        break;
                                    case 14:
                                        iEmitterCategory = 15;
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // The value "33333" is skipped just like "-", which leaves iVVel at
                            // 2048.
                            if (!ti[9].equals("-") && !ti[9].equals("33333"))
                                iVVel = Integer.parseInt(ti[9]);
                        }
                    }

                    // Between them, these two checks set any altitude of zero or below to 4095
                    // whatever the track, e.g. an entry altitude of -50 is sent as 4095.
                    if (trk == 444.0 && iAlt <= 0)
                        iAlt = 4095;

                    if (trk != 444.0 && iAlt <= 0)
                        iAlt = 4095;

                    // A track left at its 444.0 default switches iMisc from 9 to 8. A parsed track
                    // of exactly 444 is treated the same way.
                    if (trk == 444.0)
                        iMisc = 8;

                    byte[] uatMessage = CommonUtils.buildPositionMessage(20, iICAO, lat, lon, iAlt, iMisc, iNic, iSpeed, iVVel, trk, iEmitterCategory, sCallsign).toBytes();

                    DatagramPacket packet = new DatagramPacket(uatMessage, uatMessage.length, address, iPort);
                    // Traffic goes out as a single datagram, with no second message.
                    try (DatagramSocket clientSocket = new DatagramSocket()) {
                        clientSocket.send(packet);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("Avare ADSB", "UDP GDL90 traffic exception: " + e);
                }

                return null;
            }
            default: {
                String[] params = (String[]) args;

                try {
                    String ip = params[0];
                    String port = params[1];

                    // Datagram Packets
                    InetAddress address = InetAddress.getByName(ip);

                    int iPort = Integer.parseInt(port);
                    // The payload is a hex string whose digit pairs become the message body.
                    String payload = params[2];
                    // Id 7 gets putType(0) before the decoded bytes are appended straight to its
                    // buffer. The whole message is then framed with a checksum.
                    Gdl90Message uplinkMessage = new Gdl90Message(7);
                    uplinkMessage.putType(0);

                    // hex string to bytes
                    int len = payload.length();
                    // Two hex digits make one byte, e.g. "0AFF" gives 0x0A then 0xFF. An odd
                    // length makes charAt(i + 1) throw on the last digit, which the catch records.
                    // An empty payload yields a message with no data bytes.
                    byte[] data = new byte[len / 2];

                    for (int i = 0; i < len; i += 2) {
                        data[i / 2] = (byte) ((Character.digit(payload.charAt(i), 16) << 4)
                                + Character.digit(payload.charAt(i + 1), 16));
                    }

                    for (byte datum : data) {
                        uplinkMessage.buffer.addLast(datum);
                    }

                    byte[] uplinkPayload = CommonUtils.frameWithChecksum(uplinkMessage).toBytes();

                    DatagramPacket devicePacket = new DatagramPacket(uplinkPayload, uplinkPayload.length, address, iPort);
                    try (DatagramSocket clientSocket = new DatagramSocket()) {
                        clientSocket.send(devicePacket);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.d("Avare ADSB", "UDP GDL90 uplink exception: " + e);
                }

                return null;
            }
        }
    }
}
