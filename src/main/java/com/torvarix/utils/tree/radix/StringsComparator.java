package com.torvarix.utils.tree.radix;

/**
 * Compares the keys of a radix tree
 */
public interface StringsComparator {

  /**
   * @return the common start of both keys or null if nothing is common
   */
  String commonPrefix(String firstKey, String secondKey);

  /**
   * @return true if includingKey covers the start of includedKey
   */
  boolean included(String includingKey, String includedKey);

}
