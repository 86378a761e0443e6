/*
 * Holds a DF 16 reply's decoded surveillance and resolution advisory fields; the constructor
 * copies only the raw reply, so they start at their defaults.
 */
package messages;

/**
 * Long air-air surveillance (ACAS) reply, DF 16.
 */
public class LongAcasMessage extends RawMessage {
    public boolean airborne;
    public byte sensitivityLevel;
    public byte replyInformation;
    public short altitudeCode;
    public boolean advisoryValid;
    public short activeAdvisories;
    public byte advisoryComplements;
    public boolean advisoryTerminated;

    public LongAcasMessage(RawMessage message) {
        super(message);
    }
}
