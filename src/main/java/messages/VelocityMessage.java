/*
 * Holds a ground velocity squitter's availability flags, direction flags, velocity components and
 * vertical rate; the copying constructor leaves them at defaults for a decoder to fill.
 */
package messages;

/**
 * Airborne velocity over ground (type 19, subtypes 1 and 2), in knots and feet per minute.
 */
public class VelocityMessage extends ExtendedSquitter {
    public boolean velocityAvailable;
    public boolean verticalRateAvailable;
    public boolean directionWest;
    public boolean directionSouth;
    public boolean verticalSourceBaro;
    public short eastWestVelocity;
    public short northSouthVelocity;
    public short verticalRate;

    public VelocityMessage(ExtendedSquitter message) {
        super(message);
    }
}
