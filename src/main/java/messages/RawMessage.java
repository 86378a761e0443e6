/*
 * Base of every decoded reply. It holds the header fields and byte arrays that subclass
 * constructors inherit through the copying constructor. It also computes the parity and gives the
 * address as a map key.
 */
package messages;

import bs.Avare.ADSB.Decode;

/**
 * A Mode S reply as received: downlink format, the 3-bit field after it, payload, parity and the
 * 24-bit address (sent in the clear or overlaid on the parity).
 */
public class RawMessage {
    public byte downlinkFormat;
    public byte firstField;
    public byte[] payload;
    public byte[] parity;
    public byte[] icao24;

    public RawMessage() {
    }

    /** Copies the fields of a decoded reply into a more specific message. */
    protected RawMessage(RawMessage other) {
        downlinkFormat = other.downlinkFormat;
        firstField = other.firstField;
        // The arrays are shared by reference, so a change made through one message shows in every
        // copy made from it.
        payload = other.payload;
        parity = other.parity;
        icao24 = other.icao24;
    }

    /**
     * Mode S CRC-24 over the first byte and the payload, from Decode's table of each bit's
     * contribution (a short frame's bits take the table's last entries): 3 bytes, which equal the
     * parity field of an error-free DF 11/17/18 frame.
     */
    public byte[] calculateParity() {
        int crc = 0;
        // A long frame covers the first byte plus 10 payload bytes, 88 bits from table index 0. A
        // short frame of 1 plus 3 bytes is 32 bits and starts at index 56.
        int offset = 88 - (payload.length + 1) * 8;
        for (int i = 0; i < (payload.length + 1) * 8; i++) {
            // For i below 8, bit i comes from the rebuilt first byte; otherwise it comes from
            // payload byte i/8 - 1. Bits are read from the most significant end.
            int b = i < 8 ? downlinkFormat << 3 | firstField : payload[i / 8 - 1];
            if ((b >> (7 - i % 8) & 1) != 0) crc ^= Decode.crcTable[offset + i];
        }
        return new byte[]{(byte) (crc >> 16), (byte) (crc >> 8), (byte) crc};
    }

    /** The 24-bit address as a number, the key of the aircraft table. */
    public Integer addressKey() {
        // Masking with 0xff stops sign extension, so byte 0x80 adds 128 and not -128.
        return (icao24[0] & 0xff) << 16 | (icao24[1] & 0xff) << 8 | icao24[2] & 0xff;
    }
}
