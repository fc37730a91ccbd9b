package com.torvarix.utils.tree.radix;

import com.torvarix.utils.BufferedRandomAccessFile;
import com.torvarix.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Immutable implementation of RTree interface.
 * May be used to deserialize data from file in to-down direction.
 * That is , children vertexes may be deserialized along with parent vertexes.
 * Memory consumption is dependent on tree's height and deserializer's memory consumption.
 */
public class FileBasedStringsRTree<T> extends UnmodifiableRTreeImpl<T> {

  /**
   * Marker written once after the last vertex record. check() requires it as the file's final
   * byte; vertex value flags are only ever 0 or 1.
   */
  private static final byte EOR = (byte) -1;  // end of record occurred

  private final RandomAccessFile f;
  private final BufferedRandomAccessFile reader;
  /**
   * Used only when VertexImpl.value() decodes value bytes, which is why it may be assigned after
   * the head vertex has been read.
   */
  private final Serializer<T> s;

  /**
   * Creates file based tree ,
   * which deserializes data from specified source tree.
   * @param tree source tree from which data is serialized from
   * @param file file to create
   * @param serializer defines object <-&gt;bytes serialization logic
   * @return file based tree
   * @throws TreeException if an IO errors occurs
   */
  public static <T> FileBasedStringsRTree<T> createRTree(UnmodifiableRTree<T> tree, String file,
                                                         Serializer<T> serializer) throws TreeException {
    return new FileBasedStringsRTree<T>(tree, file, serializer, 8*1024);
  }

  /**
   * Creates file based tree ,
   * which deserializes data from specified source tree.
   * @param tree source tree from which data is serialized from
   * @param file file to create
   * @param serializer defines object <-&gt;bytes serialization logic
   * @param readBufferSize internal buffer for IO operations
   * @return file based tree
   * @throws TreeException if an IO errors occurs
   */
  public static <T> FileBasedStringsRTree<T> createRTree(UnmodifiableRTree<T> tree, String file,
                                                         Serializer<T> serializer, int readBufferSize) throws TreeException {
    return new FileBasedStringsRTree<T>(tree, file, serializer, readBufferSize);
  }

  /**
   * Creates FileBasedStringsRTree ,
   * from specified tree's file.
   * As for this constructor scans tree's file in order to
   * discover whether it is correct or not.
   * In other words, if scanned correctly, then file is a valid persistent tree file.
   * @param file full path to tree's file
   * @param serializer defines object <-&gt;bytes serialization logic
   * @throws TreeException if an IO errors occurs
   */
  public FileBasedStringsRTree(String file, Serializer<T> serializer) throws TreeException {
    this(file, serializer, new PlainStringsComparator(), 8*1024);
  }

  /**
   * Creates FileBasedStringsRTree ,
   * from specified tree's file.
   * As for this constructor scans tree's file in order to
   * discover whether it is correct or not.
   * In other words, if scanned correctly, then file is a valid persistent tree file.
   * @param file full path to tree's file
   * @param serializer defines object <-&gt;bytes serialization logic
   * @param readBufferSize internal buffer for IO operations
   * @throws TreeException if an IO errors occurs
   */
  public FileBasedStringsRTree(String file, Serializer<T> serializer, int readBufferSize) throws TreeException {
    this(file, serializer, new PlainStringsComparator(), readBufferSize);
  }

  /**
   * Creates FileBasedStringsRTree ,
   * from specified top-down uploaded tree.
   * As for this constructor, file is not scannable
   * to discover if file is correct.
   * @param tree source tree from which data is serialized from
   * @param file file to create
   * @param serializer defines object <-&gt;bytes serialization logic
   * @param readBufferSize internal buffer for IO operations
   * @throws TreeException if an IO errors occurs
   */
  protected FileBasedStringsRTree(UnmodifiableRTree tree, String file, Serializer<T> serializer, int readBufferSize) throws TreeException {
    this(tree, file, serializer, new PlainStringsComparator(), readBufferSize);
  }

  protected FileBasedStringsRTree(String treeFile, Serializer<T> serializer, StringsComparator searchComparator,
                                  int readBufferSize) throws TreeException {
    super(searchComparator);
    try {
      this.f = new RandomAccessFile(treeFile, "r");
      // Rejects empty files and files whose last byte is not EOR, such as a write that stopped
      // before the marker. The records themselves are not validated.
      if(!check()) // reliability check
        throw new TreeException();
      this.reader = new BufferedRandomAccessFile(f, readBufferSize);
      // The head record sits at offset 0 and is read here, before s is set. This works only
      // because value bytes are decoded later, in value().
      this.head = new VertexImpl(0, true);
      this.s = serializer;
    } catch (IOException e) {
      throw new TreeException(e);
    }
  }

  private boolean check() throws IOException {
    if (f.length() == 0) return false;
    // the last byte of a valid tree file is EOR
    f.seek(f.length() - 1);
    byte eor = (byte)f.read();
    return eor == EOR;
  }

  protected FileBasedStringsRTree(UnmodifiableRTree tree, String file, Serializer<T> serializer,
                                  StringsComparator searchComparator, int readBufferSize) throws TreeException {
    super(searchComparator);
    try {
      serialize(tree, file, serializer);
      this.f = new RandomAccessFile(file, "r");
      this.reader = new BufferedRandomAccessFile(f);
      this.head = new VertexImpl(0, true);
      this.s = serializer;
    } catch (IOException e) {
      throw new TreeException(e);
    }
  }

  /**
   * File layout: vertex records in pre-order with the head at offset 0. Each record is followed by
   * its first child's subtree, then the next child's, and the file ends with one EOR byte. The
   * whole image is built in memory before writing.
   */
  private void serialize(UnmodifiableRTree tree, String file, Serializer serializer) throws IOException, TreeException {
    RandomAccessFile out = null;
    try {
      int bufferSize = (int)calculateFileSize(tree.head(), 0, serializer);
      byte[] buffer = new byte[bufferSize];
      serialize(tree.head(), 0, serializer, buffer);
      File fl = new File(file);
      // RandomAccessFile in "rw" mode does not truncate, so a longer existing file would leave
      // stale bytes behind and its last byte would not be EOR.
      if (fl.exists()) fl.delete();
      out = new RandomAccessFile(fl, "rw");
      out.write(buffer);
      out.write(EOR);
    } finally {
      if (out != null) out.close();
    }
  }

  /**
   * Total bytes of all records in the subtree, not counting EOR. This equals the buffer length
   * that serialize() fills.
   */
  private static long calculateFileSize(UnmodifiableRTree.Vertex v, long filePointer, Serializer s) {
    filePointer += calculateSerializationSize(v, s);
    for (UnmodifiableRTree.Edge e : v.edges()) {
      filePointer = calculateFileSize(e.destVertex(), filePointer, s);
    }
    return filePointer;
  }

  /**
   * Returns the offset just past this vertex's subtree. A child's offset is known only after its
   * earlier siblings' subtrees are sized, so the record is written after the loop, once every edge
   * pointer is set.
   */
  private long serialize(UnmodifiableRTree.Vertex v, long filePointer, Serializer s, byte[] buffer) throws TreeException {
    VertexImpl vertex = new VertexImpl(filePointer, false);
    vertex.value = v.value();
    filePointer += calculateSerializationSize(v, s);
    for (UnmodifiableRTree.Edge e : v.edges()) {
      EdgeImpl edge = new EdgeImpl();
      edge.key = e.key();
      edge.destVertexPointer = filePointer;
      vertex.edges.add(edge);
      filePointer = serialize(e.destVertex(), filePointer, s, buffer);
    }
    vertex.serialize(buffer, s);
    return filePointer;
  }

  /**
   * reader reads through f, so no vertex may be read after this.
   */
  public void close() {
    try {
      f.close();
    } catch (IOException ignored) {
    }
  }

  private static int calculateSerializationSize(UnmodifiableRTree.Vertex v, Serializer s) {
    // Record layout: 4-byte length, 2-byte edge count, edges, 1-byte value flag, value bytes. For
    // one edge "ab" and a 3-byte value: 4+2+1+3+(8+2+2) = 22.
    int size = 4 + 2 + 1 + (v.value() == null ? 0 : s.getSerializationSize(v.value()));
    for (UnmodifiableRTree.Edge e : v.edges()) {
      size += calculateSerializationSize(e);
    }
    return size;
  }

  private static int calculateSerializationSize(UnmodifiableRTree.Edge e) {
    // 8-byte child offset, 2-byte length, then the key as String.getBytes() returns it. EdgeImpl
    // must advance by the same count.
    return 8 + 2 + e.key().getBytes().length;
  }

  private class VertexImpl implements UnmodifiableRTree.Vertex {

    private Object value;
    private byte[] valueBytes;
    private final List<UnmodifiableRTree.Edge> edges = new ArrayList<UnmodifiableRTree.Edge>(10);
    private long filePointer;

    private VertexImpl(long filePointer, boolean deserialize) throws TreeException {
      this.filePointer = filePointer;
      if (deserialize) {
        try {
          deserialize();
        } catch (IOException e) {
          throw new TreeException(e);
        }
      }
    }

    public void serialize(byte[] bytes, Serializer s) {
      int offset = (int)filePointer;
      final int size = calculateSerializationSize(this, s);
      // Stores the length excluding the int itself. In the 22-byte example this writes 18, which
      // deserialize() reads back as the number of bytes to load.
      IOUtils.writeInt(size-4, bytes, offset);
      offset += 4;
      IOUtils.writeShort(edges.size(), bytes, offset);
      offset += 2;
      for (UnmodifiableRTree.Edge e : edges) {
        offset = ((EdgeImpl)e).serialize(bytes, offset);
      }
      if (value == null) {
        bytes[offset] = 0;
      } else {
        bytes[offset] = 1;
        s.serialize(value, bytes, offset+1);
      }
    }

    /**
     * Loads the whole record in one read. Edges are parsed eagerly; the bytes after the value flag
     * are kept undecoded.
     */
    public void deserialize() throws IOException {
      reader.seek(filePointer);
      int recordSize = reader.readInt();
      byte[] bytes = new byte[recordSize];
      reader.readFully(bytes);
      int edgesSize = IOUtils.readShort(bytes, 0);
      int offset = 2;
      for (int i=0; i<edgesSize; i++) {
        EdgeImpl e = new EdgeImpl();
        offset = e.deserialize(bytes, offset);
        edges.add(e);
      }
      if (bytes[offset] == 1) {
        // Everything from just after the flag to the end of the record is the value.
        valueBytes = new byte[bytes.length-offset-1];
        System.arraycopy(bytes, offset+1, valueBytes, 0, valueBytes.length);
      } else {
        value = null;
      }
    }

    public List<Edge> edges() {
      return edges;
    }

    /**
     * Decodes on the first call and caches the object; later calls return the cached one.
     */
    public Object value() {
      if (valueBytes == null) {
        return value;
      } else {
        value = s.deserialize(valueBytes, 0);
        valueBytes = null;
        return value;
      }
    }
  }

  private class EdgeImpl implements UnmodifiableRTree.Edge {

    private String key;
    private long destVertexPointer;

    public int serialize(byte[] bytes, int offset) {
      IOUtils.writeLong(destVertexPointer, bytes, offset);
      IOUtils.writeString16(key, bytes, offset+8);
      // Must match the count in calculateSerializationSize(Edge), or later edges and the value
      // flag are read at the wrong offsets.
      return offset + 8 + key.getBytes().length + 2;
    }

    public int deserialize(byte[] bytes, int offset) {
      destVertexPointer = IOUtils.readLong(bytes, offset);
      key = IOUtils.readString16(bytes, offset+8);
      return offset + 8 + key.getBytes().length + 2;
    }

    /**
     * Reads the child record from the file on every call and returns a new vertex each time, so a
     * value decoded on one instance is not shared with another.
     */
    public Vertex destVertex() {
      return new VertexImpl(destVertexPointer, true);
    }

    public String key() {
      return key;
    }

  }

}
