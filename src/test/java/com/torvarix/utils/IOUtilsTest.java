/*
 * Round-trips numbers and length-prefixed strings through IOUtils, both over streams and at
 * offsets in byte arrays. It checks that strings too long for an 8- or 16-bit length field are
 * rejected with IOException by both IOUtils and ByteRW. It also checks that reading past the end
 * throws EOFException.
 */
package com.torvarix.utils;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class IOUtilsTest {

    // 200 байт: длина больше 127
    private static final String S8 = new String(new char[100]).replace('\0', 'я');

    @Test
    public void numbersAndStringsThroughStream() throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // 200 is above 127, so the byte must be read back unsigned.
        IOUtils.writeByte(200, os);
        IOUtils.writeShort(0xABCD, os);
        IOUtils.writeInt(-123456789, os);
        IOUtils.writeLong(-1234567890123L, os);
        IOUtils.writeString8(S8, os);
        IOUtils.writeString16("мир", os);
        IOUtils.writeString32("мир", os);

        InputStream is = new ByteArrayInputStream(os.toByteArray());
        assertEquals(200, IOUtils.readByte(is));
        assertEquals(0xABCD, IOUtils.readShort(is));
        assertEquals(-123456789, IOUtils.readInt(is));
        assertEquals(-1234567890123L, IOUtils.readLong(is));
        assertEquals(S8, IOUtils.readString8(is));
        assertEquals("мир", IOUtils.readString16(is));
        assertEquals("мир", IOUtils.readString32(is));
        assertEquals(-1, is.read());
    }

    @Test
    public void numbersAndStringsThroughArray() {
        byte[] b = new byte[300];
        // The offsets give each value exact room. The short takes 2..3, the int 4..7 and the long
        // 8..15. S8 at 16 takes one length byte plus 200, ending at 216. "мир" at 217 takes 2 + 6
        // bytes, ending at 224, and the last string starts at 225.
        IOUtils.writeShort(0xABCD, b, 2);
        IOUtils.writeInt(-123456789, b, 4);
        IOUtils.writeLong(-1234567890123L, b, 8);
        IOUtils.writeString8(S8, b, 16);
        IOUtils.writeString16("мир", b, 217);
        IOUtils.writeString32("мир", b, 225);

        assertEquals(0xABCD, IOUtils.readShort(b, 2));
        assertEquals(-123456789, IOUtils.readInt(b, 4));
        assertEquals(-1234567890123L, IOUtils.readLong(b, 8));
        assertEquals(S8, IOUtils.readString8(b, 16));
        assertEquals("мир", IOUtils.readString16(b, 217));
        assertEquals("мир", IOUtils.readString32(b, 225));
    }

    @Test
    public void stringLongerThanItsLengthFieldIsNotWritten() {
        // 256 bytes exceeds 255 and 65536 exceeds 65535, the largest values of unsigned 8- and
        // 16-bit length fields, by one each.
        String s8 = new String(new char[128]).replace('\0', 'я'); // 256 байт
        String s16 = new String(new char[32768]).replace('\0', 'я'); // 65536 байт
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        assertThrows(IOException.class, () -> IOUtils.writeString8(s8, os));
        assertThrows(IOException.class, () -> IOUtils.writeString16(s16, os));
        assertThrows(IOException.class, () -> ByteRW.writeString8(os, s8));
        assertThrows(IOException.class, () -> ByteRW.writeString16(os, s16));
        // None of the four rejected calls wrote a partial length or body.
        assertEquals(0, os.size());
    }

    @Test
    public void readingPastEndThrowsEof() {
        // Three bytes are one short of an int.
        assertThrows(EOFException.class, () -> IOUtils.readInt(new ByteArrayInputStream(new byte[3])));
        // The length byte claims 5 bytes, but only one follows.
        assertThrows(EOFException.class,
                () -> IOUtils.readString8(new ByteArrayInputStream(new byte[] {5, 'a'})));
    }
}
