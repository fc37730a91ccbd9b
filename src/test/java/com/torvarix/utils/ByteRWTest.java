/*
 * Writes every ByteRW format into one stream and reads it back in order with IOUtils. This pins
 * ByteRW's output to the layout IOUtils reads: unsigned 8-, 16- and 32-bit values, a signed 64-bit
 * value, and strings with 8-, 16- and 32-bit length fields.
 */
package com.torvarix.utils;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;

public class ByteRWTest {

  @Test
  public void numbersAndStringsReadBackByIOUtils() throws Exception {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    ByteRW.writeUInt8(os, 200);
    ByteRW.writeUInt16(os, 0xABCD);
    ByteRW.writeUInt32(os, 0x89ABCDEFL);
    ByteRW.writeInt64(os, -1234567890123L);
    // Non-ASCII text checks that the length field and the string body agree on how many bytes were
    // written.
    ByteRW.writeString8(os, "привет");
    ByteRW.writeString16(os, "привет");
    ByteRW.writeString32(os, "привет");

    InputStream is = new ByteArrayInputStream(os.toByteArray());
    assertEquals(200, IOUtils.readByte(is));
    assertEquals(0xABCD, IOUtils.readShort(is));
    // The int literal 0x89ABCDEF is negative; it matches because the same four bytes come back as
    // a signed int.
    assertEquals(0x89ABCDEF, IOUtils.readInt(is));
    assertEquals(-1234567890123L, IOUtils.readLong(is));
    assertEquals("привет", IOUtils.readString8(is));
    assertEquals("привет", IOUtils.readString16(is));
    assertEquals("привет", IOUtils.readString32(is));
    // -1 shows that each read consumed exactly what its write produced.
    assertEquals(-1, is.read());
  }
}
