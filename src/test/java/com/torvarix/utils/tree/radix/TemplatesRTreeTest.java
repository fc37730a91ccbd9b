/*
 * Tests a radix tree whose keys are templates in which '?' matches any one character. get and
 * getLastIncluded match a concrete string against the stored templates. keys(prefix) also accepts
 * '?' and '*' in the prefix. check() is shared with the file-backed tree test.
 */
package com.torvarix.utils.tree.radix;

import org.junit.Test;

import static com.torvarix.utils.tree.radix.StringsRTreeTest.assertEntry;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class TemplatesRTreeTest {

  static TemplatesRTree<String> tree() {
    TemplatesRTree<String> t = new TemplatesRTree<String>();
    t.put("7916???????", "A");
    t.put("7903???????", "B");
    t.put("7???", "C");
    return t;
  }

  static void check(UnmodifiableRTree<String> t) {
    assertEquals("A", t.get("79161234567"));
    // Ten digits cannot fill an eleven-position template, so there is no match.
    assertNull(t.get("7916123456"));
    assertEntry("7916???????", "A", t.getLastIncluded("79161234567"));
    // "71234" matches no longer template, so the four-position "7???" is the longest one included.
    assertEntry("7???", "C", t.getLastIncluded("71234"));
    assertEquals(asList("7916???????", "7903???????"), t.keys("79??"));
    assertEquals(asList("7916???????", "7903???????", "7???"), t.keys("7*"));
    // the prefix's '?' stands over the edge "9": the walk must go down it
    assertEquals(asList("7903???????"), t.keys("7?0"));
  }

  @Test
  public void searches() {
    check(tree());
  }

  @Test
  public void getGoesOnAfterDeadEnd() {
    TemplatesRTree<String> t = new TemplatesRTree<String>();
    t.put("7?55", "x");
    t.put("7?66", "y");
    // Both '?' and the literal '1' match the second character, so the lookup has to try the '1'
    // branch after the '?' branch fails.
    t.put("7156", "z");
    // "7" then "?" leads to "55" and "66" only
    assertEquals("z", t.get("7156"));
  }

}
