package com.torvarix.utils.tree.radix;

/**
 * Object to bytes serialization logic
 */
public interface Serializer<T> {

  /**
   * Serializes specified object ,
   * to bytes array.
   * @param from specified object
   * @param bytes to serializer to
   * @param offset from which to serialize
   */
  public void serialize(T from, byte[] bytes, int offset);

  /**
   * Deserializes bytes array ,
   * into object representation.
   * @param bytes the bytes array
   * @param offset from which to deserialize
   * @return deserialized object
   */
  public T deserialize(byte[] bytes, int offset);

  /**
   * Defines how memory does specified object
   * occupies.
   * @param o defined object
   * @return object's memory consumption (in bytes)
   */
  public int getSerializationSize(T o);

}
