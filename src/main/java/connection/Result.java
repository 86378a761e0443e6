/*
 * Mutable holder of a connection outcome, read and set through its public field.
 */
package connection;

/**
 * Outcome of a Play services connection attempt; status 0 is success.
 */
public class Result {
    public int statusCode;
}
