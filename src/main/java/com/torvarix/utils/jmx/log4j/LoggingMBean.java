/*
 * Publishes log4j loggers over JMX. Once this bean is registered, postRegister registers a
 * LoggerMBean for each logger that has its own appenders, root included. It also exposes each one
 * as a read-only attribute "logger=<name>" whose value is that logger's ObjectName. getAttribute
 * answers from that map, while attribute writes and all operations are rejected.
 */
package com.torvarix.utils.jmx.log4j;

import com.torvarix.utils.jmx.mbeans.AbstractDynamicMBean;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerRepository;

public class LoggingMBean extends AbstractDynamicMBean {

  /**
   * Keyed by the same "logger=<name>" string used as the attribute name, so getAttribute can look
   * names up directly.
   */
  private final Map<String, ObjectName> loggerBeans;
  private final String domain;
  private final LoggerRepository repos;

  public LoggingMBean(String domain, LoggerRepository repos) {
    super(LoggingMBean.class, "Logging management bean");
    this.domain = domain;
    this.repos = repos;
    loggerBeans = new HashMap<String, ObjectName>(10);
  }

  private void registerLoggers() throws MalformedObjectNameException, InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
    // Only loggers with directly attached appenders are registered. The root logger is handled
    // separately because log4j does not list it among the current loggers.
    Enumeration loggerEnum = repos.getCurrentLoggers();
    while (loggerEnum.hasMoreElements()) {
      Logger logger = (Logger)loggerEnum.nextElement();
      if (logger.getAllAppenders().hasMoreElements()) {
        registerLogger(logger);
      }
    }
    Logger rootLogger = repos.getRootLogger();
    if (rootLogger.getAllAppenders().hasMoreElements()) {
      registerLogger(rootLogger);
    }
  }

  private void registerLogger(Logger logger) throws MalformedObjectNameException, InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
    // With domain "app" and logger "com.x" the name is "app.log4j:logger=com.x"; a logger name
    // with characters the ObjectName syntax forbids throws MalformedObjectNameException.
    ObjectName name = new ObjectName(domain + ".log4j:logger=" + logger.getName());
    LoggerMBean mbean = new LoggerMBean(logger, name.getCanonicalName());
    // Registration comes first, so a failed registration adds neither the attribute nor the map
    // entry.
    getMBeanServer().registerMBean(mbean, name);
    attributes.add(
        new MBeanAttributeInfo("logger=" + logger.getName(),
            ObjectName.class.getName(),
            "The " + logger.getName() + " logger",
            true, false, false));
    loggerBeans.put("logger=" + logger.getName(), name);
  }

  public Object getAttribute(String attributeName) throws AttributeNotFoundException, MBeanException, ReflectionException {
    Object result = loggerBeans.get(attributeName);
    if (result == null) {
      // Any name not in the map, including every attribute not added by registerLogger, is
      // reported as not found.
      throw new AttributeNotFoundException("Attribute " + attributeName + " not found in " + className);
    }
    return result;
  }

  public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public Object invoke(String operationName, Object[] params, String[] signature) throws MBeanException, ReflectionException {
    throw new MBeanException(new IllegalArgumentException("Unknown operation " + operationName));
  }

  @Override
  public void postRegister(Boolean reg) {
    super.postRegister(reg);
    // Registration failures of individual loggers are ignored.
    try {
      // registerLoggers stops at its first exception, so one failing logger also skips every
      // logger after it.
      registerLoggers();
    } catch (Exception e) {
    }
  }
}
