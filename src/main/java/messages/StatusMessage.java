/*
 * Base for operational and target status squitters; each constructor copies the decoded squitter
 * and adds no fields.
 */
package messages;

/**
 * Operational status (type 31) or target state and status (type 29) squitter.
 */
public class StatusMessage extends ExtendedSquitter {

    public StatusMessage(ExtendedSquitter message) {
        super(message);
    }

    /** kind only tells the merged roles apart. */
    public StatusMessage(ExtendedSquitter message, int kind) {
        super(message);
    }
}
