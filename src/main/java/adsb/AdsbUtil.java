/*
 * Static byte helpers for checking Mode S parity and printing bytes; the class cannot be
 * instantiated.
 */
package adsb;

/**
 * Byte helpers of the Mode S decoder.
 */
public final class AdsbUtil {

    private AdsbUtil() {
    }

    /** Byte-wise XOR of two arrays of the same length. */
    public static byte[] xor(byte[] a, byte[] b) {
        // The result takes a's length, so b must be at least that long or indexing throws.
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    /** Lower-case hex, two digits per byte. */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift runs on the sign-extended int and the mask drops the extension: byte 0xA5
            // gives 10 and 5, printed "a5".
            sb.append(Character.forDigit(b >> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** True when the computed parity equals the received one. */
    public static boolean parityMatches(byte[] computed, byte[] received) {
        return java.util.Arrays.equals(computed, received);
    }
}
