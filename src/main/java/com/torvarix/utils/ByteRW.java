/*
 * Writes integers and length-prefixed strings to an output stream in big-endian order, most
 * significant byte first. Each byte is taken by shifting and masking to the low 8 bits, so bits
 * beyond the field width are dropped.
 */
package com.torvarix.utils;

import java.io.IOException;
import java.io.OutputStream;

public class ByteRW {

  public static void writeUInt8(OutputStream os, int i) throws IOException {
    os.write(i & 0xFF);
  }

  /**
   * Only the low 32 bits of the long are written; for example 4294967301 (2^32 + 5) writes 00 00
   * 00 05.
   */
  public static void writeUInt32(OutputStream os, long i) throws IOException {
    os.write((int) ((i >> 24) & 0xFF));
    os.write((int) ((i >> 16) & 0xFF));
    os.write((int) ((i >> 8) & 0xFF));
    os.write((int) (i & 0xFF));
  }

  public static void writeInt64(OutputStream os, long i) throws IOException {
    os.write((int) ((i >> 56) & 0xFF));
    os.write((int) ((i >> 48) & 0xFF));
    os.write((int) ((i >> 40) & 0xFF));
    os.write((int) ((i >> 32) & 0xFF));
    os.write((int) ((i >> 24) & 0xFF));
    os.write((int) ((i >> 16) & 0xFF));
    os.write((int) ((i >> 8) & 0xFF));
    os.write((int) (i & 0xFF));
  }

  public static void writeUInt16(OutputStream os, int i) throws IOException {
    os.write((i >> 8) & 0xFF);
    os.write(i & 0xFF);
  }

  public static void writeString8(OutputStream os, String s) throws IOException {
    // getBytes() uses the platform default charset, so the prefix counts encoded bytes, not
    // characters.
    byte[] bytes = s.getBytes();
    // The limit is what the one-byte prefix can hold; a longer string fails before anything is
    // written.
    if (bytes.length > 0xFF)
      throw new IOException("String is longer than 255 bytes: " + bytes.length);
    writeUInt8(os, bytes.length);
    os.write(bytes);
  }

  public static void writeString16(OutputStream os, String s) throws IOException {
    byte[] bytes = s.getBytes();
    if (bytes.length > 0xFFFF)
      throw new IOException("String is longer than 65535 bytes: " + bytes.length);
    writeUInt16(os, bytes.length);
    os.write(bytes);
  }

  public static void writeString32(OutputStream os, String s) throws IOException {
    // No length check is needed here because an array length always fits in 32 bits.
    byte[] bytes = s.getBytes();
    writeUInt32(os, bytes.length);
    os.write(bytes);
  }


}
