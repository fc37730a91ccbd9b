package com.torvarix.utils.config;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Данный класс может использоваться для разбора аргументов
 * командной строки, переданных приложению. Предпологается, что
 * аргументы приложения могут быть двух типов:
 * <ul>
 * <li> атрибуты прилоежния, данные тогда, когда каждый аргумент комприровоится,
 * как пара (значения аргумента, next arg). Такие значения обычно определяют настройки
 * запускаемого приложения.
 * <li> параметры приложения, данные как голые значения(без единого ключа)
 * </ul>
 * Пример:
 * если бы такую строку получали в Main методе:
 *      <code>-n KOCTblJIb -count 5 5 4 3</code>
 * То такой экземпляр бы получили в конце:
 *      <code>Arguments</code>
 * <ul>
 *   <li> В качестве атрибутов были бы зарегистрированы два: <code>{-n: KOCTblJIb, -count: 5}</code>
 *   <li>  В качестве парамтров 3 параметра <code>{5, 4, 3}</code> в таком порядке
 * </ul>
 */
public class Arguments {

  private final Map<String, String> atts;
  private final List<String> params;

  /**
   * Any argument that starts with "-" becomes an attribute name, including values such as "-5".
   * The next argument without a dash becomes its value. If a dash argument follows another, the
   * first keeps a null value. A repeated name keeps its last value. For example, "-v -n 3 x y"
   * gives {-v: null, -n: 3} and the params [x, y].
   */
  public Arguments(String[] args) {
    atts = new HashMap<String, String>(args.length);
    params = new ArrayList<String>(args.length);

    String activeArg = null;
    for (String arg : args)
      if (arg.startsWith("-")) {
        activeArg = arg;
        // The null value is stored so that containsAttr reports a flag given without a value.
        atts.put(activeArg, null);
      }
      else
        if (activeArg != null) {
          atts.put(activeArg, arg);
          // After the value is taken, the next argument without a dash becomes a parameter again.
          activeArg = null;
        }
        else
          params.add(arg);
  }

  /**
   * @return Число заданных аттрибутов приложения
   */
  public int getAttributesCount() {
    // Includes flags that were given without a value.
    return atts.size();
  }

  /**
   * Определить задавался ли заданный аттрибут
   * @param name - имя аттрибута
   * @return true в случаи, если аттрибут задавался и false - в противоположном случае
   */
  public boolean containsAttr(String name) {
    // Unlike the value getters, this tells a flag without a value apart from an attribute that was
    // never given.
    return atts.containsKey(name);
  }

  /**
   * Получить значение Int-ового аттрибута приложения.
   * В случаи, если значение не целое и не задавалось, то
   * выбрасывается ConfigException.
   * @param name имя искомого аттрибута
   * @return значение аттрибута
   * @throws ConfigException бросается, если значение аттрибута не целое и не задавалось
   */
  public int getIntAttr(String name) throws ConfigException {
    return ConfigTools.getInt(name, atts.get(name));
  }

  /**
   * Получить значение Int-ового аттрибута приложения.
   * В случаи, если значение не задавалось, возвращается значение по умолчанию.
   * @param name имя искомого аттрибута
   * @param defaultValue значение по умолчанию
   * @return значение аттрибута
   * @throws ConfigException бросается, если значение аттрибута не целое
   */
  public int getIntAttr(String name, int defaultValue) throws ConfigException {
    final String value = atts.get(name);
    // A flag given without a value has a null value, so it gets the default just like an attribute
    // that is absent.
    return value == null ? defaultValue : ConfigTools.getInt(name, value);
  }

  /**
   * Получить значение Строкового аттрибута приложения.
   * @param name имя искомого аттрибута
   * @return значение аттрибута или null, если значение не задавалось
   */
  public String getStringAttr(String name) throws ConfigException {
    return atts.get(name);
  }

  /**
   * Получить значение Строкового аттрибута приложения.
   * @param name имя искомого аттрибута
   * @param defaultValue - значение по умолчанию
   * @return значение аттрибута
   */
  public String getStringAttr(String name, String defaultValue) {
    final String value = atts.get(name);
    // A flag without a value returns defaultValue, the same as a missing attribute.
    return value == null ? defaultValue : value;
  }


  /**
   * Получить аттрибут как дату
   * @param name имя аттрибута
   * @param dateFormat формат даты
   * @return значение аттриута
   * @throws ConfigException в случаи неправильной даты
   */
  public Date getDateAttr(String name, String dateFormat) throws ConfigException {
    return ConfigTools.getDate(name, atts.get(name), dateFormat);
  }

  /**
   * Получить аттрибут как дату
   * @param name имя аттрибута
   * @param dateFormat формат даты
   * @param defaultValue значение по умлочанию - в случаи, если значение не задано
   * @return значение аттриута, или сначение по умолчанию
   * @throws ConfigException в случаи неправильной даты
   */
  public Date getDateAttr(String name, String dateFormat, Date defaultValue) throws ConfigException {
    final String value = atts.get(name);
    // The format is applied only when a value exists. A present but invalid value still throws.
    return value == null ? defaultValue : ConfigTools.getDate(name, value, dateFormat);
  }

  /**
   * @param number номер искомой параметра
   * @return Взвращает заданный как строка параметр (голое значение, заданное пользователем)
   * или null, если такой не найден
   */
  public String getStringParam(int number) {
    // Only the upper bound is checked, so a negative number throws IndexOutOfBoundsException.
    return number < params.size() ? params.get(number) : null;
  }

  /**
     * @param number номер искомой параметра
     * @param defaultValue значение параметра по умолчанию
     * @return Взвращает заданный как строка параметр или значение по умолчанию
     */
    public String getStringParam(int number, String defaultValue) {
      return number < params.size() ? params.get(number) : defaultValue;
    }


  /**
   * @param number номер искомого парамтра
   * @return Взвращает параметр как целое число
   * @throws ConfigException если параметр не найден или не является целым числом
   */
  public int getIntParam(int number) throws ConfigException {
    // Parameters have no name, so the one-argument ConfigTools form is used.
    if (number < params.size())
      return ConfigTools.getInt(params.get(number));
    else
      throw new ConfigException("Param " + number + " does not exists");
  }

  /**
     * @param number номер искомой параметра
     * @param defaultValue значение параметра по умолчанию
     * @return Взвращает параметр как целое число или значение по умолчанию
     */
    public int getIntParam(int number, int defaultValue) throws ConfigException {
      // The default covers only a missing index. A present non-integer value still throws.
      if (number < params.size())
        return ConfigTools.getInt(params.get(number));
      else
        return defaultValue;
    }


  /**
   * Возвращает значение i-го параметра, как дату формата dateFormat
   * @param number номер искомого параметра
   * @param dateFormat формат даты
   * @return найденая дата
   * @throws ConfigException в случаи некорректности значения параметры или его отсутствия
   */
  public Date getDateParam(int number, String dateFormat) throws ConfigException {
    if (number < params.size())
      return ConfigTools.getDate(params.get(number), dateFormat);
    else
      throw new ConfigException("Param " + number + " does not exists");
  }

  /**
   * Возвращает значение i-го параметра, как дату формата dateFormat
   * @param number номер искомого параметра
   * @param dateFormat формат даты
   * @param defaultValue значение по умолчанию
   * @return найденая дата или значение по умолчанию
   * @throws ConfigException в случаи некорректности значения параметры
   */
  public Date getDateParam(int number, String dateFormat, Date defaultValue) throws ConfigException {
    if (number < params.size())
      return ConfigTools.getDate(params.get(number), dateFormat);
    else
      return defaultValue;
  }

  /**
   * Возвращает число переданных плоских (голых) параметров
   * @return - число параметров
   */
  public int getParamsCount() {
    return params.size();
  }

}
