/*
 * Tests the listener handling of an abstract JMX notification broadcaster through an anonymous
 * subclass that supplies only empty notification info. notifyListeners(type, userData) builds a
 * Notification with the broadcaster as source and a rising sequence number. It runs the
 * notification through each listener's filter and delivers it with the handback given at
 * registration. Once the listener is removed it gets nothing more, and removing it a second time
 * throws ListenerNotFoundException.
 */
package com.torvarix.utils.jmx.mbeans;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class AbstractNotificationBroadcasterTest {

  private final AbstractNotificationBroadcaster broadcaster = new AbstractNotificationBroadcaster() {
    public MBeanNotificationInfo[] getNotificationInfo() {
      return new MBeanNotificationInfo[0];
    }
  };
  private final List<Notification> received = new ArrayList<>();
  private final List<Object> handbacks = new ArrayList<>();
  /**
   * Records every delivered notification and its handback in arrival order, so the asserts can
   * check both filtering and order.
   */
  private final NotificationListener listener = (n, handback) -> {
    received.add(n);
    handbacks.add(handback);
  };

  @Test(timeout = 5000)
  public void listenerGetsFilteredNotificationsUntilRemoved() throws Exception {
    // The filter passes every type except "skip", and "hb" is the handback the listener must
    // receive with each notification.
    broadcaster.addNotificationListener(listener, n -> !n.getType().equals("skip"), "hb");
    broadcaster.notifyListeners("a", "data");
    broadcaster.notifyListeners("skip", "data");
    broadcaster.notifyListeners("b", "data");
    assertEquals(2, received.size());
    assertEquals("a", received.get(0).getType());
    assertEquals("b", received.get(1).getType());
    // A later notification carries a larger sequence number.
    assertTrue(received.get(0).getSequenceNumber() < received.get(1).getSequenceNumber());
    assertEquals(Arrays.asList("hb", "hb"), handbacks);
    assertEquals("data", received.get(0).getUserData());
    assertSame(broadcaster, received.get(0).getSource());
    // A notification with null user data is still delivered.
    broadcaster.notifyListeners("c", null);
    assertEquals(3, received.size());

    broadcaster.removeNotificationListener(listener);
    broadcaster.notifyListeners("d", "data");
    assertEquals(3, received.size());
    assertThrows(ListenerNotFoundException.class, () -> broadcaster.removeNotificationListener(listener));
  }
}
