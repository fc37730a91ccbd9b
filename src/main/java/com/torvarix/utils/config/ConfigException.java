/*
 * Checked exception thrown by ConfigTools when a setting's value is null or cannot be parsed.
 */
package com.torvarix.utils.config;

/**
 * Ошибка чтения настройки.
 */
public class ConfigException extends Exception {

  public ConfigException(String message) {
    super(message);
  }

}
