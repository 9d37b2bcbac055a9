/*
 * Checks four platform helpers on their own: the compressed packet framing and Log.decompress, the
 * FlagManager byte-record round trip, Log's formatting and splitting, and InputState's key
 * bookkeeping. The settings test changes the shared FlagManager singleton, so it reads the level
 * and first-run flag first and writes them back in a finally block for later tests. InputState's
 * arrays are static, so the key test calls reset before it presses anything.
 */
package com.tordanor.narutoninjasaga.game;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

/**
 * Rules of the platform helpers that the jobs rest on. Runs without a libGDX application, so the
 * settings test covers the stored record (FlagManager.toBytes / load) and not the file under it.
 */
class PlatformTest {

    @Test
    void decompressUndoesTheCompressionOfALongPacket() {
        // 300 bytes that cycle through 0..6 are well over the 99-byte limit and repeat enough that
        // deflate shrinks them, so toBytes must take the compressed branch.
        byte[] payload = new byte[300];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) (i % 7);
        }
        Packet packet = new Packet((byte) 42);
        for (byte b : payload) {
            packet.writeByte(b);
        }

        byte[] wire = packet.toBytes();

        // a body over 99 bytes that deflates smaller goes out as: -80, type, 2-byte length, zlib data
        assertEquals(-80, wire[0]);
        assertEquals(42, wire[1]);
        // The length is a big-endian unsigned 16-bit value; masking each byte with 0xff stops sign
        // extension, so a byte 0x9C counts as 156 rather than -100. It must equal everything after
        // the 4-byte header.
        assertEquals(wire.length - 4, ((wire[2] & 0xff) << 8) | (wire[3] & 0xff));
        assertArrayEquals(payload, Log.decompress(Arrays.copyOfRange(wire, 4, wire.length)));
    }

    @Test
    void settingsComeBackFromTheirStoredRecord() {
        FlagManager settings = FlagManager.getInstance();
        // Read before any change so the finally block can put back what the singleton held.
        int level = settings.getValue(2);
        boolean firstRunDone = settings.getFlag(8);
        try {
            settings.setValue(2, 3);
            settings.setFlag(8, true);
            // Flag 11 is false in the record and flipped to true afterwards, so load has to
            // restore a false as well as a true.
            settings.setFlag(11, false);
            byte[] record = settings.toBytes();

            settings.setValue(2, 0);
            settings.setFlag(8, false);
            settings.setFlag(11, true);
            settings.load(record);

            assertEquals(3, settings.getValue(2));
            assertTrue(settings.getFlag(8));
            assertFalse(settings.getFlag(11));

            // a cut-off record is ignored as a whole rather than half applied
            settings.setValue(2, 1);
            // The record is cut by its last two bytes; getValue(2) staying at 1 shows that load
            // applied none of it.
            settings.load(Arrays.copyOf(record, record.length - 2));
            assertEquals(1, settings.getValue(2));
        } finally {
            settings.setValue(2, level);
            settings.setFlag(8, firstRunDone);
        }
    }

    @Test
    void formatPutsTheArgumentAtTheHashMark() {
        assertEquals("Chờ 5 giây", Log.format("Chờ # giây", "5"));
        // formatNumber groups thousands with dots, so 1250000 becomes 1.250.000 before format puts
        // it in place of the hash mark.
        assertEquals("Cần 1.250.000 vàng", Log.format("Cần # vàng", Log.formatNumber(1250000)));
        assertEquals("-1.000", Log.formatNumber(-1000L));
    }

    @Test
    void splitUsesTheSeparatorLiterallyAndKeepsEmptyPieces() {
        // The separator is the two characters backslash and n, not a regex; two separators next to
        // each other leave an empty piece between them.
        assertArrayEquals(new String[] {"a", "", "b"}, Log.split("a\\n\\nb", "\\n"));
        // Unlike String.split, the trailing empty piece is kept, and the dot is not treated as a
        // regex wildcard.
        assertArrayEquals(new String[] {"x.y", ""}, Log.split("x.y;", ";"));
    }

    @Test
    void aKeyPressIsHandledOnceWhileTheHoldLastsUntilRelease() {
        InputState.reset();
        // Key code -3 lands in slot 4 of both arrays.
        InputState.keyDown(-3); // left
        assertTrue(InputState.pressed[4]);
        assertTrue(InputState.justPressed[4]);

        // clearPressed clears only the per-frame pressed flag; justPressed stays set until keyUp.
        InputState.clearPressed();
        assertFalse(InputState.pressed[4]);
        assertTrue(InputState.justPressed[4]);

        InputState.keyUp(-3);
        assertFalse(InputState.justPressed[4]);
    }
}
