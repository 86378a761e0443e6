/*
 * Holds a DF 19 reply's application field and joined bytes; the constructor copies only the raw
 * reply.
 */
package messages;

/**
 * Military extended squitter, DF 19 with a nonzero application field.
 */
public class MilitarySquitter extends RawMessage {
    public byte applicationField;
    /** Payload and parity joined. */
    public byte[] message;

    public MilitarySquitter(RawMessage message) {
        super(message);
    }
}
