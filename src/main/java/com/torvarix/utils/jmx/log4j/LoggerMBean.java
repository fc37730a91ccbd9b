/*
 * Exposes one log4j logger's level over JMX as a single read-write String attribute named "level".
 * The constructor adds that attribute's description to the inherited attributes list. getAttribute
 * and setAttribute reject any other attribute name, and invoke rejects every operation.
 */
package com.torvarix.utils.jmx.log4j;

import com.torvarix.utils.jmx.mbeans.AbstractDynamicMBean;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.ReflectionException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LoggerMBean extends AbstractDynamicMBean {

  private static final String LEVEL = "level";

  private final Logger logger;

  public LoggerMBean(Logger logger, String name) {
    super(LoggerMBean.class, "Management bean of logger " + name);
    this.logger = logger;
    // The three flags mark the attribute readable, writable and not an "is" getter.
    attributes.add(
        new MBeanAttributeInfo(LEVEL, String.class.getName(),
            "The level of the " + logger.getName() + " logger",
            true, true, false));
  }

  public Object getAttribute(String attributeName) throws AttributeNotFoundException, MBeanException, ReflectionException {
    if (!LEVEL.equals(attributeName)) {
      throw new AttributeNotFoundException("Attribute " + attributeName + " not found in " + className);
    }
    // The effective level is inherited from the nearest ancestor with a level, so a logger without
    // its own level still reports one.
    return logger.getEffectiveLevel().toString();
  }

  public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
    if (!LEVEL.equals(attribute.getName())) {
      throw new AttributeNotFoundException("Attribute " + attribute.getName() + " not found in " + className);
    }
    // The value is cast to String, so any other type throws ClassCastException. Level.toLevel maps
    // an unrecognised name or null to DEBUG.
    logger.setLevel(Level.toLevel((String) attribute.getValue()));
  }

  public Object invoke(String operationName, Object[] params, String[] signature) throws MBeanException, ReflectionException {
    // Every operation name fails, wrapped in MBeanException as the JMX signature requires.
    throw new MBeanException(new IllegalArgumentException("Unknown operation " + operationName));
  }
}
