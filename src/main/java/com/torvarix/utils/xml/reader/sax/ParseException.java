package com.torvarix.utils.xml.reader.sax;

/**
 * Ошибка разбора xml документа
 */
public class ParseException extends Exception
{
  /**
   * The cause's toString() becomes the message.
   */
  public ParseException(Exception cause)
  {
    super(cause);
  }
}
