/*
 * Holds a DF 4 or DF 5 reply's status, request, utility and code fields, left unset by the copying
 * constructor.
 */
package messages;

/**
 * Surveillance altitude (DF 4) or identity (DF 5) reply.
 */
public class SurveillanceReply extends RawMessage {
    public byte flightStatus;
    public byte downlinkRequest;
    public byte utilityMessage;
    /** 13-bit altitude or identity code. */
    public short code;

    /** kind only tells the merged roles apart (0 altitude, 1 identity). */
    public SurveillanceReply(RawMessage reply, int kind) {
        super(reply);
    }
}
