package com.torvarix.utils.xml.reader.sax;

/**
 * Интерфейс, позволяющий задать значение переменной
 */
public interface ValueSetter
{
  /**
  * Задает значение переменной
  * @param value - значение в кодировке файла
  * @param convertedValue - Unicode значение
  */
  void setValue(String value, String convertedValue);
}
