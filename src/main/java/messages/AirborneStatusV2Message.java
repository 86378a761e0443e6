/*
 * Adds nothing to StatusMessage; the subclass itself marks version 2.
 */
package messages;

/**
 * Airborne operational status (type 31, subtype 0) of ADS-B version 2.
 */
public class AirborneStatusV2Message extends StatusMessage {

    public AirborneStatusV2Message(ExtendedSquitter message) {
        super(message);
    }
}
