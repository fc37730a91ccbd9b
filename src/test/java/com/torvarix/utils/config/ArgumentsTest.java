/*
 * Tests command-line parsing into named attributes and positional params. In the test data a "-"
 * token takes the next token as its value, and the leftover tokens become params indexed from 0.
 * Typed getters convert values and throw ConfigException on missing or unparsable input. Overloads
 * with a default return that default instead of throwing.
 */
package com.torvarix.utils.config;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ArgumentsTest {

  /**
   * Attributes -n and -count each take one value, so the first 5 belongs to -count and params 0..2
   * are 5, 4 and 3.
   */
  private final Arguments args = new Arguments("-n KOCTblJIb -count 5 5 4 3".split(" "));

  @Test
  public void parsesAttributesAndParams() throws Exception {
    assertEquals(2, args.getAttributesCount());
    assertEquals("KOCTblJIb", args.getStringAttr("-n"));
    assertEquals(5, args.getIntAttr("-count"));
    assertEquals(3, args.getParamsCount());
    assertEquals(5, args.getIntParam(0));
    assertEquals(4, args.getIntParam(1));
    assertEquals(3, args.getIntParam(2));
  }

  @Test
  public void defaultsWhereMissing() throws Exception {
    final Date def = new Date(0);
    assertEquals(7, args.getIntAttr("-x", 7));
    assertEquals("d", args.getStringAttr("-x", "d"));
    // Attribute -x is absent and param index 3 is past the last one (2), so each call returns its
    // given default.
    assertEquals(def, args.getDateAttr("-x", "yyyy-MM-dd", def));
    assertEquals(9, args.getIntParam(3, 9));
    assertEquals(def, args.getDateParam(3, "yyyy-MM-dd", def));
  }

  @Test
  public void dates() throws Exception {
    // "-d" consumes "2020-01-02" as its value, which leaves "2020-01-03x" as param 0.
    final Arguments a = new Arguments(new String[] {"-d", "2020-01-02", "2020-01-03x"});
    assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02"), a.getDateAttr("-d", "yyyy-MM-dd"));
    // The test expects a valid date followed by trailing text to be rejected rather than read as
    // its prefix.
    assertThrows(ConfigException.class, () -> a.getDateParam(0, "yyyy-MM-dd"));
    assertThrows(ConfigException.class, () -> a.getDateAttr("-x", "yyyy-MM-dd"));
  }

  @Test
  public void errors() {
    // "-n" holds a non-numeric value, while "-x" and param 3 do not exist; without a default, each
    // of these throws.
    assertThrows(ConfigException.class, () -> args.getIntAttr("-n"));
    assertThrows(ConfigException.class, () -> args.getIntAttr("-x"));
    assertThrows(ConfigException.class, () -> args.getIntParam(3));
    assertThrows(ConfigException.class, () -> args.getDateParam(3, "yyyy-MM-dd"));
  }
}
