package com.torvarix.utils.xml.reader.sax;

import com.torvarix.utils.StringTools;

import org.xml.sax.SAXException;

/**
 * Узел, которому соответствует строковой параметр
 */
public class StringTag extends UnknownTag
{
  private final StringBuffer buffer;
  private final ValueSetter valueSetter;

  /**
   * Создает StringTag
   *
   * @param parentTag родительский тэг
   * @param parser    парсер
   */
  public StringTag(Tag parentTag, Parser parser, ValueSetter valueSetter)
  {
    super(parentTag, parser);
    this.valueSetter = valueSetter;
    buffer = new StringBuffer(10);
  }

  protected void characters(char ch[], int start, int length) throws SAXException
  {
    // Text for one element may arrive in several chunks, so it is appended rather than assigned.
    buffer.append(new String(ch, start, length));
  }

  /**
   * Возвращает значение в unicode
   *
   * @return unicode значение
   */
  protected String getConvertedValue()
  {
    return StringTools.unicodeToString(buffer.toString());
  }

  /**
  * Возвращает значение в кодировке файла
  * @return значение в кодировке файла
  */
  protected String getValue()
  {
    return buffer.toString();
  }

  protected void endElement(String namespaceURI, String localName, String qName) throws SAXException
  {
    // Child elements become UnknownTag current tags, so their text never reaches this buffer. Both
    // the raw text and its unicodeToString form are passed.
    valueSetter.setValue(buffer.toString(), getConvertedValue());
  }
}
