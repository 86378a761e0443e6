/*
 * One shared instance, created at class load; the private constructor allows no other.
 */
package channels;

/**
 * The channel factory object that the capacity constants belong to.
 */
public final class Channels {
    public static final Channels factory = new Channels();

    private Channels() {
    }
}
