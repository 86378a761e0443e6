/*
 * Holds an airspeed and heading squitter's decoded values; the constructor copies only the base
 * squitter, so every field here starts at its default until set.
 */
package messages;

/**
 * Airspeed and heading (type 19, subtypes 3 and 4).
 */
public class AirspeedMessage extends ExtendedSquitter {
    public boolean verticalRateAvailable;
    public boolean headingAvailable;
    public boolean trueAirspeed;
    public boolean airspeedAvailable;
    public boolean verticalSourceBaro;
    public int heading;
    public short airspeed;
    public short verticalRate;

    public AirspeedMessage(ExtendedSquitter message) {
        super(message);
    }
}
