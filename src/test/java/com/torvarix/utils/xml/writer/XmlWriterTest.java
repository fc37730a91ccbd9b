/*
 * Tests an XML writer that writes a header plus opened, closed, single and string tags, each tag
 * ending with a newline. Text and attribute values have <, >, & and " escaped as entities. The
 * first test parses the output back with TagParserTest.parse, which checks that the escaping
 * survives a round trip. With a null encoding non-ASCII characters are written as backslash-u
 * escapes, and with a named encoding they are written as plain characters.
 */
package com.torvarix.utils.xml.writer;

import com.torvarix.utils.xml.reader.sax.TagParserTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class XmlWriterTest
{
  @Test
  public void writesEscapedTagsThatParseBack() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XmlWriter writer = new XmlWriter(out, "UTF-8");
    writer.writeXmlHeader();
    writer.writeOpenedTag("config", "id", "1");
    // The attribute value and the text both contain all four special characters.
    writer.writeStringTag("name", "a<b>&\"c", "k", "<&>\"");
    writer.writeSingleTag("other", "a", "b");
    writer.writeClosedTag("config");
    writer.flush();
    String xml = out.toString("UTF-8");
    assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\""));
    assertTrue(xml, xml.endsWith("<config id=\"1\">\n"
      + "<name k=\"&lt;&amp;&gt;&quot;\">a&lt;b&gt;&amp;&quot;c</name>\n"
      + "<other a=\"b\"/>\n</config>\n"));
    // Read back, the raw and the converted value both equal the original text, because it contains
    // no escapes.
    assertEquals(Arrays.asList("a<b>&\"c|a<b>&\"c"),
      TagParserTest.parse(new ByteArrayInputStream(out.toByteArray())));
  }

  @Test
  public void nullEncodingEscapesNonAscii() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XmlWriter writer = new XmlWriter(out, null);
    // No header is written here, so the output holds only the tag.
    writer.writeStringTag("name", "\u0410<", "a", "\u0411");
    writer.flush();
    // '<' is still written as an entity, while each non-ASCII character becomes an escape.
    assertEquals("<name a=\"\\u0411\">\\u0410&lt;</name>\n", out.toString("UTF-8"));
  }

  @Test
  public void encodingOtherThanDefaultKeepsNonAscii() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // windows-1251 can encode both letters, so decoding with the same charset shows them
    // unchanged.
    XmlWriter writer = new XmlWriter(out, "windows-1251");
    writer.writeStringTag("name", "\u0410", "a", "\u0411");
    writer.flush();
    assertEquals("<name a=\"\u0411\">\u0410</name>\n", out.toString("windows-1251"));
  }
}
