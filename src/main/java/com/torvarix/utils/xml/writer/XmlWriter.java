/*
 * Writes XML text to an output stream through one OutputStreamWriter: header, DOCTYPE lines,
 * opening, closing and empty tags, and text-only elements. Attribute values and element text pass
 * through convertValue, which escapes <, >, & and double quotes and, when the encoding is null,
 * also applies StringTools.stringToUnicode. The encoding given at construction both selects the
 * writer's charset and is named in the header. The writer buffers output, so flush or close is
 * needed before bytes reach the stream. Callers must nest and close tags in the right order
 * themselves.
 */
package com.torvarix.utils.xml.writer;

import com.torvarix.utils.StringTools;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Класс для генерации xml документа
 */
public class XmlWriter
{
  private final OutputStreamWriter writer;

  /**
   * When null, writeXmlHeader omits the encoding attribute and convertValue also applies
   * stringToUnicode.
   */
  private final String encoding;

  public XmlWriter(OutputStream os)
  {
    writer = new OutputStreamWriter(os);
    // The header names the file.encoding property, while the writer itself uses the platform
    // default charset.
    encoding = System.getProperty("file.encoding");
  }

  public XmlWriter(OutputStream os, String encoding) throws UnsupportedEncodingException
  {
    // A null encoding selects the default charset instead of failing.
    writer = (encoding == null) ? new OutputStreamWriter(os) : new OutputStreamWriter(os, encoding);
    this.encoding = encoding;
  }

  private String getOpenedTagStart(String tagName, String ... atts)
  {
    StringBuilder buffer = new StringBuilder(100);
    buffer.append('<').append(tagName);
    // Attributes come as name/value pairs; a trailing unpaired name is ignored and a pair with a
    // null is skipped, so ("id","7","x") gives <tag id="7". Names are not escaped.
    if(atts != null)
      for(int i=0; i+1<atts.length; i+=2)
        if(atts[i] != null && atts[i+1] != null)
          buffer.append(' ').append(atts[i]).append("=\"").append(convertValue(atts[i+1])).append('\"');
    return buffer.toString();
  }

  public void writeSystemDocType(String topElement, String url) throws IOException
  {
    writer.write("<!DOCTYPE ");
    writer.write(topElement);
    writer.write(" ");
    writer.write("SYSTEM \"");
    writer.write(url);
    writer.write("\">");
    // DOCTYPE lines end with the platform line separator, while the tag methods use "\n".
    writer.write(System.getProperty("line.separator"));
  }

  public void writePublicDocType(String topElement, String registration, String url) throws IOException
  {
    writer.write("<!DOCTYPE ");
    writer.write(topElement);
    writer.write(" ");
    writer.write("PUBLIC \"");
    writer.write(registration);
    writer.write("\" \"");
    writer.write(url);
    writer.write("\">");
    writer.write(System.getProperty("line.separator"));
  }

  public void writeXmlHeader() throws IOException
  {
    writer.write("<?xml ");
    writer.write("version=\"1.0\" ");
    if(encoding != null)
    {
    writer.write("encoding=\"");
    writer.write(encoding);
    writer.write("\" ");
    }
    writer.write(" ?>\n");
  }

  public void writeOpenedTag(String tagName, boolean ln, String ... atts) throws IOException
  {
    writer.write(getOpenedTagStart(tagName, atts)+">");
    if(ln)
      writer.write("\n");
  }

  public void writeOpenedTag(String tagName, String ... atts) throws IOException
  {
    // Defaults to a newline after the tag.
    writeOpenedTag(tagName, true, atts);
  }

  public void writeClosedTag(String tagName, boolean ln) throws IOException
  {
    writer.write("</" + tagName + ">");
    if(ln)
      writer.write("\n");
  }

  public void writeClosedTag(String tagName) throws IOException
  {
    writeClosedTag(tagName, true);
  }

  public void writeSingleTag(String tagName, String ... atts) throws IOException
  {
    writer.write(getOpenedTagStart(tagName, atts)+"/>\n");
  }

  public void writeStringTag(String tagName, String content, String ... atts) throws IOException
  {
    // The closing tag is followed by a newline; null content writes an empty element, since encode
    // returns "".
    writer.write(getOpenedTagStart(tagName, atts)+'>');
    writer.write(convertValue(content));
    writeClosedTag(tagName);
  }

  private String convertValue(String value)
  {
    // Escaping runs first, so the entity text it adds also goes through stringToUnicode.
    return (encoding == null) ? StringTools.stringToUnicode(encode(value)) : encode(value);
  }

  private static String encode(String str)
  {
    if (str == null)
    {
      return "";
    }


    int len = str.length();
    StringBuilder result = new StringBuilder(str.length());
    for (int i = 0; i < len; i++)
    {
      encodeChar(str.charAt(i), result);
    }
    return result.toString();
  }

  private static String encode(char[] chars, int off, int len)
  {
    // An off+len past the array end throws ArrayIndexOutOfBoundsException from the loop.
    int stop = off + len;
    StringBuilder result = new StringBuilder(len);
    for (int i = off; i < stop; i++)
    {
      encodeChar(chars[i], result);
    }
    return result.toString();
  }

  private static void encodeChar(char ch, StringBuilder buffer)
  {
    // Apostrophes and other characters pass unchanged; a<"b" becomes a&lt;&quot;b&quot;.
    switch (ch)
    {
      case '<':
        buffer.append("&lt;");
        break;
      case '>':
        buffer.append("&gt;");
        break;
      case '&':
        buffer.append("&amp;");
        break;
      case '"':
        buffer.append("&quot;");
        break;
      default:
        buffer.append(ch);
        break;
    }
  }

  public void write(char[] cbuf, int off, int len) throws IOException
  {
    // Escapes only; unlike convertValue, stringToUnicode is never applied here, whatever the
    // encoding.
    writer.write(encode(cbuf, off, len));
  }

  public void write(String str) throws IOException
  {
    writer.write(encode(str));
  }

  public void flush() throws IOException
  {
    writer.flush();
  }

  public void close() throws IOException
  {
    // Closing the OutputStreamWriter also closes the underlying stream.
    writer.close();
  }
}
