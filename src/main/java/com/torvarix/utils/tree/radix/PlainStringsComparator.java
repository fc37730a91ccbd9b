/*
 * Compares keys character by character: commonPrefix gives their shared leading run, and included
 * tells whether the first key starts the second; getInstance returns one shared instance.
 */
package com.torvarix.utils.tree.radix;

/**
 * Plain key comparator
 */
class PlainStringsComparator implements StringsComparator {

  private static final StringsComparator instance = new PlainStringsComparator();

  public static StringsComparator getInstance() {
    return instance;
  }

  public String commonPrefix(String firstKey, String secondKey) {
    int i=0;
    for (; i<Math.min(secondKey.length(), firstKey.length()) && firstKey.charAt(i) == secondKey.charAt(i); i++);
    // No shared character gives null rather than an empty string, e.g. "abc" and "xbc" give null,
    // while "abd" and "abc" give "ab".
    return i > 0 ? firstKey.substring(0, i) : null;
  }

  public boolean included(String includingKey, String includedKey) {
    if (includingKey.length() > includedKey.length()) return false;
    int i=0;
    for (; i<includingKey.length() && includingKey.charAt(i) == includedKey.charAt(i); i++);
    return i == includingKey.length();
  }

}
