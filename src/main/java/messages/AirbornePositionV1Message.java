/*
 * Adds nothing to its parent; the subclass itself records version 1.
 */
package messages;

/**
 * An airborne position squitter of an aircraft that announced ADS-B version 1.
 */
public class AirbornePositionV1Message extends AirbornePositionMessage {

    public AirbornePositionV1Message(ExtendedSquitter message) {
        super(message);
    }
}
