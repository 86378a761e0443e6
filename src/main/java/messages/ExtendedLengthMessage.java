/*
 * Holds an extended length reply's data, acknowledgement and segment; construction copies only the
 * raw reply fields.
 */
package messages;

/**
 * Extended length message, DF 24-31.
 */
public class ExtendedLengthMessage extends RawMessage {
    public byte[] messageData;
    public boolean acknowledged;
    public byte segmentNumber;

    public ExtendedLengthMessage(RawMessage message) {
        super(message);
    }
}
