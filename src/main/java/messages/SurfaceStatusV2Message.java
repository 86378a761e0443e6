/*
 * Marks a version 2 surface status frame; it adds nothing to StatusMessage.
 */
package messages;

/**
 * Surface operational status (type 31, subtype 1) of ADS-B version 2.
 */
public class SurfaceStatusV2Message extends StatusMessage {

    public SurfaceStatusV2Message(ExtendedSquitter message) {
        super(message);
    }
}
