/*
 * Holds an emergency status squitter's state and Mode A code, both left unset by the copying
 * constructor.
 */
package messages;

/**
 * Emergency and priority status (type 28, subtype 1) with the Mode A code.
 */
public class EmergencyMessage extends ExtendedSquitter {
    public byte emergencyState;
    public short modeACode;

    public EmergencyMessage(ExtendedSquitter message) {
        super(message);
    }
}
