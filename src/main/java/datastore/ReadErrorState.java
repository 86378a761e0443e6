package datastore;

/**
 * The last read failed; the next read retries.
 */
public class ReadErrorState extends State {
}
