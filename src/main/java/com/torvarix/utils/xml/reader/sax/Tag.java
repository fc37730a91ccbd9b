package com.torvarix.utils.xml.reader.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Узел разбираемого xml документа
 */
public abstract class Tag
{
  /**
   * Null for the root tag. Ending the root then sets the parser's current tag to null.
   */
  protected final Tag parentTag;
  protected final Parser parser;

  /**
   * Создает узел
   *
   * @param parentTag родительский тэг или null для корневого
   * @param parser    парсер
   */
  public Tag(Tag parentTag, Parser parser)
  {
    this.parentTag = parentTag;
    this.parser = parser;
  }

  /**
   * Начало вложенного узла
   */
  public abstract void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException;

  /**
   * No-op hook for text inside this tag; subclasses override it as needed.
   */
  protected void characters(char ch[], int start, int length) throws SAXException
  {
  }

  protected void endElement(String namespaceURI, String localName, String qName) throws SAXException
  {
  }

  /**
   * Окончание узла: текущим становится родительский узел
   */
  public void doEndElement(String namespaceURI, String localName, String qName) throws SAXException
  {
    // The subclass hook runs while this tag is still current, and only then does the parent take
    // over.
    endElement(namespaceURI, localName, qName);
    parser.setCurrentTag(parentTag);
  }
}
