/*
 * Holds a DF 20 or DF 21 reply's fields. Construction copies only the raw reply, so flight status,
 * request, utility, code and the Comm-B bytes start unset.
 */
package messages;

/**
 * Comm-B altitude (DF 20) or identity (DF 21) reply with its 56-bit Comm-B message.
 */
public class CommBReply extends RawMessage {
    public byte flightStatus;
    public byte downlinkRequest;
    public byte utilityMessage;
    /** 13-bit altitude or identity code. */
    public short code;
    public byte[] commBMessage;

    /** kind only tells the merged roles apart (0 altitude, 1 identity). */
    public CommBReply(RawMessage reply, int kind) {
        super(reply);
    }
}
