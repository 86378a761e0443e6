/*
 * Holds an identification squitter's emitter category and raw callsign codes, both unset after the
 * copying constructor.
 */
package messages;

/**
 * Aircraft identification and category (type codes 1-4).
 */
public class IdentificationMessage extends ExtendedSquitter {
    public byte emitterCategory;
    /** The eight callsign characters as raw 6-bit codes. */
    public byte[] identity;

    public IdentificationMessage(ExtendedSquitter message) {
        super(message);
    }
}
