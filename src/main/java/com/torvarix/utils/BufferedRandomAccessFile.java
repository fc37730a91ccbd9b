package com.torvarix.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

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
}
