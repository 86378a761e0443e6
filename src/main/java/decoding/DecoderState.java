/*
 * Plain mutable holder of decoder progress; its public fields start as null, 0 and 0 until
 * something sets them.
 */
package decoding;

import java.util.Map;

import adsb.AircraftState;

/**
 * State of the Mode S decoder: the aircraft table by 24-bit address, the number of frames seen and
 * the newest frame time in milliseconds.
 */
public class DecoderState {
    public Map<Integer, AircraftState> aircraft;
    public int messageCount;
    public long latestTimestamp;
}
