package com.torvarix.utils;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads through a fixed buffer that mirrors the file bytes from bufferStartPointer up to
 * filePointer, which is the file offset just past that window.
 */
public class BufferedRandomAccessFile {

    private final RandomAccessFile randomAccessFile;
    private final byte[] buffer;
    private long filePointer;
    private long bufferStartPointer = 0;
    private int bufferPointer = 0;
    private int bufferSize = 0;

    public BufferedRandomAccessFile(String name, String mode) throws FileNotFoundException {
        this(name, mode, 8 * 1024);
    }

    public BufferedRandomAccessFile(String name, String mode, int bufferSize) throws FileNotFoundException {
        randomAccessFile = new RandomAccessFile(name, mode);
        buffer = new byte[bufferSize];
    }

    public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
        this(file, mode, 8 * 1024);
    }

    public BufferedRandomAccessFile(File file, String mode, int bufferSize) throws FileNotFoundException {
        randomAccessFile = new RandomAccessFile(file, mode);
        buffer = new byte[bufferSize];
    }

    public BufferedRandomAccessFile(RandomAccessFile randomAccessFile) {
        this(randomAccessFile, 8 * 1024);
    }

    /**
     * Reading starts at offset 0 until seek is called, whatever position the wrapped file already
     * has.
     */
    public BufferedRandomAccessFile(RandomAccessFile randomAccessFile, int bufferSize) {
        this.randomAccessFile = randomAccessFile;
        buffer = new byte[bufferSize];
    }

    /**
     * Установить позицию следующего чтения. Внутри буферизованного окна из файла ничего не читается.
     *
     * @param pos позиция в файле
     */
    public void seek(long pos) {
        // A position equal to filePointer stays in the window and sets bufferPointer to
        // bufferSize, so the next read refills from there.
        if (pos >= bufferStartPointer && pos <= filePointer) {
            bufferPointer = (int) (pos - bufferStartPointer);
        } else {
            bufferStartPointer = filePointer = pos;
            bufferPointer = bufferSize = 0;
        }
    }

    /**
     * Прочитать 32-ех битное значение (старший байт первым, как в IOUtils).
     *
     * @return прочитанное значение
     * @throws IOException EOFException за концом файла
     */
    public int readInt() throws IOException {
        byte[] b = new byte[4];
        readFully(b);
        return IOUtils.readInt(b, 0);
    }

    /**
     * Прочитать данные в массив байт, заполнив его целиком.
     *
     * @param b массив байт
     * @throws IOException EOFException за концом файла
     */
    public void readFully(byte[] b) throws IOException {
        // An empty array returns without touching the file.
        int n = 0;
        while (n < b.length) {
            if (bufferPointer == bufferSize)
                fillBuffer();
            // A read may span a refill: with 8192 buffered bytes and 8190 consumed, readInt copies
            // 2 bytes, refills, then copies 2 more.
            int count = Math.min(b.length - n, bufferSize - bufferPointer);
            System.arraycopy(buffer, bufferPointer, b, n, count);
            bufferPointer += count;
            n += count;
        }
    }

    // Прочитать в буфер следующую часть файла. Позиция файла выставляется здесь,
    // так как тот же RandomAccessFile может двигать и другой код.
    private void fillBuffer() throws IOException {
        randomAccessFile.seek(filePointer);
        int count = randomAccessFile.read(buffer);
        if (count < 0)
            throw new EOFException();
        bufferStartPointer = filePointer;
        bufferPointer = 0;
        bufferSize = count;
        filePointer += count;
    }
}
