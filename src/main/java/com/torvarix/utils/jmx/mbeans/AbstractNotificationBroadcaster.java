/*
 * Holds registered listeners, each with its filter and handback, and delivers notifications to
 * them in registration order. The public notifyListeners builds a Notification whose source is
 * this object and whose sequence number comes from assignSequenceNumber. It then passes that
 * notification to the protected overload, which skips any listener whose non-null filter rejects
 * it.
 */
package com.torvarix.utils.jmx.mbeans;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

public abstract class AbstractNotificationBroadcaster implements NotificationBroadcaster {

  private final List<NotificationListenerWithInfo> listeners = new LinkedList<>();

  /**
   * Incremented before use, so the first number assigned is 1.
   */
  private volatile int seqNumber = 0;

  @Override
  public void addNotificationListener(NotificationListener listener, NotificationFilter filter, Object handback) throws IllegalArgumentException {
    // There is no duplicate check, so a listener added twice gets two entries and receives each
    // notification twice.
    listeners.add(new NotificationListenerWithInfo(listener, handback, filter));
  }

  @Override
  public void removeNotificationListener(NotificationListener listener) throws ListenerNotFoundException {
    // Only the first entry whose listener equals the argument is removed, whatever its filter or
    // handback; if none matches, ListenerNotFoundException is thrown.
    for (Iterator<NotificationListenerWithInfo> i=listeners.iterator(); i.hasNext(); ) {
      if (i.next().listener.equals(listener)) {
        i.remove();
        return;
      }
    }
    throw new ListenerNotFoundException();
  }

  protected void notifyListeners(Notification n) {
    if (listeners.isEmpty()) {
      return;
    }

    for (NotificationListenerWithInfo l : listeners) {
      // A null filter lets every notification through.
      if ((l.filter != null) && (!l.filter.isNotificationEnabled(n))) {
        System.out.println("handle notification err");
        continue;
      }
      System.out.println("handle notification");
      // The handback given at registration is passed back unchanged.
      l.listener.handleNotification(n, l.handback);
    }
  }

  public void notifyListeners(String type, Object userData) {
    Notification n = new Notification(type, this, assignSequenceNumber());
    n.setUserData(userData);
    notifyListeners(n);
  }

  protected boolean hasListeners() {
    return !listeners.isEmpty();
  }

  protected int assignSequenceNumber() {
    seqNumber++;
    return seqNumber;
  }

  /**
   * Pairs a listener with the filter and handback it was registered with.
   */
  private static class NotificationListenerWithInfo {
    private final NotificationListener listener;
    private final Object handback;
    private final NotificationFilter filter;

    private NotificationListenerWithInfo(NotificationListener listener, Object handback, NotificationFilter filter) {
      this.listener = listener;
      this.handback = handback;
      this.filter = filter;
    }
  }
}
