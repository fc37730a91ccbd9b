/*
 * Tests FileUtils copying, backward search for a byte and truncation on temporary files created
 * with the given text.
 */
package com.torvarix.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String content) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), content.getBytes());
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void copyFile() throws Exception {
        // The destination does not exist yet, so copyFile must create it.
        File to = new File(tmp.getRoot(), "copy");
        FileUtils.copyFile(file("line1\nline2"), to);
        assertEquals("line1\nline2", read(to));
    }

    @Test
    public void lastIndexOf() throws Exception {
        // Expected results for content, separator and a third argument. A separator at offset 5
        // gives 6, and a file without the separator gives 0.
        assertEquals(6, FileUtils.lastIndexOf(file("line1\nabc"), '\n', 100));
        assertEquals(1, FileUtils.lastIndexOf(file("\nbcdefgh"), '\n', 3));
        assertEquals(0, FileUtils.lastIndexOf(file("abcdefgh"), '\n', 3));
        assertEquals(3, FileUtils.lastIndexOf(file("abc\n"), '\n', 3));
    }

    @Test
    public void truncateFile() throws Exception {
        File f = file("0123456789");
        // Truncating to length 4 keeps bytes 0..3.
        FileUtils.truncateFile(f, 4L);
        assertEquals("0123", read(f));

        f = file("rec1\nrec2\npartial");
        // Cuts everything after the last separator and returns true. A second call returns false
        // and leaves the file as it is, because the file already ends with the separator.
        assertTrue(FileUtils.truncateFile(f, '\n', 100));
        assertEquals("rec1\nrec2\n", read(f));
        assertFalse(FileUtils.truncateFile(f, '\n', 100));
        assertEquals("rec1\nrec2\n", read(f));

        // байт-разделитель - предпоследний в файле
        f = file("rec1\nX");
        assertTrue(FileUtils.truncateFile(f, '\n', 100));
        // Only the single byte "X" after the separator is dropped.
        assertEquals("rec1\n", read(f));
    }
}
