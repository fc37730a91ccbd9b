/*
 * Tests radix trees written to a file and read back. createRTree writes an in-memory tree through
 * a Serializer and returns a reader over the file. The constructors reopen that file, optionally
 * with a read buffer size. Each reader must answer exactly like the in-memory trees checked in
 * StringsRTreeTest and TemplatesRTreeTest. A file cut short by one byte is rejected with
 * TreeException.
 */
package com.torvarix.utils.tree.radix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.RandomAccessFile;

public class FileBasedStringsRTreeTest {

  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  /**
   * The serializer uses the platform default charset, and deserialize takes every byte from offset
   * to the end of the array as the value.
   */
  static final Serializer<String> S = new Serializer<String>() {
    public void serialize(String from, byte[] bytes, int offset) {
      byte[] b = from.getBytes();
      System.arraycopy(b, 0, bytes, offset, b.length);
    }

    public String deserialize(byte[] bytes, int offset) {
      return new String(bytes, offset, bytes.length - offset);
    }

    // This size must match the byte count serialize writes, which holds because both use
    // getBytes().
    public int getSerializationSize(String o) {
      return o.getBytes().length;
    }
  };

  @Test
  public void answersAsTheTreeItWasMadeFrom() throws Exception {
    String file = dir.newFile().getPath();
    FileBasedStringsRTree<String> t = FileBasedStringsRTree.createRTree(StringsRTreeTest.tree(), file, S);
    StringsRTreeTest.check(t);
    t.close();
    // reopened: check() has moved the file to its end; a 16-byte buffer is smaller than a record
    t = new FileBasedStringsRTree<String>(file, S);
    StringsRTreeTest.check(t);
    t.close();
    t = new FileBasedStringsRTree<String>(file, S, 16);
    StringsRTreeTest.check(t);
    t.close();
  }

  @Test
  public void templates() throws Exception {
    String file = dir.newFile().getPath();
    FileBasedTemplatesRTree<String> t = FileBasedTemplatesRTree.createRTree(TemplatesRTreeTest.tree(), file, S);
    TemplatesRTreeTest.check(t);
    t.close();
    // A templates tree read with the small 16-byte buffer must still match its in-memory answers.
    t = new FileBasedTemplatesRTree<String>(file, S, 16);
    TemplatesRTreeTest.check(t);
    t.close();
  }

  @Test(expected = TreeException.class)
  public void fileWithoutEndMarkIsNotATree() throws Exception {
    String file = dir.newFile().getPath();
    FileBasedStringsRTree.createRTree(StringsRTreeTest.tree(), file, S).close();
    RandomAccessFile f = new RandomAccessFile(file, "rw");
    // Dropping the last byte removes what the test expects to be the end mark, so opening the file
    // has to fail.
    f.setLength(f.length() - 1);
    f.close();
    new FileBasedStringsRTree<String>(file, S);
  }

}
