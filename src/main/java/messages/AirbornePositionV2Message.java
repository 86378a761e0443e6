/*
 * Adds nothing to its parent; the subclass itself records version 2.
 */
package messages;

/**
 * An airborne position squitter of an aircraft that announced ADS-B version 2.
 */
public class AirbornePositionV2Message extends AirbornePositionMessage {

    public AirbornePositionV2Message(ExtendedSquitter message) {
        super(message);
    }
}
