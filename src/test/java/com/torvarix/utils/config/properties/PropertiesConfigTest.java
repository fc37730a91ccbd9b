/*
 * Tests a properties-file config with typed getters and chainable setters. load() writes a fixed
 * set of key=value lines to a temporary file and loads it, so every test reads the same values.
 * Getters convert by type, split list values on a given separator and trim the parts. They throw
 * ConfigException for a missing key, a malformed number or boolean, a value outside the type's
 * range, or a file that cannot be read. setThenGet checks that each setter stores a value its
 * matching getter reads back unchanged.
 */
package com.torvarix.utils.config.properties;

import com.torvarix.utils.config.ConfigException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class PropertiesConfigTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * TemporaryFolder.newFile fails if the name already exists, so this helper can run only once per
   * test; the rule gives each test a new folder.
   */
  private PropertiesConfig load() throws Exception {
    final File file = folder.newFile("test.properties");
    // "l" is beyond int range and so needs getLong, and "b" is the byte maximum while "big" is one
    // past it. "ints" and "strs" have spaces around their separators to exercise trimming.
    Files.write(file.toPath(), Arrays.asList("i=42", "l=5000000000", "s=-7", "b=127", "flag=TRUE", "name=hello",
        "date=2020-01-02", "ints=1; 2 ;3", "strs=a|b | c", "bad=x1", "big=128"));
    final PropertiesConfig config = new PropertiesConfig();
    config.load(file);
    return config;
  }

  @Test
  public void loadsTypedValues() throws Exception {
    final PropertiesConfig c = load();
    assertEquals(42, c.getInt("i"));
    assertEquals(5000000000L, c.getLong("l"));
    assertEquals(-7, c.getShort("s"));
    assertEquals(127, c.getByte("b"));
    // The upper-case "TRUE" is read as true, so the boolean parse ignores case.
    assertTrue(c.getBool("flag"));
    assertEquals("hello", c.getString("name"));
    assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02"), c.getDate("date", "yyyy-MM-dd"));
    assertArrayEquals(new int[] {1, 2, 3}, c.getIntArray("ints", ";"));
    // "|" must be matched literally here, because as a regular expression it would match the empty
    // string and split between characters.
    assertArrayEquals(new String[] {"a", "b", "c"}, c.getStringArray("strs", "|"));
    assertEquals(Arrays.asList("a", "b", "c"), c.getStringList("strs", "|"));
  }

  @Test
  public void errors() throws Exception {
    final PropertiesConfig c = load();
    assertThrows(ConfigException.class, () -> c.getInt("none"));
    assertThrows(ConfigException.class, () -> c.getInt("bad"));
    assertThrows(ConfigException.class, () -> c.getBool("bad"));
    // 128 is outside the byte range, and the test expects an error rather than a wrap to -128.
    assertThrows(ConfigException.class, () -> c.getByte("big"));
    // A missing file is reported as ConfigException, not as a raw IOException.
    assertThrows(ConfigException.class, () -> c.load(new File(folder.getRoot(), "none")));
  }

  @Test
  public void setThenGet() throws Exception {
    // This time has whole seconds, so it survives the round trip through the "yyyy-MM-dd HH:mm:ss"
    // pattern used below.
    final Date date = new Date(1577934245000L);
    // Each setter returns the config, which lets the calls chain. "." as a separator and an empty
    // int array are the edge cases under test.
    final PropertiesConfig c = new PropertiesConfig()
        .setInt("i", -1).setLong("l", Long.MAX_VALUE).setBool("f", false).setString("s", "x")
        .setDate("d", date, "yyyy-MM-dd HH:mm:ss").setIntArray("ia", new int[] {1, 2}, ".")
        .setIntArray("empty", new int[0], ",").setLongArray("la", new long[] {3, 4}, ",")
        .setStringArray("sa", new String[] {"a", "b"}, "|").setStringList("sl", Arrays.asList("c", "d"), ",");
    assertEquals(-1, c.getInt("i"));
    assertEquals(Long.MAX_VALUE, c.getLong("l"));
    assertEquals(false, c.getBool("f"));
    assertEquals("x", c.getString("s"));
    assertEquals(date, c.getDate("d", "yyyy-MM-dd HH:mm:ss"));
    // As a regular expression "." would match every character, so reading back [1, 2] shows the
    // separator is taken literally.
    assertArrayEquals(new int[] {1, 2}, c.getIntArray("ia", "."));
    // An empty array must read back as empty, not as one empty element that would then fail int
    // parsing.
    assertArrayEquals(new int[0], c.getIntArray("empty", ","));
    assertArrayEquals(new long[] {3, 4}, c.getLongArray("la", ","));
    assertArrayEquals(new String[] {"a", "b"}, c.getStringArray("sa", "|"));
    assertEquals(Arrays.asList("c", "d"), c.getStringList("sl", ","));
  }
}
