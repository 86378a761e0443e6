/*
 * Turns a position squitter's CPR values into latitude and longitude. The constructor reads the
 * format flag and both 17-bit values from the shared ME bytes. globalPosition pairs an even and an
 * odd frame, while localPosition needs one frame and a nearby reference. Both scale CPR values by
 * 2^17 and use zoneSpan, which is 90 for surface and 360 otherwise. Decode.longitudezones gives
 * the zone count at a latitude, and nearest shifts each candidate by whole spans toward the
 * reference.
 */
package messages;

import org.opensky.libadsb.exceptions.BadFormatException;
import org.opensky.libadsb.exceptions.PositionStraddleError;

import adsb.GeoPoint;
import bs.Avare.ADSB.Decode;

/**
 * A position squitter (surface type codes 5-8, airborne 9-18 and 20-22) with its 17-bit CPR
 * latitude and longitude. Surface positions use 90 degree zones, airborne ones 360.
 */
public class PositionMessage extends ExtendedSquitter {
    public boolean horizontalPositionAvailable;
    public boolean oddFormat;
    private final int cprLatitude;
    private final int cprLongitude;

    public PositionMessage(ExtendedSquitter squitter) {
        super(squitter);
        // Type code 0 counts as a frame without a position; any other code counts as available.
        horizontalPositionAvailable = typeCode != 0;
        // Bit 2 of ME byte 2 is the CPR format flag: set means odd, clear means even.
        oddFormat = (message[2] & 0x04) != 0;
        // Takes the low 2 bits of byte 2, all of byte 3 and the top 7 bits of byte 4, giving 17
        // bits in the range 0 to 131071.
        cprLatitude = (message[2] & 3) << 15 | (message[3] & 0xff) << 7 | (message[4] & 0xff) >> 1;
        // Takes the last bit of byte 4 and all of bytes 5 and 6, again giving 17 bits.
        cprLongitude = (message[4] & 1) << 16 | (message[5] & 0xff) << 8 | message[6] & 0xff;
    }

    /** DO-260 (version 0) horizontal containment radius in metres, by type code. */
    public boolean hasContainmentLimit() {
        // containmentLimit returns -1 for type codes missing from its table, so this is false for
        // them.
        return containmentLimit() >= 0;
    }

    public double containmentLimit() {
        switch (typeCode) {
            case 5: case 9: case 20: return 7.5;
            case 6: case 10: case 21: return 25.0;
            case 7: case 11: return 185.2;
            case 12: return 370.4;
            case 13: return 926.0;
            case 14: return 1852.0;
            case 15: return 3704.0;
            case 16: return 18520.0;
            case 17: return 37040.0;
            default: return -1.0;
        }
    }

    private double zoneSpan() {
        return typeCode >= 5 && typeCode <= 8 ? 90.0 : 360.0;
    }

    /** Of base + k * span, the value nearest to near. */
    private static double nearest(double base, double span, double near) {
        // For example, base 10, span 360 and near 355 give 10 + 360 * round(0.958) = 370.
        return base + span * Math.round((near - base) / span);
    }

    private static double mod(double x, double y) {
        // This is a floored modulo whose result takes the sign of y, so mod(-1, 60) is 59 where
        // Java's % gives -1.
        return x - y * Math.floor(x / y);
    }

    /**
     * Global decoding of this frame with the last frame of the other format. Of the possible zones
     * (several for surface positions), the one nearest the reference is taken; a null reference
     * counts as 0/0.
     */
    public GeoPoint globalPosition(PositionMessage other, GeoPoint ref) throws BadFormatException, PositionStraddleError {
        if (other == null || other.oddFormat == oddFormat) {
            throw new BadFormatException("Global CPR needs one even and one odd position.");
        }
        double span = zoneSpan();
        PositionMessage even = oddFormat ? other : this;
        PositionMessage odd = oddFormat ? this : other;
        double latE = even.cprLatitude / 131072.0, latO = odd.cprLatitude / 131072.0;
        // The latitude zone index can be negative; mod(j, 60) and mod(j, 59) below bring it back
        // into range.
        double j = Math.floor(59 * latE - 60 * latO + 0.5);
        double refLat = ref == null ? 0.0 : ref.latitude;
        double refLon = ref == null ? 0.0 : ref.longitude;
        double rlatE = nearest(span / 60 * (mod(j, 60) + latE), span, refLat);
        double rlatO = nearest(span / 59 * (mod(j, 59) + latO), span, refLat);
        int nl = Decode.longitudezones(rlatE);
        // Different zone counts mean the two frames lie across a zone boundary, so the pair cannot
        // be combined.
        if (nl != Decode.longitudezones(rlatO)) {
            throw new PositionStraddleError("The even and odd positions lie in different longitude zones.");
        }
        int i = oddFormat ? 1 : 0;
        // Clamping to 1 keeps the division defined when nl - i is 0, for example nl 1 with an odd
        // frame.
        int ni = Math.max(nl - i, 1);
        double m = Math.floor((even.cprLongitude * (nl - 1) - odd.cprLongitude * nl) / 131072.0 + 0.5);
        double lon = nearest(span / ni * (mod(m, ni) + cprLongitude / 131072.0), span, refLon);
        // Values of 180 or more move to the western side, so 190 becomes -170.
        if (lon >= 180.0) {
            lon -= 360.0;
        }
        return new GeoPoint(oddFormat ? rlatO : rlatE, lon);
    }

    /** Local decoding against a reference within half a zone of the position. */
    public GeoPoint localPosition(GeoPoint ref) {
        double span = zoneSpan();
        int i = oddFormat ? 1 : 0;
        double dlat = span / (60 - i);
        // Adds a correction of 0 or ±1 to the reference's zone, so the result lies within half a
        // zone of the reference. For example, an even airborne frame has dlat 6. With reference
        // 52.3 and CPR 0.5, floor(52.3/6) = 8 and floor(0.5 + 0.717 - 0.5) = 0, so lat = 6 * 8.5 =
        // 51.
        double lat = dlat * (Math.floor(ref.latitude / dlat)
                + Math.floor(0.5 + mod(ref.latitude, dlat) / dlat - cprLatitude / 131072.0) + cprLatitude / 131072.0);
        // The longitude zone width depends on the latitude just computed, so the latitude must be
        // found first.
        double dlon = span / Math.max(Decode.longitudezones(lat) - i, 1);
        double lon = dlon * (Math.floor(ref.longitude / dlon)
                + Math.floor(0.5 + mod(ref.longitude, dlon) / dlon - cprLongitude / 131072.0) + cprLongitude / 131072.0);
        return new GeoPoint(lat, lon);
    }
}
