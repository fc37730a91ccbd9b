package com.torvarix.utils;

import java.io.IOException;
import java.io.OutputStream;

public class ByteRW {

  public static void writeUInt8(OutputStream os, int i) throws IOException {
    os.write(i & 0xFF);
  }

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
    os.write((int) ((i >> 8) & 0xFF));
    os.write((int) (i & 0xFF));
  }

  public static void writeString8(OutputStream os, String s) throws IOException {
    writeUInt8(os, s.length());
    os.write(s.getBytes());
  }

  public static void writeString16(OutputStream os, String s) throws IOException {
    writeUInt16(os, s.length());
    os.write(s.getBytes());
  }

  public static void writeString32(OutputStream os, String s) throws IOException {
    writeUInt32(os, s.length());
    os.write(s.getBytes());
  }


}
