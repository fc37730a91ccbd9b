package com.torvarix.utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Набор полезных утилит для чтения/записи данных в потоки.
 */
public class IOUtils {

    /**
     * Прочитать байт из потока и рассматривать его как целочисленное беззнаковое значение 0 ... 255.
     *
     * @param is поток
     * @return прочитанный байт
     * @throws IOException
     */
    public static int readByte(InputStream is) throws IOException {

        // read() signals end of stream with -1. It becomes EOFException so that callers never
        // receive -1 as data.
        int b = is.read();
        if (b == -1)
            throw new EOFException();

        return b;
    }

    /**
     * Записать целочисленное значение {@code value} как байт (1 байт) в поток.
     *
     * @param value записываемый байт
     * @param os поток
     * @throws IOException
     */
    public static void writeByte(int value, OutputStream os) throws IOException {
        // Only the low 8 bits are written, so 256 becomes 0 and -1 becomes 255.
        os.write((value & 0xff));
    }

    /**
     * Прочитать символ из массива байт.
     *
     * @param bytes массив байт
     * @param offset начальная позиция
     * @return прочитанный символ char (unicode, 2 байта)
     */
    public static char readChar(byte[] bytes, int offset) {
        return (char) (((bytes[offset] << 8) & 0xff00) | (bytes[offset + 1] & 0xff));
    }

    /**
     * Записать символ {@code ch} в массив байт.
     *
     * @param ch символ
     * @param bytes массив байт для записи
     * @param offset начальная позиция в массиве
     */
    public static void writeChar(char ch, byte[] bytes, int offset) {
        bytes[offset] = (byte) ((ch >> 8) & 0xff);
        bytes[offset + 1] = (byte) (ch & 0xff);
    }

    /**
     * Прочитать данные из потока в массив байт. Массив байт будет целиком заполнен данными из потока.
     *
     * @param is поток
     * @param b массив байт, в который будут записаны данные из потока
     * @throws IOException
     */
    public static void readFully(InputStream is, byte[] b) throws IOException {
        readFully(is, b, 0, b.length);
    }

    /**
     * Прочитать данные из потока в массив байт.
     *
     * @param is поток
     * @param b массив байт, в который будут записаны данные из потока
     * @param off начальная позиция в массиве байт
     * @param len количество байт для записи в массив
     * @throws IOException
     */
    public static void readFully(InputStream is, byte[] b, int off, int len) throws IOException {
        int n = 0;
        do {
            // read may return fewer bytes than requested, so the loop continues until len bytes
            // arrive. With len 0 a single zero-length read is made and the loop ends.
            int count = is.read(b, off + n, len - n);
            if (count < 0)
                throw new EOFException();
            n += count;
        } while (n < len);
    }

    /**
     * Прочитать 32-ех битное значение из потока.
     *
     * @param is поток
     * @return целочисленное значение, прочитанное из потока
     * @throws IOException
     */
    public static int readInt(InputStream is) throws IOException {
        int ch1 = readByte(is);
        int ch2 = readByte(is);
        int ch3 = readByte(is);
        int ch4 = readByte(is);
        // Big-endian: bytes 0x01 0x02 0x03 0x04 give 0x01020304.
        return ((ch1 << 24) & 0xff000000) | ((ch2 << 16) & 0x00ff0000) | ((ch3 << 8) & 0x0000ff00) | (ch4 & 0x000000ff);
    }

    /**
     * Записать 32-ех битное целочисленное значение {@code value} в поток.
     *
     * @param value записываемое значение
     * @param os поток
     * @throws IOException
     */
    public static void writeInt(int value, OutputStream os) throws IOException {
        // The high byte is written first, which matches readInt.
        os.write((value >> 24) & 0xff);
        os.write((value >> 16) & 0xff);
        os.write((value >> 8) & 0xff);
        os.write((value) & 0xff);
    }

    /**
     * Прочитать 32-ех битное значение из массива байт.
     *
     * @param bytes массив байт
     * @param offset начальная позиция в массиве байт
     * @return 32-ех битное значение из массива байт
     */
    public static int readInt(byte[] bytes, int offset) {
        // Array bytes are signed and sign-extend into int, so the masks below are required. A byte
        // 0xFF in the last position would otherwise turn the whole result into -1.
        int ch1 = bytes[offset];
        int ch2 = bytes[offset + 1];
        int ch3 = bytes[offset + 2];
        int ch4 = bytes[offset + 3];
        return ((ch1 << 24) & 0xff000000) | ((ch2 << 16) & 0x00ff0000) | ((ch3 << 8) & 0x0000ff00) | (ch4 & 0x000000ff);
    }

    /**
     * Записать 32-ех битное значение {@code int} в массив байт.
     *
     * @param value записываемое значение
     * @param bytes массив байт
     * @param offset начальная позиция в массиве байт
     */
    public static void writeInt(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) ((value >> 24) & 0xff);
        bytes[offset + 1] = (byte) ((value >> 16) & 0xff);
        bytes[offset + 2] = (byte) ((value >> 8) & 0xff);
        bytes[offset + 3] = (byte) ((value) & 0xff);
    }

    /**
     * Прочитать 64-ех битное значение из потока.
     *
     * @param is поток
     * @return 64-ех битное целочисленное значение, прочитанное из потока
     * @throws IOException
     */
    public static long readLong(InputStream is) throws IOException {
        // Declared long so that the shifts by 32..56 happen in 64 bits. An int shift would use the
        // count modulo 32.
        long ch1 = readByte(is);
        long ch2 = readByte(is);
        long ch3 = readByte(is);
        long ch4 = readByte(is);
        long ch5 = readByte(is);
        long ch6 = readByte(is);
        long ch7 = readByte(is);
        long ch8 = readByte(is);
        return ((ch1 << 56) & 0xff00000000000000L) | ((ch2 << 48) & 0x00ff000000000000L) |
                ((ch3 << 40) & 0x0000ff0000000000L) | ((ch4 << 32) & 0x000000ff00000000L) |
                ((ch5 << 24) & 0x00000000ff000000L) | ((ch6 << 16) & 0x0000000000ff0000L) |
                ((ch7 << 8) & 0x000000000000ff00L) | (ch8 & 0x00000000000000ffL);
    }

    /**
     * Записать 64-ех битное целочисленное значение в поток.
     *
     * @param value записываемое значение
     * @param os поток
     * @throws IOException
     */
    public static void writeLong(long value, OutputStream os) throws IOException {
        os.write((int) ((value >> 56) & 0xff));
        os.write((int) ((value >> 48) & 0xff));
        os.write((int) ((value >> 40) & 0xff));
        os.write((int) ((value >> 32) & 0xff));
        os.write((int) ((value >> 24) & 0xff));
        os.write((int) ((value >> 16) & 0xff));
        os.write((int) ((value >> 8) & 0xff));
        os.write((int) (value & 0xff));
    }

    /**
     * Прочитать 64-ех битное значение из массива байт.
     *
     * @param bytes массив байт
     * @param offset начальная позиция в массиве байт
     * @return 64-ех битное значение из массива байт
     */
    public static long readLong(byte[] bytes, int offset) {
        // Signed bytes sign-extend into long. Each mask keeps only that byte's own 8 bits.
        long ch1 = bytes[offset];
        long ch2 = bytes[offset + 1];
        long ch3 = bytes[offset + 2];
        long ch4 = bytes[offset + 3];
        long ch5 = bytes[offset + 4];
        long ch6 = bytes[offset + 5];
        long ch7 = bytes[offset + 6];
        long ch8 = bytes[offset + 7];
        return ((ch1 << 56) & 0xff00000000000000L) | ((ch2 << 48) & 0x00ff000000000000L) |
                ((ch3 << 40) & 0x0000ff0000000000L) | ((ch4 << 32) & 0x000000ff00000000L) |
                ((ch5 << 24) & 0x00000000ff000000L) | ((ch6 << 16) & 0x0000000000ff0000L) |
                ((ch7 << 8) & 0x000000000000ff00L) | (ch8 & 0x00000000000000ffL);
    }

    /**
     * Записать 64-ех битное значение {@code long} в массив байт.
     *
     * @param value записываемое значение
     * @param bytes массив байт
     * @param offset начальная позиция в массиве байт
     */
    public static void writeLong(long value, byte[] bytes, int offset) {
        bytes[offset] = (byte) ((value >> 56) & 0xff);
        bytes[offset + 1] = (byte) ((value >> 48) & 0xff);
        bytes[offset + 2] = (byte) ((value >> 40) & 0xff);
        bytes[offset + 3] = (byte) ((value >> 32) & 0xff);
        bytes[offset + 4] = (byte) ((value >> 24) & 0xff);
        bytes[offset + 5] = (byte) ((value >> 16) & 0xff);
        bytes[offset + 6] = (byte) ((value >> 8) & 0xff);
        bytes[offset + 7] = (byte) (value & 0xff);
    }

    /**
     * Прочитать 16-ти битное значение из потока.
     *
     * @param is поток
     * @return 16-ти битное значение, прочитанное из потока
     * @throws IOException
     */
    public static int readShort(InputStream is) throws IOException {
        int ch1 = readByte(is);
        int ch2 = readByte(is);
        // The result is unsigned, 0..65535, and is not sign-extended to short. For example, bytes
        // 0xFF 0xFE give 65534.
        return ((ch1 << 8) & 0x0000ff00) | (ch2 & 0x000000ff);
    }

    /**
     * Записать 16-ти битное значение в поток.
     *
     * @param value записываемое значение
     * @param os поток
     * @throws IOException
     */
    public static void writeShort(int value, OutputStream os) throws IOException {
        // Only the low 16 bits of value are written.
        os.write((value >> 8) & 0xff);
        os.write((value) & 0xff);
    }

    /**
     * Прочитать 16-ти битное значение из массива байт.
     *
     * @param bytes байты
     * @param offset начальная позиция
     * @return 16-ти битное значение из массива байт
     */
    public static int readShort(byte[] bytes, int offset) {
        // Masks undo the sign extension of the signed array bytes. The result is unsigned, as in
        // the stream version.
        int ch1 = bytes[offset];
        int ch2 = bytes[offset + 1];
        return ((ch1 << 8) & 0x0000ff00) | (ch2 & 0x000000ff);
    }

    /**
     * Записать 16-ти битное значение {@code value} в массив байт.
     *
     * @param value записываемое значение
     * @param bytes массив байт
     * @param offset начальная позиция
     */
    public static void writeShort(int value, byte[] bytes, int offset) {
        bytes[offset] = (byte) ((value >> 8) & 0xff);
        bytes[offset + 1] = (byte) ((value) & 0xff);
    }

    /**
     * Прочитать строку из потока.
     *
     * @param is поток
     * @return строку длиной до 255 символов, прочитанную из потока
     * @throws IOException
     */
    public static String readString8(InputStream is) throws IOException {
        // The length prefix is one unsigned byte, 0..255. Bytes are decoded with the platform
        // default charset, as in the writers.
        int len = readByte(is);
        byte[] bytes = new byte[len];
        readFully(is, bytes);
        return new String(bytes);
    }

    public static void writeString8(String str, OutputStream os) throws IOException {
        byte[] bytes = str.getBytes();
        // The limit keeps the length within the one-byte prefix that readString8 expects.
        if (bytes.length > 0xff)
            throw new IOException("String is longer than 255 bytes: " + bytes.length);
        writeByte(bytes.length, os);
        os.write(bytes);
    }

    /**
     * Прочитать строку из массива байт.
     *
     * @param bytes массив байт
     * @param offset начальная позиция в массиве байт
     * @return строку длиной до 255 символов, прочитанную из массива байт
     */
    public static String readString8(byte[] bytes, int offset) {
        // The & 0xff reads the prefix as 0..255 instead of a negative byte.
        int len = bytes[offset] & 0xff;
        return new String(bytes, offset + 1, len);
    }

    public static void writeString8(String str, byte[] bytes, int offset) {
        byte[] b = str.getBytes();
        // There is no length check here. The cast keeps the low 8 bits, so a 300-byte string
        // writes prefix 44 and copies only 44 bytes.
        byte len = (byte) b.length;
        bytes[offset] = len;
        System.arraycopy(b, 0, bytes, offset + 1, len & 0xff);
    }

    public static String readString16(InputStream is) throws IOException {
        // Two-byte unsigned prefix, so lengths run from 0 to 65535.
        int len = readShort(is);
        byte[] bytes = new byte[len];
        readFully(is, bytes);
        return new String(bytes);
    }

    public static void writeString16(String str, OutputStream os) throws IOException {
        byte[] bytes = str.getBytes();
        if (bytes.length > 0xffff)
            throw new IOException("String is longer than 65535 bytes: " + bytes.length);
        writeShort(bytes.length, os);
        os.write(bytes);
    }

    public static String readString16(byte[] bytes, int offset) {
        int len = readShort(bytes, offset);
        return new String(bytes, offset + 2, len);
    }    

    public static void writeString16(String str, byte[] bytes, int offset) {
        byte[] b = str.getBytes();
        // The cast keeps the low 16 bits. For 40000 bytes the short is -25536, and & 0xffff
        // restores 40000 for the copy.
        short len = (short) b.length;
        writeShort(len, bytes, offset);
        System.arraycopy(b, 0, bytes, offset + 2, len & 0xffff);
    }

    public static String readString32(InputStream is) throws IOException {
        // A prefix with the high bit set gives a negative len, and new byte[len] then throws
        // NegativeArraySizeException.
        int len = readInt(is);
        byte[] bytes = new byte[len];
        readFully(is, bytes);
        return new String(bytes);
    }

    public static void writeString32(String str, OutputStream os) throws IOException {
        byte[] bytes = str.getBytes();
        writeInt(bytes.length, os);
        os.write(bytes);
    }

    public static String readString32(byte[] bytes, int offset) {
        int len = readInt(bytes, offset);
        return new String(bytes, offset + 4, len);
    }

    public static void writeString32(String str, byte[] bytes, int offset) {
        byte[] b = str.getBytes();
        writeInt(b.length, bytes, offset);
        System.arraycopy(b, 0, bytes, offset + 4, b.length);
    }

    public static String readString(InputStream is, int len) throws IOException {
        byte[] bytes = new byte[len];
        readFully(is, bytes);
        return new String(bytes);
    }

    public static void writeString(OutputStream os, String str, int len) throws IOException {
        byte[] bytes = str.getBytes();

        // Always writes exactly len bytes. Longer input is cut, and shorter input is padded with
        // spaces (byte 32).
        os.write(bytes, 0, Math.min(bytes.length, len));
        if (bytes.length < len) {
            byte[] b = new byte[len - bytes.length];
            Arrays.fill(b, (byte) 32);
            os.write(b);
        }
    }

    public static String readString(byte[] bytes, int offset, int len) {
        int i = offset;
        // Stops at the first zero byte, so zero padding is dropped. Space padding from writeString
        // is kept.
        for (; i < offset + len; i++)
            if (bytes[i] == 0)
                break;

        return new String(bytes, offset, i - offset);
    }

    /**
     * Записать строку {@code str} в массив байт.
     *
     * @param str записываемая строка
     * @param bytes массив байт для записи
     * @param offset начальная позиция для записи в массиве байт
     * @param len длина строки для записи
     */
    public static void writeString(String str, byte[] bytes, int offset, int len) {
        byte[] strBytes = str.getBytes();
        // Copies at most len bytes and does not pad. The rest of the field keeps its previous
        // contents.
        int actualLen = Math.min(strBytes.length, len);

        System.arraycopy(strBytes, 0, bytes, offset, actualLen);
    }

    public static void writeString(OutputStream os, String str) throws IOException {
        byte[] bytes = str.getBytes();

        os.write(bytes, 0, bytes.length);
    }

    public static void main(String[] args) {

        // Prints six nonzero byte values followed by fourteen zeros, because writeString does not
        // pad.
        byte[] bytes = new byte[20];
        String st = "privet";

        writeString(st, bytes, 0, 10);

        for (byte b : bytes)
            System.out.print(b + " ");
        System.out.println();
    }
}
