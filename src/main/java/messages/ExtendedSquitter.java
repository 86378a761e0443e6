/*
 * Base of the squitter messages. The public constructor wraps a raw reply with capability, ME
 * bytes and type code still unset. The protected one lets subclasses inherit those three from a
 * squitter that is already decoded.
 */
package messages;

/**
 * An extended squitter (DF 17/18) or all-call reply (DF 11): capability field, the 56-bit ME field
 * and its type code.
 */
public class ExtendedSquitter extends RawMessage {
    public byte capabilities;
    public byte[] message;
    public byte typeCode;

    /** kind only tells the merged roles apart (1 extended squitter, 0 all-call reply). */
    public ExtendedSquitter(RawMessage reply, int kind) {
        super(reply);
    }

    /** Copies a decoded squitter into a more specific message. */
    protected ExtendedSquitter(ExtendedSquitter squitter) {
        super(squitter);
        capabilities = squitter.capabilities;
        // The ME array is assigned by reference, so the subclass reads the very same bytes as the
        // source squitter.
        message = squitter.message;
        typeCode = squitter.typeCode;
    }
}
