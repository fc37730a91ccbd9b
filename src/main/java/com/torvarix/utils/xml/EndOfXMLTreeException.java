/*
 * A SAXException subtype used to stop SAX parsing early; AbstractParser.parse catches it and
 * returns without error.
 */
package com.torvarix.utils.xml;

import org.xml.sax.SAXException;

/**
 * Сигнал окончания разбора XML-дерева
 */
public class EndOfXMLTreeException extends SAXException
{
  public EndOfXMLTreeException(Exception e)
  {
    super(e);
  }

  public EndOfXMLTreeException(String message)
  {
    super(message);
  }

  public EndOfXMLTreeException(String message, Exception e)
  {
    super(message, e);
  }
}
