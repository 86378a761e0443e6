/*
 * Holds a position in degrees with a flag that stays false until set, telling whether the position
 * passed the decoder's checks; distanceTo gives metres on a sphere.
 */
package adsb;

/**
 * A latitude/longitude in degrees; reasonable tells whether the decoder trusts a decoded position.
 */
public class GeoPoint {
    private static final double EARTH_RADIUS = 6371000.0;

    public Double latitude;
    public Double longitude;
    public boolean reasonable;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Great circle distance in metres (haversine). */
    public Double distanceTo(GeoPoint other) {
        double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(other.latitude);
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians(other.longitude - longitude) / 2);
        double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
        // Clamping sqrt(a) to 1 keeps rounding from pushing asin out of range for near-antipodal
        // points. One degree of latitude comes to about 111 km.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}
