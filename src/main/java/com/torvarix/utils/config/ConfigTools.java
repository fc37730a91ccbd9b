/*
 * Parses setting strings into numbers, booleans, dates and delimited arrays or lists. Every null
 * or malformed value becomes a ConfigException, and the message includes the setting's name when
 * one is given. The number parsers rely on the JDK parse methods, which throw
 * NumberFormatException for null as well. The array and list methods split the value first. They
 * then parse each trimmed item under the same name, so a bad item reports the whole setting.
 */
package com.torvarix.utils.config;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Разбор строковых значений настроек.
 * При null или неверном значении бросается ConfigException.
 */
public final class ConfigTools {

  private ConfigTools() {
  }

  public static int getInt(String value) throws ConfigException {
    return getInt(null, value);
  }

  public static int getInt(String name, String value) throws ConfigException {
    try {
      // Integer.parseInt does not trim, so " 5" fails while "+5" and "-5" pass.
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      throw error(name, value);
    }
  }

  public static long getLong(String name, String value) throws ConfigException {
    try {
      return Long.parseLong(value);
    } catch (NumberFormatException e) {
      throw error(name, value);
    }
  }

  public static short getShort(String name, String value) throws ConfigException {
    try {
      // A value outside the short range, such as "40000", also throws NumberFormatException and
      // becomes a ConfigException.
      return Short.parseShort(value);
    } catch (NumberFormatException e) {
      throw error(name, value);
    }
  }

  public static byte getByte(String name, String value) throws ConfigException {
    try {
      return Byte.parseByte(value);
    } catch (NumberFormatException e) {
      throw error(name, value);
    }
  }

  /**
   * @return true или false для "true" или "false" в любом регистре
   */
  public static boolean getBool(String name, String value) throws ConfigException {
    // "TRUE" and "False" are accepted. "yes", "1", "" and null fall through to the error.
    if ("true".equalsIgnoreCase(value))
      return true;
    if ("false".equalsIgnoreCase(value))
      return false;
    throw error(name, value);
  }

  public static Date getDate(String value, String dateFormat) throws ConfigException {
    return getDate(null, value, dateFormat);
  }

  /**
   * Разобрать дату формата dateFormat; значение должно разбираться целиком.
   */
  public static Date getDate(String name, String value, String dateFormat) throws ConfigException {
    if (value != null) {
      // With a ParsePosition, parse returns null instead of throwing and records where it stopped.
      // Requiring that index to equal the length rejects trailing text after the pattern.
      // SimpleDateFormat is lenient by default, so out-of-range fields roll over rather than fail.
      // A new formatter is created for each call, so no formatter state is shared between callers.
      final ParsePosition pos = new ParsePosition(0);
      final Date date = new SimpleDateFormat(dateFormat).parse(value, pos);
      if (date != null && pos.getIndex() == value.length())
        return date;
    }
    throw error(name, value);
  }

  public static int[] getIntArray(String name, String value, String delimiter) throws ConfigException {
    // Items are already trimmed. The first item that is not an int throws, and the result array is
    // discarded.
    final List<String> items = split(name, value, delimiter);
    final int[] result = new int[items.size()];
    for (int i = 0; i < result.length; i++)
      result[i] = getInt(name, items.get(i));
    return result;
  }

  public static long[] getLongArray(String name, String value, String delimiter) throws ConfigException {
    final List<String> items = split(name, value, delimiter);
    final long[] result = new long[items.size()];
    for (int i = 0; i < result.length; i++)
      result[i] = getLong(name, items.get(i));
    return result;
  }

  public static String[] getStringArray(String name, String value, String delimiter) throws ConfigException {
    final List<String> items = split(name, value, delimiter);
    // Empty items are kept as empty strings, whereas the int and long arrays reject them.
    return items.toArray(new String[items.size()]);
  }

  public static List<String> getStringList(String name, String value, String delimiter) throws ConfigException {
    return split(name, value, delimiter);
  }

  // делит значение по разделителю (не регулярному выражению), пустое значение - пустой список
  private static List<String> split(String name, String value, String delimiter) throws ConfigException {
    // Null is rejected, but an empty value gives an empty list, so getIntArray(name, "", ",")
    // returns a zero-length array.
    if (value == null)
      throw error(name, value);
    final List<String> items = new ArrayList<String>();
    // Pattern.quote makes "." or "|" literal delimiters. Limit -1 keeps trailing empty items, so
    // "1,,2," gives ["1", "", "2", ""].
    if (value.length() > 0)
      for (String item : value.split(Pattern.quote(delimiter), -1))
        items.add(item.trim());
    return items;
  }

  private static ConfigException error(String name, String value) {
    // With name "port" and value "abc", the message is "Invalid value of port: abc". Without a
    // name it is "Invalid value: abc", and a null value prints as "null".
    return new ConfigException((name == null ? "Invalid value" : "Invalid value of " + name) + ": " + value);
  }

}
