/*
 * Tests a radix tree keyed by strings. tree() builds four entries sharing prefixes, and check()
 * asserts answers that any UnmodifiableRTree must give, so FileBasedStringsRTreeTest reuses both.
 * get needs an exact key, and getLastIncluded finds the longest stored key that is a prefix of its
 * argument. getFirstIncluded finds the first stored key at or under a prefix. keys, values, size
 * and the contains methods can each be limited to a prefix.
 */
package com.torvarix.utils.tree.radix;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class StringsRTreeTest {

  static StringsRTree<String> tree() {
    StringsRTree<String> t = new StringsRTree<String>();
    t.put("abc", "1");
    t.put("abd", "2");
    // "abc" and "abd" share "ab", which is then stored as a key of its own on the inner vertex.
    t.put("ab", "3");
    t.put("b", "4");
    return t;
  }

  /**
   * This helper is shared with TemplatesRTreeTest.
   */
  static void assertEntry(String key, String value, UnmodifiableRTree.Entry<String> e) {
    assertEquals(key, e.getKey());
    assertEquals(value, e.getValue());
  }

  // the same answers for the tree in memory and on file
  static void check(UnmodifiableRTree<String> t) {
    assertEquals("1", t.get("abc"));
    assertNull(t.get("a"));
    assertEntry("abc", "1", t.getLastIncluded("abcdef"));
    // "abz" is not stored, but "ab" is, so "ab" is the longest included key.
    assertEntry("ab", "3", t.getLastIncluded("abz"));
    assertNull(t.getLastIncluded("zz"));
    assertEntry("ab", "3", t.getFirstIncluded("ab"));
    assertEntry("abd", "2", t.getFirstIncluded("abd"));
    // a vertex before its children
    assertEquals(asList("ab", "abc", "abd"), t.keys("ab"));
    assertEquals(asList("ab", "abc", "abd"), t.keys("a"));
    assertEquals(asList("4"), t.values("b"));
    assertEquals(4, t.size());
    // The count under "ab" covers "ab", "abc" and "abd".
    assertEquals(3, t.size("ab"));
    assertTrue(t.isEmpty("x"));
    assertTrue(t.containsKeys("a"));
    // "a" is a prefix of stored keys but is not itself a key.
    assertFalse(t.containsKey("a"));
    // "2" is not the last entry: the walk must stop on it
    assertTrue(t.containsValue("2"));
    // Limiting the search to prefix "b" leaves only the value "4".
    assertFalse(t.containsValue("2", "b"));
  }

  @Test
  public void searches() {
    check(tree());
  }

  @Test
  public void removeJoinsEdges() {
    StringsRTree<String> t = tree();
    // After both removals "ab" holds no value and has one child, so its edge can join with "d";
    // "abd" must still be found.
    assertEquals("3", t.remove("ab"));
    assertEquals("1", t.remove("abc"));
    assertEquals(asList("abd", "b"), t.keys());
    assertEquals("2", t.get("abd"));
  }

  @Test
  public void emptyKeyIsOneEntry() {
    StringsRTree<String> t = tree();
    // The empty key is stored once, and the second put replaces its value, so size grows by one
    // only.
    t.put("", "x");
    t.put("", "y");
    assertEquals(5, t.size());
    assertEquals("y", t.get(""));
    assertEquals("y", t.remove(""));
    assertEquals(4, t.size());
    assertNull(t.get(""));
  }

}
