/*
 * Checks BufferedRandomAccessFile with a 16-byte buffer. Reads inside the buffered window come
 * from the buffer even after the file changes underneath, reads outside it come from the file, and
 * reading past the end throws EOFException.
 */
package com.torvarix.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.EOFException;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class BufferedRandomAccessFileTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void readsThroughBuffer() throws Exception {
        // Byte i holds value i, so a big-endian int read at offset n is made of bytes n..n+3;
        // offset 12 gives 0x0c0d0e0f.
        byte[] bytes = new byte[40];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) i;
        RandomAccessFile f = new RandomAccessFile(dir.newFile(), "rw");
        f.write(bytes);
        // f's own pointer is at 40 after the write, so the reader has to seek before reading.
        BufferedRandomAccessFile r = new BufferedRandomAccessFile(f, 16);
        r.seek(0);
        assertEquals(0x00010203, r.readInt());
        // изменение файла не видно внутри буферизованного окна
        f.seek(0);
        // Zeroes bytes 0..15 through the raw file while those bytes are buffered by the reader.
        f.write(new byte[16]);
        r.seek(12);
        assertEquals(0x0c0d0e0f, r.readInt());
        // вне окна читается файл, с позиции, выставленной самим читателем
        r.seek(36);
        assertEquals(0x24252627, r.readInt());
        try {
            // Bytes 36..39 were the last four, so a further int read runs past the 40-byte end.
            r.readInt();
            fail();
        } catch (EOFException expected) {
        }
        f.close();
    }
}
