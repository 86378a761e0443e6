/*
 * Holds one aircraft's CPR decoding history and offers a speed check for moving between two
 * positions.
 */
package adsb;

import logging.CprLogger;
import messages.PositionMessage;

/**
 * Position history of one aircraft for CPR decoding: the last even and odd frames with their times
 * (seconds), the last decoded position and the count of reasonable positions in a row.
 */
public class Track {
    /** Fastest speed taken as plausible, in metres per second (about Mach 1). */
    private static final double MAX_SPEED = 343.0;

    public double lastTime;
    public double lastEvenTime;
    public double lastOddTime;
    public GeoPoint lastPosition;
    public PositionMessage lastEven;
    public PositionMessage lastOdd;
    public final CprLogger logger = new CprLogger();
    public int reasonableCount;

    /**
     * Whether dist metres can be covered in dt seconds (either sign). Times are whole seconds, so
     * one second is allowed for the truncation.
     */
    public static boolean isPlausible(double dt, Double dist) {
        // Unboxing throws on a null dist. With dt = 10 s the limit is 343 × 11 = 3773 m, so 3000 m
        // is plausible and 4000 m is not.
        return dist <= MAX_SPEED * (Math.abs(dt) + 1.0);
    }
}
