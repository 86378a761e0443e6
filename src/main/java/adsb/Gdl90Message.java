/*
 * Collects the bytes of one GDL90 message in a queue. The writers differ only in byte order and
 * width, and each keeps the low 8 bits of every byte it writes. toBytes copies the queue out in
 * insertion order, and the static CRC table is built once when the class loads.
 */
package adsb;

import java.util.ArrayDeque;

/**
 * One GDL90 message while it is built: its bytes in send order, before frameWithChecksum adds the
 * CRC, the escapes and the flag bytes. Every write keeps only the low 8 bits of each byte.
 */
public final class Gdl90Message {
    /** CRC-CCITT table (polynomial 0x1021) of the GDL90 frame check sequence. */
    public static final int[] crcTable = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            // Each entry is the CRC of byte i placed in the high half. Bit 15 is tested on the
            // value before each shift is stored, and the final mask drops bits pushed past 16. For
            // i = 1 the set bit reaches bit 15 after seven shifts, and the eighth yields 0x1021.
            int crc = i << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc << 1) ^ ((crc & 0x8000) != 0 ? 0x1021 : 0);
            }
            crcTable[i] = crc & 0xFFFF;
        }
    }

    public final ArrayDeque<Byte> buffer = new ArrayDeque<>();

    public Gdl90Message() {
    }

    /** Starts the message with its message id. */
    public Gdl90Message(int id) {
        writeByte(id);
    }

    public void writeByte(int value) {
        buffer.addLast((byte) value);
    }

    /** Least significant byte first, as the heartbeat time stamp and message counts go. */
    public void writeShort(int value) {
        // 0x1234 is written as 0x34 then 0x12; putShort writes the same value as 0x12 then 0x34.
        writeByte(value);
        writeByte(value >> 8);
    }

    /** Most significant byte first, as the ownship geometric altitude goes. */
    public void putShort(int value) {
        writeByte(value >> 8);
        writeByte(value);
    }

    /** Most significant byte first. */
    public void writeThreeBytes(int value) {
        writeByte(value >> 16);
        writeByte(value >> 8);
        writeByte(value);
    }

    /** The uplink message's 3-byte time of reception, least significant byte first. */
    public void putType(int timeOfReception) {
        // 0x123456 is written as 0x56, 0x34, 0x12, the reverse of writeThreeBytes.
        writeByte(timeOfReception);
        writeByte(timeOfReception >> 8);
        writeByte(timeOfReception >> 16);
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[buffer.size()];
        int i = 0;
        for (Byte b : buffer) {
            bytes[i++] = b;
        }
        return bytes;
    }
}
