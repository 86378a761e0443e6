/*
 * Marks a version 1 surface status frame; it adds nothing to StatusMessage.
 */
package messages;

/**
 * Surface operational status (type 31, subtype 1) of ADS-B version 1.
 */
public class SurfaceStatusV1Message extends StatusMessage {

    public SurfaceStatusV1Message(ExtendedSquitter message) {
        super(message);
    }
}
