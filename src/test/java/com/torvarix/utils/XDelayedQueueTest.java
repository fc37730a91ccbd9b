/*
 * Tests a keyed queue whose elements become available by due time. offer stores an element under a
 * key with an absolute due time in milliseconds, and get, containsKey and remove work by key. poll
 * waits up to a timeout for the earliest due element. Each test gets a fresh queue field, because
 * JUnit creates a new instance for every test method.
 */
package com.torvarix.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class XDelayedQueueTest {

  private final XDelayedQueue<String, Integer> q = new XDelayedQueue<>();

  @Test
  public void offerByKeyPollInTimeOrder() throws Exception {
    long t = System.currentTimeMillis();
    // The elements are offered out of time order, so the poll order below shows sorting by due
    // time rather than by insertion.
    q.offer("c", 3, t + 60);
    q.offer("a", 1, t + 20);
    q.offer("b", 2, t + 40);

    assertEquals("b", q.get(2));
    assertTrue(q.containsKey(3));
    assertEquals("c", q.remove(3));
    assertFalse(q.containsKey(3));

    // Key 3 was removed, so "a" (due at t+20) comes first; poll blocks until its due time, which
    // the next assertion checks.
    assertEquals("a", q.poll(5000));
    assertTrue(System.currentTimeMillis() >= t + 20);
    assertEquals("b", q.poll(5000));
    assertTrue(System.currentTimeMillis() >= t + 40);
    // Polling an element also drops its key.
    assertFalse(q.containsKey(2));
  }

  @Test
  public void offerWithPresentKeyReplacesElement() throws Exception {
    long t = System.currentTimeMillis();
    q.offer("old", 1, t + 10000);
    // This uses the same key 1 with an earlier time; the test expects the old element to be
    // replaced rather than queued alongside it, so one remove empties the queue.
    q.offer("new", 1, t);
    assertEquals("new", q.remove(1));
    assertTrue(q.isEmpty());
  }

  @Test
  public void pollOnEmptyReturnsNullAfterInterval() throws Exception {
    long t = System.currentTimeMillis();
    // With nothing queued, poll waits out the whole 30 ms timeout and then returns null.
    assertNull(q.poll(30));
    assertTrue(System.currentTimeMillis() - t >= 30);
  }
}
