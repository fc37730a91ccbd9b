package com.torvarix.utils.tree.radix;

/**
 * Templates key comparator: in the including key '?' matches any one character
 * and '*' matches all the rest.
 */
public class TemplatesComparator extends PlainStringsComparator {

  private static final StringsComparator instance = new TemplatesComparator();

  public static StringsComparator getInstance() {
    return instance;
  }

  /**
   * For example, "ab?d" includes "abXdef", and "ab*" includes "ab" and "abzz". "abc" does not
   * include "ab", and an empty including key includes any key.
   */
  public boolean included(String includingKey, String includedKey) {
    for (int i=0; i<includingKey.length(); i++) {
      char c = includingKey.charAt(i);
      if (c == '*') return true;
      if (i >= includedKey.length() || c != '?' && c != includedKey.charAt(i)) return false;
    }
    return true;
  }

}
