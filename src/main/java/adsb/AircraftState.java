/*
 * Decoder state for one aircraft address; the track object is made once and never replaced.
 */
package adsb;

/**
 * What the decoder keeps per aircraft address: its position track and the ADS-B version its
 * operational status announced (0 until one is seen).
 */
public class AircraftState {
    public final Track track = new Track();
    public byte adsbVersion;
}
