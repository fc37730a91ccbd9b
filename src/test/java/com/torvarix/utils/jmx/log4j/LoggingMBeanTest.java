/*
 * Tests an MBean that exposes a log4j repository over JMX. Registering it also registers one MBean
 * per logger that has appenders, named "<prefix>.log4j:logger=<name>". Each of these is listed on
 * the main MBean as an attribute "logger=<name>" whose value is its ObjectName. A logger MBean's
 * "level" attribute reads and sets the logger's level. @After resets log4j because loggers and
 * appenders are global.
 */
package com.torvarix.utils.jmx.log4j;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.varia.NullAppender;
import org.junit.After;
import org.junit.Test;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class LoggingMBeanTest {

  @After
  public void resetLog4j() {
    LogManager.resetConfiguration();
  }

  @Test(timeout = 5000)
  public void registersLoggersWithAppendersAndSetsTheirLevel() throws Exception {
    Logger orders = Logger.getLogger("orders");
    orders.addAppender(new NullAppender());
    orders.setLevel(Level.INFO);
    // This logger is created without an appender, so it must not get an MBean.
    Logger.getLogger("silent");
    // The root logger is registered under the name "root".
    Logger.getRootLogger().addAppender(new NullAppender());

    // A separate MBean server keeps these registrations apart from the platform server.
    MBeanServer server = MBeanServerFactory.newMBeanServer();
    ObjectName logging = new ObjectName("app:type=logging");
    server.registerMBean(new LoggingMBean("app", LogManager.getLoggerRepository()), logging);

    ObjectName ordersName = new ObjectName("app.log4j:logger=orders");
    assertTrue(server.isRegistered(ordersName));
    assertTrue(server.isRegistered(new ObjectName("app.log4j:logger=root")));
    assertFalse(server.isRegistered(new ObjectName("app.log4j:logger=silent")));
    assertEquals(ordersName, server.getAttribute(logging, "logger=orders"));
    assertEquals("INFO", server.getAttribute(ordersName, "level"));

    // The level is given as a string name and applied to the real logger.
    server.setAttribute(ordersName, new Attribute("level", "ERROR"));
    assertEquals(Level.ERROR, orders.getLevel());

    assertThrows(AttributeNotFoundException.class, () -> server.getAttribute(logging, "logger=silent"));
    // A logger MBean has only "level", and a logger without an MBean has no "logger=" attribute;
    // both cases give AttributeNotFoundException.
    assertThrows(AttributeNotFoundException.class, () -> server.getAttribute(ordersName, "size"));
  }
}
