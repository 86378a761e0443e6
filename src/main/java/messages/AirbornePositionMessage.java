/*
 * Adds nothing to PositionMessage; the subclass itself marks the squitter as airborne.
 */
package messages;

/**
 * An airborne position squitter (type codes 9-18 and 20-22).
 */
public class AirbornePositionMessage extends PositionMessage {

    public AirbornePositionMessage(ExtendedSquitter message) {
        super(message);
    }
}
