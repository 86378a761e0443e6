/*
 * Marks a surface position frame as version 2; all decoding is inherited from PositionMessage.
 */
package messages;

/**
 * A surface position squitter of an aircraft that announced ADS-B version 2.
 */
public class SurfacePositionV2Message extends PositionMessage {

    public SurfacePositionV2Message(ExtendedSquitter message) {
        super(message);
    }
}
