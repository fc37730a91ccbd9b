package com.torvarix.utils.tree.radix;

/**
 * Thrown when a tree's file can not be read or is not a tree
 */
public class TreeException extends RuntimeException {

  /**
   * Unchecked, so tree methods without throws clauses can still report a bad or unreadable file.
   */
  public TreeException() {
  }

  public TreeException(Throwable cause) {
    super(cause);
  }

}
