package com.torvarix.utils.tree.radix;

/**
 * @see com.torvarix.utils.tree.radix.FileBasedStringsRTree
 */
public class FileBasedTemplatesRTree<T> extends FileBasedStringsRTree<T> {

  /**
   * Creates file based tree ,
   * which deserializes data from specified source tree.
   * @param tree source tree from which data is serialized from
   * @param file file to create
   * @param serializer defines object <-&gt;bytes serialization logic
   * @return file based tree
   * @throws TreeException if an IO errors occurs
   */
  public static <T> FileBasedTemplatesRTree<T> createRTree(UnmodifiableRTree<T> tree, String file,
                                                           Serializer<T> serializer) throws TreeException {
    // Writes the source tree to file using the same record layout as the plain tree, with an 8 KB
    // read buffer.
    return new FileBasedTemplatesRTree<T>(tree, file, serializer, 8*1024);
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
  public static <T> FileBasedTemplatesRTree<T> createRTree(UnmodifiableRTree<T> tree, String file,
                                                           Serializer<T> serializer, int readBufferSize) throws TreeException {
    return new FileBasedTemplatesRTree<T>(tree, file, serializer, readBufferSize);
  }

  public FileBasedTemplatesRTree(String file, Serializer<T> serializer, int readBufferSize) throws TreeException {
    // Opens an existing file, which must pass the EOR check, and searches it with
    // TemplatesComparator.
    super(file, serializer, new TemplatesComparator(), readBufferSize);
  }

  protected FileBasedTemplatesRTree(UnmodifiableRTree tree, String file, Serializer<T> serializer,
                                    int readBufferSize) throws TreeException {
    // The file does not record which comparator was used. The class chosen to open it decides how
    // searches match keys.
    super(tree, file, serializer, new TemplatesComparator(), readBufferSize);
  }

}
