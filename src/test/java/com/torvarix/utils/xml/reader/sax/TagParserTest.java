/*
 * Tests a SAX-based parser in which each element is handled by the Tag set as current. parse()
 * installs a root tag that hands "name" elements to a StringTag and every element other than
 * "config" to an UnknownTag, which skips its contents. The StringTag reports the raw text together
 * with a converted form in which backslash-u escapes are decoded. Parsing stops at the end of the
 * root element, and SAX or I/O errors come out as ParseException. XmlWriterTest reuses parse to
 * read back its output.
 */
package com.torvarix.utils.xml.reader.sax;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class TagParserTest
{
  /**
   * Разбирает документ: корень config, значения тэгов name (значение|unicode значение)
   */
  public static List<String> parse(InputStream in) throws ParseException
  {
    final List<String> values = new ArrayList<String>();
    final AbstractParser parser = new AbstractParser();
    // The root tag has a null parent, and its startElement decides which Tag handles each child
    // element.
    parser.currentTag = new Tag(null, parser)
    {
      public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
      {
        // Each child tag is created with this root tag as its parent.
        if("name".equals(qName))
          parser.setCurrentTag(new StringTag(this, parser, new ValueSetter()
          {
            public void setValue(String value, String convertedValue)
            {
              values.add(value + "|" + convertedValue);
            }
          }));
        else if(!"config".equals(qName))
          parser.setCurrentTag(new UnknownTag(this, parser));
      }
    };
    parser.parse(in);
    return values;
  }

  private static List<String> parse(String xml) throws ParseException
  {
    return parse(new ByteArrayInputStream(xml.getBytes()));
  }

  @Test
  public void setsNameSkipsUnknownTagsAndEndsWithRoot() throws Exception
  {
    assertEquals(Arrays.asList("abc|abc"),
      parse("<config><name>abc</name><other><name>skip</name></other></config>"));
    // разбор заканчивается на конце корневого тэга, дальше не читается
    assertEquals(Arrays.asList(), parse("<config/><after/>"));
  }

  @Test
  public void convertsUnicodeEscapes() throws Exception
  {
    // The raw value keeps the escape text, while the converted value holds the decoded characters.
    assertEquals(Arrays.asList("\\u0410\\u0411|\u0410\u0411"),
      parse("<config><name>\\u0410\\u0411</name></config>"));
  }

  @Test
  public void saxAndIoErrorsThrowParseException()
  {
    // A mismatched end tag is a SAX error.
    assertThrows(ParseException.class, () -> parse("<config><name>abc</config>"));
    // This stream fails on its first read, which checks the I/O path.
    assertThrows(ParseException.class, () -> parse(new InputStream()
    {
      public int read() throws IOException
      {
        throw new IOException("read");
      }
    }));
  }
}
