/*
 * Base class for JMX dynamic MBeans. Subclasses fill the attribute list and the constructor and
 * operation arrays, and getMBeanInfo turns them into an MBeanInfo that lists no notifications. The
 * bulk get and set methods call the single-attribute DynamicMBean methods left to subclasses, one
 * name at a time, and keep only the calls that succeed. preRegister stores the server so that
 * subclasses can reach it through getMBeanServer.
 */
package com.torvarix.utils.jmx.mbeans;

import java.util.LinkedList;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public abstract class AbstractDynamicMBean implements MBeanRegistration, DynamicMBean {

  private MBeanServer mbeanServer = null;

  /**
   * A list so subclasses can append attribute descriptions; getMBeanInfo copies it into a fresh
   * array on each call.
   */
  protected List<MBeanAttributeInfo> attributes;
  protected MBeanConstructorInfo[] constructors;
  protected MBeanOperationInfo[] operations;
  protected final String className;
  protected final String description;

  protected AbstractDynamicMBean(Class clazz, String description) {
    this(clazz.getName(), description);
  }

  protected AbstractDynamicMBean(String className, String description) {
    this.className = className;
    this.description = description;
    // Empty arrays, not null, so getMBeanInfo has arrays to pass even when a subclass adds no
    // constructors or operations.
    constructors = new MBeanConstructorInfo[0];
    operations = new MBeanOperationInfo[0];
    attributes = new LinkedList<>();
  }


  public MBeanInfo getMBeanInfo() {
    MBeanAttributeInfo[] attributesArray = new MBeanAttributeInfo[attributes.size()];
    attributes.toArray(attributesArray);
    return new MBeanInfo(className, description, attributesArray, constructors, operations, new MBeanNotificationInfo[0]);
  }

  /**
   * A name whose getAttribute call throws one of the three caught exceptions is left out, so the
   * result can be shorter than the input. A null array gives an empty list. For example,
   * ["A","Missing"], where Missing throws AttributeNotFoundException, yields a list holding only
   * A.
   */
  public AttributeList getAttributes(String[] attributes) {
    AttributeList attrs = new AttributeList();
    if(attributes !=null){
      for(String attrName:attributes){
        try {
          Object attr = getAttribute(attrName);
          attrs.add(new Attribute(attrName, attr));
        } catch (AttributeNotFoundException e) {
        } catch (MBeanException e) {
        } catch (ReflectionException e) {
        }
      }
    }
    return attrs;
  }

  /**
   * Returns the input Attribute objects whose setAttribute call completed, not values read back
   * afterwards.
   */
  public AttributeList setAttributes(AttributeList attributes) {
    AttributeList attrs = new AttributeList();
    if(attributes!=null){
      // The raw double cast lets the for-each loop treat AttributeList elements as Attribute.
      for(Attribute attr:(Iterable<Attribute>) (Iterable) attributes){
        try {
          setAttribute(attr);
          attrs.add(attr);
        } catch (AttributeNotFoundException e) {
        } catch (InvalidAttributeValueException e) {
        } catch (MBeanException e) {
        } catch (ReflectionException e) {
        }
      }
    }
    return attrs;
  }

  public ObjectName preRegister(MBeanServer mBeanServer, ObjectName objectName) throws Exception {
    this.mbeanServer = mBeanServer;
    // The name is returned unchanged, so registration keeps the name the caller supplied.
    return objectName;
  }

  public void postRegister(Boolean aBoolean) {
  }

  public void preDeregister() throws Exception {
  }

  public void postDeregister() {
  }

  /**
   * Null until preRegister has run.
   */
  protected MBeanServer getMBeanServer() {
    return mbeanServer;
  }
}
