/*
 * Marks a surface position frame as version 1; all decoding is inherited from PositionMessage.
 */
package messages;

/**
 * A surface position squitter of an aircraft that announced ADS-B version 1.
 */
public class SurfacePositionV1Message extends PositionMessage {

    public SurfacePositionV1Message(ExtendedSquitter message) {
        super(message);
    }
}
