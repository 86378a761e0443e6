/*
 * Adds nothing to StatusMessage; the subclass itself marks version 1.
 */
package messages;

/**
 * Airborne operational status (type 31, subtype 0) of ADS-B version 1.
 */
public class AirborneStatusV1Message extends StatusMessage {

    public AirborneStatusV1Message(ExtendedSquitter message) {
        super(message);
    }
}
