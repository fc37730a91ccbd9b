package com.torvarix.utils.xml.reader.sax;

import org.xml.sax.SAXException;

/**
 * Интерфейс парсера
 */
public interface Parser
{
  /**
  * Задает текущий узел.
  * @param currentTag текущий узел
  * @throws SAXException в случае, если парсинг документа окончен
  */
  void setCurrentTag(Tag currentTag) throws SAXException;
  
  /**
  * Добавление описания проблемы при парсинге xml документа
  * @param error проблема
  */
  void setError(String error);
}
