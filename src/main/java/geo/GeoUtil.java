/*
 * Destination-point formula on a sphere, always heading due east.
 */
package geo;

import com.google.android.gms.maps.model.LatLng;

/**
 * Great-circle helpers of the map (earth radius 6371009 m).
 */
public final class GeoUtil {

    private GeoUtil() {
    }

    /** The point the given distance in metres east of from (heading 90 degrees). */
    public static LatLng pointAtDistance(LatLng from, double metres) {
        // Angular distance in radians: 111195 m gives about 0.017453 rad, which is 1 degree.
        double angularDistance = metres / 6371009.0;
        double heading = Math.toRadians(90);
        double fromLat = Math.toRadians(from.latitude);
        // cos(90 degrees) is about zero, so the second term vanishes and latitude moves only
        // through the curvature of the path.
        double sinLat = Math.cos(angularDistance) * Math.sin(fromLat)
                + Math.sin(angularDistance) * Math.cos(fromLat) * Math.cos(heading);
        double dLng = Math.atan2(Math.sin(angularDistance) * Math.cos(fromLat) * Math.sin(heading),
                Math.cos(angularDistance) - Math.sin(fromLat) * sinLat);
        // Starting at (0, 0) with 111195 m gives about (0, 1): latitude stays 0 and longitude
        // gains one degree.
        return new LatLng(Math.toDegrees(Math.asin(sinLat)), from.longitude + Math.toDegrees(dLng));
    }
}
