/*
 * Holds a DF 0 reply's decoded air-air fields, which the constructor leaves unset while copying
 * the raw reply.
 */
package messages;

/**
 * Short air-air surveillance (ACAS) reply, DF 0.
 */
public class ShortAcasMessage extends RawMessage {
    public boolean airborne;
    public boolean crossLinkCapable;
    public byte sensitivityLevel;
    public byte replyInformation;
    public short altitudeCode;

    public ShortAcasMessage(RawMessage message) {
        super(message);
    }
}
