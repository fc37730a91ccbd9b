/*
 * Extends the standard Properties table with typed reads and chained typed writes. Most getters
 * come in pairs: the one without a default goes through getNecessaryProperty and throws
 * ConfigException when the key is absent, while the one with a default returns it instead. Parsing
 * of the stored text is left to ConfigTools. Setters turn values into strings, and those strings
 * are meant to be read back by the matching getter with the same format or delimiter. Each setter
 * returns this, so calls can be chained.
 */
package com.torvarix.utils.config.properties;

import com.torvarix.utils.StringTools;
import com.torvarix.utils.config.ConfigException;
import com.torvarix.utils.config.ConfigTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Properties с типизированным чтением и записью значений
 */
public final class PropertiesConfig extends Properties {

  public PropertiesConfig() {
  }

  /**
   * Reads the file through the inherited Properties.load(InputStream), so keys already present are
   * overwritten and other keys are kept.
   */
  public void load(File configFile) throws ConfigException {
    // Starts as null so that the finally block can tell whether the stream was ever opened. If the
    // FileInputStream constructor fails, there is nothing to close.
    InputStream is = null;
    try {
      is = new FileInputStream(configFile);
      load(is);
    } catch (IOException e) {
      // FileNotFoundException from opening the file is an IOException too, so a missing file also
      // ends up here. Only the file and the message text are carried into the ConfigException.
      throw new ConfigException("Can't load config " + configFile + ": " + e.getMessage());
    } finally {
      try {
        // A failure while closing is swallowed, so it cannot replace a successful load or an
        // exception already thrown.
        if (is != null)
          is.close();
      } catch (IOException e) {
        // ошибка закрытия игнорируется
      }
    }
  }

  /**
   * A null argument gives a ConfigException rather than a NullPointerException from putAll.
   */
  public PropertiesConfig(Properties properties) throws ConfigException {
    if (properties == null)
      throw new ConfigException("Properties object is null");
    putAll(properties);
  }

  // возвращает значение свойства или бросает ConfigException, если его нет
  private String getNecessaryProperty(String key) throws ConfigException {
    // Properties.getProperty returns null both for a missing key and for a value that is not a
    // String, so both cases throw here.
    final String propertyStr = getProperty(key);
    if (propertyStr == null)
      throw new ConfigException(key + " property not found.");
    return propertyStr;
  }

  public long getLong(String key) throws ConfigException {
    return ConfigTools.getLong(key, getNecessaryProperty(key));
  }

  /**
   * Only absence selects the default. A present but unparseable value, for example "abc" with a
   * default of 5, still throws through ConfigTools.
   */
  public long getLong(String key, long defaultValue) throws ConfigException {
    final String propertyStr = getProperty(key);
    return propertyStr == null ? defaultValue : ConfigTools.getLong(key, propertyStr);
  }

  public int getInt(String key) throws ConfigException {
    return ConfigTools.getInt(key, getNecessaryProperty(key));
  }

  public int getInt(String key, int defaultValue) throws ConfigException {
    final String propertyStr = getProperty(key);
    return propertyStr == null ? defaultValue : ConfigTools.getInt(key, propertyStr);
  }

  public short getShort(String key) throws ConfigException {
    return ConfigTools.getShort(key, getNecessaryProperty(key));
  }

  public byte getByte(String key) throws ConfigException {
    return ConfigTools.getByte(key, getNecessaryProperty(key));
  }

  /**
   * Unlike the inherited getProperty, this throws instead of returning null.
   */
  public String getString(String key) throws ConfigException {
    return getNecessaryProperty(key);
  }

  /**
   * No parsing is done, so no ConfigException can occur.
   */
  public String getString(String key, String defaultValue) {
    final String propertyStr = getProperty(key);
    return propertyStr == null ? defaultValue : propertyStr;
  }

  public boolean getBool(String key) throws ConfigException {
    return ConfigTools.getBool(key, getNecessaryProperty(key));
  }

  public boolean getBool(String key, boolean defaultValue) throws ConfigException {
    final String propertyStr = getProperty(key);
    return propertyStr == null ? defaultValue : ConfigTools.getBool(key, propertyStr);
  }

  public Date getDate(String key, String dateFormat) throws ConfigException {
    return ConfigTools.getDate(key, getNecessaryProperty(key), dateFormat);
  }

  public Date getDate(String key, String dateFormat, Date defaultValue) throws ConfigException {
    final String propertyStr = getProperty(key);
    return propertyStr == null ? defaultValue : ConfigTools.getDate(key, propertyStr, dateFormat);
  }

  public int[] getIntArray(String key, String delimiter) throws ConfigException {
    return ConfigTools.getIntArray(key, getNecessaryProperty(key), delimiter);
  }

  public int[] getIntArray(String key, String delimiter, int[] defaultValue) throws ConfigException {
    final String propertyStr = getProperty(key);
    return propertyStr == null ? defaultValue : ConfigTools.getIntArray(key, propertyStr, delimiter);
  }

  public long[] getLongArray(String key, String delimiter) throws ConfigException {
    return ConfigTools.getLongArray(key, getNecessaryProperty(key), delimiter);
  }

  public long[] getLongArray(String key, String delimiter, long[] defaultValue) throws ConfigException {
    final String propertyStr = getProperty(key);
    return propertyStr == null ? defaultValue : ConfigTools.getLongArray(key, propertyStr, delimiter);
  }

  public String[] getStringArray(String key, String delimiter) throws ConfigException {
    return ConfigTools.getStringArray(key, getNecessaryProperty(key), delimiter);
  }

  public String[] getStringArray(String key, String delimiter, String[] defaultValue) throws ConfigException {
    final String propertyStr = getProperty(key);
    return propertyStr == null ? defaultValue : ConfigTools.getStringArray(key, propertyStr, delimiter);
  }

  public List<String> getStringList(String key, String delimiter) throws ConfigException {
    return ConfigTools.getStringList(key, getNecessaryProperty(key), delimiter);
  }

  public List<String> getStringList(String key, String delimiter, List<String> defaultValue) throws ConfigException {
    final String propertyStr = getProperty(key);
    return propertyStr == null ? defaultValue : ConfigTools.getStringList(key, propertyStr, delimiter);
  }

  /**
   * For example, setInt("n", 5) stores "5", which getInt("n") parses back to 5.
   */
  public PropertiesConfig setInt(String key, int value) {
    setProperty(key, String.valueOf(value));
    return this;
  }

  public PropertiesConfig setLong(String key, long value) {
    setProperty(key, String.valueOf(value));
    return this;
  }

  public PropertiesConfig setBool(String key, boolean value) {
    setProperty(key, String.valueOf(value));
    return this;
  }

  public PropertiesConfig setString(String key, String value) {
    // Properties is a Hashtable, so a null value makes setProperty throw NullPointerException.
    setProperty(key, value);
    return this;
  }

  public PropertiesConfig setDate(String key, Date date, String dateFormat) {
    // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
    // threads. Pass the same pattern to getDate to read the value back.
    final SimpleDateFormat df = new SimpleDateFormat(dateFormat);
    setProperty(key, df.format(date));
    return this;
  }

  public PropertiesConfig setIntArray(String key, int[] values, String delimiter) {
    // StringTools joins the elements with the delimiter. getIntArray with the same delimiter reads
    // them back.
    setProperty(key, StringTools.arrayToString(values, delimiter));
    return this;
  }

  public PropertiesConfig setLongArray(String key, long[] values, String delimiter) {
    setProperty(key, StringTools.arrayToString(values, delimiter));
    return this;
  }

  public PropertiesConfig setStringArray(String key, String[] values, String delimiter) {
    setProperty(key, StringTools.arrayToString(values, delimiter));
    return this;
  }

  /**
   * Takes a raw Collection and hands it to StringTools as is.
   */
  public PropertiesConfig setStringList(String key, Collection values, String delimiter) {
    setProperty(key, StringTools.stringListToString(values, delimiter));
    return this;
  }

}
