package com.torvarix.utils;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * Набор полезных утилит для работы с файлами.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Скопировать файл.
     *
     * @param oldFile файл, который необходимо скопировать
     * @param newFile имя конечного файла
     * @throws IOException
     */
    public static void copyFile(File oldFile, File newFile) throws IOException {

        FileInputStream is = null;
        FileChannel isc = null;
        FileChannel osc = null;
        FileOutputStream os = null;

        try {

            is = new FileInputStream(oldFile);
            isc = is.getChannel();
            os = new FileOutputStream(newFile);
            osc = os.getChannel();
            long size = isc.size();
            // transferTo may move fewer bytes than asked, so the loop runs until all size bytes
            // are copied.
            for (long pos = 0; pos < size; )
                pos += isc.transferTo(pos, size - pos, osc);

        } finally {
            // Close failures are ignored so they cannot replace an exception thrown by the copy.
            if (isc != null) {
                try {
                    isc.close();
                } catch (IOException e) {
                }
            }

            if (osc != null) {
                try {
                    osc.close();
                } catch (IOException e) {
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Найти последнее вхождение байта в файл.
     *
     * @param file файл
     * @param ch  байт, который необходимо найти
     * @param seekStep шаг перехода к следующей позиции в файле
     * @return позицию в файле, идущую за найденным байтом {@code ch} (или позицию самого байта, если он последний в файле),
     * 0, если байт не найден, или -1, если файл не существует или пуст
     * @throws IOException
     */
    public static long lastIndexOf(File file, int ch, int seekStep) throws IOException {
        // Checked first because opening in "rw" mode would create a missing file.
        if (!file.exists())
            return -1;

        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(file, "rw");
            return lastIndexOf(f, ch, seekStep);
        } catch (IOException e) {
            // Only the message is carried over to the new exception.
            throw new IOException(e.getMessage());
        } finally {
            try {
                if (f != null)
                    f.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Найти последнее вхождение байта в файл.
     *
     * @param f файл
     * @param ch байт, который необходимо найти
     * @param seekStep шаг перехода к следующей позиции в файле
     * @return позицию в файле, идущую за найденным байтом {@code ch} (или позицию самого байта, если он последний в файле),
     * 0, если байт не найден, или -1, если файл пуст
     * @throws IOException
     */
    public static long lastIndexOf(RandomAccessFile f, int ch, int seekStep) throws IOException {

        long endPos = f.length() - 1;
        if (endPos < 0)
            return -1;

        // A trailing ch is reported at its own index, not at the position after it.
        f.seek(endPos);
        int bb = f.read();

        if (bb != ch) {
            long pos = -1;
            int step = 1;
            do {
                // Each round scans a window seekStep bytes larger, measured from the end, and
                // rescans the previous window. The last match leaves pos just past it. Example:
                // for "ab\ncd" with ch '\n' and seekStep 2, round one scans "cd" and round two
                // starts at index 1 and yields 3.
                long startPos = Math.max(f.length() - step * seekStep, 0);
                f.seek(startPos);
                for (int b; (b = f.read()) != -1; )
                    if (b == ch)
                        pos = f.getFilePointer();
                // The whole file was scanned without a match.
                if (startPos == 0 && pos == -1)
                    pos = 0;

                step++;
            } while (pos == -1);

            return pos;
        } else
            return endPos;
    }

    /**
     * Обрезать файл до указанной позиции.
     *
     * @param f файл
     * @param index позиция, до которой необходимо обрезать файл
     * @throws IOException
     */
    public static void truncateFile(RandomAccessFile f, long index) throws IOException {
        FileChannel fc = null;
        try {
            // Closing this channel also closes f, so f cannot be used after this call.
            fc = f.getChannel();
            fc.truncate(index);
        } finally {
            if (fc != null)
                fc.close();
        }
    }    

    /**
     * Обрезать файл до последнего вхождения байта {@code ch}.
     *
     * @param f файл
     * @param ch байт, до последнего вхождения которого будет обрезан файл
     * @param seekStep шаг перехода к следующей позиции в файле
     * @return true, если файл был обрезан, иначе - false
     * @throws IOException
     */
    public static boolean truncateFile(RandomAccessFile f, int ch, int seekStep) throws IOException {

        // An empty file gives index 0. Otherwise the last byte is positioned for the read in the
        // check below.
        long index = lastIndexOf(f, ch, seekStep);
        if (index < 0)
            index = 0;
        else
            f.seek(f.length() - 1);

        // index + 1 == length: файл оканчивается байтом ch или ch - предпоследний байт
        if (index + 1 != f.length() || f.read() != ch) {
            // Keeps everything up to and including the last ch. With no ch, or with an empty file,
            // the length becomes 0 and true is returned.
            truncateFile(f, index);
            return true;
        }

        return false;
    }

    /**
     * Обрезать файл до последнего вхождения байта {@code ch}.
     *
     * @param file файл
     * @param ch байт, до последнего вхождения которого будет обрезан файл
     * @param seekStep шаг перехода к следующей позиции в файле
     * @return true, если файл был обрезан, иначе - false
     * @throws IOException
     */
    public static boolean truncateFile(File file, int ch, int seekStep) throws IOException {

        // A missing file is left missing and reported as not truncated.
        if (!file.exists())
            return false;

        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(file, "rw");
            return truncateFile(f, ch, seekStep);
        } catch (EOFException e) {
            return false;
        } catch (IOException e) {
            throw new IOException(e.getMessage());
        } finally {
            try {
                if (f != null)
                    f.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Обрезать файл до указанной позиции.
     *
     * @param file файл
     * @param index позиция, до которой необходимо обрезать файл
     * @throws IOException
     */
    public static void truncateFile(File file, long index) throws IOException {

        if (!file.exists())
            return;

        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(file, "rw");
            truncateFile(f, index);
        } catch (EOFException e) {
          //skip
        } catch (IOException e) {
            throw new IOException(e.getMessage());
        } finally {
            try {
                if (f != null)
                    f.close();
            } catch (IOException e) {
            }
        }
    }
}
